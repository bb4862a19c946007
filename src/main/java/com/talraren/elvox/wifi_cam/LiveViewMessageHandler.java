/*
 * Turns each Message into changes to the activity's status texts, stats labels, flags and
 * controls. Each message carries a what code and a Bundle holding avChannel and data. Connection
 * codes 1 to 8 set connStatus and show it on sessionLabel, 99 refreshes the stats panel, and 1000
 * advances the recording timer. The IO-control replies decode their byte payloads at fixed
 * little-endian offsets. The handler keeps no state of its own; everything it reads and writes
 * lives on the activity.
 */
package com.talraren.elvox.wifi_cam;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.St_SInfo;
import com.talraren.elvox.wifi_cam.util.ArithmeticUtil;
import com.talraren.elvox.wifi_cam.util.DevModelIdentifyUtil;
import com.talraren.elvox.wifi_cam.util.LogUtil;

class LiveViewMessageHandler extends Handler {
	final LiveViewActivity activity;

	LiveViewMessageHandler(LiveViewActivity activity) {
		this.activity = activity;
	}

	/**
	 * Guards each payload read: it returns true only when data is non-null and at least length
	 * bytes long, so a short or missing payload makes its case skip rather than throw.
	 */
	private static boolean hasLength(byte[] data, int length) {
		return data != null && data.length >= length;
	}

