package com.talraren.elvox.wifi_cam;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.talraren.elvox.wifi_cam.mode.Chaanel_to_Monitor_Info;
import com.talraren.elvox.wifi_cam.multiview.DeviceListFragment;
import com.talraren.elvox.wifi_cam.multiview.DeviceSelectListener;
import com.talraren.elvox.wifi_cam.multiview.MonitorReplaceListener;
import com.talraren.elvox.wifi_cam.multiview.MultiViewFragment;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The multi-view: two pages of four slots (MultiViewFragment), kept in the database tables
 * page_one and page_two, and the device picker (DeviceListFragment) that slides in over them.
 * It follows the cameras' connection states and keeps the slots' status current.
 */
public class MultiViewActivity extends FragmentActivity implements DeviceSelectListener, IRegisterIOTCListener,
		MonitorReplaceListener {

	/** The panel the device picker is shown in. */
	public static View listContainer;
	/** Keeps the picker open after a camera is picked. */
	public static boolean keepDeviceList;
	/** The UID of each filled slot, once per slot; the picker hides these cameras. */
	public static final ArrayList<String> selectedUids = new ArrayList<String>();
	/**
	 * Set in onCreate and cleared in onDestroy. removeDevice reaches the pager through it, so it
	 * needs a live activity.
	 */
	private static MultiViewActivity instance;

	private MonitorPagerAdapter pagerAdapter;

	public static MultiViewActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.multi_view_main);
		listContainer = findViewById(R.id.multi_view_list_container);

		DeviceInfo db = new DeviceInfo(this);
		// selectedUids is static and outlives the activity. It is emptied first so findCameras
		// rebuilds it from both pages, with no UIDs left from a past visit.
		selectedUids.clear();
		Map<String, ArrayList<Chaanel_to_Monitor_Info>> pageData = new HashMap<String, ArrayList<Chaanel_to_Monitor_Info>>();
		pageData.put("PAGE_DATA_1", findCameras(db.loadPageOne()));
		pageData.put("PAGE_DATA_2", findCameras(db.loadPageTwo()));

		// The pager starts on the first page with no picker open, whatever the last visit left.
		MonitorPagerAdapter.currentPage = 0;
		MultiViewFragment.busy = false;
		pagerAdapter = new MonitorPagerAdapter(getSupportFragmentManager());
		pagerAdapter.setPageData(pageData);
		ViewPager pager = (ViewPager) findViewById(R.id.multi_view_pager);
		pager.setAdapter(pagerAdapter);
		// replaceMonitor picks the table to write by MonitorPagerAdapter.currentPage, so that
		// value must follow the page shown.
		pager.setOnPageChangeListener(pagerAdapter);

		// Each camera then reports its session and channel states to updateStatus; onDestroy
		// unregisters the same list.
		for (MyCamera camera : MainActivity.cameraList) {
			camera.registerIOTCListener(this);
		}
	}

	/** Gives each stored slot the UUID of its camera in MainActivity.cameraList. */
	private static ArrayList<Chaanel_to_Monitor_Info> findCameras(ArrayList<Chaanel_to_Monitor_Info> slots) {
		// UIDs match ignoring case. A slot whose camera is not in the list keeps its UUID as
		// loaded and adds nothing to selectedUids.
		for (Chaanel_to_Monitor_Info slot : slots) {
			for (MyCamera camera : MainActivity.cameraList) {
				if (camera.getUID().equalsIgnoreCase(slot.UID)) {
					slot.UUID = camera.getUUID();
					selectedUids.add(slot.UID);
					// Only the first matching camera is used, so each slot adds its UID once.
					break;
				}
			}
		}
		return slots;
	}

	@Override
	protected void onDestroy() {
		for (MyCamera camera : MainActivity.cameraList) {
			camera.unregisterIOTCListener(this);
		}
		instance = null;
		super.onDestroy();
	}

	/** A camera was deleted in the picker: every slot showing it is emptied. */
	public static void removeDevice(String uid, String uuid) {
		instance.pagerAdapter.setPageDevice(uid, uuid);
	}

	/** Slides the picker in for this slot; uid and channel are what the slot shows now. */
	@Override
	public void onDeviceSelected(String uid, int channel, int monitorIndex) {
		// Set as the picker opens; onCreate clears it.
		MultiViewFragment.busy = true;
		Bundle arguments = new Bundle();
		arguments.putInt("MonitorIndex", monitorIndex);
		arguments.putString("OriginallyUID", uid);
		arguments.putInt("OriginallyChannelIndex", channel);
		DeviceListFragment picker = new DeviceListFragment();
		picker.setArguments(arguments);
		// The container is shown before the picker is added into it. The picker goes on the back
		// stack, so it can be popped again.
		listContainer.setVisibility(View.VISIBLE);
		getFragmentManager().beginTransaction().add(R.id.multi_view_list_container, picker, "DeviceListActivity")
				.addToBackStack(null).commit();
	}

	@Override
	public void replaceMonitor(String uid, String uuid, String nickName, String status, String viewAccount,
			String viewPassword, String originalUid, int originalChannel, int channel, int monitorIndex) {
		// The slot on screen changes first. A null originalUid means the slot was empty, so there
		// is no old row to remove and no UID to unhide.
		pagerAdapter.updateMonitor(new Chaanel_to_Monitor_Info(uid, uuid, channel, monitorIndex), monitorIndex);
		DeviceInfo db = new DeviceInfo(this);
		if (MonitorPagerAdapter.currentPage == 0) {
			if (originalUid != null) {
				db.removeFromPageOne(originalUid, originalChannel, monitorIndex);
			}
			db.addToPageOne(uid, channel, monitorIndex);
		} else {
			if (originalUid != null) {
				db.removeFromPageTwo(originalUid, originalChannel, monitorIndex);
			}
			db.addToPageTwo(uid, channel, monitorIndex);
		}
		if (originalUid != null) {
			// remove drops one occurrence, so a camera still shown in another slot stays hidden
			// from the picker.
			selectedUids.remove(originalUid);
		}
		selectedUids.add(uid);
	}

	/**
	 * Sets the record's online flag and status text from the camera's state. The texts are the
	 * device list's (strings_multi.xml refers to them); the device list's own update of the same
	 * field adds the alarm state to "Online", so the slots go by the online flag.
	 */
	private void updateStatus(Camera camera, int state) {
		for (DeviceInfo2 device : MainActivity.deviceList) {
			if (device.uuid.equalsIgnoreCase(((MyCamera) camera).getUUID())) {
				// Online needs the session and channel 0 connected. Otherwise states 1 and 2 show
				// as connecting and any other state as offline.
				device.online = camera.isSessionConnected() && camera.isChannelConnected(0);
				device.connectionStatus = getString(device.online ? R.string.str_online
						: (state == 1 || state == 2) ? R.string.str_p2p_connecting : R.string.str_offline);
			}
		}
		pagerAdapter.stopAllPages();
	}

	@Override
	public void receiveSessionInfo(Camera camera, int state) {
		updateStatus(camera, state);
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int state) {
		updateStatus(camera, state);
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int ioCtrlType, byte[] data) {
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bitmap) {
	}

	@Override
	public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int format,
			byte[] info, boolean isIFrame, int codecId) {
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNum,
			int frameCount, int incompleteFrameCount) {
	}
}
