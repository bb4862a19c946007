/*
 * Replacement for the camera SDK's IOCTRL message definitions (com.tutk.IOTC.AVIOCTRLDEFs),
 * written from the app's calls. Each request struct serialises its fields for real: little-endian
 * ints, fixed-size NUL-padded string buffers (long strings are cut), reserved bytes zero. Where the
 * app's handlers fix no layout, the layout is this file's own choice; the stand-in camera
 * (standin.CameraDevice) reads and answers these same layouts.
 */
package com.tutk.IOTC;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.TimeZone;

public class AVIOCTRLDEFs {

	/** Event list request (payload: SMsgAVIoctrlListEventReq). */
	public static final int IOTYPE_USER_IPCAM_LISTEVENT_REQ = 0x0318;
	/** Event list reply: 12-byte header, then SAvEvent records (see SAvEvent). */
	public static final int IOTYPE_USER_IPCAM_LISTEVENT_RESP = 0x0319;

	/** A zeroed little-endian buffer of size bytes. */
	private static ByteBuffer le(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** Copies src into the size-byte field at off, cut to size; the rest stays zero. */
	private static void put(ByteBuffer b, int off, int size, byte[] src) {
		if (src != null) {
			for (int i = 0; i < size && i < src.length; i++) {
				b.put(off + i, src[i]);
			}
		}
	}

	/** The UTF-8 bytes of s, cut to at most max bytes without splitting a character. */
	private static byte[] utf8(String s, int max) {
		byte[] b = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
		if (b.length <= max) {
			return b;
		}
		int n = max;
		while (n > 0 && (b[n] & 0xc0) == 0x80) {
			n--;
		}
		byte[] cut = new byte[n];
		System.arraycopy(b, 0, cut, 0, n);
		return cut;
	}

	/** int channel, then one int value: the shape of most small requests (8 bytes). */
	private static byte[] twoInts(int first, int second) {
		return le(8).putInt(0, first).putInt(4, second).array();
	}

	// ---- Structs ----

	/**
	 * A UTC date and time in 8 bytes: u16 year@0, u8 month@2 (1..12), u8 day@3, u8 weekday@4
	 * (0 = Sunday), u8 hour@5, u8 minute@6, u8 second@7.
	 */
	public static class STimeDay {
		public int year;
		public int month;
		public int day;
		public int wday;
		public int hour;
		public int minute;
		public int second;

		/** Reads the 8-byte layout; missing bytes read as zero. */
		public STimeDay(byte[] data) {
			ByteBuffer b = le(8);
			put(b, 0, 8, data);
			year = b.getShort(0) & 0xffff;
			month = b.get(2) & 0xff;
			day = b.get(3) & 0xff;
			wday = b.get(4) & 0xff;
			hour = b.get(5) & 0xff;
			minute = b.get(6) & 0xff;
			second = b.get(7) & 0xff;
		}

		/** The time in UTC milliseconds; 0 for an all-zero struct. */
		public long getTimeInMillis() {
			if (year == 0) {
				return 0;
			}
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			c.clear();
			c.set(year, month - 1, day, hour, minute, second);
			return c.getTimeInMillis();
		}

		/** The 8 bytes for a UTC time in milliseconds (whole seconds). */
		public static byte[] parseContent(long utcMillis) {
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			c.setTimeInMillis(utcMillis);
			ByteBuffer b = le(8);
			b.putShort(0, (short) c.get(Calendar.YEAR));
			b.put(2, (byte) (c.get(Calendar.MONTH) + 1));
			b.put(3, (byte) c.get(Calendar.DAY_OF_MONTH));
			b.put(4, (byte) (c.get(Calendar.DAY_OF_WEEK) - 1));
			b.put(5, (byte) c.get(Calendar.HOUR_OF_DAY));
			b.put(6, (byte) c.get(Calendar.MINUTE));
			b.put(7, (byte) c.get(Calendar.SECOND));
			return b.array();
		}
	}

	/** One event record of a LISTEVENT reply: STimeDay@0, u8 type@8, u8 status@9, u8 channel@10, 0@11. */
	public static class SAvEvent {
		public static int getTotalSize() {
			return 12;
		}
	}

	/** One stream of the 809 reply (record: int index, int channel). */
	public static class SStreamDef {
		public int index;
		public int channel;

		public SStreamDef(int index, int channel) {
			this.index = index;
			this.channel = channel;
		}

		@Override
		public String toString() {
			return "Stream " + (index + 1);
		}
	}

	/** One access point of the 833 reply: ssid[32], u8 mode@32, enctype@33, signal@34, status@35. */
	public static class SWifiAp {
		public byte[] ssid = new byte[32];
		public byte mode;
		public byte enctype;
		public byte signal;
		public byte status;

		public SWifiAp(byte[] ssid, byte mode, byte enctype, byte signal, byte status) {
			ByteBuffer b = le(32);
			put(b, 0, 32, ssid);
			this.ssid = b.array();
			this.mode = mode;
			this.enctype = enctype;
			this.signal = signal;
			this.status = status;
		}

		public static int getTotalSize() {
			return 36;
		}

		/** The SSID up to its first NUL. */
		@Override
		public String toString() {
			int n = 0;
			while (n < ssid.length && ssid[n] != 0) {
				n++;
			}
			return new String(ssid, 0, n, StandardCharsets.UTF_8);
		}
	}

	/** A paired security device: id[4]@0, name[24]@4, int devType@28, 3 ints@32..43 (44 bytes). */
	public static class SNeoDevStore {
		public byte[] id;
		public byte[] name;
		public int devType;
		public int extra1;
		public int extra2;
		public int extra3;

		public SNeoDevStore(byte[] id, byte[] name, int devType, int extra1, int extra2, int extra3) {
			this.id = id;
			this.name = name;
			this.devType = devType;
			this.extra1 = extra1;
			this.extra2 = extra2;
			this.extra3 = extra3;
		}

		private void write(ByteBuffer b, int off) {
			put(b, off, 4, id);
			put(b, off + 4, 24, name);
			b.putInt(off + 28, devType).putInt(off + 32, extra1).putInt(off + 36, extra2).putInt(off + 40, extra3);
		}
	}

	/**
	 * One sensor slot: int nPaired@0, nCamPreset@4, nLinkOutlet@8, nActivated@12, then SNeoDevStore
	 * devID@16 (60 bytes; a null devID is written as zeros).
	 */
	public static class SSensorStatus {
		public int nPaired;
		public int nCamPreset;
		public int nLinkOutlet;
		public int nActivated;
		public SNeoDevStore devID;

		public SSensorStatus(int nPaired, int nCamPreset, int nLinkOutlet, int nActivated, SNeoDevStore devID) {
			this.nPaired = nPaired;
			this.nCamPreset = nCamPreset;
			this.nLinkOutlet = nLinkOutlet;
			this.nActivated = nActivated;
			this.devID = devID;
		}

		private void write(ByteBuffer b, int off) {
			b.putInt(off, nPaired).putInt(off + 4, nCamPreset).putInt(off + 8, nLinkOutlet).putInt(off + 12, nActivated);
			if (devID != null) {
				devID.write(b, off + 16);
			}
		}
	}

	/** An alarm address: 68 bytes, NUL-padded. */
	public static class SEMailAddress {
		public byte[] address;

		public SEMailAddress(byte[] address) {
			this.address = address;
		}
	}

	// ---- Requests: streams, audio, device info ----

	/** 800: int channel@0, u8 quality@4, 3 reserved (8). */
	public static class SMsgAVIoctrlSetStreamCtrlReq {
		public static byte[] parseContent(int channel, byte quality) {
			return le(8).putInt(0, channel).put(4, quality).array();
		}
	}

	/** 802: int channel, 4 reserved (8). */
	public static class SMsgAVIoctrlGetStreamCtrlReq {
		public static byte[] parseContent(int channel) {
			return twoInts(channel, 0);
		}
	}

	/** 808: 4 reserved. */
	public static class SMsgAVIoctrlGetSupportStreamReq {
		public static byte[] parseContent() {
			return new byte[4];
		}
	}

	/** 810: int channel 0, 4 reserved (8). */
	public static class SMsgAVIoctrlGetAudioOutFormatReq {
		public static byte[] parseContent() {
			return new byte[8];
		}
	}

	/** 816: 4 reserved. */
	public static class SMsgAVIoctrlDeviceInfoReq {
		public static byte[] parseContent() {
			return new byte[4];
		}
	}

	/** 818: old password[32]@0, new password[32]@32 (64). */
	public static class SMsgAVIoctrlSetPasswdReq {
		public static byte[] parseContent(String oldPassword, String newPassword) {
			ByteBuffer b = le(64);
			put(b, 0, 32, utf8(oldPassword, 32));
			put(b, 32, 32, utf8(newPassword, 32));
			return b.array();
		}
	}

	/** 896: int storage, 4 reserved (8). */
	public static class SMsgAVIoctrlFormatExtStorageReq {
		public static byte[] parseContent(int storage) {
			return twoInts(storage, 0);
		}
	}

	/** 1111: int stream index, 4 reserved (8). */
	public static class SMsgAVIoctrlGetIsOptZoomReq {
		public static byte[] parseContent(int streamIndex) {
			return twoInts(streamIndex, 0);
		}
	}

	/** 1105: int channel, 4 reserved (8). */
	public static class SMsgAVIoctrlCamGetNameReq {
		public static byte[] parseContent(int channel) {
			return twoInts(channel, 0);
		}
	}

	/** 1107: name[64], UTF-8, NUL-padded. */
	public static class SMsgAVIoctrlCamRenameReq {
		public static byte[] parseContent(String name) {
			ByteBuffer b = le(64);
			put(b, 0, 64, utf8(name, 64));
			return b.array();
		}
	}

	// ---- Requests: settings ----

	/** 784: int channel, int recordType (8). */
	public static class SMsgAVIoctrlSetRecordReq {
		public static byte[] parseContent(int channel, int recordType) {
			return twoInts(channel, recordType);
		}
	}

	/** 786: int channel, 4 reserved (8). */
	public static class SMsgAVIoctrlGetRecordReq {
		public static byte[] parseContent(int channel) {
			return twoInts(channel, 0);
		}
	}

	/** 804: int channel, int sensitivity 0..100 (8). */
	public static class SMsgAVIoctrlSetMotionDetectReq {
		public static byte[] parseContent(int channel, int sensitivity) {
			return twoInts(channel, sensitivity);
		}
	}

	/** 806: int channel, 4 reserved (8). */
	public static class SMsgAVIoctrlGetMotionDetectReq {
		public static byte[] parseContent(int channel) {
			return twoInts(channel, 0);
		}
	}

	/** 864: int channel@0, u8 mode@4, 3 reserved (8). */
	public static class SMsgAVIoctrlSetEnvironmentReq {
		public static byte[] parseContent(int channel, byte mode) {
			return le(8).putInt(0, channel).put(4, mode).array();
		}
	}

	/** 866: int channel, 4 reserved (8). */
	public static class SMsgAVIoctrlGetEnvironmentReq {
		public static byte[] parseContent(int channel) {
			return twoInts(channel, 0);
		}
	}

	/** 880: int channel@0, u8 mode@4 (0 normal, 1 flip, 2 mirror, 3 both), 3 reserved (8). */
	public static class SMsgAVIoctrlSetVideoModeReq {
		public static byte[] parseContent(int channel, byte mode) {
			return le(8).putInt(0, channel).put(4, mode).array();
		}
	}

	/** 882: int channel, 4 reserved (8). */
	public static class SMsgAVIoctrlGetVideoModeReq {
		public static byte[] parseContent(int channel) {
			return twoInts(channel, 0);
		}
	}

	/** 832: 4 reserved. */
	public static class SMsgAVIoctrlListWifiApReq {
		public static byte[] parseContent() {
			return new byte[4];
		}
	}

	/** 834: ssid[32]@0, password[32]@32, u8 mode@64, u8 enctype@65, 10 reserved (76). */
	public static class SMsgAVIoctrlSetWifiReq {
		public static byte[] parseContent(byte[] ssid, byte[] password, byte mode, byte enctype) {
			ByteBuffer b = le(76);
			put(b, 0, 32, ssid);
			put(b, 32, 32, password);
			return b.put(64, mode).put(65, enctype).array();
		}
	}

	// ---- Requests: alarm, sensors, temperature ----

	/** 1056: int channel, 4 reserved (8). */
	public static class SMsgAVIoctrlGetGuardReq {
		public static byte[] parseContent(int channel) {
			return twoInts(channel, 0);
		}
	}

	/**
	 * 1058, the same 428 bytes as reply 1057: int ch@0, guardOn@4, guardLevel@8, SSensorStatus
	 * guard@12, int soundLevel@72, SSensorStatus sound@76, int alarmOne@136, alarmTwo@140,
	 * 4 x SEMailAddress@144+68i, int motionOn@416, flag@420, pendingState@424.
	 */
	public static class SMsgAVIoctrlSetGuardReq {
		public static byte[] parseContent(int channel, int guardOn, int guardLevel, SSensorStatus guard, int soundLevel,
				SSensorStatus sound, int alarmOne, int alarmTwo, SEMailAddress[] addresses, int motionOn, int flag,
				int pendingState) {
			ByteBuffer b = le(428);
			b.putInt(0, channel).putInt(4, guardOn).putInt(8, guardLevel);
			if (guard != null) {
				guard.write(b, 12);
			}
			b.putInt(72, soundLevel);
			if (sound != null) {
				sound.write(b, 76);
			}
			b.putInt(136, alarmOne).putInt(140, alarmTwo);
			for (int i = 0; addresses != null && i < 4 && i < addresses.length; i++) {
				if (addresses[i] != null) {
					put(b, 144 + 68 * i, 68, addresses[i].address);
				}
			}
			return b.putInt(416, motionOn).putInt(420, flag).putInt(424, pendingState).array();
		}
	}

	/** 1064: int channel, int sensor type 0..4 (8). */
	public static class SMsgAVIoctrlGetSensorDevReq {
		public static byte[] parseContent(int channel, int type) {
			return twoInts(channel, type);
		}
	}

	/**
	 * 1062, the same 268 bytes as reply 1065: int ch@0, type@4, nAlarm@8, int enable[4]@12,
	 * 4 x SSensorStatus@28+60i.
	 */
	public static class SMsgAVIoctrlSetSensorDevReq {
		public static byte[] parseContent(int channel, int type, int nAlarm, int[] enable, SSensorStatus[] sensors) {
			ByteBuffer b = le(268);
			b.putInt(0, channel).putInt(4, type).putInt(8, nAlarm);
			for (int i = 0; i < 4; i++) {
				if (enable != null && i < enable.length) {
					b.putInt(12 + 4 * i, enable[i]);
				}
				if (sensors != null && i < sensors.length && sensors[i] != null) {
					sensors[i].write(b, 28 + 60 * i);
				}
			}
			return b.array();
		}
	}

	/** 948: int channel, 4 reserved (8). */
	public static class SMsgAVIoctrlGetSoundDetectReq {
		public static byte[] parseContent(int channel) {
			return twoInts(channel, 0);
		}
	}

	/** 946: int channel, int level (8). */
	public static class SMsgAVIoctrlSetSoundDetectReq {
		public static byte[] parseContent(int channel, int level) {
			return twoInts(channel, level);
		}
	}

	/** 1145: int channel, 4 reserved (8). */
	public static class SMsgAVIoctrlGetTemperatureHumidityReq {
		public static byte[] parseContent(int channel) {
			return twoInts(channel, 0);
		}
	}

	/** 1153: int tempOn@0, minTemp@4, maxTemp@8, humOn@12, minHum@16, maxHum@20 (24). */
	public static class SMsgAVIoctrlSetTemperatureHumidityReq {
		public static byte[] parseContent(int tempOn, int minTemp, int maxTemp, int humOn, int minHum, int maxHum) {
			return le(24).putInt(0, tempOn).putInt(4, minTemp).putInt(8, maxTemp).putInt(12, humOn).putInt(16, minHum)
					.putInt(20, maxHum).array();
		}
	}

	/** 1100: two ints (8); the app handles no reply. */
	public static class SMsgAVIoctrlCurrTemperatureReq {
		public static byte[] parseContent(int channel, int value) {
			return twoInts(channel, value);
		}
	}

	/**
	 * 1096: int ch@0, devId[16]@4, name[24]@20, int index@44, 3 ints@48..59, u8 mode@60,
	 * 3 reserved, int index@64, int security@68 (72).
	 */
	public static class SMsgAVIoctrlEditNeoDevReq {
		public static byte[] parseContent(int channel, String devId, String name, int index, int extra1, int extra2,
				int extra3, byte mode, int nodeIndex, int security) {
			ByteBuffer b = le(72);
			b.putInt(0, channel);
			put(b, 4, 16, utf8(devId, 16));
			put(b, 20, 24, utf8(name, 24));
			b.putInt(44, index).putInt(48, extra1).putInt(52, extra2).putInt(56, extra3).put(60, mode);
			return b.putInt(64, nodeIndex).putInt(68, security).array();
		}
	}

	// ---- Requests: time and time zone ----

	/** 928 and 1137: the 268-byte zone struct, cbSize 268@0, the rest zero (see TimeZoneExt). */
	public static class SMsgAVIoctrlTimeZone {
		public static byte[] parseContent() {
			return le(268).putInt(0, 268).array();
		}
	}

	/**
	 * 1139: int cbSize@0, int isSupport@4, int gmtDiff (hours)@8, tz[256]@12, int time (seconds,
	 * cut to 32 bits)@268, int dst@272 (276). The 268-byte zone struct is the first 268 bytes.
	 */
	public static class SMsgAVIoctrlTimeZoneExt {
		public static byte[] parseContent(int cbSize, int isSupport, int gmtDiff, byte[] timeZone, long utcSeconds,
				int dst) {
			ByteBuffer b = le(276);
			b.putInt(0, cbSize).putInt(4, isSupport).putInt(8, gmtDiff);
			put(b, 12, 256, timeZone);
			return b.putInt(268, (int) utcSeconds).putInt(272, dst).array();
		}
	}

	/** 1113: int channel, 4 reserved (8). */
	public static class SMsgAVIoctrlGetDevUTCTimeReq {
		public static byte[] parseContent(int channel) {
			return twoInts(channel, 0);
		}
	}

	/** 1115: int channel@0, 4 reserved, int64 UTC seconds@8 (16). */
	public static class SMsgAVIoctrlSetDevUTCTimeReq {
		public static byte[] parseContent(int channel, long utcSeconds) {
			return le(16).putInt(0, channel).putLong(8, utcSeconds).array();
		}
	}

	/** 1117: int channel, 4 reserved (8). */
	public static class SMsgAVIoctrlGetNTPCfgReq {
		public static byte[] parseContent(int channel) {
			return twoInts(channel, 0);
		}
	}

	/** 1119: int setTimeZoneFlag@0, int enable@4, int server (1-based)@8 (12). */
	public static class SMsgAVIoctrlSetNTPCfgReq {
		public static byte[] parseContent(int setTimeZoneFlag, int enable, int serverTag) {
			return le(12).putInt(0, setTimeZoneFlag).putInt(4, enable).putInt(8, serverTag).array();
		}
	}

	// ---- Requests: live view controls ----

	/** 4097: u8 control, speed, point, limit, aux, channel, 2 reserved (8). */
	public static class SMsgAVIoctrlPtzCmd {
		public static byte[] parseContent(byte control, byte speed, byte point, byte limit, byte aux, byte channel) {
			return new byte[] { control, speed, point, limit, aux, channel, 0, 0 };
		}
	}

	/** 1088 (set preset) and 1090 (go to preset): int channel, int preset index (8). */
	public static class SMsgAVIoctrlGetPresetReq {
		public static byte[] parseContent(int channel, int index) {
			return twoInts(channel, index);
		}
	}

	/** 1102: int channel, int on (8). */
	public static class SMsgAVIoctrlSetAlarmRingReq {
		public static byte[] parseContent(int channel, int on) {
			return twoInts(channel, on);
		}
	}

	/** 1109: int channel, int on (8). */
	public static class SMsgAVIoctrlSetIRLightReq {
		public static byte[] parseContent(int channel, int on) {
			return twoInts(channel, on);
		}
	}

	// ---- Requests: events and downloads ----

	/**
	 * LISTEVENT_REQ: int channel@0, STimeDay start@4, STimeDay end@12 (UTC), u8 event type@20
	 * (0 = all), u8 status@21, 2 reserved (24).
	 */
	public static class SMsgAVIoctrlListEventReq {
		public static byte[] parseConent(int channel, long startUtcMillis, long endUtcMillis, byte event, byte status) {
			ByteBuffer b = le(24);
			b.putInt(0, channel);
			put(b, 4, 8, STimeDay.parseContent(startUtcMillis));
			put(b, 12, 8, STimeDay.parseContent(endUtcMillis));
			return b.put(20, event).put(21, status).array();
		}
	}

	/** 0x7F000002: int value (4). */
	public static class SMsgAVIoctrlSetClientRecvReadyReq {
		public static byte[] parseContent(int value) {
			return le(4).putInt(0, value).array();
		}
	}
}
