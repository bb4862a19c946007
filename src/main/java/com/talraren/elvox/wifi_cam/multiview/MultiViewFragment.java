/*
 * Shows up to four camera streams side by side, keeping parallel per-slot arrays (UIDs, UUIDs,
 * channels, cameras, device records, monitor views, status bars) in step, all indexed by slot 0 to
 * 3. The static factory puts the slot list in a static holder, and the constructor copies it into
 * those arrays. onCreateView inflates the layout, and setupViews matches each slot to a camera in
 * MainActivity.cameraList and a record in MainActivity.deviceList, then attaches views and
 * connects cameras. Lifecycle and visibility callbacks start and stop the streams, while clicks on
 * a slot's buttons, monitor or settings dialog reconnect, reassign, remove or open screens for
 * that slot through the host activity's DeviceSelectListener.
 */
package com.talraren.elvox.wifi_cam.multiview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.talraren.elvox.wifi_cam.DeviceInfo;
import com.talraren.elvox.wifi_cam.DeviceInfo2;
import com.talraren.elvox.wifi_cam.EditDeviceActivity;
import com.talraren.elvox.wifi_cam.EventListActivity;
import com.talraren.elvox.wifi_cam.LiveViewActivity;
import com.talraren.elvox.wifi_cam.MainActivity;
import com.talraren.elvox.wifi_cam.MonitorPagerAdapter;
import com.talraren.elvox.wifi_cam.MultiViewActivity;
import com.talraren.elvox.wifi_cam.MyCamera;
import com.talraren.elvox.wifi_cam.R;
import com.talraren.elvox.wifi_cam.RecordedShowActivity;
import com.talraren.elvox.wifi_cam.mode.Chaanel_to_Monitor_Info;
import com.talraren.elvox.wifi_cam.mode.SimpleCommunicationForFragmentEntry;
import com.talraren.elvox.wifi_cam.util.LogUtil;
import com.talraren.elvox.wifi_cam.view.MultiViewStatusBar;
import com.talraren.elvox.wifi_cam.view.Multi_Setting_custom_Dialog;
import com.talraren.elvox.wifi_cam.view.Multi_Setting_custom_Dialog.On_Dialog_button_click_Listener;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as the click listener of every add, settings and monitor view, as the IOTC listener
 * registered on each slot's camera, and as the button listener of the per-slot settings dialog, so
 * all of these lead back into the same slot arrays.
 */
