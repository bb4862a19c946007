/*
 * Replacement for the camera SDK's Camera (com.tutk.IOTC), written from the app's calls. It
 * connects to a stand-in camera device (stubs/standin) by UID on a worker thread, passes IOCTRL
 * requests to the device, and hands the device's replies, the connection states and the video
 * frames to every registered listener. All listener calls arrive on the main thread.
 */
package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import standin.CameraDevice;
import standin.Cameras;

public class Camera {

	private static final int FRAME_WIDTH = 640;
	private static final int FRAME_HEIGHT = 360;
	private static final int FRAMES_PER_SECOND = 5;

	// Connection states as the app's handlers read them.
	private static final int STATE_CONNECTING = 1;
	private static final int STATE_CONNECTED = 2;
	private static final int STATE_UNKNOWN_DEVICE = 4;
	private static final int STATE_WRONG_PASSWORD = 5;
	private static final int STATE_TIMEOUT = 6;
	private static final int STATE_CONNECT_FAILED = 8;

	// Replies the SDK reads itself before handing them on.
	private static final int SUPPORT_STREAM_RESP = 809;
	private static final int DEVINFO_RESP = 817;
	private static final int TIMEZONE_RESP = 929;
	private static final int TIMEZONE_EXT_RESP = 1138;

	// Bits of the capability int at offset 36 of the 817 reply.
	private static final int CAN_FORMAT_SD = 1;
	private static final int CAN_PLAY_BACK = 2;
	private static final int HAS_AUDIO_IN = 4;
	private static final int HAS_AUDIO_OUT = 8;

