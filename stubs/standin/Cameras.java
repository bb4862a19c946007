/*
 * Stand-in: the registry of stand-in camera devices. It reads the cameras that exist from the
 * settings file stubs/cameras.conf (or the file the system property standin.cameras names): one
 * camera a line, "uid,password,name,lan,online" (lan and online are yes or no).
 */
package standin;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Cameras {

	private static Map<String, CameraDevice> devices;

	private Cameras() {
	}

	private static synchronized Map<String, CameraDevice> devices() {
		if (devices == null) {
			devices = new LinkedHashMap<String, CameraDevice>();
			String file = System.getProperty("standin.cameras", "stubs/cameras.conf");
			try (BufferedReader in = new BufferedReader(new FileReader(file))) {
				String line;
				while ((line = in.readLine()) != null) {
					line = line.trim();
					if (line.isEmpty() || line.startsWith("#")) {
						continue;
					}
					String[] f = line.split(",", -1);
					devices.put(f[0].trim(), new CameraDevice(f[0].trim(), f[1].trim(), f[2].trim(),
							"yes".equals(f[3].trim()), "yes".equals(f[4].trim())));
				}
			} catch (IOException e) {
				throw new IllegalStateException("cannot read the stand-in cameras from " + file, e);
			}
		}
		return devices;
	}

	/** The device with this UID, or null when no such camera exists. */
	public static CameraDevice find(String uid) {
		return uid == null ? null : devices().get(uid.trim());
	}

	/** Every camera of the settings file. */
	public static List<CameraDevice> all() {
		return new ArrayList<CameraDevice>(devices().values());
	}

	/** The devices that answer a search on the local network. */
	public static List<CameraDevice> onLan() {
		List<CameraDevice> found = new ArrayList<CameraDevice>();
		for (CameraDevice device : devices().values()) {
			if (device.lan && device.online) {
				found.add(device);
			}
		}
		return found;
	}

	/** Forgets every device's state, so the next lookup reads the settings file afresh. */
	public static synchronized void reset() {
		devices = null;
	}
}
