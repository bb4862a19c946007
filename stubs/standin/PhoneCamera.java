/*
 * Stand-in for the phone's own camera (a device), used by the QR scanner: the picture it "sees"
 * is the image file named in the system property standin.phonecamera.picture.
 */
package standin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class PhoneCamera {

	private PhoneCamera() {
	}

	/** The picture in front of the camera, or null when the property is unset or the file unreadable. */
	public static Bitmap takePicture() {
		String path = System.getProperty("standin.phonecamera.picture");
		return path == null ? null : BitmapFactory.decodeFile(path);
	}
}
