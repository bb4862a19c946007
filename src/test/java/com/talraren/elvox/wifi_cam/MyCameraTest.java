package com.talraren.elvox.wifi_cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.talraren.elvox.wifi_cam.util.ArithmeticUtil;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Cameras;

/** A camera of stubs/cameras.conf reached through MyCamera, as the screens reach it. */
@RunWith(RobolectricTestRunner.class)
public class MyCameraTest {

	private final List<String> events = new ArrayList<String>();
	private final List<byte[]> replies = new ArrayList<byte[]>();
	private MyCamera camera;

	private final IRegisterIOTCListener listener = new IRegisterIOTCListener() {
		public void receiveFrameData(Camera c, int ch, Bitmap b) {
		}

		public void receiveFrameDataForMediaCodec(Camera c, int ch, byte[] buf, int len, int f, byte[] i, boolean k,
				int n) {
		}

		public void receiveFrameInfo(Camera c, int ch, long b, int r, int o, int f, int i) {
		}

		public void receiveSessionInfo(Camera c, int state) {
			events.add("session " + state);
		}

		public void receiveChannelInfo(Camera c, int ch, int state) {
			events.add("channel " + state);
		}

		public void receiveIOCtrlData(Camera c, int ch, int type, byte[] data) {
			events.add("reply " + type);
			replies.add(data);
		}
	};

	private void open(String uid, String password) {
		camera = new MyCamera("cam", uid, "admin", password);
		camera.registerIOTCListener(listener);
		camera.connect(uid);
		camera.start(0, "admin", password);
	}

	@Before
	public void freshDevices() {
		Cameras.reset();
	}

	@After
	public void close() {
		camera.disconnect();
	}

	@Test
	public void connectsStartsAndAnswersDeviceInfoAndName() {
		open("AAAA1111BBBB2222CCCC", "admin123");
		camera.sendIOCtrl(0, 816, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
		camera.sendIOCtrl(0, 1105, AVIOCTRLDEFs.SMsgAVIoctrlCamGetNameReq.parseContent(0));
		Wait.until(() -> replies.size() == 2);

		assertEquals(Arrays.asList("session 1", "session 2", "channel 1", "channel 2", "reply 817", "reply 1106"), events);
		assertTrue(camera.isSessionConnected() && camera.isChannelConnected(0));
		// 817 as DeviceInfoHandler reads it: model in bytes 0..15, total MB at 40.
		byte[] info = replies.get(0);
		assertEquals("010000001000000", ArithmeticUtil.byteToString(Arrays.copyOfRange(info, 0, 16)));
		assertTrue(Packet.byteArrayToInt_Little(info, 40) > 0);
		assertTrue(camera.getSDCardFormatSupported(0));
		assertEquals("Front door", ArithmeticUtil.byteToString(replies.get(1)));
	}

	@Test
	public void wrongPasswordStopsAtTheChannel() {
		open("AAAA1111BBBB2222CCCC", "guess");
		camera.sendIOCtrl(0, 816, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
		Wait.until(() -> events.contains("channel 5"));
		assertFalse(camera.isChannelConnected(0));
		assertTrue(replies.isEmpty());
	}

	@Test
	public void unknownUidIsReportedAsUnknownDevice() {
		open("ZZZZ0000ZZZZ0000ZZZZ", "admin");
		Wait.until(() -> events.contains("session 4"));
		assertFalse(camera.isSessionConnected());
	}

	@Test
	public void guardReplyKeepsTheAlarmSystemState() {
		Cameras.find("AAAA1111BBBB2222CCCC").guardOn = 1;
		open("AAAA1111BBBB2222CCCC", "admin123");
		camera.sendIOCtrl(0, 1056, AVIOCTRLDEFs.SMsgAVIoctrlGetGuardReq.parseContent(0));
		Wait.until(() -> events.contains("reply 1057"));
		assertTrue(camera.sNeoAlarmSystemData.systemOn);
	}
}
