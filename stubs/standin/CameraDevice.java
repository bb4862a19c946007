/*
 * Stand-in for a camera device (the IP camera itself): holds one camera's state and answers the
 * IOCTRL requests the app sends with the replies its handlers parse, computed from that state.
 * A set request changes the state the next get returns.
 */
package standin;

import com.tutk.IOTC.AVIOCTRLDEFs;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CameraDevice {

	/** One reply the device sends back: its IOCTRL type and payload. */
	public static final class Reply {
		public final int type;
		public final byte[] data;

		public Reply(int type, byte[] data) {
			this.type = type;
			this.data = data;
		}
	}

	/** A recorded event; status 0 unread, 1 read, 2 no recording. */
	public static final class Event {
		public final long utcMillis;
		public final int type;
		public int status;
		public final int channel;

		Event(long utcMillis, int type, int status, int channel) {
			this.utcMillis = utcMillis;
			this.type = type;
			this.status = status;
			this.channel = channel;
		}
	}

	/** An access point the camera sees; mode and enctype are kept as the app sends them. */
	public static final class WifiAp {
		public final String ssid;
		public final int mode;
		public final int enctype;
		public final int signal;

		WifiAp(String ssid, int mode, int enctype, int signal) {
			this.ssid = ssid;
			this.mode = mode;
			this.enctype = enctype;
			this.signal = signal;
		}
	}

	/** A security device node as the last 1096 request described it. */
	public static final class NeoDev {
		public String id;
		public String name;
		public int mode;
		public int security;
	}

	// Bits of the capability int at offset 36 of reply 817.
	public static final int CAN_FORMAT_SD = 1;
	public static final int CAN_PLAY_BACK = 2;
	public static final int HAS_AUDIO_IN = 4;
	public static final int HAS_AUDIO_OUT = 8;
	/** The size a card gets when an unformatted one (total -1) is formatted. */
	static final int SD_CARD_MB = 7580;
	/** Events per LISTEVENT_RESP packet: 12 + 80 x 12 bytes stays under 1024. */
	static final int EVENTS_PER_PACKET = 80;

	public final String uid;
	public volatile String password;
	public volatile String name;
	public final boolean lan;
	public volatile boolean online;

	// Device info (817). "01" + ... + "01" at chars 7-8: DevModelIdentifyUtil reports temperature
	// and humidity, PTZ (char 7 is '0'), presets and two-way audio.
	public String model = "010000001000000";
	public String vendor = "Stand-in";
	public int firmwareVersion = 0x01020304;
	public int capabilities = CAN_FORMAT_SD | CAN_PLAY_BACK | HAS_AUDIO_IN | HAS_AUDIO_OUT;
	/** SD card size in MB; -1 is a card that needs formatting, 0 no card. */
	public int sdTotalMB = SD_CARD_MB;
	public int sdFreeMB = 5120;

	// Video and recording.
	public int streamCount = 2;
	/** The codec of the frames it sends; the live view records only 78 (H.264). */
	public int codec = 78;
	/** 1..5, as the live view sends it (1, 3, 5). */
	public int videoQuality = 3;
	/** 0 normal, 1 flip, 2 mirror, 3 both. */
	public int videoMode = 0;
	public int environmentMode = 0;
	public int recordingMode = 0;
	/** 0..100. */
	public int motionSensitivity = 50;

	// Wi-Fi: the access points in range and the one the camera is set to (status 0 none,
	// 1 connecting, 2 connected, 3 disconnecting, 4 disconnected).
	public final List<WifiAp> wifiAps = new ArrayList<WifiAp>();
	public String wifiSsid = "HomeNet";
	public String wifiPassword = "homenet-pass";
	public int wifiMode = 1;
	public int wifiEnctype = 4;
	public int wifiStatus = 2;

	// Guard (1057/1058); the two sensor slots are kept as their raw 60-byte records.
	public int guardOn = 0;
	public int guardLevel = 50;
	public byte[] guardSensor = new byte[60];
	public int guardSoundLevel = 0;
	public byte[] soundSensor = new byte[60];
	public int alarmOne = 0;
	public int alarmTwo = 0;
	public final String[] alarmAddresses = { "", "", "", "" };
	public int motionAlarmOn = 1;
	public int guardFlag = 0;
	public int pendingState = 0;

	// Sensors by type 0..4 (SOS/motion, PIR, smoke, door, temperature) (1062/1065).
	public final int[] sensorAlarmCount = new int[5];
	public final int[][] sensorEnable = new int[5][4];
	public final byte[][][] sensorRecords = new byte[5][4][60];

	public int soundDetectLevel = 50;

	// Temperature (°C) and humidity (% RH) (1152/1153).
	public float temperature = 22.5f;
	public float humidity = 45f;
	public float minTemperature = 10f;
	public float maxTemperature = 35f;
	public float minHumidity = 30f;
	public float maxHumidity = 80f;
	public int temperatureAlarmOn = 0;
	public int humidityAlarmOn = 0;

	// Clock and time zone.
	/** The camera clock minus the real clock. */
	public long clockOffsetMillis = 0;
	public int ntpEnabled = 1;
	/** 1-based. */
	public int ntpServer = 1;
	public int timeZoneSupported = 1;
	public int gmtDiffHours = 8;
	public String timeZone = "1GMT+8";
	public int daylightSaving = 0;

	// Live view controls.
	public int ptzCommand = 0;
	public final boolean[] presetSet = new boolean[4];
	public int currentPreset = -1;
	public int irLight = 0;
	public int alarmRing = 0;
	/** 1 = optical zoom supported (1112). */
	public int optZoom = 1;

	public final List<Event> events = new ArrayList<Event>();
	public final Map<Integer, NeoDev> neoDevs = new HashMap<Integer, NeoDev>();

	// Files on the camera's card for the download managers (com.tutk.IOTC), numbered 0.. in this
	// order, and the requests they send (0x7F00000x; the layouts are at handle).
	static final int WIFICMD_REQ = 0x7F000000;
	static final int WIFICMD_RESP = 0x7F000001;
	static final int CLIENT_RECV_READY = 0x7F000002;
	static final int FILE_DATA = 0x7F000003;
	static final int DOWNLOAD_FILE_REQ = 0x7F000004;
	static final int DOWNLOAD_FILE_RESP = 0x7F000005;
	/** Bytes of a file per FILE_DATA packet. */
	static final int FILE_DATA_BYTES = 1000;
	public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	/** The file the last WIFICMD_REQ named, sent when the client says it is ready; -1 none. */
	private int pendingFile = -1;

	public CameraDevice(String uid, String password, String name, boolean lan, boolean online) {
		this.uid = uid;
		this.password = password;
		this.name = name;
		this.lan = lan;
		this.online = online;
		wifiAps.add(new WifiAp("HomeNet", 1, 4, 82));
		wifiAps.add(new WifiAp("Neighbour-5G", 1, 4, 47));
		wifiAps.add(new WifiAp("CafeGuest", 1, 0, 21));
		long now = System.currentTimeMillis();
		long minute = 60 * 1000L;
		events.add(new Event(now - 20 * minute, 1, 0, 0));
		events.add(new Event(now - 55 * minute, 1, 0, 0));
		events.add(new Event(now - 130 * minute, 2, 1, 0));
		events.add(new Event(now - 210 * minute, 1, 1, 0));
		events.add(new Event(now - 300 * minute, 3, 2, 0));
		files.put("readme.txt", ("Stand-in camera " + uid + "\n").getBytes(StandardCharsets.UTF_8));
		byte[] record = new byte[2500];
		for (int i = 0; i < record.length; i++) {
			record[i] = (byte) i;
		}
		files.put("record_0001.bin", record);
	}

	/** The solid colour of this camera's frames (ARGB). */
	public int frameColor() {
		return 0xff000000 | (uid.hashCode() & 0x00ffffff);
	}

	/** Bytes of talk audio the camera's speaker has received (startSpeaking). */
	public long heardBytes;
	private int tonePhase;

	/** The next 40 ms of the camera's microphone: a quiet 440 Hz tone, 8 kHz 16-bit mono PCM. */
	public synchronized byte[] audioFrame() {
		ByteBuffer b = le(640);
		for (int i = 0; i < 320; i++, tonePhase = (tonePhase + 1) % 8000) {
			b.putShort(2 * i, (short) (1000 * Math.sin(2 * Math.PI * 440 * tonePhase / 8000)));
		}
		return b.array();
	}

	/** The camera's speaker plays length bytes of talk audio. */
	public synchronized void hear(byte[] frame, int length) {
		heardBytes += length;
	}

	/** Records an event at utcMillis on channel 0, unread. */
	public synchronized void addEvent(long utcMillis, int type) {
		events.add(new Event(utcMillis, type, 0, 0));
	}

	/** The camera clock in UTC milliseconds. */
	public synchronized long clockMillis() {
		return System.currentTimeMillis() + clockOffsetMillis;
	}

	/** Answers one request; the replies go to the app in this order. */
	public synchronized List<Reply> handle(int type, byte[] data) {
		List<Reply> replies = new ArrayList<Reply>();
		// The request, zero-padded so that a short one reads zeros past its end.
		ByteBuffer in = le(Math.max(data == null ? 0 : data.length, 512));
		if (data != null) {
			in.put(data);
		}
		switch (type) {
		case 800: // SetStreamCtrlReq: int ch, u8 quality@4
			videoQuality = in.get(4);
			break;
		case 802: // AdvancedSettingHandler 803: byte quality@4
			replies.add(new Reply(803, le(8).put(4, (byte) videoQuality).array()));
			break;
		case 808: { // the SDK reads 809: int count@0, then int index, int channel at 4+8i
			ByteBuffer b = le(4 + 8 * streamCount).putInt(0, streamCount);
			for (int i = 0; i < streamCount; i++) {
				b.putInt(4 + 8 * i, i).putInt(8 + 8 * i, i);
			}
			replies.add(new Reply(809, b.array()));
			break;
		}
		case 816: { // 817: model[16], vendor[16], int version@32, caps@36, totalMB@40, freeMB@44
			ByteBuffer b = le(48);
			putString(b, 0, 16, model);
			putString(b, 16, 16, vendor);
			replies.add(new Reply(817, b.putInt(32, firmwareVersion).putInt(36, capabilities).putInt(40, sdTotalMB)
					.putInt(44, sdFreeMB).array()));
			break;
		}
		case 818: { // old[32], new[32]; AdvancedSettingHandler 819: bytes[0] == 0 is success
			boolean ok = getString(in, 0, 32).equals(password);
			if (ok) {
				password = getString(in, 32, 32);
			}
			replies.add(new Reply(819, le(4).putInt(0, ok ? 0 : 1).array()));
			break;
		}
		case 832:
			replies.add(new Reply(833, wifiList()));
			break;
		case 834: // ssid[32], pwd[32], u8 mode@64, u8 enctype@65
			wifiSsid = getString(in, 0, 32);
			wifiPassword = getString(in, 32, 32);
			wifiMode = in.get(64);
			wifiEnctype = in.get(65);
			wifiStatus = 4;
			for (WifiAp ap : wifiAps) {
				if (ap.ssid.equals(wifiSsid)) {
					wifiStatus = 2;
				}
			}
			replies.add(new Reply(835, new byte[4]));
			replies.add(new Reply(837, wifiState()));
			break;
		case 784: // int ch, int recordType
			recordingMode = in.getInt(4);
			break;
		case 786: // AdvancedSettingHandler 787: int recordType@4
			replies.add(new Reply(787, le(8).putInt(4, recordingMode).array()));
			break;
		case 804: // int ch, int sensitivity
			motionSensitivity = in.getInt(4);
			break;
		case 806: // AdvancedSettingHandler 807: int sensitivity@4
			replies.add(new Reply(807, le(8).putInt(4, motionSensitivity).array()));
			break;
		case 864: // int ch, u8 mode@4
			environmentMode = in.get(4);
			break;
		case 866: // AdvancedSettingHandler 867: byte mode@4
			replies.add(new Reply(867, le(8).put(4, (byte) environmentMode).array()));
			break;
		case 880: // int ch, u8 mode@4; answered with the mode now set, as 882 is
			videoMode = in.get(4);
			// fall through
		case 882: // LiveViewMessageHandler 883: data[4] 1 flip, 2 mirror, 3 both
			replies.add(new Reply(883, le(8).put(4, (byte) videoMode).array()));
			break;
		case 896: { // CameraStateHandler 897: data[4] == 0 is success
			boolean ok = sdTotalMB != 0;
			if (ok) {
				if (sdTotalMB < 0) {
					sdTotalMB = SD_CARD_MB;
				}
				sdFreeMB = sdTotalMB;
			}
			replies.add(new Reply(897, le(8).putInt(0, in.getInt(0)).put(4, (byte) (ok ? 0 : 1)).array()));
			break;
		}
		case 928: // 929: the 268-byte zone struct (the SDK reads isSupport@4 and tz@12)
			replies.add(new Reply(929, timeZoneStruct(268)));
			break;
		case 946: // int ch, int level
			soundDetectLevel = in.getInt(4);
			break;
		case 948: // AlarmSettingHandler 949: int level@4
			replies.add(new Reply(949, le(8).putInt(4, soundDetectLevel).array()));
			break;
		case 1056:
			replies.add(new Reply(1057, guard()));
			break;
		case 1058: // the 1057 layout
			guardOn = in.getInt(4);
			guardLevel = in.getInt(8);
			guardSensor = getBytes(in, 12, 60);
			guardSoundLevel = in.getInt(72);
			soundSensor = getBytes(in, 76, 60);
			alarmOne = in.getInt(136);
			alarmTwo = in.getInt(140);
			for (int i = 0; i < 4; i++) {
				alarmAddresses[i] = getString(in, 144 + 68 * i, 68);
			}
			motionAlarmOn = in.getInt(416);
			guardFlag = in.getInt(420);
			pendingState = in.getInt(424);
			break;
		case 1062: { // the 1065 layout
			int t = in.getInt(4);
			if (t >= 0 && t < 5) {
				sensorAlarmCount[t] = in.getInt(8);
				for (int i = 0; i < 4; i++) {
					sensorEnable[t][i] = in.getInt(12 + 4 * i);
					sensorRecords[t][i] = getBytes(in, 28 + 60 * i, 60);
				}
			}
			break;
		}
		case 1064: { // AlarmSettingHandler 1065: int ch, type@4, nAlarm@8, enable[4]@12, 4 x 60@28
			int t = in.getInt(4);
			if (t >= 0 && t < 5) {
				ByteBuffer b = le(268).putInt(0, in.getInt(0)).putInt(4, t).putInt(8, sensorAlarmCount[t]);
				for (int i = 0; i < 4; i++) {
					b.putInt(12 + 4 * i, sensorEnable[t][i]);
					putBytes(b, 28 + 60 * i, 60, sensorRecords[t][i]);
				}
				replies.add(new Reply(1065, b.array()));
			}
			break;
		}
		case 1088: { // int ch, int preset: remember the position as preset n
			int n = in.getInt(4);
			if (n >= 0 && n < presetSet.length) {
				presetSet[n] = true;
			}
			break;
		}
		case 1090: { // LiveViewActivity.showChannelStatus: int@0 == 0 is success
			int n = in.getInt(4);
			boolean ok = n >= 0 && n < presetSet.length && presetSet[n];
			if (ok) {
				currentPreset = n;
			}
			replies.add(new Reply(1091, le(4).putInt(0, ok ? 0 : 1).array()));
			break;
		}
		case 1096: { // int ch, devId[16]@4, name[24]@20, index@44, u8 mode@60, index@64, security@68
			NeoDev node = new NeoDev();
			node.id = getString(in, 4, 16);
			node.name = getString(in, 20, 24);
			node.mode = in.get(60);
			node.security = in.getInt(68);
			neoDevs.put(in.getInt(64), node);
			break;
		}
		case 1102: // int ch, int on
			alarmRing = in.getInt(4);
			break;
		case 1105: { // CameraStateHandler / DeviceInfoHandler 1106: the whole payload, trimmed
			ByteBuffer b = le(64);
			putString(b, 0, 64, name);
			replies.add(new Reply(1106, b.array()));
			break;
		}
		case 1107: // name[64]
			name = getString(in, 0, 64);
			break;
		case 1109: // int ch, int on
			irLight = in.getInt(4);
			break;
		case 1111: // LiveViewMessageHandler 1112: int@0, nonzero shows the zoom buttons
			replies.add(new Reply(1112, le(4).putInt(0, optZoom).array()));
			break;
		case 1113: // TimeZoneHandler 1114: int64 UTC seconds@0
			replies.add(new Reply(1114, le(8).putLong(0, clockMillis() / 1000).array()));
			break;
		case 1115: // int ch, 4 reserved, int64 UTC seconds@8
			clockOffsetMillis = in.getLong(8) * 1000 - System.currentTimeMillis();
			replies.add(new Reply(1116, new byte[4]));
			break;
		case 1117: // TimeZoneHandler 1118: int enable@0, int server@4 (1-based)
			replies.add(new Reply(1118, le(8).putInt(0, ntpEnabled).putInt(4, ntpServer).array()));
			break;
		case 1119: // int setTimeZoneFlag, int enable@4, int server@8; 1120: int result@0, 0 = ok
			ntpEnabled = in.getInt(4);
			ntpServer = in.getInt(8);
			replies.add(new Reply(1120, new byte[4]));
			break;
		case 1137: // TimeZoneHandler 1138: gmtDiff@8, dst read as data[length - 4]
			replies.add(new Reply(1138, timeZoneStruct(276)));
			break;
		case 1139: // the 276-byte layout; the time@268 is zone-local, so the UTC clock keeps its own
			gmtDiffHours = in.getInt(8);
			timeZone = getString(in, 12, 256);
			daylightSaving = in.getInt(272);
			replies.add(new Reply(1140, timeZoneStruct(268)));
			break;
		case 1145: // AlarmSettingHandler / LiveViewMessageHandler 1152: 6 floats, int tempOn@24, humOn@28
			replies.add(new Reply(1152, le(32).putFloat(0, temperature).putFloat(4, humidity)
					.putFloat(8, minTemperature).putFloat(12, maxTemperature).putFloat(16, minHumidity)
					.putFloat(20, maxHumidity).putInt(24, temperatureAlarmOn).putInt(28, humidityAlarmOn).array()));
			break;
		case 1153: // int tempOn, minT, maxT, humOn, minH, maxH
			temperatureAlarmOn = in.getInt(0);
			minTemperature = in.getInt(4);
			maxTemperature = in.getInt(8);
			humidityAlarmOn = in.getInt(12);
			minHumidity = in.getInt(16);
			maxHumidity = in.getInt(20);
			break;
		case 4097: // u8 control, speed, point, limit, aux, channel
			ptzCommand = in.get(0);
			break;
		case 32772: // Wi-Fi reset: the camera forgets its network
			wifiSsid = "";
			wifiPassword = "";
			wifiStatus = 0;
			break;
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_REQ:
			listEvents(in, replies);
			break;
		case WIFICMD_REQ: {
			// int ch, u8 command@4, name[64]@8. WIFICMD_RESP: int ch, int fileIndex@4, int size@8,
			// int code@12 (4001 ready, 4004 no such file); the file follows the ready request.
			pendingFile = fileNumber(getString(in, 8, 64));
			int size = pendingFile < 0 ? 0 : fileAt(pendingFile).length;
			replies.add(new Reply(WIFICMD_RESP, le(16).putInt(0, in.getInt(0)).putInt(4, pendingFile).putInt(8, size)
					.putInt(12, pendingFile < 0 ? 4004 : 4001).array()));
			break;
		}
		case CLIENT_RECV_READY: // int value
			if (pendingFile >= 0) {
				fileData(pendingFile, replies);
				pendingFile = -1;
			}
			break;
		case DOWNLOAD_FILE_REQ: {
			// int ch, int fileIndex@4 (-1: by name), u8 purpose@8, name[64]@12. DOWNLOAD_FILE_RESP:
			// the same with the file's number (-1: none) and name, then the file's FILE_DATA.
			int n = in.getInt(4) < 0 ? fileNumber(getString(in, 12, 64)) : in.getInt(4);
			if (n >= files.size()) {
				n = -1;
			}
			ByteBuffer b = le(76).putInt(0, in.getInt(0)).putInt(4, n).put(8, in.get(8));
			if (n >= 0) {
				putString(b, 12, 64, new ArrayList<String>(files.keySet()).get(n));
			}
			replies.add(new Reply(DOWNLOAD_FILE_RESP, b.array()));
			if (n >= 0) {
				fileData(n, replies);
			}
			break;
		}
		default: // 1100 and unknown types: no reply
			break;
		}
		return replies;
	}

	/** 833: int count@0, records at 4+36i: ssid[32], u8 mode, enctype, signal, status. */
	private byte[] wifiList() {
		int size = AVIOCTRLDEFs.SWifiAp.getTotalSize();
		ByteBuffer b = le(4 + size * wifiAps.size()).putInt(0, wifiAps.size());
		for (int i = 0; i < wifiAps.size(); i++) {
			WifiAp ap = wifiAps.get(i);
			int off = 4 + size * i;
			putString(b, off, 32, ap.ssid);
			b.put(off + 32, (byte) ap.mode).put(off + 33, (byte) ap.enctype).put(off + 34, (byte) ap.signal);
			b.put(off + 35, (byte) (ap.ssid.equals(wifiSsid) ? wifiStatus : 0));
		}
		return b.array();
	}

	/** AdvancedSettingHandler 837: ssid[32]@0, pwd[32]@32, u8 mode@64, enctype@65, signal@66, status@67. */
	private byte[] wifiState() {
		ByteBuffer b = le(68);
		putString(b, 0, 32, wifiSsid);
		putString(b, 32, 32, wifiPassword);
		int signal = 0;
		for (WifiAp ap : wifiAps) {
			if (ap.ssid.equals(wifiSsid)) {
				signal = ap.signal;
			}
		}
		return b.put(64, (byte) wifiMode).put(65, (byte) wifiEnctype).put(66, (byte) signal).put(67, (byte) wifiStatus)
				.array();
	}

	/** AlarmSettingHandler 1057: the 428-byte guard layout (see SMsgAVIoctrlSetGuardReq). */
	private byte[] guard() {
		ByteBuffer b = le(428).putInt(4, guardOn).putInt(8, guardLevel);
		putBytes(b, 12, 60, guardSensor);
		b.putInt(72, guardSoundLevel);
		putBytes(b, 76, 60, soundSensor);
		b.putInt(136, alarmOne).putInt(140, alarmTwo);
		for (int i = 0; i < 4; i++) {
			putString(b, 144 + 68 * i, 68, alarmAddresses[i]);
		}
		return b.putInt(416, motionAlarmOn).putInt(420, guardFlag).putInt(424, pendingState).array();
	}

	/**
	 * The zone struct: cbSize@0, isSupport@4, gmtDiff hours@8, tz[256]@12; at 276 bytes also the
	 * camera clock in seconds@268 and dst@272.
	 */
	private byte[] timeZoneStruct(int size) {
		ByteBuffer b = le(size).putInt(0, size).putInt(4, timeZoneSupported).putInt(8, gmtDiffHours);
		putString(b, 12, 256, timeZone);
		if (size == 276) {
			b.putInt(268, (int) (clockMillis() / 1000)).putInt(272, daylightSaving);
		}
		return b.array();
	}

	/**
	 * EventListHandler: LISTEVENT_RESP packets of [int ch][int total][u8 index][u8 end][u8 count][0]
	 * and count x 12-byte records [STimeDay][u8 type][u8 status][u8 ch][0]; the last has end = 1.
	 * The request: int ch@0, STimeDay start@4, end@12, u8 type filter@20 (0 = all).
	 */
	private void listEvents(ByteBuffer in, List<Reply> replies) {
		int channel = in.getInt(0);
		long start = new AVIOCTRLDEFs.STimeDay(getBytes(in, 4, 8)).getTimeInMillis();
		long end = new AVIOCTRLDEFs.STimeDay(getBytes(in, 12, 8)).getTimeInMillis() + 999;
		int filter = in.get(20) & 0xff;
		List<Event> found = new ArrayList<Event>();
		for (Event e : events) {
			if (e.utcMillis >= start && e.utcMillis <= end && (filter == 0 || filter == e.type)) {
				found.add(e);
			}
		}
		int size = AVIOCTRLDEFs.SAvEvent.getTotalSize();
		int packet = 0;
		int from = 0;
		do {
			int count = Math.min(EVENTS_PER_PACKET, found.size() - from);
			boolean last = from + count == found.size();
			ByteBuffer b = le(12 + size * count).putInt(0, channel).putInt(4, found.size());
			b.put(8, (byte) packet).put(9, (byte) (last ? 1 : 0)).put(10, (byte) count);
			for (int i = 0; i < count; i++) {
				Event e = found.get(from + i);
				int off = 12 + size * i;
				putBytes(b, off, 8, AVIOCTRLDEFs.STimeDay.parseContent(e.utcMillis));
				b.put(off + 8, (byte) e.type).put(off + 9, (byte) e.status).put(off + 10, (byte) e.channel);
			}
			replies.add(new Reply(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_RESP, b.array()));
			from += count;
			packet++;
		} while (from < found.size());
	}

	/** The number of the file called name, or -1. */
	private int fileNumber(String name) {
		return new ArrayList<String>(files.keySet()).indexOf(name);
	}

	private byte[] fileAt(int n) {
		return new ArrayList<byte[]>(files.values()).get(n);
	}

	/**
	 * File n as FILE_DATA packets: int fileIndex@0, int size@4, int offset@8, int length@12, then
	 * up to FILE_DATA_BYTES bytes; an empty file is one packet of length 0.
	 */
	private void fileData(int n, List<Reply> replies) {
		byte[] file = fileAt(n);
		int offset = 0;
		do {
			int length = Math.min(FILE_DATA_BYTES, file.length - offset);
			ByteBuffer b = le(16 + length).putInt(0, n).putInt(4, file.length).putInt(8, offset).putInt(12, length);
			putBytes(b, 16, length, Arrays.copyOfRange(file, offset, offset + length));
			replies.add(new Reply(FILE_DATA, b.array()));
			offset += length;
		} while (offset < file.length);
	}

	/** A zeroed little-endian buffer of size bytes. */
	private static ByteBuffer le(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static void putBytes(ByteBuffer b, int off, int size, byte[] src) {
		for (int i = 0; src != null && i < size && i < src.length; i++) {
			b.put(off + i, src[i]);
		}
	}

	/** Writes s as UTF-8 into a NUL-padded field, cut to the field. */
	private static void putString(ByteBuffer b, int off, int size, String s) {
		putBytes(b, off, size, s == null ? null : s.getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] getBytes(ByteBuffer b, int off, int size) {
		byte[] out = new byte[size];
		for (int i = 0; i < size; i++) {
			out[i] = b.get(off + i);
		}
		return out;
	}

	/** The UTF-8 string of a NUL-padded field, up to its first NUL. */
	private static String getString(ByteBuffer b, int off, int size) {
		int n = 0;
		while (n < size && b.get(off + n) != 0) {
			n++;
		}
		return new String(getBytes(b, off, n), StandardCharsets.UTF_8);
	}
}
