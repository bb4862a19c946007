/*
 * Routes each tap on LiveViewActivity's controls and refuses all of them while the device is
 * offline. Each button reads and flips flags on the activity (listening, speaking, recording,
 * flip, mirror and the panel-open flags), swaps its icon and panel visibility, and drives the
 * camera: audio start and stop, recording to a file, snapshots, and video mode requests of IO
 * control type 880. Ids ending in 2, and btnListen, use the normal icons; the rest use the
 * alternate ones or pick a set by rotation. Every opening or starting path calls stopAllModes
 * first.
 */
package com.talraren.elvox.wifi_cam;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.talraren.elvox.wifi_cam.util.LogUtil;

import java.io.File;

class LiveViewClickListener implements View.OnClickListener{
	final LiveViewActivity activity;
	/** The auto-stop posted at the last start, removed when the next recording starts. */
	private Runnable recordAutoStopTask;

	LiveViewClickListener(LiveViewActivity activity){
		this.activity = activity;
	}

	/**
	 * Each case ends with return or break, so one tap does one button's work.
	 */
	public void onClick(View v) {

		// Every button is refused while isOnline is false, the video surface included.
		if (!activity.isOnline) { // device offline: show the offline message instead
			LiveViewActivity.showToastStatic(this.activity, this.activity.getString(R.string.device_offline));
			return;
		}
		switch (v.getId()) {
			case R.id.viewSurface:
				// Surface taps are handed to the activity's own OnClick.
				activity.OnClick();
				break;
			case R.id.btnMultiQuality:

				// getOrientation gives a Surface rotation: 0 and 2 are ROTATION_0 and ROTATION_180
				// and take the alternate icons, while 1 and 3 take the normal ones.
				int degree = ((WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();

				if(degree==0 || degree==2){
					activity.resetIconsAlternate();
				}else{
					activity.resetIconsNormal();
				}

				// Every flip tap closes other modes first, whatever the flip state.
				activity.stopAllModes();
				// the flip and mirror toggles are combined into one video mode value
				if (this.activity.isFlipMode){
					// The value sent is 1 for flip plus 2 for mirror, counted after the toggle.
					// Flip on with mirror off turns flip off and sends 0; with mirror on it sends
					// 2.
					if (!this.activity.isMirrorMode) {
						this.activity.isFlipMode = false;
						this.activity.camera.sendIOCtrl(0, 880, AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(this.activity.deviceRecord.channelIndex, (byte) 0));					
						return;
					}
					
					this.activity.isFlipMode = false;
					this.activity.camera.sendIOCtrl(0, 880, AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(this.activity.deviceRecord.channelIndex, (byte) 2));
					return;
				}
				
				// Flip was off and is turned on, sending 1 alone or 3 with mirror on.
				if (!this.activity.isMirrorMode) {
					this.activity.isFlipMode = true;
					this.activity.camera.sendIOCtrl(0, 880, AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(this.activity.deviceRecord.channelIndex, (byte) 1));
					return;
				}
				
				this.activity.isFlipMode = true;
				this.activity.camera.sendIOCtrl(0, 880, AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(this.activity.deviceRecord.channelIndex, (byte) 3));
				
				return;

			case R.id.btnSpeak:
				// btnSpeak always uses the alternate icons, whatever the rotation.
				activity.resetIconsAlternate();

				// Closing path: both audio directions stop and both flags clear, so the next tap
				// opens again.
				if (this.activity.isListening) {
					this.activity.recordButton.setClickable(true);
					this.activity.listenButton.setBackgroundResource(R.drawable.live_listen_alt);
					this.activity.bottomPanel.setVisibility(View.GONE);
					this.activity.controlBar.setVisibility(View.VISIBLE);
					this.activity.camera.stopSpeaking(this.activity.channel);
					this.activity.camera.stopListening(this.activity.channel);
					this.activity.isListening = false;
					this.activity.isSpeaking = false;
					return;
				}

				// Recording stays unclickable while the talk panel is open. The branch above makes it
				// clickable again when the panel closes.
				this.activity.recordButton.setClickable(false);
				// Other modes close before audio starts, so this panel is the only one open.
				this.activity.stopAllModes();
				this.activity.isListening = true;
				this.activity.isSpeaking = true;
				// isListening was set to true just above, so true is passed.
				this.activity.camera.startListening(this.activity.channel, this.activity.isListening);
				this.activity.listenButton.setBackgroundResource(R.drawable.live_listening_alt);
				// bottomPanel takes controlBar's place while talking; the closing path swaps them
				// back.
				this.activity.bottomPanel.setVisibility(View.VISIBLE);
				this.activity.controlBar.setVisibility(View.GONE);

				return;
			case R.id.btnRecord: {
				// The stop path undoes the start path's locks button for button, listenButton's
				// clickability included.
				if (this.activity.isRecording) {
					this.activity.listenButton.setClickable(true);
					this.activity.listenButton.setEnabled(true);
					this.activity.flipButton.setEnabled(true);
					this.activity.snapshotButton.setEnabled(true);
					this.activity.settingsButton.setEnabled(true);
					this.activity.ptzPanelButton.setEnabled(true);
					this.activity.sensorPanelButton.setEnabled(true);
					this.activity.mirrorButton.setEnabled(true);
					this.activity.panelToggleButton.setEnabled(true);
					this.activity.topPanelButton.setEnabled(true);
					// Enabled inside try, so an exception here is printed and the rest of the stop
					// path still runs.
					try {
						this.activity.multiStreamButton.setEnabled(true);
						
					} catch (Exception _Exception) {
						_Exception.printStackTrace();
					}
					// The start path turned listening on for the recording, so audio stops here as
					// well.
					this.activity.camera.stopListening(this.activity.channel);
					this.activity.camera.stopSpeaking(this.activity.channel);
					this.activity.recordButton.setBackgroundResource(R.drawable.live_record_alt);
					// Removes the record timer posted at start so it cannot run after recording has
					// stopped.
					this.activity.cameraEventHandler.removeCallbacks(this.activity.recordTimerTask);
					if (this.activity.statusLabel != null) {
						this.activity.statusLabel.setText("");
					}
					this.activity.camera.stopRecording();
					Toast.makeText(this.activity, R.string.record_stopped, Toast.LENGTH_SHORT).show();
					// Cleared here, so the next tap takes the start path.
					this.activity.isRecording = false;
					return;
				}

				// Start path: other modes are closed first. Once recording starts, listen stays
				// unclickable until the stop path.
				activity.resetIconsAlternate();
				this.activity.stopAllModes();

				// A value of 300 or less from getAvailableStorageMb only shows a warning, and the
				// start still goes ahead.
				if (activity.getAvailableStorageMb() <= 300)
				{
					Toast.makeText(this.activity, R.string.storage_low, Toast.LENGTH_SHORT).show();
				}
				
				// Recording starts only when codec_ID_for_recording is 78. Any other value shows
				// the not-supported toast and leaves the button locks as they were.
				if (this.activity.camera.codec_ID_for_recording == 78) {
					// This is the same set the stop path re-enables, so the two lists must change
					// together.
					this.activity.listenButton.setClickable(false);
					this.activity.listenButton.setEnabled(false);
					this.activity.flipButton.setEnabled(false);
					this.activity.snapshotButton.setEnabled(false);
					this.activity.settingsButton.setEnabled(false);
					this.activity.ptzPanelButton.setEnabled(false);
					this.activity.sensorPanelButton.setEnabled(false);
					this.activity.mirrorButton.setEnabled(false);
					this.activity.panelToggleButton.setEnabled(false);
					this.activity.topPanelButton.setEnabled(false);
					try {
						this.activity.multiStreamButton.setEnabled(false);
						
					} catch (Exception _Exception) {
						_Exception.printStackTrace();
					}
					
					// Set before the camera calls, so the next tap takes the stop path.
					this.activity.isRecording = true;
					// startListening gets whatever isListening holds after stopAllModes, and
					// speaking is turned off for the recording.
					this.activity.camera.startListening(this.activity.channel, this.activity.isListening);
					this.activity.camera.stopSpeaking(this.activity.channel);
					this.activity.recordButton.setBackgroundResource(R.drawable.live_recording_alt);
					// Resets the record timer so the new recording's time starts from zero.
					this.activity.timerHours = 0;
					this.activity.timerMinutes = 0;
					this.activity.timerSeconds = 0;
					// Posted with no delay, so the timer task runs on the next pass of the
					// handler's queue.
					this.activity.cameraEventHandler.postDelayed(activity.recordTimerTask, 0);
					// Files go to <external storage>/Record/<devUid>/ under the name from
					// buildVideoFileName.
					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Record/");
					LogUtil.logD(activity, "ViedoiPath = " + file.getAbsolutePath() + "/" + this.activity.devUid);

					File fl = new File(file.getAbsolutePath() + "/" + this.activity.devUid);
					 
					// mkdir makes one level only, so Record is made before the uid folder. A
					// SecurityException is ignored, and the path is used anyway.
					if (!file.exists()) {
						try {
							file.mkdir();
						} catch (SecurityException _Exception) {
						}
					}
					
					if (!fl.exists()) {
						try {
							fl.mkdir();
						} catch (SecurityException _Exception) {
						}
					}
					String strPath = fl.getAbsolutePath() + "/" + LiveViewActivity.buildVideoFileName();
					this.activity.camera.startRecording(strPath, true);
					Toast.makeText(this.activity, R.string.record_started, Toast.LENGTH_SHORT).show();

				} else {
					
					Toast.makeText(this.activity, R.string.record_not_supported, Toast.LENGTH_SHORT).show();
				}
				
				// 1,200,000 ms is 20 minutes. The task is posted even when recording did not
				// start; it does nothing unless isRecording is still true when it runs. The earlier
				// start's task goes first, so it cannot stop this recording.
				this.activity.cameraEventHandler.removeCallbacks(recordAutoStopTask);
				recordAutoStopTask = new RecordAutoStopAltTask(this);
				this.activity.cameraEventHandler.postDelayed(recordAutoStopTask, 1200000);
				return;
			}

			case R.id.btnSnapshot: {
				// Same rotation rule as btnMultiQuality.
				int degree2 = ((WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();

				if(degree2==0 || degree2==2){
					activity.resetIconsAlternate();
				}else{
					activity.resetIconsNormal();
				}

				// Modes close even when no snapshot can be taken below.
				this.activity.stopAllModes();
				// A snapshot needs a camera whose channel is connected; otherwise nothing further
				// happens.
				if (this.activity.camera != null) {
					if (activity.camera.isChannelConnected(this.activity.channel)) {
						// If external storage is not mounted, a toast is shown and nothing is
						// saved.
						if(!LiveViewActivity.isExternalStorageMounted()) {
							Toast.makeText(this.activity, this.activity.getText(R.string.sdcard_not_mounted).toString(), Toast.LENGTH_SHORT).show();
						}
						else {
							// Snapshots are saved under <external storage>/Snapshot/<devUid>, with
							// the parent folder made first because mkdir makes one level.
							File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Snapshot/");
							File fldir = new File(dir.getAbsolutePath()+"/"+this.activity.devUid);
							if (!dir.exists())
								try{
									dir.mkdir();
								}catch(SecurityException ex){
								
								}
							if (!fldir.exists())
								try{
									fldir.mkdir();
								}catch(SecurityException ex){
								
								}
							
							String strPath=fldir.getAbsoluteFile()+"/"+ LiveViewActivity.buildSnapshotFileName();
							this.activity.camera.setSnapshot(activity,this.activity.channel, strPath);
							// The path is kept in a static field once setSnapshot has been asked
							// for it.
							LiveViewActivity.lastSnapshotPath = strPath;
						}
					}
				}
				return;
			}

			case R.id.btnMulti:

				// Icons follow the rotation, as for the flip button.
				int degree3 = ((WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();

				if(degree3==0 || degree3==2){
					activity.resetIconsAlternate();
				}else{
					activity.resetIconsNormal();
				}

				this.activity.stopAllModes();
				
				// This is the same Snapshot/<devUid> folder the snapshot button writes to.
				// RecordedShowActivity gets it as images_path and devUid as snap.
				File fileSnap = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Snapshot/"+this.activity.devUid);
				fileSnap.list();
			
				// Before RecordedShowActivity starts, the monitor view is attached to the camera
				// channel with the camera's dither setting, and the media codec monitor is
				// detached.
				if(this.activity.monitorView != null){
					this.activity.monitorView.enableDither(this.activity.camera.mEnableDither);
					this.activity.monitorView.attachCamera(this.activity.camera, this.activity.channel); 
				}
				
				if(this.activity.mediaCodecMonitor != null)
				{	
				    this.activity.mediaCodecMonitor.deattachCamera();
				}
				
					Intent intent=new Intent(this.activity,RecordedShowActivity.class);
					intent.putExtra("snap", this.activity.devUid);
					intent.putExtra("images_path",fileSnap.getAbsolutePath());
					LogUtil.logD(this.activity, "PicturesPath = " + fileSnap.getAbsolutePath());
					
					this.activity.startActivity(intent);
				
				return;
				
			case R.id.btnAudioPanelToggle:
				activity.resetIconsAlternate();

				// Panel toggles share one pattern. Opening closes other modes and hides the
				// control bar. Closing shows the control bar again.
				if (this.activity.isAudioPanelOpen) {
					this.activity.isAudioPanelOpen = false;
					this.activity.panelToggleButton.setBackgroundResource(R.drawable.live_alarm_alt);
					this.activity.panelLayout.setVisibility(View.GONE);
					this.activity.controlBar.setVisibility(View.VISIBLE);
				} else {
					this.activity.stopAllModes();
					this.activity.isAudioPanelOpen = true;
					this.activity.panelToggleButton.setBackgroundResource(R.drawable.live_alarm_open_alt);
					this.activity.panelLayout.setVisibility(View.VISIBLE);
					this.activity.controlBar.setVisibility(View.GONE);
				}
				return;

			case R.id.btnQuality:
				
				// Icons follow the rotation, as for the flip button.
				int degree4 = ((WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();

				if(degree4==0 || degree4==2){
					activity.resetIconsAlternate();
				}else{
					activity.resetIconsNormal();
				}

				// Every mirror tap closes other modes first.
				activity.stopAllModes();
				// Mirror toggles with the same sum, 2 for mirror plus 1 for flip. Mirror on with
				// flip off turns mirror off and sends 0; with flip on it sends 1.
				if (this.activity.isMirrorMode) {
					if (!this.activity.isFlipMode) {
						this.activity.isMirrorMode = false;
						this.activity.camera.sendIOCtrl(0, 880, AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(this.activity.deviceRecord.channelIndex, (byte) 0));
						return;						
					}					
					this.activity.isMirrorMode = false;
					this.activity.camera.sendIOCtrl(0, 880, AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(this.activity.deviceRecord.channelIndex, (byte) 1));
					return;		
				}

				// Mirror was off and is turned on, sending 2 alone or 3 with flip on.
				if (!this.activity.isFlipMode) {
					this.activity.isMirrorMode = true;
					this.activity.camera.sendIOCtrl(0, 880, AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(this.activity.deviceRecord.channelIndex, (byte) 2));	
					return;
				}
				
				this.activity.isMirrorMode = true;
				this.activity.camera.sendIOCtrl(0, 880, AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(this.activity.deviceRecord.channelIndex, (byte) 3));	
				return;
				
			case R.id.btnPtz:
				activity.resetIconsAlternate();

				// isModePanelOpen belongs to ptzButton; closing returns early, without
				// stopAllModes.
				if (this.activity.isModePanelOpen) {
					this.activity.ptzButton.setBackgroundResource(R.drawable.live_presets_alt);
					this.activity.isModePanelOpen = false;
					this.activity.modePanel.setVisibility(View.GONE);
					this.activity.controlBar.setVisibility(View.VISIBLE);
					return;
					
				}
					this.activity.stopAllModes();
					this.activity.ptzButton.setBackgroundResource(R.drawable.live_presets_open_alt);
					this.activity.isModePanelOpen = true;
					this.activity.modePanel.setVisibility(View.VISIBLE);
					this.activity.controlBar.setVisibility(View.GONE);

				return;
				
			// Each remaining toggle pairs a flag with one panel and icon: isTopPanelOpen with
			// topPanel and the ir icons, isPtzPanelOpen with ptzPanel and the quality icons, and
			// isSensorPanelOpen with sensorPanel and the environment icons.
			case R.id.btnTopPanelToggle:
				activity.resetIconsAlternate();

				if (this.activity.isTopPanelOpen) {
					this.activity.topPanelButton.setBackgroundResource(R.drawable.live_ir_alt);
					this.activity.isTopPanelOpen = false;
					this.activity.topPanel.setVisibility(View.GONE);
					this.activity.controlBar.setVisibility(View.VISIBLE);
				} else {
					this.activity.stopAllModes();
					this.activity.topPanelButton.setBackgroundResource(R.drawable.live_ir_open_alt);
					this.activity.isTopPanelOpen = true;
					this.activity.topPanel.setVisibility(View.VISIBLE);
					this.activity.controlBar.setVisibility(View.GONE);
				}
				return;
					
			case R.id.btnPtzPanelToggle:
				activity.resetIconsAlternate();

				if (this.activity.isPtzPanelOpen) {
					this.activity.ptzPanelButton.setBackgroundResource(R.drawable.live_quality_alt);
					this.activity.isPtzPanelOpen = false;
					this.activity.ptzPanel.setVisibility(View.GONE);
					this.activity.controlBar.setVisibility(View.VISIBLE);
				} else {
					this.activity.stopAllModes();
					this.activity.ptzPanelButton.setBackgroundResource(R.drawable.live_quality_open_alt);
					this.activity.isPtzPanelOpen = true;
					this.activity.ptzPanel.setVisibility(View.VISIBLE);
					this.activity.controlBar.setVisibility(View.GONE);
				}
				return;
				
			case R.id.btnSensorPanelToggle:
				activity.resetIconsAlternate();

				if (this.activity.isSensorPanelOpen) {
					this.activity.sensorPanelButton.setBackgroundResource(R.drawable.live_environment_alt);
					this.activity.isSensorPanelOpen = false;
					this.activity.sensorPanel.setVisibility(View.GONE);
					this.activity.controlBar.setVisibility(View.VISIBLE);
				} else {
					this.activity.stopAllModes();
					this.activity.sensorPanelButton.setBackgroundResource(R.drawable.live_environment_open_alt);
					this.activity.isSensorPanelOpen = true;
					this.activity.sensorPanel.setVisibility(View.VISIBLE);
					this.activity.controlBar.setVisibility(View.GONE);
				}
				
				return;

			// Same as btnSpeak but with normal icons, and recordButton's clickability is left
			// as it is.
			case R.id.btnListen:
				activity.resetIconsNormal();
				if (this.activity.isListening) {
					this.activity.listenButton.setBackgroundResource(R.drawable.live_listen);
					this.activity.bottomPanel.setVisibility(View.GONE);
					this.activity.controlBar.setVisibility(View.VISIBLE);
					this.activity.camera.stopSpeaking(this.activity.channel);
					this.activity.camera.stopListening(this.activity.channel);
					this.activity.isListening = false;
					this.activity.isSpeaking = false;
				} else {
					// Opening closes other modes first, as btnSpeak does.
					this.activity.stopAllModes();
					this.activity.isListening = true;
					this.activity.isSpeaking = true;
					this.activity.camera.startListening(this.activity.channel, this.activity.isListening);
					this.activity.listenButton.setBackgroundResource(R.drawable.live_listening);
					this.activity.bottomPanel.setVisibility(View.VISIBLE);
					this.activity.controlBar.setVisibility(View.GONE);
				}
	
				return;
				
			case R.id.btnAudioPanelToggle2:
				// Normal-icon twin of btnAudioPanelToggle. Both share isAudioPanelOpen, so either
				// button closes a panel the other opened.
				activity.resetIconsNormal();

				if (this.activity.isAudioPanelOpen) {
					this.activity.isAudioPanelOpen = false;
					this.activity.panelToggleButton.setBackgroundResource(R.drawable.live_alarm);
					this.activity.panelLayout.setVisibility(View.GONE);
					this.activity.controlBar.setVisibility(View.VISIBLE);
				} else {
					this.activity.stopAllModes();
					this.activity.isAudioPanelOpen = true;
					this.activity.panelToggleButton.setBackgroundResource(R.drawable.live_alarm_open);
					this.activity.panelLayout.setVisibility(View.VISIBLE);
					this.activity.controlBar.setVisibility(View.GONE);
				}
				return;
				
			case R.id.btnRecord2: {
				// Same stop path as btnRecord, with the normal record icon. Here the toast comes
				// before stopRecording, and break ends the switch just as return does.
				if (this.activity.isRecording) {
					this.activity.listenButton.setClickable(true);
					this.activity.listenButton.setEnabled(true);
					this.activity.flipButton.setEnabled(true);
					this.activity.snapshotButton.setEnabled(true);
					this.activity.settingsButton.setEnabled(true);
					this.activity.ptzPanelButton.setEnabled(true);
					this.activity.sensorPanelButton.setEnabled(true);
					this.activity.mirrorButton.setEnabled(true);
					this.activity.panelToggleButton.setEnabled(true);
					this.activity.topPanelButton.setEnabled(true);
					try {
						this.activity.multiStreamButton.setEnabled(true);
						
					} catch (Exception _Exception) {
						_Exception.printStackTrace();
					}
					this.activity.camera.stopListening(this.activity.channel);
					this.activity.camera.stopSpeaking(this.activity.channel);
					this.activity.recordButton.setBackgroundResource(R.drawable.live_record);
					this.activity.cameraEventHandler.removeCallbacks(this.activity.recordTimerTask);
					if (this.activity.statusLabel != null) {
						this.activity.statusLabel.setText("");
					}
					Toast.makeText(this.activity, R.string.record_stopped, Toast.LENGTH_SHORT).show();
					this.activity.camera.stopRecording();
					this.activity.isRecording = false;
					break;
				}

				// Same start path as btnRecord with normal icons; the path is built the same way
				// but not logged.
				activity.resetIconsNormal();
				this.activity.stopAllModes();

				if (activity.getAvailableStorageMb() <= 300)
				{
					Toast.makeText(this.activity, R.string.storage_low, Toast.LENGTH_SHORT).show();
				}
				
				if (this.activity.camera.codec_ID_for_recording == 78) {
					this.activity.listenButton.setClickable(false);
					this.activity.listenButton.setEnabled(false);
					this.activity.flipButton.setEnabled(false);
					this.activity.snapshotButton.setEnabled(false);
					this.activity.settingsButton.setEnabled(false);
					this.activity.ptzPanelButton.setEnabled(false);
					this.activity.sensorPanelButton.setEnabled(false);
					this.activity.mirrorButton.setEnabled(false);
					this.activity.panelToggleButton.setEnabled(false);
					this.activity.topPanelButton.setEnabled(false);
					try {
						this.activity.multiStreamButton.setEnabled(false);
						
					} catch (Exception _Exception) {
						_Exception.printStackTrace();
					}
					
					this.activity.isRecording = true;
					this.activity.camera.startListening(this.activity.channel, this.activity.isListening);
					this.activity.camera.stopSpeaking(this.activity.channel);
					this.activity.recordButton.setBackgroundResource(R.drawable.live_recording);
					this.activity.timerHours = 0;
					this.activity.timerMinutes = 0;
					this.activity.timerSeconds = 0;
					this.activity.cameraEventHandler.postDelayed(activity.recordTimerTask, 0);
					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Record/");
					File fl = new File(file.getAbsolutePath() + "/" + this.activity.devUid);
					 
					if (!file.exists()) {
						try {
							file.mkdir();
						} catch (SecurityException _Exception) {
						}
					}
					
					if (!fl.exists()) {
						try {
							fl.mkdir();
						} catch (SecurityException _Exception) {
						}
					}
					// Same Record/<devUid> folder and file naming as btnRecord, so recordings from
					// either button share one folder.
					String strPath = fl.getAbsolutePath() + "/" + LiveViewActivity.buildVideoFileName();
					this.activity.camera.startRecording(strPath, true);
					Toast.makeText(this.activity, R.string.record_started, Toast.LENGTH_SHORT).show();

				} else {
					
					Toast.makeText(this.activity, R.string.record_not_supported, Toast.LENGTH_SHORT).show();
				}
				
				// Same 20-minute auto-stop as btnRecord. Both buttons keep their task in
				// recordAutoStopTask, so a start from either removes the task the other posted.
				this.activity.cameraEventHandler.removeCallbacks(recordAutoStopTask);
				recordAutoStopTask = new RecordAutoStopTask(this);
				this.activity.cameraEventHandler.postDelayed(recordAutoStopTask, 1200000);
				break;
			}
				
			case R.id.btnPtz2:
				// Normal-icon twin of btnPtz, sharing isModePanelOpen and ptzButton.
				activity.resetIconsNormal();

				if (this.activity.isModePanelOpen) {
					this.activity.ptzButton.setBackgroundResource(R.drawable.live_presets);
					this.activity.isModePanelOpen = false;
					this.activity.modePanel.setVisibility(View.GONE);
					this.activity.controlBar.setVisibility(View.VISIBLE);
					return;
					
				}
					this.activity.stopAllModes();
					this.activity.ptzButton.setBackgroundResource(R.drawable.live_presets_open);
					this.activity.isModePanelOpen = true;
					this.activity.modePanel.setVisibility(View.VISIBLE);
					this.activity.controlBar.setVisibility(View.GONE);

				return;
				
			case R.id.btnTopPanelToggle2:
				// The normal-icon toggles below share flags, panels and buttons with the alternate
				// ones, so a panel opened by one set is closed by the other.
				activity.resetIconsNormal();

				if (this.activity.isTopPanelOpen) {
					this.activity.topPanelButton.setBackgroundResource(R.drawable.live_ir);
					this.activity.isTopPanelOpen = false;
					this.activity.topPanel.setVisibility(View.GONE);
					this.activity.controlBar.setVisibility(View.VISIBLE);
				} else {
					this.activity.stopAllModes();
					this.activity.topPanelButton.setBackgroundResource(R.drawable.live_ir_open);
					this.activity.isTopPanelOpen = true;
					this.activity.topPanel.setVisibility(View.VISIBLE);
					this.activity.controlBar.setVisibility(View.GONE);
				}
				return;
				
			case R.id.btnPtzPanelToggle2:
				activity.resetIconsNormal();
	
					if (this.activity.isPtzPanelOpen) {
						this.activity.ptzPanelButton.setBackgroundResource(R.drawable.live_quality);
						this.activity.isPtzPanelOpen = false;
						this.activity.ptzPanel.setVisibility(View.GONE);
						this.activity.controlBar.setVisibility(View.VISIBLE);
					} else {
						this.activity.stopAllModes();
						this.activity.ptzPanelButton.setBackgroundResource(R.drawable.live_quality_open);
						this.activity.isPtzPanelOpen = true;
						this.activity.ptzPanel.setVisibility(View.VISIBLE);
						this.activity.controlBar.setVisibility(View.GONE);
					}
				return;
				
			case R.id.btnSensorPanelToggle2:
				activity.resetIconsNormal();
							
				if (this.activity.isSensorPanelOpen) {
					this.activity.sensorPanelButton.setBackgroundResource(R.drawable.live_environment);
					this.activity.isSensorPanelOpen = false;
					this.activity.sensorPanel.setVisibility(View.GONE);
					this.activity.controlBar.setVisibility(View.VISIBLE);
				} else {
					this.activity.stopAllModes();
					this.activity.sensorPanelButton.setBackgroundResource(R.drawable.live_environment_open);
					this.activity.isSensorPanelOpen = true;
					this.activity.sensorPanel.setVisibility(View.VISIBLE);
					this.activity.controlBar.setVisibility(View.GONE);
				}
				
				return;
		}
	}
}