	private static final ThreadFactory DAEMON = new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "camera-sdk");
			t.setDaemon(true);
			return t;
		}
	};
	/** Sessions, channels and requests of every camera, in the order the app calls them. */
	private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(DAEMON);
	private static final ScheduledExecutorService FRAMES = Executors.newSingleThreadScheduledExecutor(DAEMON);
	private static final AtomicInteger NEXT_SESSION = new AtomicInteger(1);
	private static final Set<Integer> OPEN_SESSIONS = ConcurrentHashMap.newKeySet();

	public String mUID;
	public boolean mEnableDither;
	public int codec_ID_for_recording;

	private final List<IRegisterIOTCListener> listeners = new CopyOnWriteArrayList<IRegisterIOTCListener>();
	private final List<Monitor> monitors = new CopyOnWriteArrayList<Monitor>();
	private volatile CameraListener cameraListener;
	private volatile CameraDevice device;
	private volatile int sessionId = -1;
	private volatile boolean channelConnected;

	private ScheduledFuture<?> keepAlive;
	private ScheduledFuture<?> show;
	private volatile int showChannel;
	private volatile Bitmap lastFrame;
	private byte[] frameJpeg;
	private int framesSent;
	private int framesThisSecond;
	private long secondStart;
	private volatile int framesPerSecond;
	private OutputStream recording;
	private volatile Thread listenThread;
	private volatile Thread speakThread;

	private volatile AVIOCTRLDEFs.SStreamDef[] streams = new AVIOCTRLDEFs.SStreamDef[0];
	private volatile int capabilities;
	private volatile int timeZoneSupport;
	private volatile byte[] timeZone = new byte[0];

	static boolean isSessionOpen(int sid) {
		return OPEN_SESSIONS.contains(sid);
	}

	/** The stand-in devices that answer a search on the local network. */
	public static st_LanSearchInfo[] SearchLAN() {
		List<CameraDevice> found = Cameras.onLan();
		st_LanSearchInfo[] result = new st_LanSearchInfo[found.size()];
		// Every result gets the loopback address, unlike a real LAN search, which reports each
		// found device's own network address.
		String address = InetAddress.getLoopbackAddress().getHostAddress();
		for (int i = 0; i < result.length; i++) {
			result[i] = new st_LanSearchInfo();
			copyAscii(found.get(i).uid, result[i].UID);
			copyAscii(address, result[i].IP);
			result[i].port = 32761 + i;
		}
		return result;
	}

	private static void copyAscii(String text, byte[] into) {
		byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(bytes, 0, into, 0, Math.min(bytes.length, into.length - 1));
	}

	private void onMain(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private void reportSession(final int state) {
		onMain(new Runnable() {
			@Override
			public void run() {
				for (IRegisterIOTCListener l : listeners) {
					l.receiveSessionInfo(Camera.this, state);
				}
			}
		});
	}

	private void reportChannel(final int avChannel, final int state) {
		onMain(new Runnable() {
			@Override
			public void run() {
				for (IRegisterIOTCListener l : listeners) {
					l.receiveChannelInfo(Camera.this, avChannel, state);
				}
			}
		});
	}

	public boolean registerIOTCListener(IRegisterIOTCListener listener) {
		return !listeners.contains(listener) && listeners.add(listener);
	}

	public boolean unregisterIOTCListener(IRegisterIOTCListener listener) {
		return listeners.remove(listener);
	}

	public void SetCameraListener(CameraListener listener) {
		cameraListener = listener;
	}

	void attachMonitor(Monitor monitor) {
		monitors.add(monitor);
	}

	void detachMonitor(Monitor monitor) {
		monitors.remove(monitor);
	}

	/** Opens a session to the device with this UID: states 1 then 2, 4 or 8. */
	public void connect(final String uid) {
		mUID = uid;
		WORKER.execute(new Runnable() {
			@Override
			public void run() {
				reportSession(STATE_CONNECTING);
				CameraDevice found = Cameras.find(uid);
				if (found == null) {
					reportSession(STATE_UNKNOWN_DEVICE);
				} else if (!found.online) {
					reportSession(STATE_CONNECT_FAILED);
				} else {
					device = found;
					OPEN_SESSIONS.remove(sessionId);
					sessionId = NEXT_SESSION.getAndIncrement();
					OPEN_SESSIONS.add(sessionId);
					reportSession(STATE_CONNECTED);
					watchSession(found);
				}
			}
		});
	}

	/** Reports a time-out (6) and closes the session when the device stops answering. */
	private synchronized void watchSession(final CameraDevice d) {
		stopWatching();
		keepAlive = FRAMES.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				if (device == d && !d.online) {
					WORKER.execute(new Runnable() {
						@Override
						public void run() {
							if (device == d) {
								dropSession();
								reportSession(STATE_TIMEOUT);
							}
						}
					});
				}
			}
		}, 500, 500, TimeUnit.MILLISECONDS);
	}

	private synchronized void stopWatching() {
		if (keepAlive != null) {
			keepAlive.cancel(false);
			keepAlive = null;
		}
	}

	private void dropSession() {
		stopWatching();
		channelConnected = false;
		OPEN_SESSIONS.remove(sessionId);
		sessionId = -1;
		device = null;
	}

	/** Opens AV channel avChannel with the view password: states 1 then 2 or 5. */
	public void start(final int avChannel, String account, final String password) {
		WORKER.execute(new Runnable() {
			@Override
			public void run() {
				CameraDevice d = device;
				if (d == null) {
					return;
				}
				reportChannel(avChannel, STATE_CONNECTING);
				if (d.password.equals(password)) {
					channelConnected = true;
					reportChannel(avChannel, STATE_CONNECTED);
				} else {
					reportChannel(avChannel, STATE_WRONG_PASSWORD);
				}
			}
		});
	}

	public void stop(int avChannel) {
		WORKER.execute(new Runnable() {
			@Override
			public void run() {
				channelConnected = false;
			}
		});
		stopShow(avChannel);
		stopListening(avChannel);
		stopSpeaking(avChannel);
	}

	public void disconnect() {
		stop(0);
		WORKER.execute(new Runnable() {
			@Override
			public void run() {
				dropSession();
			}
		});
	}

	public boolean isSessionConnected() {
		return device != null;
	}

	public boolean isChannelConnected(int avChannel) {
		return device != null && channelConnected;
	}

	/** Hands the request to the device; its replies go to every listener in order. */
	public void sendIOCtrl(final int avChannel, final int type, final byte[] data) {
		WORKER.execute(new Runnable() {
			@Override
			public void run() {
				CameraDevice d = device;
				if (d == null || !channelConnected) {
					return;
				}
				for (final CameraDevice.Reply reply : d.handle(type, data)) {
					readReply(reply.type, reply.data);
					onMain(new Runnable() {
						@Override
						public void run() {
							for (IRegisterIOTCListener l : listeners) {
								l.receiveIOCtrlData(Camera.this, avChannel, reply.type, reply.data);
							}
						}
					});
				}
			}
		});
	}

	private void readReply(int type, byte[] data) {
		switch (type) {
		case SUPPORT_STREAM_RESP:
			int count = Packet.byteArrayToInt_Little(data, 0);
			AVIOCTRLDEFs.SStreamDef[] found = new AVIOCTRLDEFs.SStreamDef[count];
			for (int i = 0; i < count; i++) {
				found[i] = new AVIOCTRLDEFs.SStreamDef(Packet.byteArrayToInt_Little(data, 4 + 8 * i),
						Packet.byteArrayToInt_Little(data, 8 + 8 * i));
			}
			streams = found;
			break;
		case DEVINFO_RESP:
			if (data.length >= 48) {
				capabilities = Packet.byteArrayToInt_Little(data, 36);
			}
			break;
		case TIMEZONE_RESP:
		case TIMEZONE_EXT_RESP:
			if (data.length >= 268) {
				timeZoneSupport = Packet.byteArrayToInt_Little(data, 4);
				int end = 12;
				while (end < 268 && data[end] != 0) {
					end++;
				}
				byte[] zone = new byte[end - 12];
				System.arraycopy(data, 12, zone, 0, zone.length);
				timeZone = zone;
			}
			break;
		}
	}

	public int getMSID() {
		return sessionId;
	}

	/** 0 for a P2P session, 2 for one on the local network. */
	public int getSessionMode() {
		CameraDevice d = device;
		return d == null ? -1 : (d.lan ? 2 : 0);
	}

	public int getbResend() {
		return 0;
	}

	/** Frames handed to the monitors and listeners in the last whole second. */
	public int getDispFrmPreSec() {
		return framesPerSecond;
	}

	/** Frames received from the device in the last whole second; every frame is handed on. */
	public int getRecvFrmPreSec() {
		return framesPerSecond;
	}

	public boolean getMultiStreamSupported(int avChannel) {
		return streams.length > 1;
	}

	public AVIOCTRLDEFs.SStreamDef[] getSupportedStream() {
		return streams;
	}

	public boolean getAudioInSupported(int avChannel) {
		return (capabilities & HAS_AUDIO_IN) != 0;
	}

	public boolean getAudioOutSupported(int avChannel) {
		return (capabilities & HAS_AUDIO_OUT) != 0;
	}

	public boolean getPlaybackSupported(int avChannel) {
		return (capabilities & CAN_PLAY_BACK) != 0;
	}

	public boolean getSDCardFormatSupported(int avChannel) {
		return (capabilities & CAN_FORMAT_SD) != 0;
	}

	public int getIsSupportTimeZone() {
		return timeZoneSupport;
	}

	public byte[] getTimeZoneString() {
		return timeZone;
	}

	/** Sends the channel's frames, FRAMES_PER_SECOND a second, to attached monitors and listeners. */
	public synchronized void startShow(int avChannel, boolean audio, boolean decodeToBitmap, boolean dither) {
		if (show != null) {
			show.cancel(false);
		}
		showChannel = avChannel;
		framesThisSecond = 0;
		secondStart = System.currentTimeMillis();
		show = FRAMES.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				nextFrame();
			}
		}, 0, 1000 / FRAMES_PER_SECOND, TimeUnit.MILLISECONDS);
	}

	public synchronized void stopShow(int avChannel) {
		if (show != null) {
			show.cancel(false);
			show = null;
		}
	}

	private synchronized void nextFrame() {
		CameraDevice d = device;
		if (d == null || !channelConnected) {
			return;
		}
		final Bitmap frame = frameOf(d);
		final int channel = showChannel;
		lastFrame = frame;
		codec_ID_for_recording = d.codec;
		if (recording != null) {
			try {
				recording.write(frameJpeg);
			} catch (IOException e) {
				stopRecording();
			}
		}
		framesSent++;
		framesThisSecond++;
		long now = System.currentTimeMillis();
		final boolean secondEnds = now - secondStart >= 1000;
		if (secondEnds) {
			framesPerSecond = framesThisSecond;
			framesThisSecond = 0;
			secondStart = now;
		}
		final int frameRate = framesPerSecond;
		final long bitRate = frameJpeg.length * 8L * frameRate / 1000;
		final int frameCount = framesSent;
		onMain(new Runnable() {
			@Override
			public void run() {
				for (Monitor m : monitors) {
					m.showFrame(channel, frame);
				}
				for (IRegisterIOTCListener l : listeners) {
					l.receiveFrameData(Camera.this, channel, frame);
					if (secondEnds) {
						l.receiveFrameInfo(Camera.this, channel, bitRate, frameRate, 1, frameCount, 0);
					}
				}
			}
		});
	}

	/** The device's picture: a plain frame in its colour, made once. */
	private Bitmap frameOf(CameraDevice d) {
		if (lastFrame == null) {
			// Every frame handed on is this one solid-colour bitmap, whereas the SDK decodes each
			// frame from the camera's video stream.
			Bitmap frame = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
			frame.eraseColor(d.frameColor());
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			frame.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
			frameJpeg = jpeg.toByteArray();
			return frame;
		}
		return lastFrame;
	}

	/** The last frame shown, or null before the first. */
	public Bitmap Snapshot(int avChannel) {
		return lastFrame;
	}

	/** Writes the channel's current frame to path as a JPEG, then calls OnSnapshotComplete. */
	public void setSnapshot(Context context, int avChannel, final String path) {
		WORKER.execute(new Runnable() {
			@Override
			public void run() {
				CameraDevice d = device;
				if (d != null) {
					Bitmap frame;
					synchronized (Camera.this) {
						frame = frameOf(d);
					}
					File file = new File(path);
					file.getParentFile().mkdirs();
					try (OutputStream out = new FileOutputStream(file)) {
						frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
					} catch (IOException e) {
						file.delete();
					}
				}
				onMain(new Runnable() {
					@Override
					public void run() {
						CameraListener l = cameraListener;
						if (l != null) {
							l.OnSnapshotComplete();
						}
					}
				});
			}
		});
	}

	/** Writes every frame received from now on to path, one JPEG after another (Motion JPEG). */
	public synchronized boolean startRecording(String path, boolean withAudio) {
		stopRecording();
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			recording = new FileOutputStream(file);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public synchronized void stopRecording() {
		if (recording != null) {
			try {
				recording.close();
			} catch (IOException e) {
				// the frames written so far stay
			}
			recording = null;
		}
	}

	/** Plays the device's microphone: 8 kHz 16-bit mono frames into an AudioTrack. */
	public void startListening(int avChannel, boolean alsoRecord) {
		if (listenThread != null) {
			return;
		}
		listenThread = new Thread(new Runnable() {
			@Override
			public void run() {
				int size = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
				AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 640), AudioTrack.MODE_STREAM);
				track.play();
				while (listenThread == Thread.currentThread()) {
					CameraDevice d = device;
					if (d != null) {
						byte[] frame = d.audioFrame();
						track.write(frame, 0, frame.length);
					}
					sleep(40);
				}
				track.stop();
				track.release();
			}
		}, "camera-listen");
		listenThread.setDaemon(true);
		listenThread.start();
	}

	public void stopListening(int avChannel) {
		listenThread = null;
	}

	/** Sends the phone's microphone, 8 kHz 16-bit mono, to the device's speaker. */
	public void startSpeaking(int avChannel) {
		if (speakThread != null) {
			return;
		}
		speakThread = new Thread(new Runnable() {
			@Override
			public void run() {
				int size = Math.max(AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT), 640);
				AudioRecord mic = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT, size);
				mic.startRecording();
				byte[] frame = new byte[640];
				while (speakThread == Thread.currentThread()) {
					int read = mic.read(frame, 0, frame.length);
					CameraDevice d = device;
					if (read > 0 && d != null) {
						d.hear(frame, read);
					}
					sleep(40);
				}
				mic.stop();
				mic.release();
			}
		}, "camera-speak");
		speakThread.setDaemon(true);
		speakThread.start();
	}

	public void stopSpeaking(int avChannel) {
		speakThread = null;
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
