/*
 * Shows a slide-in panel listing the cameras so the user can pick one for a multiview slot, add a
 * new camera, or delete cameras in edit mode. Its arguments give the slot's monitor index and the
 * uid and channel it showed; they are copied to static fields that ItemClickListener and
 * onActivityResult pass to the activity's replaceMonitor. Closing runs through hideFragment, which
 * animates the panel out and then pops the back stack through PopBackTask. As an IOTC listener it
 * turns every camera callback except frames into a message on RefreshHandler, which redraws the
 * list through the static adapter.
 */
package com.talraren.elvox.wifi_cam.multiview;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.talraren.elvox.wifi_cam.ComfirmWifiActivity;
import com.talraren.elvox.wifi_cam.MainActivity;
import com.talraren.elvox.wifi_cam.MultiViewActivity;
import com.talraren.elvox.wifi_cam.MyCamera;
import com.talraren.elvox.wifi_cam.DeviceInfo2;
import com.talraren.elvox.wifi_cam.R;

public class DeviceListFragment extends Fragment implements View.OnClickListener, IRegisterIOTCListener {
	boolean				clickEnabled;	// set 500 ms after the view is created; the go-back
										// button is ignored until then
	private final String	tag;
	/**
	 * Static so RefreshHandler and the helper classes reach it; each onCreateView replaces it with
	 * a new adapter.
	 */
	public static DeviceAdapter	adapter;
	/**
	 * Read by DeviceAdapter: 0 shows the connection status alone, any other value adds the
	 * camera's monitor index.
	 */
	public static int			mode = 0;
	/**
	 * The panel root that slides in and out; static and replaced on each onCreateView.
	 */
	public static RelativeLayout	animatedLayout;
	public static Button	button;
	private Handler				refreshHandler;

	/**
	 * The uid and channel the target slot showed before the pick, taken from the arguments and
	 * passed on to replaceMonitor.
	 */
	public static String	originalUid;
	public static int		originalChannel;
	/**
	 * The slot being filled; -1 until arguments set it.
	 */
	public static int		monitorIndex = -1;
	private DeviceListFragment	self;
	/**
	 * The attached activity, taken in onCreate; used for animations, intents and by DeviceAdapter.
	 */
	Context						context;
	private ImageButton			menuButton;
	private ImageButton			addButton;
	/**
	 * The attached activity as MonitorReplaceListener, set in onAttach and cleared in onDetach.
	 */
	MonitorReplaceListener	listener;
	TextView			emptyText;
	ListView			listView;
	LinearLayout		bottomBar;
	Button		toggleButton;
	private HorizontalScrollView	scrollView;
	private View.OnClickListener	buttonClickListener;
	private View.OnTouchListener	touchListener;
	/**
	 * When true each row shows the delete overlay and button; flipped by the edit button.
	 */
	boolean							editMode;
	private AdapterView.OnItemClickListener		itemClickListener;

	public DeviceListFragment() {
		this.tag = "DeviceListActivity";
		this.editMode = false;
		this.buttonClickListener = (new DelayedClickListener(this));
		this.touchListener = (new SwipeTouchListener(this));
		this.itemClickListener = new ItemClickListener(this);
		this.refreshHandler = (new RefreshHandler(this));
	}

