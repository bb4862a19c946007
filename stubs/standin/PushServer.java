/*
 * Stand-in for the push server (www.push-server.example) and the cloud-event server
 * (www.doorbell-server.example): one HTTP server on 127.0.0.1 port 80, state in memory.
 * Push (NeoPushManager): /apns/Client.register.php registers a client (GET, by udid),
 * /apns/Client.setPushSound.php stores its sound (GET, data={"sound":...}), /apns/Mapping.sync.php
 * stores its camera mappings (POST JSON {cmd, udid, token, appid, os, map:[{uid, interval}]}).
 * Cloud events (EventListThread, Alarm_Webdav_activity): /apns/acquire.php?uid=&filter= lists the
 * UID's events, newest first, as a UTF-8 BOM then {"list":[{"Time","Link","Sensor"}]} (no charset
 * in the content type; the client drops the first three characters); an event's Link,
 * /apns/event/<id>, is a plain-text list of its image URLs, one a line, /apns/image/<id>_<n>.jpg,
 * each a small JPEG in the event's colour. A filter of one sensor code (2, 6, 7, 8, 9, 10) lists
 * only that sensor's events; any other filter lists all.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class PushServer {

	/** The port the app's http:// URLs imply. */
	public static final int PORT = 80;
	/** Images behind each cloud event's Link. */
	public static final int IMAGES_PER_EVENT = 2;
	private static final String EVENT_HOST = "http://www.doorbell-server.example";

	/** A phone as it registered, with its sound and its camera mappings (uid to interval). */
	public static final class Client {
		public final String udid;
		/** Client.register.php was called for this udid. */
		public boolean registered;
		public String token;
		public String os;
		public String appver;
		/** The push sound set, or null. */
		public String sound;
		/** The last sync's mappings: camera UID to interval ("0" push on, "-1" off). */
		public final Map<String, String> mappings = new LinkedHashMap<String, String>();

		Client(String udid) {
			this.udid = udid;
		}
	}

	/** A cloud event of a camera. */
	public static final class CloudEvent {
		public final int id;
		public final String uid;
		public final String time;
		public final int sensor;

		CloudEvent(int id, String uid, String time, int sensor) {
			this.id = id;
			this.uid = uid;
			this.time = time;
			this.sensor = sensor;
		}

		public String link() {
			return EVENT_HOST + "/apns/event/" + id;
		}
	}

	private static HttpServer server;
	private static final Map<String, Client> clients = new LinkedHashMap<String, Client>();
	private static final List<CloudEvent> events = new ArrayList<CloudEvent>();

	private PushServer() {
	}

	/** Listens on 127.0.0.1:PORT; a second start does nothing. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.createContext("/apns/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Forgets every client and event. */
	public static synchronized void reset() {
		clients.clear();
		events.clear();
	}

	/** Adds a cloud event for the camera uid; time is the text the list shows. Returns its Link. */
	public static synchronized String addEvent(String uid, String time, int sensor) {
		CloudEvent event = new CloudEvent(events.size() + 1, uid, time, sensor);
		events.add(event);
		return event.link();
	}

	/** The client registered (or synced) under this udid, or null. */
	public static synchronized Client client(String udid) {
		return clients.get(udid);
	}

	private static Client clientOf(String udid) {
		Client client = clients.get(udid);
		if (client == null) {
			client = new Client(udid);
			clients.put(udid, client);
		}
		return client;
	}

	private static void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		byte[] body = readAll(exchange.getRequestBody());
		try {
			if (path.equals("/apns/Client.register.php")) {
				register(query);
				reply(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/apns/Client.setPushSound.php")) {
				setSound(query);
				reply(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/apns/Mapping.sync.php")) {
				sync(new JSONObject(new String(body, StandardCharsets.UTF_8)));
				reply(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/apns/acquire.php")) {
				reply(exchange, 200, "text/plain", eventList(query.get("uid"), query.get("filter")));
			} else if (path.startsWith("/apns/event/")) {
				byte[] list = imageList(path.substring("/apns/event/".length()));
				reply(exchange, list == null ? 404 : 200, "text/plain", list == null ? new byte[0] : list);
			} else if (path.startsWith("/apns/image/")) {
				byte[] jpeg = image(path.substring("/apns/image/".length()));
				reply(exchange, jpeg == null ? 404 : 200, "image/jpeg", jpeg == null ? new byte[0] : jpeg);
			} else {
				reply(exchange, 404, "text/plain", new byte[0]);
			}
		} catch (JSONException e) {
			reply(exchange, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private static synchronized void register(Map<String, String> q) {
		Client client = clientOf(q.get("udid"));
		client.registered = true;
		client.token = q.get("token");
		client.os = q.get("os");
		client.appver = q.get("appver");
	}

	private static void setSound(Map<String, String> q) throws JSONException {
		String sound = new JSONObject(q.get("data")).getString("sound");
		synchronized (PushServer.class) {
			clientOf(q.get("udid")).sound = sound;
		}
	}

	private static void sync(JSONObject request) throws JSONException {
		JSONArray map = request.getJSONArray("map");
		Map<String, String> mappings = new LinkedHashMap<String, String>();
		for (int i = 0; i < map.length(); i++) {
			mappings.put(map.getJSONObject(i).getString("uid"), map.getJSONObject(i).getString("interval"));
		}
		synchronized (PushServer.class) {
			Client client = clientOf(request.getString("udid"));
			client.token = request.optString("token", client.token);
			client.mappings.clear();
			client.mappings.putAll(mappings);
		}
	}

	private static byte[] eventList(String uid, String filter) throws JSONException {
		JSONArray list = new JSONArray();
		boolean oneSensor = filter != null && filter.matches("2|6|7|8|9|10");
		synchronized (PushServer.class) {
			for (int i = events.size() - 1; i >= 0; i--) {
				CloudEvent event = events.get(i);
				if (event.uid.equals(uid) && (!oneSensor || String.valueOf(event.sensor).equals(filter))) {
					list.put(new JSONObject().put("Time", event.time).put("Link", event.link())
							.put("Sensor", String.valueOf(event.sensor)));
				}
			}
		}
		byte[] json = new JSONObject().put("list", list).toString().getBytes(StandardCharsets.UTF_8);
		byte[] out = new byte[3 + json.length];
		out[0] = (byte) 0xEF;
		out[1] = (byte) 0xBB;
		out[2] = (byte) 0xBF;
		System.arraycopy(json, 0, out, 3, json.length);
		return out;
	}

	private static synchronized CloudEvent event(String id) {
		try {
			int n = Integer.parseInt(id);
			return n >= 1 && n <= events.size() ? events.get(n - 1) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static byte[] imageList(String id) {
		CloudEvent event = event(id);
		if (event == null) {
			return null;
		}
		StringBuilder list = new StringBuilder();
		for (int n = 1; n <= IMAGES_PER_EVENT; n++) {
			list.append(EVENT_HOST).append("/apns/image/").append(event.id).append('_').append(n).append(".jpg\n");
		}
		return list.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** Image "<id>_<n>.jpg": 160 x 120, one colour for the event, lighter for each next image. */
	private static byte[] image(String name) throws IOException {
		if (!name.matches("\\d+_\\d+\\.jpg")) {
			return null;
		}
		CloudEvent event = event(name.substring(0, name.indexOf('_')));
		int n = Integer.parseInt(name.substring(name.indexOf('_') + 1, name.indexOf('.')));
		if (event == null || n < 1 || n > IMAGES_PER_EVENT) {
			return null;
		}
		BufferedImage picture = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Color colour = Color.getHSBColor((event.id * 0.17f) % 1f, 0.6f, 0.5f + 0.2f * n);
		for (int y = 0; y < picture.getHeight(); y++) {
			for (int x = 0; x < picture.getWidth(); x++) {
				picture.setRGB(x, y, colour.getRGB());
			}
		}
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(picture, "jpg", jpeg);
		return jpeg.toByteArray();
	}

	private static Map<String, String> parseQuery(String raw) throws UnsupportedEncodingException {
		Map<String, String> query = new HashMap<String, String>();
		if (raw == null) {
			return query;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return query;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