public class MultiViewFragment extends Fragment implements View.OnClickListener, IRegisterIOTCListener,
        On_Dialog_button_click_Listener {

    /**
     * Static, so the slot list from the latest newInstance call is what any later constructor call
     * reads, and it is shared by every instance of this fragment.
     */
    private static SimpleCommunicationForFragmentEntry entry;
    /**
     * Set in onCreateView; updateButtons and changeChannel look views up in it, so they need
     * onCreateView to have run.
     */
    private View rootView;
    /**
     * Set from the host activity in onAttach and cleared in onDetach; reconnectDevice and
     * btn_changech_click call it, so they only work while the fragment is attached.
     */
    private DeviceSelectListener callback;
    /**
     * Becomes true in onCreate; setUserVisibleHint ignores visibility changes until then.
     */
    private boolean created;
    /**
     * Static flag read in onClick: while it is true, taps on the four add/reconnect buttons are
     * ignored.
     */
    public static boolean busy;

    /**
     * Monitor view per slot, filled by setupViews and replaced by changeChannel.
     */
    private Monitor[] monitors = new Monitor[4];
    /**
     * View IDs of the four monitor views in slot order; the same index selects the matching entry
     * in layoutIds, controlLeftIds, controlRightIds, addButtonIds, statusBarIds and
     * settingsButtonIds.
     */
    public static int[] monitorViewIds = {
            R.id.multi_monitor_1, R.id.multi_monitor_2,
            R.id.multi_monitor_3, R.id.multi_monitor_4
    };

    /**
     * Camera assigned to each slot, or null for an empty slot.
     */
    private MyCamera[] cameras = new MyCamera[4];
    private LinearLayout[] monitorLayouts = new LinearLayout[4];
    private View[] controlsLeft = new View[4];
    private View[] controlsRight = new View[4];
    /**
     * Device record per slot, taken from MainActivity.deviceList; its online flag and
     * connectionStatus text decide which buttons and views show.
     */
    DeviceInfo2[] devices = new DeviceInfo2[4];
    private Chaanel_to_Monitor_Info[] channelInfos = new Chaanel_to_Monitor_Info[4];
    private MultiViewStatusBar[] statusBars = new MultiViewStatusBar[4];

    /**
     * Identity of each slot's device as given by the slot list; a slot only gets a camera when
     * both UID and UUID match, ignoring case.
     */
    private String[] uids = new String[4];
    private String[] uuids = new String[4];
    /**
     * Camera channel shown in each slot; reset to 0 when the slot is removed.
     */
    int[] channelIndexes = new int[4];

    private int[] layoutIds = new int[] {
            R.id.multi_video_layout_1,
            R.id.multi_video_layout_2,
            R.id.multi_video_layout_3,
            R.id.multi_video_layout_4
    };

    private int[] controlLeftIds = new int[] {
            R.id.multi_controls_left_1,
            R.id.multi_controls_left_2,
            R.id.multi_controls_left_3,
            R.id.multi_controls_left_4
    };

    private int[] controlRightIds = new int[] {
            R.id.multi_controls_right_1,
            R.id.multi_controls_right_2,
            R.id.multi_controls_right_3,
            R.id.multi_controls_right_4
    };

    private int[] addButtonIds = new int[] {
            R.id.multi_add_1,
            R.id.multi_add_2,
            R.id.multi_add_3,
            R.id.multi_add_4
    };

    private int[] statusBarIds = new int[] {
            R.id.multi_statusbar_1,
            R.id.multi_statusbar_2,
            R.id.multi_statusbar_3,
            R.id.multi_statusbar_4
    };

    private int[] settingsButtonIds = new int[] {
            R.id.multi_settings_1,
            R.id.multi_settings_2,
            R.id.multi_settings_3,
            R.id.multi_settings_4
    };

    /**
     * Both handlers receive this fragment; delayedHandler carries the delayed DismissTask posted
     * by showProgressDialog.
     */
    private Handler handler;
    Handler delayedHandler;
    /**
     * Created on the first showProgressDialog call and reused by every later call.
     */
    ProgressDialog progressDialog;

    /**
     * Copies the static slot list into the per-slot arrays, placing each entry at its own
     * MonitorIndex, which must lie between 0 and 3. For example, an entry with MonitorIndex 2 and
     * ChannelIndex 1 fills channelInfos[2], uids[2], uuids[2] and sets channelIndexes[2] to 1,
     * leaving the other slots null or 0. If newInstance has never been called, every slot stays
     * empty.
     */
    public MultiViewFragment() {
        handler = new ActionHandler(this);
        delayedHandler = new DismissHandler(this);

        if (null != entry) {
            for (Chaanel_to_Monitor_Info info : entry.getChaanel_Info()) {
                channelInfos[info.MonitorIndex] = info;
                uids[info.MonitorIndex] = info.UID;
                uuids[info.MonitorIndex] = info.UUID;
                channelIndexes[info.MonitorIndex] = info.ChannelIndex;
            }
        }
    }

    /**
     * Shows the shared loading dialog with the given message and schedules a DismissTask on
     * delayedHandler after duration milliseconds. Tapping outside never closes it, and cancelable
     * only governs the back key.
     */
    private ProgressDialog showProgressDialog(String msg, int duration,
            boolean cancelable) {
        if (null == progressDialog) {
            LogUtil.logD(getActivity(), "=========== showProDia ==========");
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
        // Each call posts another task, so repeated calls queue several dismissals; onDestroy
        // removes any that are still pending.
        delayedHandler.postDelayed(new DismissTask(this), duration);

        return null;
    }

    /**
     * Any count, including the 4 passed by onCreateView, inflates the same four-slot layout
     * without attaching it to the container.
     */
    private View createMonitorView(int cameraCount,
            LayoutInflater inflater, ViewGroup container) {
        switch (cameraCount) {
        case 4:
            return inflater.inflate(R.layout.activity_multi_view_layout, container, false);
        default:
            return inflater.inflate(R.layout.activity_multi_view_layout, container, false);
        }
    }

    /**
     * Use this rather than the bare constructor to pass a slot list, because the constructor reads
     * the static entry that is set here before the fragment is built.
     */
    public static MultiViewFragment newInstance(ArrayList<Chaanel_to_Monitor_Info> chaanel_Info) {
        entry = new SimpleCommunicationForFragmentEntry(chaanel_Info);
        MultiViewFragment fragment = new MultiViewFragment();
        return fragment;
    }

    // 只呼叫一次，給初值用的；view為inflater.inflate(R.layout.activity_multi_view_layout, container,
    // false)
    private void setupViews(View view) {
        // First pass: chIndex walks the four UID slots. A slot gets a camera only when
        // MainActivity.cameraList holds one with the same UID and UUID, and only then is its
        // DeviceInfo2 looked up; slots with a null UID or UUID are skipped by both searches.
        int chIndex = 0;
        for (String uid : this.uids) {
            // uids and cameras both hold four entries, so this guard does not trip with the arrays
            // as declared.
            if (chIndex >= cameras.length) {
                Log.e("MultiViewActivity", "Too many camera!");
                break;
            }
            boolean exist = false;
            for (MyCamera camera : MainActivity.cameraList) {
                // 先尋找指定的攝影機是否存在於當前的裝置清單中
                if (this.uids[chIndex] != null
                        && this.uuids[chIndex] != null) {
                    LogUtil.logv(getActivity(), "camera.getUID() = " + camera.getUID());
                    if (this.uids[chIndex].equalsIgnoreCase(camera.getUID())
                            && this.uuids[chIndex].equalsIgnoreCase(camera.getUUID())) {
                        // channelInfos[chIndex].MonitorIndex equals chIndex, because the
                        // constructor stored each entry at its own MonitorIndex; the camera is
                        // also told which slot it now belongs to.
                        cameras[channelInfos[chIndex].MonitorIndex] = camera;
                        cameras[channelInfos[chIndex].MonitorIndex].setMonitorIndex(channelInfos[chIndex].MonitorIndex);
                        exist = true;
                        break;
                    }
                }
            }
            if (exist) {
                // 再尋找指定攝影機的連線資訊
                for (DeviceInfo2 device : MainActivity.deviceList) {
                    if ((this.uids[chIndex] != null
                            && this.uuids[chIndex] != null)
                            && (this.uids[chIndex]
                                    .equalsIgnoreCase(device.uid)
                                    && this.uuids[chIndex]
                                            .equalsIgnoreCase(device.uuid))) {
                        // The DeviceInfo2 object from MainActivity.deviceList is stamped in place
                        // with this slot and channel, so every holder of that same record sees the
                        // new values.
                        this.devices[channelInfos[chIndex].MonitorIndex] = device;
                        this.devices[channelInfos[chIndex].MonitorIndex].monitorIndex = channelInfos[chIndex].MonitorIndex;
                        this.devices[channelInfos[chIndex].MonitorIndex].channelIndex = channelIndexes[chIndex];
                        break;
                    }
                }
            }
            chIndex++;
        }

        // Second pass: for each slot, look up its monitor, layout and control views, then either
        // attach the camera or hide the empty slot. The loop variable is reassigned to the found
        // view and written back into monitors, because assigning the loop variable alone would not
        // change the array.
        int mIndex = 0;
        for (Monitor monitor : monitors) {
            Configuration config = getActivity().getResources().getConfiguration();
            // On a first run every entry is still null, so nothing is detached; on a later run
            // this drops the previous camera binding.
            if (monitor != null)
                monitor.deattachCamera();

            if (cameras[mIndex] != null) {
                monitor = (Monitor) view.findViewById(monitorViewIds[mIndex]);
                monitorLayouts[mIndex] = (LinearLayout) view.findViewById(layoutIds[mIndex]);
                controlsLeft[mIndex] = view.findViewById(controlLeftIds[mIndex]);
                controlsRight[mIndex] = view.findViewById(controlRightIds[mIndex]);

                // for Monitor
                if (null != monitor) {
                    int channelIndex = channelIndexes[mIndex];

                    // PTZ off, fixed XY and a zoom limit of 3x; dither follows the camera's own
                    // setting.
                    monitor.setPTZ(false);
                    monitor.setFixXY(true);
                    monitor.setMaxZoom(3.0F);
                    monitor.mEnableDither = cameras[mIndex].mEnableDither;
                    monitor.attachCamera(cameras[mIndex], channelIndex);

                    // Online slots show the monitor and its layout, with the side controls visible
                    // only in portrait and hidden in landscape. Offline slots hide both views with
                    // GONE, so they take no space.
                    if (this.devices[mIndex].online) {
                        monitor.setVisibility(View.VISIBLE);
                        monitorLayouts[mIndex].setVisibility(View.VISIBLE);
                        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                            controlsLeft[mIndex].setVisibility(View.VISIBLE);
                            controlsRight[mIndex].setVisibility(View.VISIBLE);
                        } else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            controlsLeft[mIndex].setVisibility(View.GONE);
                            controlsRight[mIndex].setVisibility(View.GONE);
                        }
                    } else {
                        {
                            monitor.setVisibility(View.GONE);
                            monitorLayouts[mIndex].setVisibility(View.GONE);
                        }
                    }
                }
            } else { // 当攝影機資料不存在
                // Empty slots use INVISIBLE rather than GONE, keeping their space in the grid;
                // their layout and controls are still looked up so that updateButtons and
                // onConfigurationChanged can use them.
                monitor = (Monitor) view.findViewById(monitorViewIds[mIndex]);
                monitorLayouts[mIndex] = (LinearLayout) view.findViewById(layoutIds[mIndex]);
                controlsLeft[mIndex] = view.findViewById(controlLeftIds[mIndex]);
                controlsRight[mIndex] = view.findViewById(controlRightIds[mIndex]);

                if (monitor != null) {
                    monitor.setVisibility(View.INVISIBLE);
                    monitorLayouts[mIndex].setVisibility(View.INVISIBLE);
                }
            }

            // Every slot's monitor, empty or not, gets the click listener, so a tap goes through
            // onClick to openLiveView, which does nothing for an empty slot.
            monitor.setOnClickListener(this);
            monitors[mIndex] = monitor;

            mIndex++;
        }

        // Third pass: creates a status bar for each of the four slots, including empty ones, which
        // receive a null device.
        mIndex = 0;
        for (int id : statusBarIds) {
            statusBars[mIndex] = new MultiViewStatusBar(view.findViewById(id));
            statusBars[mIndex].InitStatusBar(mIndex, this.devices[mIndex], this);
            mIndex++;
        }

        // Fourth pass: updateButtons uses this slot's monitorLayouts entry, which the second pass
        // has already filled for all four slots.
        mIndex = 0;
        for (int id : addButtonIds) {
            final ImageButton button = (ImageButton) view.findViewById(id);
            button.setOnClickListener(this);
            updateButtons(mIndex);
            mIndex++;
        }

        for (int id : settingsButtonIds) {
            final ImageButton button = (ImageButton) view.findViewById(id);
            button.setOnClickListener(this);
        }

        // Last pass: each assigned camera reports events to this fragment. A camera whose session
        // is not yet connected is connected by its UID and started on channel 0 with the slot's
        // view account and password.
        mIndex = 0;
        for (MyCamera camera : cameras) {
            if (camera != null) {
                camera.registerIOTCListener(this);
                if (!camera.isSessionConnected()) {
                    camera.connect(uids[mIndex]);
                    camera.start(0,
                            this.devices[mIndex].viewAccount,
                            this.devices[mIndex].viewPassword);
                }
            }
            mIndex++;
        }
    }

    /**
     * Binds the slot's channel to the monitor, sends a stream-control request carrying the fixed
     * value 5, and starts showing that channel. Nothing happens for a null camera or monitor.
     */
    private void startMonitor(MyCamera camera, Monitor monitor, DeviceInfo2 device, int MonitorIndex) {
        if (camera != null) {
            int nCh = channelIndexes[MonitorIndex];

            if (null != monitor) {
                monitor.setMaxZoom(3.0F);
                monitor.mEnableDither = camera.mEnableDither;
                monitor.attachCamera(camera, nCh);

                camera.sendIOCtrl(0, 800,
                        AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq
                                .parseContent(0, (byte) 5));
                camera.startShow(nCh, true, true, true);
                LogUtil.logD(getActivity(), "Camera.startShow =========== ");
                // retry showing a second later if the stream is not shown yet
                if (MyCamera.mIsShow == false) {
                    // A new Handler on each call, bound to the looper of the calling thread.
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(
                            new StartShowTask(this, camera, nCh),
                            1000L);
                }
            }
        }
    }

    /**
     * With stopShowFlag false, the camera keeps streaming the channel and only this slot's view is
     * detached; changeChannel relies on this when another slot still shows the same channel.
     */
    private void stopMonitor(MyCamera camera, Monitor monitor, DeviceInfo2 device, int channelIndex, boolean stopShowFlag) {
        if (camera != null) {
            if (stopShowFlag)
                camera.stopShow(channelIndex);
            if (null != monitor) {
                monitor.deattachCamera();
            }
        }
    }

    /**
     * The dialog reports its clicks back to this fragment through the btn_*_click and cancel_click
     * methods, passing the slot index given here.
     */
    private void showSettingDialog(On_Dialog_button_click_Listener listener, int index, boolean isOnLine) {
        Multi_Setting_custom_Dialog myDialog = new Multi_Setting_custom_Dialog(
                getActivity(), index, isOnLine);
        myDialog.set_button_click_Listener(this);
        myDialog.getWindow().setWindowAnimations(R.style.dialog_scale_anim_style);
        myDialog.show();
    }

    // true if more than one monitor shows the same device channel
    boolean hasDuplicateDevice(String uid, String uuid, int ch) {
        // Counts slots whose device record matches the UID and UUID (ignoring case) and the
        // channel. The slot being checked counts itself. For example, slots 0 and 2 both on
        // channel 1 of the same device give 2, which returns true, while a single match gives 1,
        // which returns false.
        int duplicate = 0;
        for (int mIndex = 0; mIndex < cameras.length; mIndex++) {
            if ((devices[mIndex] != null)) {
                if ((devices[mIndex].uid.equalsIgnoreCase(uid))
                        && (devices[mIndex].uuid
                                .equalsIgnoreCase(uuid))
                        && (channelIndexes[mIndex] == ch)) {
                    duplicate++;
                }
            }
        }

        return duplicate > 1;
    }

    /**
     * Releases the slot (stopping the stream only if isStopShow is true), deletes its database
     * entry for the current pager page, drops its UID from the activity's selection, and then
     * clears every per-slot entry. The database and selection steps read the UID from
     * cameras[MonitorIndex], so they must run before the camera is cleared, and the slot must hold
     * a camera when this is called.
     */
    private void removeDevice(int MonitorIndex, boolean isStopShow) {
        releaseMonitor(MonitorIndex, isStopShow);
        DeviceInfo dmDatabase = new DeviceInfo(getActivity());

        // Only pages 0 and 1 have a database removal; on any other page the database is left
        // unchanged.
        if (MonitorPagerAdapter.currentPage == 0) {
            dmDatabase.removeFromPageOne(cameras[MonitorIndex].getUID(),
                    channelIndexes[MonitorIndex], MonitorIndex);
        } else {
            if (MonitorPagerAdapter.currentPage == 1) {
                dmDatabase.removeFromPageTwo(cameras[MonitorIndex].getUID(),
                        channelIndexes[MonitorIndex], MonitorIndex);
            }
        }
        MultiViewActivity.selectedUids
                .remove(cameras[MonitorIndex].getUID());
        uids[MonitorIndex] = null;
        uuids[MonitorIndex] = null;
        channelIndexes[MonitorIndex] = 0;
        cameras[MonitorIndex] = null;
        devices[MonitorIndex] = null;
        channelInfos[MonitorIndex] = null;
        // The status bar and buttons are redrawn with the now-null device, which shows the slot as
        // empty.
        statusBars[MonitorIndex].ChangeStatusBar(MonitorIndex,
                devices[MonitorIndex], monitors[MonitorIndex]);

        updateButtons(MonitorIndex);
    }

    /**
     * Walks every slot that has a device, redraws its status bar and buttons, and then shows or
     * hides its monitor views from the online flag. Online slots get a GONE monitor and layout
     * made VISIBLE, with controls shown in portrait and hidden in landscape. Offline slots get a
     * VISIBLE monitor and layout turned GONE. Empty slots are skipped.
     */
    final void refreshDeviceStatus() {
        int count = 0, devTotal = 0;

        for (int i = 0; i < devices.length; i++) {
            if (devices[i] != null) {
                devTotal++;

                // Counts devices whose status text differs from the localized online string;
                // count, devTotal and the flag derived from them are only written to the log.
                if (!devices[i].connectionStatus.equalsIgnoreCase(getText(R.string.str_online).toString()))
                    ++count;

                statusBars[i].ChangeStatusBar(i, devices[i], monitors[i]);
                updateButtons(i);
                LogUtil.logD(getActivity(), "device.Status = " + devices[i].connectionStatus);

                if (devices[i] != null
                        && monitors[i] != null
                        && monitorLayouts[i] != null
                        && devices[i].online) {
                    Configuration config = getResources().getConfiguration();

                    if (monitors[i].getVisibility() == View.GONE)
                        monitors[i].setVisibility(View.VISIBLE);

                    if (monitorLayouts[i].getVisibility() == View.GONE)
                        monitorLayouts[i].setVisibility(View.VISIBLE);

                    if (null != controlsLeft[i] && null != controlsRight[i]) {
                        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                            if (controlsLeft[i].getVisibility() == View.GONE)
                                controlsLeft[i].setVisibility(View.VISIBLE);

                            if (controlsRight[i].getVisibility() == View.GONE)
                                controlsRight[i].setVisibility(View.VISIBLE);
                        } else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (controlsLeft[i].getVisibility() == View.VISIBLE)
                                controlsLeft[i].setVisibility(View.GONE);

                            if (controlsRight[i].getVisibility() == View.VISIBLE)
                                controlsRight[i].setVisibility(View.GONE);
                        }
                    }
                } else if (monitors[i] != null && monitorLayouts[i] != null) {
                    if (monitors[i].getVisibility() == View.VISIBLE)
                        monitors[i].setVisibility(View.GONE);

                    if (monitorLayouts[i].getVisibility() == View.VISIBLE)
                        monitorLayouts[i].setVisibility(View.GONE);
                }
            }
        }

        boolean isDataUpdated = false;
        if (count == devTotal)
            isDataUpdated = true;
        LogUtil.logD(getActivity(), "count = " + count + "; isDataUpdated = " + isDataUpdated + "; devTotal = " + devTotal);
    }

    /**
     * Sets the slot's add and settings buttons from its device state. With no device, the add
     * button gets the add image, settings is hidden, and the monitor and layout become GONE. With
     * a device, online or offline, the button gets the reconnect image and both buttons are
     * visible. monitorLayouts for the slot must already be set, since it is used without a null
     * check.
     */
    private void updateButtons(int MonitorIndex) {
        if (devices[MonitorIndex] == null) {
            ImageButton reconnectButton = (ImageButton) rootView.findViewById(addButtonIds[MonitorIndex]);
            if (null != reconnectButton)
                reconnectButton.setBackgroundResource(R.drawable.selector_multi_add);

            ImageButton settingsButton = (ImageButton) rootView.findViewById(settingsButtonIds[MonitorIndex]);
            if (null != settingsButton)
                settingsButton.setVisibility(View.GONE);

            if (null != monitors[MonitorIndex])
                monitors[MonitorIndex].setVisibility(View.GONE);

            monitorLayouts[MonitorIndex].setVisibility(View.GONE);
        } else if (!devices[MonitorIndex].online) {
            ImageButton reconnectButton = (ImageButton) rootView.findViewById(addButtonIds[MonitorIndex]);
            if (null != reconnectButton) {
                reconnectButton.setBackgroundResource(R.drawable.selector_multi_reconnect);
                reconnectButton.setVisibility(View.VISIBLE);
            }

            ImageButton settingsButton = (ImageButton) rootView.findViewById(settingsButtonIds[MonitorIndex]);
            if (null != settingsButton)
                settingsButton.setVisibility(View.VISIBLE);
        } else {
            ImageButton reconnectButton = (ImageButton) rootView.findViewById(addButtonIds[MonitorIndex]);
            if (null != reconnectButton) {
                reconnectButton.setBackgroundResource(R.drawable.selector_multi_reconnect);
                reconnectButton.setVisibility(View.VISIBLE);
            }

            ImageButton settingsButton = (ImageButton) rootView.findViewById(settingsButtonIds[MonitorIndex]);
            if (null != settingsButton)
                settingsButton.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
    }

    /**
     * Handles a device that went offline by removing the slot entirely and stopping its stream.
     */
    private void disconnectDevice(int MonitorIndex) {
        removeDevice(MonitorIndex, true);
    }

    /**
     * Opens the single-camera screen for the slot's device and channel, or does nothing for an
     * empty slot. Because the activity starts it, the result with request code 1 goes to the host
     * activity.
     */
    private void openLiveView(int monitorIndex) {
        if (null != devices[monitorIndex]) {
            // Fills in the camera's UID from the device record when the camera has none.
            if (cameras[monitorIndex].mUID == null) {
                cameras[monitorIndex].mUID = devices[monitorIndex].uid;
            }

            Bundle bundle = new Bundle();
            bundle.putString("dev_uid", devices[monitorIndex].uid);
            bundle.putString("dev_uuid", devices[monitorIndex].uuid);
            bundle.putString("dev_nickname", devices[monitorIndex].nickName);
            bundle.putString("conn_status", devices[monitorIndex].connectionStatus);
            bundle.putString("view_acc", devices[monitorIndex].viewAccount);
            bundle.putString("view_pwd", devices[monitorIndex].viewPassword);
            bundle.putInt("camera_channel", channelIndexes[monitorIndex]);
            bundle.putInt("MonitorIndex", monitorIndex);
            bundle.putString("OriginallyUID", devices[monitorIndex].uid);
            bundle.putInt("OriginallyChannelIndex", channelIndexes[monitorIndex]);

            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(getActivity(), LiveViewActivity.class);
            getActivity().startActivityForResult(intent, 1);
        }
    }

    /**
     * An empty slot asks the host activity to pick a device, passing a null UID and channel 0. For
     * an assigned slot, the status text chooses the action: offline or either connecting state
     * triggers a full reconnect, an online flag restarts the stream, and otherwise only the status
     * bar is redrawn.
     */
    private void reconnectDevice(int MonitorIndex) {
        if (null == devices[MonitorIndex]) {
            callback.onDeviceSelected(null, 0, MonitorIndex);
        } else {
            String status = (cameras[MonitorIndex].sNeoAlarmSystemData.systemOn ? getText(R.string.online_via_relay)
                    : getText(R.string.online_via_third_party_server)).toString();

            if (devices[MonitorIndex].connectionStatus.equals(getText(R.string.str_offline).toString())
                    || devices[MonitorIndex].connectionStatus.equals(getText(R.string.str_p2p_connecting).toString())
                    || devices[MonitorIndex].connectionStatus.equals(getText(R.string.str_relay_connecting).toString())) {
                // Full reconnect order: stop the stream, drop the session, reconnect by UID, start
                // channel 0 with the view credentials, send the device-info, supported-stream and
                // time-zone requests, then restart the stream and redraw.
                stopShow(MonitorIndex);
                cameras[MonitorIndex].disconnect();
                cameras[MonitorIndex].connect(devices[MonitorIndex].uid);
                cameras[MonitorIndex].start(0,
                        devices[MonitorIndex].viewAccount, devices[MonitorIndex].viewPassword);
                cameras[MonitorIndex].sendIOCtrl(
                        0,
                        816,
                        AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
                cameras[MonitorIndex].sendIOCtrl(0,
                        808,
                        AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
                cameras[MonitorIndex].sendIOCtrl(0,
                        928,
                        AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent());
                startShow2(MonitorIndex);
                refreshStatusBar(MonitorIndex);
            } else if (devices[MonitorIndex].online) {
                startShow2(MonitorIndex);
                refreshStatusBar(MonitorIndex);
            } else if (devices[MonitorIndex].connectionStatus.equals(getText(R.string.str_online))) {
                refreshStatusBar(MonitorIndex);
            }
        }
    }

    /**
     * Stops streaming and detaches the monitor of each slot that has a camera; onPause, onDestroy
     * and a hidden page call this.
     */
    public void stopAllShows() {
        int monitorIndex = 0;

        for (MyCamera camera : cameras) {
            if (camera != null)
                stopMonitor(camera, monitors[monitorIndex], devices[monitorIndex], channelIndexes[monitorIndex], true);
            monitorIndex++;
        }
    }

    /**
     * Passes true, so for a slot with a camera the stream is stopped as well as detached.
     */
    public void stopShow(int MonitorIndex) {
        releaseMonitor(MonitorIndex, true);
    }

    public void releaseMonitor(int MonitorIndex, boolean isStopShow) {
        stopMonitor(cameras[MonitorIndex], monitors[MonitorIndex], devices[MonitorIndex],
                channelIndexes[MonitorIndex], isStopShow);
    }

    /**
     * Reassigns a slot to the camera and channel in chn2Monitor_Info. The old binding is released
     * first, and its stream is stopped only when no other slot shows the same device channel. The
     * new camera and device are then looked up in MainActivity's lists, the monitor is rebound,
     * the camera is connected if needed and started, and the views are refreshed. A null UID or
     * UUID empties the slot.
     */
    public void changeChannel(Chaanel_to_Monitor_Info chn2Monitor_Info, final int MonitorIndex) {
        if (null != devices[MonitorIndex])
            stopMonitor(cameras[MonitorIndex], monitors[MonitorIndex], devices[MonitorIndex],
                    channelIndexes[MonitorIndex], !hasDuplicateDevice(devices[MonitorIndex].uid, devices[MonitorIndex].uuid, channelIndexes[MonitorIndex]));

        uids[MonitorIndex] = chn2Monitor_Info.UID;
        uuids[MonitorIndex] = chn2Monitor_Info.UUID;
        channelIndexes[MonitorIndex] = chn2Monitor_Info.ChannelIndex;

        /* Searching CameraObject */
        if (null != uids[MonitorIndex]
                && null != uuids[MonitorIndex]) {
            for (MyCamera camera : MainActivity.cameraList) {
                if (uids[MonitorIndex].equalsIgnoreCase(camera.getUID())
                        && uuids[MonitorIndex].equalsIgnoreCase(camera.getUUID())) {
                    cameras[MonitorIndex] = null;
                    cameras[MonitorIndex] = camera;
                    cameras[MonitorIndex].setMonitorIndex(chn2Monitor_Info.MonitorIndex);
                    break;
                }
            }

            /* Searching DeviceInfo */
            for (DeviceInfo2 device : MainActivity.deviceList) {
                if (uids[MonitorIndex].equalsIgnoreCase(device.uid)
                        && uuids[MonitorIndex].equalsIgnoreCase(device.uuid)) {
                    devices[MonitorIndex] = null;
                    devices[MonitorIndex] = device;
                    devices[MonitorIndex].channelIndex = chn2Monitor_Info.ChannelIndex;
                    devices[MonitorIndex].monitorIndex = chn2Monitor_Info.MonitorIndex;
                    break;
                }
            }
        } else {
            cameras[MonitorIndex] = null;
            devices[MonitorIndex] = null;
        }

        // Detaches whatever the slot's monitor showed before, whether or not a new camera was
        // found.
        if (null != monitors[MonitorIndex]) {
            monitors[MonitorIndex].deattachCamera();
        }

        /* Rearrange monitor */
        if (cameras[MonitorIndex] != null) {
            int channel = channelIndexes[MonitorIndex];

            monitors[MonitorIndex] = null;
            monitors[MonitorIndex] = (Monitor) rootView.findViewById(monitorViewIds[MonitorIndex]);
            monitorLayouts[MonitorIndex] = (LinearLayout) rootView.findViewById(layoutIds[MonitorIndex]);

            if (null != monitors[MonitorIndex]) {
                monitors[MonitorIndex].setPTZ(false);
                monitors[MonitorIndex].setFixXY(true);
                monitors[MonitorIndex].setMaxZoom(3.0F);
                monitors[MonitorIndex].mEnableDither = cameras[MonitorIndex].mEnableDither;
                monitors[MonitorIndex].attachCamera(cameras[MonitorIndex], channel);
            }
        } else {
            // With no camera, the slot keeps its grid space but shows nothing.
            monitors[MonitorIndex] = (Monitor) rootView.findViewById(monitorViewIds[MonitorIndex]);
            monitorLayouts[MonitorIndex] = (LinearLayout) rootView.findViewById(layoutIds[MonitorIndex]);

            if (monitors[MonitorIndex] != null) {
                monitors[MonitorIndex].setVisibility(View.INVISIBLE);
                monitorLayouts[MonitorIndex].setVisibility(View.INVISIBLE);
            }
        }

        if (null != monitors[MonitorIndex])
            monitors[MonitorIndex].setOnClickListener(this);

        // Unlike setupViews, this starts the channel right away instead of waiting for onResume or
        // startMonitor.
        if (cameras[MonitorIndex] != null) {
            cameras[MonitorIndex].registerIOTCListener(this);
            if (!cameras[MonitorIndex].isSessionConnected()) {
                cameras[MonitorIndex].connect(
                        uids[MonitorIndex]);
                cameras[MonitorIndex].start(
                        0,
                        devices[MonitorIndex].viewAccount,
                        devices[MonitorIndex].viewPassword);
            }
            int nCh = channelIndexes[MonitorIndex];
            cameras[MonitorIndex].startShow(nCh, true, true, true);
        }

        // refreshViews redraws all slots first; the visibility of this slot is then set again
        // below.
        refreshViews();

        LogUtil.logv(getActivity(), "marrDevice[MonitorIndex].Online = " + devices[MonitorIndex].online);
        // For an online device the add button is hidden, even though refreshViews has just made it
        // visible through updateButtons.
        if (devices[MonitorIndex].online) {
            monitorLayouts[MonitorIndex].setVisibility(View.VISIBLE);
            monitors[MonitorIndex].setVisibility(View.VISIBLE);
            ((ImageButton) rootView.findViewById(addButtonIds[MonitorIndex])).setVisibility(View.GONE);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                controlsLeft[MonitorIndex].setVisibility(View.VISIBLE);
                controlsRight[MonitorIndex].setVisibility(View.VISIBLE);
            } else {
                controlsLeft[MonitorIndex].setVisibility(View.GONE);
                controlsRight[MonitorIndex].setVisibility(View.GONE);
            }
        }
    }

    /**
     * These listener callbacks have empty bodies, so frames and events the cameras deliver to this
     * fragment are ignored here.
     */
    @Override
    public void receiveFrameData(Camera camera, int sessionChannel,
            Bitmap bmp) {
    }

    @Override
    public void receiveFrameInfo(Camera camera, int sessionChannel,
            long bitRate, int frameRate, int onlineNum, int frameCount,
            int incompleteFrameCount) {
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
    }

    @Override
    public void receiveChannelInfo(Camera camera, int sessionChannel,
            int resultCode) {
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int sessionChannel,
            int avIOCtrlMsgType, byte[] data) {
    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int sessionChannel, byte[] buf, int length,
            int pFormat, byte[] pFrameInfo, boolean isComplete,
            int timeStamp) {
    }

    public void onMessage(String did) {
    }

    /**
     * Removes every slot whose camera matches both IDs (ignoring case), so a device shown in two
     * slots is removed from both, and each removal stops its stream.
     */
    public void onDeviceOffline(String did, String oid) {
        int mIndex = 0;
        for (MyCamera camera : cameras) {
            if (camera != null
                    && camera.getUID().equalsIgnoreCase(did)
                    && camera.getUUID().equalsIgnoreCase(oid)) {
                disconnectDevice(mIndex);
            }
            mIndex++;
        }
    }

    /**
     * Checks only the given slot and removes it only when its camera matches both IDs; an empty
     * slot is left alone.
     */
    public void onDeviceRemoved(String did, String oid, int MonitorIndex,
            boolean isStopShow) {
        if (cameras[MonitorIndex] != null) {
            if (cameras[MonitorIndex].getUID()
                    .equalsIgnoreCase(did)
                    && cameras[MonitorIndex].getUUID()
                            .equalsIgnoreCase(oid)) {
                removeDevice(MonitorIndex, isStopShow);
            }
        }
    }

    /**
     * Starts every slot that has a camera and, when at least one started, shows the loading dialog
     * for 1.5 seconds. monitorIndex starts at -1 and rises once per started camera, so with
     * cameras in slots 0 and 2 it ends at 1 and the dialog shows; with no cameras it stays at -1.
     */
    public void startAllShows() {
        int monitorIndex = -1;
        int position = 0;
        for (MyCamera camera : cameras) {
            if (camera != null) {
                startMonitor(camera, monitors[position], devices[position],
                        position);
                monitorIndex++;
            }
            position++;
        }
        if (monitorIndex != -1) {
            showProgressDialog(getActivity().getString(R.string.str_loading),
                    1500, false);
        }
        LogUtil.logD(getActivity(), "start =========== nIdx = " + monitorIndex);
    }

    /**
     * Restarts a single slot; startMonitor does nothing for an empty slot.
     */
    public void startShow2(int MonitorIndex) {
        startMonitor(cameras[MonitorIndex], monitors[MonitorIndex],
                devices[MonitorIndex], MonitorIndex);
    }

    /**
     * Opens the device picker for this slot. An empty slot sends a null UID and channel 0.
     */
    @Override
    public void btn_changech_click(DialogInterface dialog,
            int MonitorIndex) {
        // The bundle only carries the two values to the callback below and is not passed on.
        Bundle bundle = new Bundle();
        if (null == devices[MonitorIndex]) {
            bundle.putString("OriginallyUID", null);
            bundle.putInt("OriginallyChannelIndex", 0);
        } else {
            bundle.putString("OriginallyUID", devices[MonitorIndex].uid);
            bundle.putInt("OriginallyChannelIndex", channelIndexes[MonitorIndex]);
        }
        bundle.putInt("MonitorIndex", MonitorIndex);
        callback.onDeviceSelected(bundle.getString("OriginallyUID"), bundle.getInt("OriginallyChannelIndex"), MonitorIndex);

    }

    /**
     * Asks for confirmation first: OK hands the slot index to ToggleClickListener, and Cancel goes
     * to NoopClickListener.
     */
    @Override
    public void btn_delete_click(DialogInterface dialog, final int index) {
        new AlertDialog.Builder(getActivity())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getText(R.string.str_video_bar_menu_remove))
                .setMessage(getText(R.string.str_device_list_remove_warning))
                .setPositiveButton(getText(R.string.btn_ok),
                        new ToggleClickListener(this, index))
                .setNegativeButton(getText(R.string.btn_cancel),
                        new NoopClickListener(this))
                .show();
    }

    /**
     * Opens the event list for the slot's device and channel with the same device extras as the
     * live view; an empty slot is ignored.
     */
    @Override
    public void btn_event_click(DialogInterface dialog,
            int MonitorIndex) {
        if (null != devices[MonitorIndex]) {
            Bundle bundle = new Bundle();
            bundle.putString("dev_uid", devices[MonitorIndex].uid);
            bundle.putString("dev_uuid", devices[MonitorIndex].uuid);
            bundle.putString("dev_nickname", devices[MonitorIndex].nickName);
            bundle.putString("conn_status", devices[MonitorIndex].connectionStatus);
            bundle.putString("view_acc", devices[MonitorIndex].viewAccount);
            bundle.putString("view_pwd", devices[MonitorIndex].viewPassword);
            bundle.putInt("camera_channel", channelIndexes[MonitorIndex]);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(getActivity(), EventListActivity.class);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Looks for files under Snapshot/<uid> and Record/<uid> on external storage. File.list returns
     * null for a missing folder, so a missing folder counts as empty. If either folder has an
     * entry, the viewer opens with both paths; otherwise a short toast says there are no
     * recordings.
     */
    @Override
    public void btn_photo_click(DialogInterface dialog,
            int MonitorIndex) {
        if (devices[MonitorIndex] != null) {
            File file = new File(
                    Environment.getExternalStorageDirectory()
                            .getAbsolutePath()
                            + "/Snapshot/"
                            + devices[MonitorIndex].uid);
            File file2 = new File(
                    Environment.getExternalStorageDirectory()
                            .getAbsolutePath()
                            + "/Record/"
                            + devices[MonitorIndex].uid);
            String[] files = file.list();
            String[] files2 = file2.list();

            if (files != null && files.length > 0 ||
                    files2 != null && files2.length > 0) {
                Intent intent = new Intent(getActivity(),
                        RecordedShowActivity.class);
                intent.putExtra("snap", devices[MonitorIndex].uid);
                intent.putExtra("images_path", file.getAbsolutePath());
                intent.putExtra("videos_path", file2.getAbsolutePath());
                getActivity().startActivity(intent);
            } else {
                CharSequence msg = getActivity().getText(R.string.str_no_recorded_file);
                Toast.makeText(getActivity(),
                        msg.toString(),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens device editing for the slot; because the activity starts it, request code 2 goes to
     * the host activity's result handler.
     */
    @Override
    public void btn_set_click(DialogInterface dialog, int MonitorIndex) {
        if (null != devices[MonitorIndex]) {
            Bundle bundle = new Bundle();
            bundle.putString("dev_uid", devices[MonitorIndex].uid);
            bundle.putString("dev_uuid", devices[MonitorIndex].uuid);
            bundle.putString("dev_nickname", devices[MonitorIndex].nickName);
            bundle.putString("conn_status", devices[MonitorIndex].connectionStatus);
            bundle.putString("view_acc", devices[MonitorIndex].viewAccount);
            bundle.putString("view_pwd", devices[MonitorIndex].viewPassword);
            bundle.putInt("camera_channel", channelIndexes[MonitorIndex]);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(getActivity(), EditDeviceActivity.class);
            getActivity().startActivityForResult(intent, 2);
        }
    }

    public void refreshViews() {
        refreshDeviceStatus();
    }

    /**
     * Does nothing until setupViews has created the slot's status bar.
     */
    public void refreshStatusBar(int monitorIndex) {
        if (statusBars[monitorIndex] != null) {
            statusBars[monitorIndex].ChangeStatusBar(monitorIndex, devices[monitorIndex],
                    monitors[monitorIndex]);
            updateButtons(monitorIndex);
        }
    }

    @Override
    public void cancel_click(DialogInterface dialog) {
    }

    /**
     * The cast throws ClassCastException when the host activity does not implement
     * DeviceSelectListener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = (DeviceSelectListener) activity;
        LogUtil.logD(getActivity(), "onAttach =========== ");
    }

    /**
     * Add buttons reconnect or fill their slot unless busy is set. Settings buttons read the
     * slot's online flag, so the slot must hold a device; updateButtons hides these buttons for
     * empty slots. Monitor taps open the live view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.multi_add_1:
            if (busy == false)
                reconnectDevice(0);
            break;
        case R.id.multi_add_2:
            if (busy == false)
                reconnectDevice(1);
            break;
        case R.id.multi_add_3:
            if (busy == false)
                reconnectDevice(2);
            break;
        case R.id.multi_add_4:
            if (busy == false)
                reconnectDevice(3);
            break;
        case R.id.multi_settings_1:
            Log.d("MultiViewActivity", "ClickSettingButton( 1 )...");
            showSettingDialog(this, 0, devices[0].online);
            break;
        case R.id.multi_settings_2:
            Log.d("MultiViewActivity", "ClickSettingButton( 2 )...");
            showSettingDialog(this, 1, devices[1].online);
            break;
        case R.id.multi_settings_3:
            Log.d("MultiViewActivity", "ClickSettingButton( 3 )...");
            showSettingDialog(this, 2, devices[2].online);
            break;
        case R.id.multi_settings_4:
            Log.d("MultiViewActivity", "ClickSettingButton( 4 )...");
            showSettingDialog(this, 3, devices[3].online);
            break;
        case R.id.multi_monitor_1:
            openLiveView(0);
            break;
        case R.id.multi_monitor_2:
            openLiveView(1);
            break;
        case R.id.multi_monitor_3:
            openLiveView(2);
            break;
        case R.id.multi_monitor_4:
            openLiveView(3);
            break;
        }
    }

    /**
     * Changes only the side controls of slots whose layout is VISIBLE: shown in portrait, hidden
     * in landscape. All four layouts and controls must already be set, which setupViews does.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.logI(getActivity(), "newConfig.orientation = " + newConfig.orientation);

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            for (int i = 0; i < monitorLayouts.length; i++) {
                if (monitorLayouts[i].getVisibility() == View.VISIBLE) {
                    controlsLeft[i].setVisibility(View.VISIBLE);
                    controlsRight[i].setVisibility(View.VISIBLE);
                }
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            for (int i = 0; i < monitorLayouts.length; i++) {
                if (monitorLayouts[i].getVisibility() == View.VISIBLE) {
                    controlsLeft[i].setVisibility(View.GONE);
                    controlsRight[i].setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.logD(getActivity(), "onCreate(Bundle savedInstanceState) =========== ");
        // Marks that onCreate has run, which lets setUserVisibleHint act.
        created = true;
    }

    /**
     * rootView must be assigned before setupViews runs, because updateButtons, called from
     * setupViews, looks buttons up in it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.logD(getActivity(), "onCreateView =========== ");
        rootView = createMonitorView(4, inflater, container);
        initViews();
        setupViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Streams are stopped and this fragment is unregistered from each camera before the dialog
        // cleanup below.
        stopAllShows();
        for (MyCamera camera : cameras) {
            if (camera != null)
                camera.unregisterIOTCListener(this);
        }
        // The loading dialog and its pending dismissal go with the screen.
        delayedHandler.removeCallbacksAndMessages(null);
        if (null != progressDialog)
            progressDialog.dismiss();
        LogUtil.logD(getActivity(), "onDestroy =========== ");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached activity is no longer called; reconnectDevice and
        // btn_changech_click need it to be non-null.
        callback = null;
        LogUtil.logD(getActivity(), "onDetach =========== ");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.logD(getActivity(), "onPause =========== ");
        // Streams run only while the fragment is resumed; onResume starts them again.
        stopAllShows();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts every slot's stream, then redraws all status bars, buttons and monitor views.
        startAllShows();
        refreshViews();
        LogUtil.logD(getActivity(), "onResume =========== ");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * This can be called before onCreate; the created flag keeps those early calls from touching
     * views that do not exist yet. Becoming visible restarts the streams and redraws; becoming
     * hidden stops all streams.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (created) {
            LogUtil.logD(getActivity(), "setUserVisibleHint");
            if (isVisibleToUser)
            {
                startAllShows();
                refreshViews();
                // Applies the visibility rules of refreshDeviceStatus to each slot. Unlike that
                // method, the else branch here also covers empty slots, so a VISIBLE monitor and
                // layout become GONE for any slot that is empty or not online.
                for (int i = 0; i < devices.length; i++) {
                    if (devices[i] != null && monitors[i] != null && monitorLayouts[i] != null && devices[i].online) {
                        Configuration config = getResources().getConfiguration();

                        if (monitors[i].getVisibility() == View.GONE)
                            monitors[i].setVisibility(View.VISIBLE);

                        if (monitorLayouts[i].getVisibility() == View.GONE)
                            monitorLayouts[i].setVisibility(View.VISIBLE);

                        if (null != controlsLeft[i] && null != controlsRight[i]) {
                            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                                if (controlsLeft[i].getVisibility() == View.GONE)
                                    controlsLeft[i].setVisibility(View.VISIBLE);

                                if (controlsRight[i].getVisibility() == View.GONE)
                                    controlsRight[i].setVisibility(View.VISIBLE);
                            } else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                if (controlsLeft[i].getVisibility() == View.VISIBLE)
                                    controlsLeft[i].setVisibility(View.GONE);

                                if (controlsRight[i].getVisibility() == View.VISIBLE)
                                    controlsRight[i].setVisibility(View.GONE);
                            }
                        }
                    } else if (monitors[i] != null && monitorLayouts[i] != null) {
                        if (monitors[i].getVisibility() == View.VISIBLE)
                            monitors[i].setVisibility(View.GONE);

                        if (monitorLayouts[i].getVisibility() == View.VISIBLE)
                            monitorLayouts[i].setVisibility(View.GONE);
                    }
                }
            } else {
                stopAllShows();
            }
        }
    }
}
