/*
 * Applies the camera's time-settings replies on the handler's thread, choosing by message code and
 * reading the raw bytes from the message bundle's data entry. It shows the device clock, sets the
 * NTP switch and server choice, and picks the time zone whose parsed offset equals the camera's.
 * Code 1120 with a zero first field, and code 1140, count as sync answers through onSyncResponse.
 */
package com.talraren.elvox.wifi_cam;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tutk.IOTC.Packet;

//时间区域设置的消息处理函数
class TimeZoneHandler extends Handler {
	TimeZoneHandler(TimeZoneActivity activity) {
		this.activity=activity;
	}
	final TimeZoneActivity activity;
	@Override
	public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			byte[] data = bundle.getByteArray("data");
			
			//设备时间
			if (msg.what==1114) {
					// A zero timestamp is ignored, so the last shown time stays; otherwise the
					// value is scaled by 1000L, in long arithmetic, before formatting.
					if (TimeZoneActivity.bytesToLong(data) == 0)
							return;
					activity.lastUpdateTime = TimeZoneActivity.bytesToLong(data);
			     
					if(activity.daylightFlag == 1){
						activity.timeInfoTextView.setText(activity.formatTimestamp(activity.lastUpdateTime * 1000L, true));
					}else{
						activity.timeInfoTextView.setText(activity.formatTimestamp(activity.lastUpdateTime * 1000L, false));
					}
			}else if(msg.what==1116){
				Packet.byteArrayToInt_Little(data, 0);
			//NTP获取
			}else if(msg.what==1118){
					// Two little-endian ints: the enable flag at offset 0 and the server number at
					// 4. Servers count from 1 and the spinner from 0, so server 2 selects position
					// 1.
					int enable=Packet.byteArrayToInt_Little(data, 0);
					int server=Packet.byteArrayToInt_Little(data, 4);
					if(enable==0){
						  activity.ntpEnableSwitch.setChecked(false);
					}else{
						  activity.ntpEnableSwitch.setChecked(true);
					}
					activity.ntpServerSpinner.setSelection(server-1);
			} else if (msg.what==1120) {
					int zoneLen =Packet.byteArrayToInt_Little(data, 0);
					// Only a zero at offset 0 counts as a reply to the running sync.
					if(zoneLen==0){
						activity.onSyncResponse();
					}             
			//时区项的获取
			} else if (msg.what==1138) {
					   // The GMT difference is the little-endian int at offset 8; the
					   // daylight-saving flag is the byte four from the end.
					   int gmtDiff=Packet.byteArrayToInt_Little(data, 8);
					//是否启用夏令时
					   byte DstEnable=data[data.length-4];
					   activity.summerTimeSwitch.setChecked(DstEnable==1);
					   if(DstEnable==1){
						   activity.daylightFlag=1;
					   }else{
						   activity.daylightFlag=0;
					   }
					   // The loop runs only when utcOffsets is loaded and walks zoneCodes by its
					   // length, so the two arrays must match in size. There is no break, so the
					   // last matching zone wins, and with no match selectedZoneIndex keeps its
					   // old value.
					   if (activity.utcOffsets != null) {
						   for(int i=0;i<activity.utcOffsets.length;i++){
								activity.parseTimeZone(activity.zoneCodes[i]);
								if(activity.utcOffsetHours == gmtDiff){
									activity.selectedZoneIndex=i;
								}
					       }
						  TimeZoneActivity.defaultIndex=activity.selectedZoneIndex;
					      activity.timeZoneSpinner.setSelection(activity.selectedZoneIndex,true);
					   }
					
			} else if (msg.what==1140) {
					  // data must hold at least 268 bytes, or arraycopy throws; only that prefix
					  // is kept.
					  byte[] Code=new byte[268];
					  System.arraycopy(data, 0, Code, 0, Code.length);
					  // as for 1138, the zone whose offset is the camera's gmtDiff (at 8) is selected
					  int gmtDiff=Packet.byteArrayToInt_Little(Code, 8);
					  for(int i=0;i<activity.utcOffsets.length;i++){
						    activity.parseTimeZone(activity.zoneCodes[i]);
						    if(activity.utcOffsetHours == gmtDiff){
						    	activity.selectedZoneIndex=i;
						    }
					  }
					  TimeZoneActivity.defaultIndex=activity.selectedZoneIndex;
				      activity.timeZoneSpinner.setSelection(activity.selectedZoneIndex,true);
				      // Unlike 1138, this reply also counts as a sync answer.
				      activity.onSyncResponse();
			}
	}
}