	/**
	 * setFillAfter keeps the panel at its slid-out position until PopBackTask removes the fragment
	 * 500 ms later and clears MultiViewFragment.busy.
	 */
	public void hideFragment() {
		Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.push_out_to_right);
		animation.setFillAfter(true);
		animatedLayout.startAnimation(animation);
		new Handler().postDelayed(new PopBackTask(this), 500L);
		return;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 0 and 1 carry a newly added camera; any other code acts only on result -1,
		// RESULT_OK, by opening the Wi-Fi confirm screen again with request 0 and closing this
		// panel.
		if ((requestCode != 0) && (requestCode != 1)) {
			switch (resultCode) {
			case -1:
				Intent localIntent1 = new Intent();
				localIntent1.setClass(this.context, ComfirmWifiActivity.class);
				startActivityForResult(localIntent1, 0);
				// The panel is removed and its container hidden while the confirm screen opens.
				getFragmentManager().popBackStack();
				MultiViewActivity.listContainer.setVisibility(View.GONE);
				MultiViewFragment.busy = false;
				break;
			case 0:
			default:
			}

		} else {
			switch (resultCode) {
			case -1:
				// On RESULT_OK data must not be null here; a missing key reads as null or 0.
				Bundle localBundle = data.getExtras();
				long id = localBundle.getLong("db_id");
				String nickname = localBundle.getString("dev_nickname");
				String uid = localBundle.getString("dev_uid");
				String view_acc = localBundle.getString("view_acc");
				String view_pwd = localBundle.getString("view_pwd");
				int chn = localBundle.getInt("camera_channel");
				// The new camera is registered with both this list and the multiview activity,
				// then connected and started on channel 0 with the view account before the four
				// requests below go out.
				MyCamera camera = new MyCamera(nickname, uid, view_acc, view_pwd);
				DeviceInfo2 info = new DeviceInfo2(id, camera.getUUID(), nickname, uid,
						view_acc, view_pwd, "", 3, chn, null);
				// Appended, so the device takes the next position, which the camera takes below in
				// cameraList.
				MainActivity.deviceList.add(info);
				camera.registerIOTCListener(this);
				camera.registerIOTCListener(MultiViewActivity.getInstance());
				camera.connect(uid);
				camera.start(0, view_acc, view_pwd);
				// Asks on channel 0 for device info, supported streams, audio output format and
				// time zone, per the request structs passed.
				camera.sendIOCtrl(0, 816, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
				camera.sendIOCtrl(0, 808, AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
				camera.sendIOCtrl(0, 810, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
				camera.sendIOCtrl(0, 928, AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent());
				// The Wi-Fi settings are saved only when both ssid and password came back; each
				// key is committed on its own.
				if ((localBundle.getString("wifi_ssid") != null) && (localBundle.getString("wifi_password") != null)) {
					SharedPreferences localSharedPreferences = getActivity().getSharedPreferences("WiFi Setting", Context.MODE_PRIVATE);
					localSharedPreferences.edit().putString("wifi_uid", uid).commit();
					localSharedPreferences.edit().putString("wifi_ssid", localBundle.getString("wifi_ssid")).commit();
					localSharedPreferences.edit().putString("wifi_password", localBundle.getString("wifi_password")).commit();
					localSharedPreferences.edit().putInt("wifi_enc", localBundle.getInt("wifi_enc")).commit();
				}
				camera.LastAudioMode = 1;
				// Added after deviceList, so both lists hold the new entry at the same index
				// before the adapter redraws.
				MainActivity.cameraList.add(camera);
				adapter.notifyDataSetChanged();
				Bundle bundle = new Bundle();
				bundle.putString("dev_uid", info.uid);
				bundle.putString("dev_uuid", info.uuid);
				bundle.putString("dev_nickname", info.nickName);
				bundle.putString("conn_status", info.connectionStatus);
				bundle.putString("view_acc", info.viewAccount);
				bundle.putString("view_pwd", info.viewPassword);
				bundle.putString("OriginallyUID", originalUid);
				bundle.putInt("OriginallyChannelIndex", originalChannel);
				bundle.putInt("camera_channel", 0);
				bundle.putInt("MonitorIndex", monitorIndex);
				new Intent().putExtras(bundle);
				// The new camera goes to channel 0 of the slot at monitorIndex, in place of the
				// uid and channel that slot showed.
				listener.replaceMonitor(
						info.uid,
						info.uuid,
						info.nickName,
						info.connectionStatus,
						info.viewAccount,
						info.viewPassword,
						DeviceListFragment.originalUid,
						DeviceListFragment.originalChannel,
						0,
						DeviceListFragment.monitorIndex);
				getFragmentManager().popBackStack();
				MultiViewActivity.listContainer.setVisibility(View.GONE);
				break;
			case 0:
			default:
				break;
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity must implement MonitorReplaceListener, or this cast throws.
		this.listener = ((MonitorReplaceListener)activity);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Flips edit mode and relabels the button; the redraw shows or hides each row's delete
		// controls.
		case R.id.device_list_edit:
			if (!this.editMode) {
				this.editMode = true;
				toggleButton.setText(R.string.device_list_done_text);
			} else {
				this.editMode = false;
				toggleButton.setText(R.string.device_list_edit_text);
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.add_device:
			// At most four cameras; with four already present the add button does nothing.
			if (MainActivity.cameraList.size() < 4) {
				Intent localIntent = new Intent();
				localIntent.setClass(this.context, ComfirmWifiActivity.class);
				// The panel stays open until the result comes back to it (onActivityResult).
				startActivityForResult(localIntent, 0);
				MultiViewFragment.busy = false;
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.self = this;
		this.context = getActivity();
		// Without arguments the static slot fields keep the values left by the previous panel.
		if (getArguments() != null) {
			monitorIndex = getArguments().getInt("MonitorIndex");
			originalUid = getArguments().getString("OriginallyUID");
			originalChannel = getArguments().getInt("OriginallyChannelIndex");
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.device_list, container, false);
		// Clicks on the back button are ignored until EnableClickTask runs 500 ms from now.
		new Handler().postDelayed(new EnableClickTask(this), 500L);
		button = (Button) view.findViewById(R.id.GoBack);
		button.setOnClickListener(this.buttonClickListener);
		animatedLayout = (RelativeLayout) view.findViewById(R.id.devicelist_parent);
		animatedLayout.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.push_in_from_right));
		// The panel and the scroll view share one SwipeTouchListener, which acts only on the
		// scroll view's swipes.
		animatedLayout.setOnTouchListener(this.touchListener);
		scrollView = ((HorizontalScrollView) view.findViewById(R.id.device_list_scroll));
		scrollView.setOnTouchListener(this.touchListener);
		bottomBar = ((LinearLayout) view.findViewById(R.id.devicelist_bottom));
		this.emptyText = ((TextView)view.findViewById(R.id.device_list_empty));
		// The bottom bar starts hidden; the empty message shows only when no device exists yet.
		this.bottomBar.setVisibility(View.GONE);
		if (MainActivity.deviceList.size() == 0)
			this.emptyText.setVisibility(View.VISIBLE);
		this.addButton = ((ImageButton)view.findViewById(R.id.add_device));
		this.addButton.setOnClickListener(this);
		this.menuButton = ((ImageButton)view.findViewById(R.id.device_list_menu));
		this.menuButton.setOnClickListener(this);
		this.toggleButton = ((Button)view.findViewById(R.id.device_list_edit));
		this.toggleButton.setOnClickListener(this);
		this.listView = ((ListView)view.findViewById(R.id.device_list_view));
		// Replaces the static adapter, so RefreshHandler and UpdateEmptyViewTask then work on this
		// fragment's list.
		adapter = new DeviceAdapter(this, this.context);
		listView.setAdapter(adapter);
		this.listView.setOnItemClickListener(this.itemClickListener);
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	/**
	 * Each camera callback becomes a message on refreshHandler, so the redraw runs on that
	 * handler's looper; RefreshHandler reads neither the what code nor the bundle.
	 */
	@Override
	public void receiveChannelInfo(Camera camera, int sessionChannel, int infoNumber) {
		Bundle bundle = new Bundle();
		bundle.putString("requestDevice", ((MyCamera)camera).getUUID());
		bundle.putInt("sessionChannel", sessionChannel);
		Message localMessage = this.refreshHandler.obtainMessage();
		localMessage.what = infoNumber;
		localMessage.setData(bundle);
		this.refreshHandler.sendMessage(localMessage);
	}

	/**
	 * Frames are not needed by the list, so the frame callbacks do nothing.
	 */
	@Override
	public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp) {}

	@Override
	public void receiveFrameDataForMediaCodec(Camera camera, int sessionChannel, byte[] buf, int length, int format, byte[] info, boolean isIFrame, int codecId) {}

	@Override
	public void receiveFrameInfo(Camera camera, int sessionChannel, long bitRate, int frameRate, int onlineNum, int frameCount, int incompleteFrameCount) {}

	@Override
	public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
		Bundle localBundle = new Bundle();
		localBundle.putString("requestDevice", ((MyCamera)camera).getUUID());
		localBundle.putInt("sessionChannel", sessionChannel);
		localBundle.putByteArray("data", data);
		Message localMessage = this.refreshHandler.obtainMessage();
		// what carries the IO control type here, as it carries the state in receiveSessionInfo and
		// the info number in receiveChannelInfo.
		localMessage.what = avIOCtrlMsgType;
		localMessage.setData(localBundle);
		this.refreshHandler.sendMessage(localMessage);
	}

	@Override
	public void receiveSessionInfo(Camera camera, int state) {
		Bundle localBundle = new Bundle();
		localBundle.putString("requestDevice", ((MyCamera)camera).getUUID());
		Message localMessage = this.refreshHandler.obtainMessage();
		localMessage.what = state;
		localMessage.setData(localBundle);
		this.refreshHandler.sendMessage(localMessage);
	}
}