	@Override
	public void handleMessage(Message msg) {
		
		// While snapshotPending is set, every message is dropped without reaching
		// super.handleMessage, so status and stats updates sent in that time are lost, not queued.
		if(activity.snapshotPending) return;
		Bundle bundle = msg.getData();
		int avioIndex = bundle.getInt("avChannel");
		byte[] data = bundle.getByteArray("data");
		
		
		// sinfo is filled by IOTC_Session_Check for the camera's session id before the switch;
		// only code 99 reads it, for its NAT type.
		St_SInfo sinfo = new St_SInfo();
		IOTCAPIs.IOTC_Session_Check(activity.camera.getMSID(), sinfo);
		switch (msg.what) {
			case 1:
			{
				boolean isAVChannelConnected = false;
				boolean isSessionConnected = activity.camera.isSessionConnected();
				if(isSessionConnected){
					isAVChannelConnected = activity.camera.isChannelConnected(activity.channel);
				}
				// Code 1 shows the connecting text only if the session or the channel is down; if
				// both are up, the label keeps its current text.
				if (!(isSessionConnected && isAVChannelConnected)) {				
					activity.connStatus = activity.getText(R.string.state_connecting).toString();
					if (activity.sessionLabel != null) {
						activity.sessionLabel.setText(activity.connStatus);
					}
				}
				break;
			}
			case 2:
			{
				boolean isAVChannelConnected = false;
				boolean isSessionConnected = activity.camera.isSessionConnected();
				if (isSessionConnected) {
					// Code 2 marks the device online only when the message names the channel being
					// viewed; a message for another avChannel leaves the label unchanged.
					if(avioIndex == activity.channel){
						isAVChannelConnected = activity.camera.isChannelConnected(activity.channel);
					}
				}
				if (isSessionConnected && avioIndex == activity.channel && isAVChannelConnected) {
					activity.connStatus = activity.getText(R.string.state_online).toString();
					if (activity.sessionLabel != null) {
						activity.sessionLabel.setText(activity.connStatus);
					}
				}
				
				break;
			}
			case 3:
			{
				activity.connStatus = activity.getText(R.string.state_disconnected).toString();			
				if (activity.sessionLabel != null) {
					activity.sessionLabel.setText(activity.connStatus);
				}
				break;
			}
			case 4:
			{
				activity.connStatus = activity.getText(R.string.state_unknown_device).toString();
				if (activity.sessionLabel != null) {
					activity.sessionLabel.setText(activity.connStatus);
				}
				break;
			}
			case 5:
			{
				activity.connStatus = activity.getText(R.string.state_wrong_password).toString();
				if (activity.sessionLabel != null) {
					activity.sessionLabel.setText(activity.connStatus);
				}
				break;
			}
			case 6:
			{
				// Teardown runs from audio and video down to the session, and setup runs back up,
				// so startShow and both IO-controls go out on the fresh session. Only listening is
				// resumed afterwards.
				if (activity.camera != null) {					
					activity.camera.stopSpeaking(activity.channel);
					activity.camera.stopListening(activity.channel);
					activity.camera.stopShow(activity.channel);
					activity.camera.stop(activity.channel);
					
					activity.camera.disconnect();
					activity.camera.connect(activity.devUid);
					activity.camera.start(0, activity.deviceRecord.viewAccount, activity.deviceRecord.viewPassword);
					
					activity.camera.startShow(activity.channel, true, activity.useMediaCodec,true);
					// Both requests go to IO channel 0; the 800 request carries
					// deviceRecord.channelIndex and videoQuality narrowed to a byte.
					activity.camera.sendIOCtrl(0, 808, AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
					activity.camera.sendIOCtrl(0, 800,
							AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(activity.deviceRecord.channelIndex, (byte) (activity.deviceRecord.videoQuality)));
					if (activity.isListening) {
						activity.camera.startListening(activity.channel, activity.isListening);
					}
				}
				break;
			}
			case 8:
			{
				activity.connStatus = activity.getText(R.string.state_connect_failed).toString();
				if (activity.sessionLabel != null) {
					activity.sessionLabel.setText(activity.connStatus);
				}
				break;
			}
			case 98:
			{
				Toast.makeText(activity, activity.getText(R.string.session_closed), Toast.LENGTH_SHORT).show();
				break;
			}
			case 99:
			{
				// Code 99 repaints the stats panel from fields kept on the activity; any label
				// whose view is null is skipped.
				if (activity.statsLabelC != null)
					activity.statsLabelC.setText(String.valueOf(activity.frameWidth) + "x" + String.valueOf(activity.frameHeight));
				if (activity.statsLabelD != null)
					activity.statsLabelD.setText(String.valueOf(activity.frameTimestampLow));
				if (activity.statsLabelE != null)
					activity.statsLabelE.setText(String.valueOf(activity.frameTimestamp) + "Kbps");
				if (activity.statsLabelF != null)
					activity.statsLabelF.setText(String.valueOf(activity.frameCountA));
				if (activity.statsLabelG != null)
					activity.statsLabelG.setText(String.valueOf(activity.frameCountB));
				if (activity.statsLabelH != null)
					activity.statsLabelH.setText(String.valueOf(activity.frameCountC));
				if (activity.sessionDetailLabel != null)
					activity.sessionDetailLabel.setText(LiveViewActivity.getModeLabelStatic(activity, activity.camera != null ? activity.camera.getSessionMode() : -1) + " C: " + 
						IOTCAPIs.IOTC_Get_Nat_Type() + ", D: " + sinfo.NatType + ",R" + activity.camera.getbResend());  
				if (activity.statsLabelA != null)
					activity.statsLabelA.setText(String.valueOf(activity.camera.getRecvFrmPreSec()));
				if (activity.statsLabelB != null)
					activity.statsLabelB.setText(String.valueOf(activity.camera.getDispFrmPreSec()));
				// The quality figure is displayed frames over received frames as a whole percent:
				// 24 shown of 30 received gives (int)(0.8 * 100) = 80. With 0 received, the float
				// division yields NaN or infinity, and the int cast turns those into 0 or
				// Integer.MAX_VALUE.
				if (activity.humidityLabel != null)
					activity.humidityLabel.setText(LiveViewActivity.getQualityLabelStatic(activity,(int) ((float) activity.camera.getDispFrmPreSec() 
							/ (float) activity.camera.getRecvFrmPreSec() * (float) 100)));
				break;
			}
			case 809:
				LogUtil.logv(activity,"======== IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_RESP ======");
				break;
			case 817: 
			{
				// Code 817 needs 48 bytes: the model is in bytes 0-15 and the vendor in bytes
				// 16-31, followed by little-endian ints at offsets 32, 40 and 44 that are only
				// logged.
				if (!hasLength(data, 48)) {
					break;
				}
				byte[] deviceModelTemp = new byte[16];
				byte[] deviceVenderTemp = new byte[16];
				System.arraycopy(data,0,deviceModelTemp,0,16);
				System.arraycopy(data,16,deviceVenderTemp,0,16);
				activity.deviceModel = ArithmeticUtil.byteToString(deviceModelTemp);
				String deviceVender = ArithmeticUtil.byteToString(deviceVenderTemp);
				int cmd = Packet.byteArrayToInt_Little(data, 32);
				int tmpizeLeft = Packet.byteArrayToInt_Little(data, 44);
				int mTotalSize = Packet.byteArrayToInt_Little(data, 40);
				LogUtil.logD(activity, "; deviceModel = " + activity.deviceModel + "; vender = " + deviceVender + "; version = " + cmd + "; free = " + tmpizeLeft + "; mTotalSize = " + mTotalSize);
				LogUtil.logD(activity, "DevModelIdentifyUtil.isHasTemAndHum(LiveViewActivity.this, deviceModel) = " + DevModelIdentifyUtil.isHasTemAndHum(activity, activity.deviceModel));
				// deviceModel is stored on the activity before these three visibility updates run,
				// so any of them that read it see the new model.
				activity.updateTalkVisibility();				
				activity.updateIoButtonVisibility();
				activity.updatePtzVisibility();
				// Models with temperature and humidity show the temperature layout, start the
				// periodic refresh and set supportsTemperature. Other models hide the layout with
				// INVISIBLE, which still keeps its space, and leave supportsTemperature as it was.
				if(DevModelIdentifyUtil.isHasTemAndHum(activity, activity.deviceModel)){
					if(activity.temperatureLayout != null){
						activity.temperatureLayout.setVisibility(View.VISIBLE);
					}
					activity.scheduleTemperatureRefresh();
					activity.supportsTemperature = true;
				}else{
					if(activity.temperatureLayout != null){
						activity.temperatureLayout.setVisibility(View.INVISIBLE);
					}
				}
				// Reaching this point marks the device online, the same flag that ReadyFlagSetter
				// sets.
				activity.isOnline = true;
				break;
			}
			case 883:
			{
				// Code 883 reads only byte 4, so a 5-byte payload is enough. Values other than 1,
				// 2 or 3 leave both flags unchanged, and no case here clears them.
				if (!hasLength(data, 5)) {
					break;
				}
				// 1 and 2 set one flag each, 3 sets both
				if (data[4] == 1) {
					activity.isFlipMode = true;
				} else if (data[4] == 2) {
					activity.isMirrorMode = true;
				} else if (data[4] == 3) {
					activity.isFlipMode = true;
					activity.isMirrorMode = true;
				}
				break;
			}
			case 1000:
			{
				// advance the elapsed time shown as hh:mm:ss
				activity.timerSeconds = activity.timerSeconds + 1;
				// Rollover example: at 00:59:59 a tick makes seconds 60, then 0 with minutes 60,
				// then 0 with hours 1, giving 01:00:00; hours have no upper limit.
				if (activity.timerSeconds > 59) {
					activity.timerSeconds = 0;
					activity.timerMinutes = activity.timerMinutes + 1;
				}
				if (activity.timerMinutes > 59) {
					activity.timerMinutes = 0;
					activity.timerHours = activity.timerHours + 1;
				}
				String timerText = activity.getString(R.string.record_time_prefix) + "  " + activity.padTwoDigits(activity.timerHours)
						+ ":" + activity.padTwoDigits(activity.timerMinutes) + ":" + activity.padTwoDigits(activity.timerSeconds);
				if (activity.statusLabel != null) {
					activity.statusLabel.setText(timerText);
				}
				break;
			}
			case 1152: {
				// Code 1152 expects eight 4-byte fields. Current temperature is at offset 0 and
				// current humidity at 4. Minimum and maximum temperature are at 8 and 12, and
				// minimum and maximum humidity at 16 and 20. Two little-endian ints at 24 and 28
				// are only logged.
				if (!hasLength(data, 32)) {
					break;
				}
				byte[] c_temp = new byte[4];
				System.arraycopy(data, 0, c_temp, 0, 4);
				byte[] c_humi = new byte[4];
				System.arraycopy(data, 4, c_humi, 0, 4);
				byte[] min_Temp = new byte[4];
				System.arraycopy(data, 8, min_Temp, 0, 4);
				byte[] max_Temp = new byte[4];
				System.arraycopy(data, 12, max_Temp, 0, 4);
				byte[] min_Humi = new byte[4];
				System.arraycopy(data, 16, min_Humi, 0, 4);
				byte[] max_Humi = new byte[4];
				System.arraycopy(data, 20, max_Humi, 0, 4);
				byte[] temponByte = new byte[4];
				System.arraycopy(data, 24, temponByte, 0, 4);
				byte[] humionByte = new byte[4];
				System.arraycopy(data, 28, humionByte, 0, 4);
			    
			    int tempon = Packet.byteArrayToInt_Little(temponByte);
			    int humion = Packet.byteArrayToInt_Little(humionByte);
			    LogUtil.logD(activity, "tempon = " + tempon + "; humion = " + humion);
			    
				// Humidity values are truncated toward zero into ints while temperatures stay
				// float. Only the current humidity and temperature reach updateTemperature; the
				// minimum and maximum values are just logged.
				int humidity = (int) LiveViewActivity.bytesToFloat(c_humi, 0);
				int lowHumidity = (int) LiveViewActivity.bytesToFloat(min_Humi, 0);
				int highHumidity = (int) LiveViewActivity.bytesToFloat(max_Humi, 0);
				LogUtil.logD(activity, "currentHumidity = " + humidity + "; lowHumidity = " + lowHumidity + "; highHumidity = " + highHumidity);
				
				 float temperature = LiveViewActivity.bytesToFloat(c_temp, 0);
				 float lowTemperature = LiveViewActivity.bytesToFloat(min_Temp, 0);
				 float highTemperature = LiveViewActivity.bytesToFloat(max_Temp, 0);
				 LogUtil.logD(activity, "currentTemperature = " + temperature + "; lowTemp = " + lowTemperature + "; highTemp = " + highTemperature);
				 activity.updateTemperature(humidity, temperature);
				 break;
			}
			case 1085:
			{
				if(activity.camera != null){
					for(int i = 0; i < activity.camera.sNeoAlarmSystemData.count; i++){
						if(5 == activity.camera.sNeoAlarmSystemData.types[i]){
							continue;
						}else if(i == 0){
							continue;
						}else if(1 == i){
							continue;
						}else if(2 == i){
							continue;
						}
					}
				}
				break;
			}
			case 1087:
			{
				if(activity.camera != null && hasLength(data, 4)){
					byte[] bytes = new byte[4];
					System.arraycopy(data, 0, bytes, 0, 4);
					Packet.byteArrayToInt_Little(bytes);
				}
				break;
			}
			case 1091: 
			{
				// Code 1091 hands the raw payload, which may be null, to showChannelStatus.
				activity.showChannelStatus(data);
				break;
			}
			case 1112: 
			{
				// A little-endian int at offset 0 becomes sessionMode. Nonzero shows both zoom
				// buttons and sets zoomControlsEnabled, so taps on the video toggle them. Zero
				// changes only the retry button and leaves the zoom buttons as they were.
				if (!hasLength(data, 4)) {
					break;
				}
				byte[] bytes = new byte[4];
				System.arraycopy(data, 0, bytes, 0, 4);
				activity.sessionMode = Packet.byteArrayToInt_Little(bytes);
				if (activity.sessionMode != 0) {
					activity.zoomInButton.setVisibility(View.VISIBLE);
					activity.zoomOutButton.setVisibility(View.VISIBLE);
					activity.zoomControlsEnabled = true;
					if (activity.retryButton != null) {
						activity.retryButton.setText(activity.getText(R.string.retry_relay).toString());
						activity.retryButton.setBackgroundResource(R.drawable.live_retry_relay);
					}
				} else {
					if (activity.retryButton != null) {
						activity.retryButton.setText(activity.getText(R.string.retry_p2p).toString());
						activity.retryButton.setBackgroundResource(R.drawable.live_retry_p2p);
					}
				}
				break;
			}
			default:
				break;
		}
		// super.handleMessage runs after every code, but not when the early snapshot return fires.
		super.handleMessage(msg);
	}
}
