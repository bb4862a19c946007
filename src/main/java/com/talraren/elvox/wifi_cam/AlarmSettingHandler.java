/*
 * Decodes binary replies that arrive as Android messages and writes the decoded values into an
 * alarm settings activity and its camera's alarm data. Each message carries a byte array under the
 * key "data" and an integer code in what. The code selects one of four fixed layouts, read as
 * four-byte fields at fixed offsets, with some blocks taken as raw ID bytes, as UTF-8 text or as
 * floats. After filling fields, each parsing branch calls back into the activity to refresh its
 * state or views, and the 1065 and 1152 branches may also dismiss the activity's wait dialog. The
 * handler keeps only the activity reference; all decoded state lives on the activity, its camera
 * and two static humidity fields of the activity class.
 */
package com.talraren.elvox.wifi_cam;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tutk.IOTC.Packet;
import com.talraren.elvox.wifi_cam.util.DevModelIdentifyUtil;
import com.talraren.elvox.wifi_cam.util.LogUtil;

/**
 * Each message is handled on the Looper this handler was bound to at construction, so every
 * activity update made below runs on that thread.
 */
class AlarmSettingHandler extends Handler
    {
        /** Activity whose settings and camera data this handler updates. */
        final AlarmSettingActivity m_this;

        
        /**
         * The no-argument super() binds to the current thread's Looper, so the handler must be
         * built on a thread that has one, such as the main thread; otherwise the Handler
         * constructor throws.
         */
        AlarmSettingHandler (AlarmSettingActivity activity)
        {
        	super();
        	// The reference is kept for the handler's lifetime and every branch writes through it,
        	// so the activity's camera must already be set before a 1065 reply arrives.
        	m_this = activity;
        }

        /**
         * Dispatches on msg.what. Codes other than 1057, 1065, 1152 and 949 go straight to
         * super.handleMessage. A parsing branch needs data long enough for its highest offset plus
         * four; a shorter array makes System.arraycopy throw ArrayIndexOutOfBoundsException
         * partway through, and fields written before that point keep their new values.
         */
        @Override
        public void handleMessage(Message msg) {
            // getByteArray returns null when nothing is stored under "data"; the parsing branches
            // assume an array is present.
            byte[] data = msg.getData().getByteArray("data");
            switch (msg.what) {
                // Decodes the full alarm configuration in offset order. The layout is an enable
                // flag and first setting, a 60-byte sound record at 12, the second setting at 72,
                // a second 60-byte record at 76, two flags, four 68-byte sensor names, two more
                // flags and a trailing int.
                case 1057 :
                	
                	// Scratch buffers sized to the fields they receive: 4 bytes for ints and IDs,
                	// 24 for sound names, 68 for sensor names. The role of each buffer is fixed by
                	// the offset it is copied from below, not by its variable name.
                	byte[] byIsDaySound1 = new byte[4];
                    byte[] bySound1 = new byte[4];
                    byte[] acSoundFile1 = new byte[24];
                    byte[] byIsDaySound2 = new byte[4];
                    byte[] byTMinuteSound2 = new byte[24];
                    byte[] bySound2 = new byte[4];
                    byte[] byIPCPresetEnable2 = new byte[4];
                    byte[] byIPCPresetIndex2 = new byte[4];
                    byte[] acIPCPresetName2 = new byte[68];
                    byte[] byObjType2 = new byte[68];
                    byte[] byAlarmSensitivity1 = new byte[4];
                    byte[] byAlarmSensitivity2 = new byte[68];
                    byte[] acWirtSensorName3 = new byte[4];
                    byte[] byWirtSensorAlarmEnable1 = new byte[68];
                    byte[] byWirtSensorAlarmEnable2 = new byte[4];
                    byte[] byWirtSensorKnockMode = new byte[4];
                    
                    // The top-level config object is reused across replies. The two SoundInfo
                    // records and their details are replaced with new objects on every reply, so
                    // older references to those records keep the previous values.
                    if(m_this.alarmConfig == null)
                    	m_this.alarmConfig = new AlarmConfig();
                    System.arraycopy(data, 0, bySound2, 0, 4);
                    // Only the exact value 1 enables alarms; 0, 2 or any other value reads as
                    // disabled. The four sensor flags below use the same strict test.
                    if(1 == Packet.byteArrayToInt_Little(data, 4))
                    	m_this.alarmConfig.alarmEnabled = true;
                    else
                    	m_this.alarmConfig.alarmEnabled = false;
                    
                    // Offset 8 holds the first alarm setting, stored as a raw int with no range
                    // check.
                    System.arraycopy(data, 8, byAlarmSensitivity1, 0, 4);
                    m_this.alarmConfig.firstAlarmSetting = Packet.byteArrayToInt_Little(byAlarmSensitivity1);
                        
                    // First sound record: four consecutive ints at 12, 16, 20 and 24. Unlike the
                    // 1065 records, a value of 255 is stored as received here.
                    SoundInfo localAlarmSoundInfo1 = new SoundInfo();
                    localAlarmSoundInfo1.nPaired = Packet.byteArrayToInt_Little(data, 12);
                    localAlarmSoundInfo1.nCamPreset = Packet.byteArrayToInt_Little(data, 16);
                    localAlarmSoundInfo1.nLinkOutlet = Packet.byteArrayToInt_Little(data, 20);
                    localAlarmSoundInfo1.nActivated = Packet.byteArrayToInt_Little(data, 24);
                    m_this.alarmConfig.firstSoundInfo = localAlarmSoundInfo1;
                    
                    // The detail object is attached before it is filled because the following
                    // lines reach it through alarmConfig.firstSoundInfo.
                    m_this.alarmConfig.firstSoundInfo.detail = new SoundSettingDetail();
                    // The first record's 4 ID bytes sit at 28..31 and its 24-byte name at 32..55.
                    System.arraycopy(data, 28, byIsDaySound2, 0, 4);
                    System.arraycopy(data, 32, byTMinuteSound2, 0, 24);
                    String DeviceID1 = "";
                    // Builds a spaced lowercase hex string from the four ID bytes. Masking with
                    // 0xff maps a negative byte to 0..255, so toHexString yields at most two
                    // digits. A single digit gets a leading 0, and every byte but the last gets a
                    // trailing space. For example, bytes 0x0A, 0xFF, 0x00 and 0x3C become "0a ff
                    // 00 3c".
                    for (int i = 0; i < byIsDaySound2.length; i++) {
                            if (i != byIsDaySound2.length - 1)
                            	DeviceID1 += (String.valueOf(Integer.toHexString(0xff & byIsDaySound2[i])).length() == 1 ? "0" + Integer.toHexString(0xff & byIsDaySound2[i]) + " " : String.valueOf(Integer.toHexString(0xff & byIsDaySound2[i])) + " ");
                            else
                            	DeviceID1 += (String.valueOf(Integer.toHexString(0xff & byIsDaySound2[i])).length() == 1 ? "0" + Integer.toHexString(0xff & byIsDaySound2[i]) : String.valueOf(Integer.toHexString(0xff & byIsDaySound2[i])));
                    }
                   
                    m_this.alarmConfig.firstSoundInfo.detail.deviceId = DeviceID1;
                    // The name comes from the 24-byte block through the activity's decodeUtf8
                    // helper.
                    m_this.alarmConfig.firstSoundInfo.detail.name = AlarmSettingActivity.decodeUtf8(byTMinuteSound2);
                    // The four detail ints at 56, 60, 64 and 68 end the first record at byte 71.
                    m_this.alarmConfig.firstSoundInfo.detail.firstValue = Packet.byteArrayToInt_Little(data, 56);
                    m_this.alarmConfig.firstSoundInfo.detail.secondValue = Packet.byteArrayToInt_Little(data, 60);
                    m_this.alarmConfig.firstSoundInfo.detail.thirdValue = Packet.byteArrayToInt_Little(data, 64);
                    m_this.alarmConfig.firstSoundInfo.detail.fourthValue = Packet.byteArrayToInt_Little(data, 68);
                        
                    // The second alarm setting is at 72, read through a scratch copy in the same
                    // way as the first.
                    System.arraycopy(data, 72, byIsDaySound1, 0, 4);   
                    m_this.alarmConfig.secondAlarmSetting = Packet.byteArrayToInt_Little(byIsDaySound1);
                        
                    // The second sound record mirrors the first, shifted by 64 bytes: ints at
                    // 76..91, ID at 92, name at 96 and detail values at 120..132.
                    SoundInfo localAlarmSoundInfo2 = new SoundInfo();
                    localAlarmSoundInfo2.nPaired = Packet.byteArrayToInt_Little(data, 76);
                    localAlarmSoundInfo2.nCamPreset = Packet.byteArrayToInt_Little(data, 80);
                    localAlarmSoundInfo2.nLinkOutlet = Packet.byteArrayToInt_Little(data, 84);
                    localAlarmSoundInfo2.nActivated = Packet.byteArrayToInt_Little(data, 88);
                    
                    m_this.alarmConfig.secondSoundInfo = localAlarmSoundInfo2;
                    
                    // A new detail object is attached to the second record for the same reason as
                    // the first: the lines below reach it through alarmConfig.
                    m_this.alarmConfig.secondSoundInfo.detail = new SoundSettingDetail();
                    System.arraycopy(data, 92, bySound1, 0, 4); 
                    System.arraycopy(data, 96, acSoundFile1, 0, 24);                            
                      
                    String DeviceID2="";
                    // Same two-digit spaced hex formatting as for the first ID, applied to the
                    // bytes copied from 92.
                    for (int i = 0; i < bySound1.length; i++) {
                            if (i != bySound1.length - 1)
                            	DeviceID2 += (String.valueOf(Integer.toHexString(0xff & bySound1[i])).length() == 1 ? "0" + Integer.toHexString(0xff & bySound1[i]) + " " : String.valueOf(Integer.toHexString(0xff & bySound1[i])) + " ");
                            else
                            	DeviceID2 += (String.valueOf(Integer.toHexString(0xff & bySound1[i])).length() == 1 ? "0" + Integer.toHexString(0xff & bySound1[i]) : String.valueOf(Integer.toHexString(0xff & bySound1[i])));
                    }
                    m_this.alarmConfig.secondSoundInfo.detail.deviceId = DeviceID2;
                    m_this.alarmConfig.secondSoundInfo.detail.name = AlarmSettingActivity.decodeUtf8(acSoundFile1); 
                    // The detail ints at 120, 124, 128 and 132 close the second record at byte
                    // 135.
                    m_this.alarmConfig.secondSoundInfo.detail.firstValue = Packet.byteArrayToInt_Little(data, 120);
                    m_this.alarmConfig.secondSoundInfo.detail.secondValue = Packet.byteArrayToInt_Little(data, 124);
                    m_this.alarmConfig.secondSoundInfo.detail.thirdValue = Packet.byteArrayToInt_Little(data, 128);
                    m_this.alarmConfig.secondSoundInfo.detail.fourthValue = Packet.byteArrayToInt_Little(data, 132);
                        
                    // Logs the second record's four ints under an empty tag.
                    Log.i("", "ssSoundInfo.nPaired = " + localAlarmSoundInfo2.nPaired);
                    Log.i("", "ssSoundInfo.nCamPreset = " + localAlarmSoundInfo2.nCamPreset);
                    Log.i("", "ssSoundInfo.nLinkOutlet = " + localAlarmSoundInfo2.nLinkOutlet);
                    Log.i("", "ssSoundInfo.nActivated = " + localAlarmSoundInfo2.nActivated);
                    
                    System.arraycopy(data, 136, byIPCPresetEnable2, 0, 4);                                          
                    // The flags at 136 and 140 follow the exact-1 rule; the four name blocks begin
                    // right after them at 144.
                    if(Packet.byteArrayToInt_Little(data, 136) == 1)
                    	m_this.alarmConfig.sensorFlag1 = true;
                    else
                    	m_this.alarmConfig.sensorFlag1 = false;
                    
                    System.arraycopy(data, 140, byIPCPresetIndex2, 0, 4);                                          
                    if(1 ==  Packet.byteArrayToInt_Little(byIPCPresetIndex2))
                    	m_this.alarmConfig.sensorFlag2 = true;
                    else
                    	m_this.alarmConfig.sensorFlag2 = false;
                    
                    
                    // Four consecutive 68-byte sensor names at 144..211, 212..279, 280..347 and
                    // 348..415, decoded in that order into sensorName1 to sensorName4.
                    System.arraycopy(data, 144, acIPCPresetName2, 0, 68);
                    System.arraycopy(data, 212, byObjType2, 0, 68);
                    System.arraycopy(data, 280, byAlarmSensitivity2, 0, 68);
                    System.arraycopy(data, 348, byWirtSensorAlarmEnable1, 0, 68);
                        
                    m_this.alarmConfig.sensorName1 = new String(AlarmSettingActivity.decodeUtf8(acIPCPresetName2));
                    m_this.alarmConfig.sensorName1 = new String(AlarmSettingActivity.decodeUtf8(acIPCPresetName2));
                    m_this.alarmConfig.sensorName2 = new String(AlarmSettingActivity.decodeUtf8(byObjType2));
                    m_this.alarmConfig.sensorName3 = new String(AlarmSettingActivity.decodeUtf8(byAlarmSensitivity2));
                    m_this.alarmConfig.sensorName4 = new String(AlarmSettingActivity.decodeUtf8(byWirtSensorAlarmEnable1));
                        
                    // The last two flags, at 416 and 420, also require exactly 1.
                    System.arraycopy(data, 416, byWirtSensorAlarmEnable2, 0, 4);
                    if(Packet.byteArrayToInt_Little(byWirtSensorAlarmEnable2) == 1)
                    	m_this.alarmConfig.sensorFlag3 = true;
                    else
                    	m_this.alarmConfig.sensorFlag3 = false;
                    
                    System.arraycopy(data, 420, byWirtSensorKnockMode, 0, 4);
                    if(1 == Packet.byteArrayToInt_Little(byWirtSensorKnockMode))
                    	m_this.alarmConfig.sensorFlag4 = true;
                    else
                    	m_this.alarmConfig.sensorFlag4 = false;
                    // The int at 424..427 is kept for the next 1058. The payload must be at least 428
                    // bytes long.
                    System.arraycopy(data, 424, acWirtSensorName3, 0, 4);
                    m_this.pendingState = Packet.byteArrayToInt_Little(acWirtSensorName3);

                    // Views refresh only after every field is written. A payload short enough to
                    // make an earlier copy throw therefore skips this refresh.
                    m_this.applyAlarmConfigToViews();
                    break;
                // Updates one sensor type's group in the camera's alarm system data.
                case 1065:
                    // If the camera has no alarm system data object, the payload is ignored, but
                    // the state refresh and dialog handling after this block still run.
                    if(m_this.camera.sNeoAlarmSystemData != null)
                    {
                	// temp holds the four enable ints only while they are turned into booleans.
                	int[] temp = new int[4];
                	// The int at offset 0 is read but not kept.
                	Packet.byteArrayToInt_Little(data, 0);
                	// The sensor type selects which group of the alarm system data is filled in
                	int pType = Packet.byteArrayToInt_Little(data, 4);
                	// The alarm count for the selected type, stored without a range check.
                	int nAlarm = Packet.byteArrayToInt_Little(data, 8);
                    
                    // Any value outside 0..4 leaves every alarm count unchanged.
                    if(pType == 0)
                    	m_this.camera.sNeoAlarmSystemData.nSOSAlarm = nAlarm;
                    else if(pType == 1)
                    	m_this.camera.sNeoAlarmSystemData.nPIRAlarm = nAlarm;
                    else if(pType == 2)
                    	m_this.camera.sNeoAlarmSystemData.nSmokeAlarm = nAlarm;
                    else if(pType == 3)
                    	m_this.camera.sNeoAlarmSystemData.nDoorAlarm = nAlarm;
                    else if(pType == 4)
                    	m_this.camera.sNeoAlarmSystemData.nTemperatureAlarm = nAlarm;
                    
                    // Four enable ints follow at 12, 16, 20 and 24. nOffset advances by 4 on every
                    // pass even when pType matches no group, so the records always start at 28
                    // after this loop.
                    int nOffset = 12;
                    for(int i = 0; i < 4; i++)
                    {
                    	// At most one of the five tests matches per pass, so only the chosen
                    	// type's enable array changes at index i. A value of 1 means enabled;
                    	// anything else means disabled.
                    	if(pType == 0)
                    	{
                    		temp[i] = Packet.byteArrayToInt_Little(data, nOffset);
                    		if(temp[i] == 1)
                    			m_this.camera.sNeoAlarmSystemData.bSOSEnable[i] = true;
                    		else
                    			m_this.camera.sNeoAlarmSystemData.bSOSEnable[i] = false;
                    	}
                    	if(pType == 1)
                    	{
                    		temp[i] = Packet.byteArrayToInt_Little(data, nOffset);
                    		if(temp[i] == 1)
                    			m_this.camera.sNeoAlarmSystemData.bPIREnable[i] = true;
                    		else
                    			m_this.camera.sNeoAlarmSystemData.bPIREnable[i] = false;
                    	}
                        if(pType == 2)
                        {
                        	temp[i] = Packet.byteArrayToInt_Little(data, nOffset);
                    		if(temp[i] == 1)
                    			m_this.camera.sNeoAlarmSystemData.bSmokeEnable[i] = true;
                    		else
                    			m_this.camera.sNeoAlarmSystemData.bSmokeEnable[i] = false;
                        }
                        if(pType == 3)
                        {
                        	temp[i] = Packet.byteArrayToInt_Little(data, nOffset);
                    		if(temp[i] == 1)
                    			m_this.camera.sNeoAlarmSystemData.bDoorEnable[i] = true;
                    		else
                    			m_this.camera.sNeoAlarmSystemData.bDoorEnable[i] = false;
                        }
                        if(pType == 4)
                        {
                        	temp[i] = Packet.byteArrayToInt_Little(data, nOffset);
                    		if(temp[i] == 1)
                    			m_this.camera.sNeoAlarmSystemData.bTemperatureEnable[i] = true;
                    		else
                    			m_this.camera.sNeoAlarmSystemData.bTemperatureEnable[i] = false;
                        }
                    	// The step sits outside the type tests so the offset stays aligned
                    	// whatever the type is.
                    	nOffset += 4;
                    }

                    // Four 60-byte records follow, one per slot. Each holds paired, camera-preset,
                    // linked-outlet and activated ints, a 4-byte ID, a 24-byte name and four
                    // detail ints. They start at 28, 88, 148 and 208 and end at 268, so types 0 to
                    // 4 need data of at least 268 bytes. Any other type reads nothing here.
                    for(int i = 0; i < 4; i++)
                    {
                    	// SOS records map only nPaired from 255 to 0; the other three ints keep
                    	// 255 as received, unlike types 1 to 4.
                    	if(pType == 0)
                    	{
                    		SoundInfo ss = new SoundInfo();
                    		ss.nPaired = Packet.byteArrayToInt_Little(data, nOffset);
                            // A paired value of 255 is stored as 0; 254 or -1 is kept unchanged.
                            if(ss.nPaired == 255)
                            	ss.nPaired = 0;
                            nOffset += 4;
                            ss.nCamPreset = Packet.byteArrayToInt_Little(data, nOffset);
                            nOffset += 4;
                            ss.nLinkOutlet = Packet.byteArrayToInt_Little(data, nOffset);
                            nOffset += 4;
                            ss.nActivated = Packet.byteArrayToInt_Little(data, nOffset);
                            // A new SoundInfo replaces slot i and receives a new detail, so
                            // earlier references to that slot's object no longer see updates.
                            m_this.camera.sNeoAlarmSystemData.sSOSInfo[i] = ss;
                            m_this.camera.sNeoAlarmSystemData.sSOSInfo[i].detail = new SoundSettingDetail();
                            byte[] keyDeviceID = new byte[4];
                            byte[] tempKeyName = new byte[24];
                            // This +4 moves past the activated int, so the ID copy starts 16 bytes
                            // into the record.
                            nOffset += 4;
                            System.arraycopy(data, nOffset, keyDeviceID, 0, 4);
                            // The name starts 20 bytes into the record, straight after the 4-byte
                            // ID.
                            nOffset += 4;
                            System.arraycopy(data, nOffset, tempKeyName, 0, 24);
                            String DeviceID = "";
                            // Same two-digit spaced hex formatting as the 1057 IDs.
                            for (int s32Index = 0; s32Index < keyDeviceID.length; s32Index++) {
                                    if (s32Index != keyDeviceID.length - 1)
                                            DeviceID += (String.valueOf(Integer.toHexString(0xff & keyDeviceID[s32Index])).length() == 1 ? "0" + Integer.toHexString(0xff & keyDeviceID[s32Index]) + " " : String.valueOf(Integer.toHexString(0xff & keyDeviceID[s32Index])) + " ");
                                    else
                                            DeviceID += (String.valueOf(Integer.toHexString(0xff & keyDeviceID[s32Index])).length() == 1 ? "0" + Integer.toHexString(0xff & keyDeviceID[s32Index]) : String.valueOf(Integer.toHexString(0xff & keyDeviceID[s32Index])));
                            }
                           
                            m_this.camera.sNeoAlarmSystemData.sSOSInfo[i].detail.deviceId = DeviceID;
                            m_this.camera.sNeoAlarmSystemData.sSOSInfo[i].detail.name = AlarmSettingActivity.decodeUtf8(tempKeyName);
                            // Skips the 24 name bytes to reach the four detail ints at record
                            // offsets 44, 48, 52 and 56.
                            nOffset += 24;
                            m_this.camera.sNeoAlarmSystemData.sSOSInfo[i].detail.firstValue = Packet.byteArrayToInt_Little(data, nOffset);
                            nOffset += 4;
                            m_this.camera.sNeoAlarmSystemData.sSOSInfo[i].detail.secondValue = Packet.byteArrayToInt_Little(data, nOffset);
                            nOffset += 4;
                            m_this.camera.sNeoAlarmSystemData.sSOSInfo[i].detail.thirdValue = Packet.byteArrayToInt_Little(data, nOffset);
                            nOffset += 4;
                            m_this.camera.sNeoAlarmSystemData.sSOSInfo[i].detail.fourthValue = Packet.byteArrayToInt_Little(data, nOffset);
                            // After the last detail int, nOffset points at the next record, 60
                            // bytes on.
                            nOffset += 4;
                            // Logs the running offset: 88, 148, 208 and 268 for the four slots.
                            Log.i("mCamera.sNeoAlarmSystemData.sSOSInfo", "nLen = " + nOffset);		
                    	}
                    	// Types 1 to 4 share one layout and map 255 to 0 in all four leading ints.
                    	// For example, a record starting 255, 2, 255, 1 is stored as 0, 2, 0, 1.
                    	if(pType == 1)
                    	{
                    		SoundInfo ss = new SoundInfo();
                    		ss.nPaired = Packet.byteArrayToInt_Little(data, nOffset);
                            if(ss.nPaired == 255)
                            	ss.nPaired = 0;
                            nOffset += 4;
                            ss.nCamPreset = Packet.byteArrayToInt_Little(data, nOffset);
                            if(ss.nCamPreset == 255)
                            	ss.nCamPreset = 0;
                            nOffset += 4;
                            ss.nLinkOutlet = Packet.byteArrayToInt_Little(data, nOffset);
                            if(ss.nLinkOutlet == 255)
                            	ss.nLinkOutlet = 0;
                            nOffset += 4;
                            ss.nActivated = Packet.byteArrayToInt_Little(data, nOffset);
                            if(ss.nActivated == 255)
                            	ss.nActivated = 0;
                            
                            // Slot i of the PIR group is replaced; the detail and offsets follow
                            // the SOS record exactly.
                            m_this.camera.sNeoAlarmSystemData.sPIRInfo[i] = ss;
                            m_this.camera.sNeoAlarmSystemData.sPIRInfo[i].detail = new SoundSettingDetail();
                            byte[] keyDeviceID = new byte[4];
                            byte[] tempKeyName = new byte[24];
                            
                            nOffset += 4;
                            System.arraycopy(data, nOffset, keyDeviceID, 0, 4);
                            nOffset += 4;
                            System.arraycopy(data, nOffset, tempKeyName, 0, 24);
                            String DeviceID = "";
                            for (int s32Index = 0; s32Index < keyDeviceID.length; s32Index++) {
                                    if (s32Index != keyDeviceID.length - 1)
                                            DeviceID += (String.valueOf(Integer.toHexString(0xff & keyDeviceID[s32Index])).length() == 1 ? "0" + Integer.toHexString(0xff & keyDeviceID[s32Index]) + " " : String.valueOf(Integer.toHexString(0xff & keyDeviceID[s32Index])) + " ");
                                    else
                                            DeviceID += (String.valueOf(Integer.toHexString(0xff & keyDeviceID[s32Index])).length() == 1 ? "0" + Integer.toHexString(0xff & keyDeviceID[s32Index]) : String.valueOf(Integer.toHexString(0xff & keyDeviceID[s32Index])));
                            }
                           
                            m_this.camera.sNeoAlarmSystemData.sPIRInfo[i].detail.deviceId = DeviceID;
                            m_this.camera.sNeoAlarmSystemData.sPIRInfo[i].detail.name = AlarmSettingActivity.decodeUtf8(tempKeyName);
                            nOffset += 24;
                            m_this.camera.sNeoAlarmSystemData.sPIRInfo[i].detail.firstValue = Packet.byteArrayToInt_Little(data, nOffset);
                            nOffset += 4;
                            m_this.camera.sNeoAlarmSystemData.sPIRInfo[i].detail.secondValue = Packet.byteArrayToInt_Little(data, nOffset);
                            nOffset += 4;
                            m_this.camera.sNeoAlarmSystemData.sPIRInfo[i].detail.thirdValue = Packet.byteArrayToInt_Little(data, nOffset);
                            nOffset += 4;
                            m_this.camera.sNeoAlarmSystemData.sPIRInfo[i].detail.fourthValue = Packet.byteArrayToInt_Little(data, nOffset);
                            nOffset += 4;
                            // Logs the same running offsets under a PIR tag.
                            Log.i("mCamera.sNeoAlarmSystemData.sPIRInfo", "PIR = " + nOffset);	
                    	}
                    	// Smoke records use the same 60-byte layout and 255 mapping as PIR.
                    	if(pType == 2)
                    	{
                    		SoundInfo ss = new SoundInfo();
                    		ss.nPaired = Packet.byteArrayToInt_Little(data, nOffset);
                            if(ss.nPaired == 255)
                            	ss.nPaired = 0;
                            nOffset += 4;
                            ss.nCamPreset = Packet.byteArrayToInt_Little(data, nOffset);
                            if(ss.nCamPreset == 255)
                            	ss.nCamPreset = 0;
                            nOffset += 4;
                            ss.nLinkOutlet = Packet.byteArrayToInt_Little(data, nOffset);
                            if(ss.nLinkOutlet == 255)
                            	ss.nLinkOutlet = 0;
                            nOffset += 4;
                            ss.nActivated = Packet.byteArrayToInt_Little(data, nOffset);
                            if(ss.nActivated == 255)
                            	ss.nActivated = 0;
                            
                            // Replaces smoke slot i; later references must be read from the array
                            // again.
                            m_this.camera.sNeoAlarmSystemData.sSmokeInfo[i] = ss;
                            m_this.camera.sNeoAlarmSystemData.sSmokeInfo[i].detail = new SoundSettingDetail();
                            byte[] keyDeviceID = new byte[4];
                            byte[] tempKeyName = new byte[24];
                            
                            nOffset += 4;
                            System.arraycopy(data, nOffset, keyDeviceID, 0, 4);
                            nOffset += 4;
                            System.arraycopy(data, nOffset, tempKeyName, 0, 24);
                            String DeviceID = "";
                            for (int s32Index = 0; s32Index < keyDeviceID.length; s32Index++) {
                                    if (s32Index != keyDeviceID.length - 1)
                                            DeviceID += (String.valueOf(Integer.toHexString(0xff & keyDeviceID[s32Index])).length() == 1 ? "0" + Integer.toHexString(0xff & keyDeviceID[s32Index]) + " " : String.valueOf(Integer.toHexString(0xff & keyDeviceID[s32Index])) + " ");
                                    else
                                            DeviceID += (String.valueOf(Integer.toHexString(0xff & keyDeviceID[s32Index])).length() == 1 ? "0" + Integer.toHexString(0xff & keyDeviceID[s32Index]) : String.valueOf(Integer.toHexString(0xff & keyDeviceID[s32Index])));
                            }
                           
                            m_this.camera.sNeoAlarmSystemData.sSmokeInfo[i].detail.deviceId = DeviceID;
                            m_this.camera.sNeoAlarmSystemData.sSmokeInfo[i].detail.name = AlarmSettingActivity.decodeUtf8(tempKeyName);
                            nOffset += 24;
                            m_this.camera.sNeoAlarmSystemData.sSmokeInfo[i].detail.firstValue = Packet.byteArrayToInt_Little(data, nOffset);
                            nOffset += 4;
                            m_this.camera.sNeoAlarmSystemData.sSmokeInfo[i].detail.secondValue = Packet.byteArrayToInt_Little(data, nOffset);
                            nOffset += 4;
                            m_this.camera.sNeoAlarmSystemData.sSmokeInfo[i].detail.thirdValue = Packet.byteArrayToInt_Little(data, nOffset);
                            nOffset += 4;
                            m_this.camera.sNeoAlarmSystemData.sSmokeInfo[i].detail.fourthValue = Packet.byteArrayToInt_Little(data, nOffset);
                            nOffset += 4;
                            Log.i("mCamera.sNeoAlarmSystemData.sSmokeInfo", "nLen = " + nOffset);
                    	}
                        // Door records repeat the same layout, mapping and offset steps.
                        if(pType == 3)
                        {
                        	SoundInfo ss = new SoundInfo();
                    		ss.nPaired = Packet.byteArrayToInt_Little(data, nOffset);
                            if(ss.nPaired == 255)
                            	ss.nPaired = 0;
                            nOffset += 4;
                            ss.nCamPreset = Packet.byteArrayToInt_Little(data, nOffset);
                            if(ss.nCamPreset == 255)
                            	ss.nCamPreset = 0;
                            nOffset += 4;
                            ss.nLinkOutlet = Packet.byteArrayToInt_Little(data, nOffset);
                            if(ss.nLinkOutlet == 255)
                            	ss.nLinkOutlet = 0;
                            nOffset += 4;
                            ss.nActivated = Packet.byteArrayToInt_Little(data, nOffset);
                            if(ss.nActivated == 255)
                            	ss.nActivated = 0;
                            
                            // Replaces door slot i in the same way as the other groups.
                            m_this.camera.sNeoAlarmSystemData.sDoorInfo[i] = ss;
                            m_this.camera.sNeoAlarmSystemData.sDoorInfo[i].detail = new SoundSettingDetail();
                            byte[] keyDeviceID = new byte[4];
                            byte[] tempKeyName = new byte[24];
                            
                            nOffset += 4;
                            System.arraycopy(data, nOffset, keyDeviceID, 0, 4);
                            nOffset += 4;
                            System.arraycopy(data, nOffset, tempKeyName, 0, 24);
                            String DeviceID = "";
                            for (int s32Index = 0; s32Index < keyDeviceID.length; s32Index++) {
                                    if (s32Index != keyDeviceID.length - 1)
                                            DeviceID += (String.valueOf(Integer.toHexString(0xff & keyDeviceID[s32Index])).length() == 1 ? "0" + Integer.toHexString(0xff & keyDeviceID[s32Index]) + " " : String.valueOf(Integer.toHexString(0xff & keyDeviceID[s32Index])) + " ");
                                    else
                                            DeviceID += (String.valueOf(Integer.toHexString(0xff & keyDeviceID[s32Index])).length() == 1 ? "0" + Integer.toHexString(0xff & keyDeviceID[s32Index]) : String.valueOf(Integer.toHexString(0xff & keyDeviceID[s32Index])));
                            }
                           
                            m_this.camera.sNeoAlarmSystemData.sDoorInfo[i].detail.deviceId = DeviceID;
                            m_this.camera.sNeoAlarmSystemData.sDoorInfo[i].detail.name = AlarmSettingActivity.decodeUtf8(tempKeyName);
                            nOffset += 24;
                            m_this.camera.sNeoAlarmSystemData.sDoorInfo[i].detail.firstValue = Packet.byteArrayToInt_Little(data, nOffset);
                            nOffset += 4;
                            m_this.camera.sNeoAlarmSystemData.sDoorInfo[i].detail.secondValue = Packet.byteArrayToInt_Little(data, nOffset);
                            nOffset += 4;
                            m_this.camera.sNeoAlarmSystemData.sDoorInfo[i].detail.thirdValue = Packet.byteArrayToInt_Little(data, nOffset);
                            nOffset += 4;
                            m_this.camera.sNeoAlarmSystemData.sDoorInfo[i].detail.fourthValue = Packet.byteArrayToInt_Little(data, nOffset);
                            nOffset += 4;
                            Log.i("mCamera.sNeoAlarmSystemData.sDoorInfo", "nLen = " + nOffset);
                        }
                        // Type 4 fills temperature entries.
                        if(pType == 4)
                    	{
                        	// Temperature records read the same 60 bytes with the same 255
                        	// mapping.
                        	SoundInfo ss = new SoundInfo();
                    		ss.nPaired = Packet.byteArrayToInt_Little(data, nOffset);
                            if(ss.nPaired == 255)
                            	ss.nPaired = 0;
                            nOffset += 4;
                            ss.nCamPreset = Packet.byteArrayToInt_Little(data, nOffset);
                            if(ss.nCamPreset == 255)
                            	ss.nCamPreset = 0;
                            nOffset += 4;
                            ss.nLinkOutlet = Packet.byteArrayToInt_Little(data, nOffset);
                            if(ss.nLinkOutlet == 255)
                            	ss.nLinkOutlet = 0;
                            nOffset += 4;
                            ss.nActivated = Packet.byteArrayToInt_Little(data, nOffset);
                            if(ss.nActivated == 255)
                            	ss.nActivated = 0;
                            
                            // Replaces temperature slot i in the same way as the other groups.
                            m_this.camera.sNeoAlarmSystemData.sTemperatureInfo[i] = ss;
                            m_this.camera.sNeoAlarmSystemData.sTemperatureInfo[i].detail = new SoundSettingDetail();
                            byte[] keyDeviceID = new byte[4];
                            byte[] tempKeyName = new byte[24];
                            
                            nOffset += 4;
                            System.arraycopy(data, nOffset, keyDeviceID, 0, 4);
                            nOffset += 4;
                            System.arraycopy(data, nOffset, tempKeyName, 0, 24);
                            String DeviceID = "";
                            for (int s32Index = 0; s32Index < keyDeviceID.length; s32Index++) {
                                    if (s32Index != keyDeviceID.length - 1)
                                            DeviceID += (String.valueOf(Integer.toHexString(0xff & keyDeviceID[s32Index])).length() == 1 ? "0" + Integer.toHexString(0xff & keyDeviceID[s32Index]) + " " : String.valueOf(Integer.toHexString(0xff & keyDeviceID[s32Index])) + " ");
                                    else
                                            DeviceID += (String.valueOf(Integer.toHexString(0xff & keyDeviceID[s32Index])).length() == 1 ? "0" + Integer.toHexString(0xff & keyDeviceID[s32Index]) : String.valueOf(Integer.toHexString(0xff & keyDeviceID[s32Index])));
                            }
                           
                            m_this.camera.sNeoAlarmSystemData.sTemperatureInfo[i].detail.deviceId = DeviceID;
                            m_this.camera.sNeoAlarmSystemData.sTemperatureInfo[i].detail.name = AlarmSettingActivity.decodeUtf8(tempKeyName);
                            nOffset += 24;
                            m_this.camera.sNeoAlarmSystemData.sTemperatureInfo[i].detail.firstValue = Packet.byteArrayToInt_Little(data, nOffset);
                            nOffset += 4;
                            m_this.camera.sNeoAlarmSystemData.sTemperatureInfo[i].detail.secondValue = Packet.byteArrayToInt_Little(data, nOffset);
                            nOffset += 4;
                            m_this.camera.sNeoAlarmSystemData.sTemperatureInfo[i].detail.thirdValue = Packet.byteArrayToInt_Little(data, nOffset);
                            nOffset += 4;
                            m_this.camera.sNeoAlarmSystemData.sTemperatureInfo[i].detail.fourthValue = Packet.byteArrayToInt_Little(data, nOffset);
                            nOffset += 4;
                            Log.i("mCamera.sNeoAlarmSystemData.sTemperatureInfo", "nLen = " + nOffset);
                    	}
                    }
                    }
                    
                    
                    // Runs whether or not the alarm system data existed, so the activity
                    // re-applies its alarm state after every 1065 reply.
                    m_this.applyDeviceAlarmState();
                    // For models that DevModelIdentifyUtil reports as lacking temperature and
                    // humidity, the wait dialog closes here. For other models it stays open until
                    // the 1152 branch dismisses and clears it.
                    if(!DevModelIdentifyUtil.isHasTemAndHum(m_this, m_this.deviceModel))
                    	m_this.waitDialog.dismiss();
                    break;
                // Reads eight four-byte fields from 0..31: current temperature, current humidity,
                // min and max temperature, and min and max humidity, all as floats, then two int
                // alarm switches at 24 and 28. data must hold at least 32 bytes.
                case 1152:
                	byte[] curTemperature = new byte[4];
                    System.arraycopy(data, 0, curTemperature, 0, 4);
                    
                    byte[] curHumidity = new byte[4];
                    System.arraycopy(data, 4, curHumidity, 0, 4);
                    
                    byte[] minTemperature = new byte[4];
                    System.arraycopy(data, 8, minTemperature, 0, 4);
                    
                    byte[] maxTemperature = new byte[4];
                    System.arraycopy(data, 12, maxTemperature, 0, 4);
                    
                    byte[] minHumidity = new byte[4];
                    System.arraycopy(data, 16, minHumidity, 0, 4);
                    
                    byte[] maxHumidity = new byte[4];
                    System.arraycopy(data, 20, maxHumidity, 0, 4);
                    
                    byte[] temperatureSlot = new byte[4];
                    System.arraycopy(data, 24, temperatureSlot, 0, 4);
                    
                    byte[] humiditySlot = new byte[4];
                    System.arraycopy(data, 28, humiditySlot, 0, 4);
                    
                    // The switch ints are stored raw; setAlarmSwitches receives them unchanged
                    // below.
                    m_this.tempAlarmOn = Packet.byteArrayToInt_Little(temperatureSlot);
                    m_this.humAlarmOn = Packet.byteArrayToInt_Little(humiditySlot);
                    LogUtil.logD(m_this, "tempon = " + m_this.tempAlarmOn + "; humion = " + m_this.humAlarmOn);
                    
                    // The int cast truncates humidity toward zero: 45.9 becomes 45 and -0.5
                    // becomes 0.
                    int iCurHumidityValue = (int)AlarmSettingActivity.readFloatLE(curHumidity, 0);
                    // Min and max humidity go into static fields of AlarmSettingActivity, so every
                    // instance of the activity shares them.
                    AlarmSettingActivity.minHumidityValue = (int)AlarmSettingActivity.readFloatLE(minHumidity, 0);
                    AlarmSettingActivity.maxHumidityValue = (int)AlarmSettingActivity.readFloatLE(maxHumidity, 0);
                    
                    // Temperatures keep their fractional part as floats.
                    m_this.minTemp = AlarmSettingActivity.readFloatLE(minTemperature, 0);
                    m_this.maxTemp = AlarmSettingActivity.readFloatLE(maxTemperature, 0);
                    // readFloatLE decodes the same current-temperature bytes again for the log
                    // line below.
                    m_this.setCurrentTemperature(AlarmSettingActivity.readFloatLE(curTemperature, 0));
                    LogUtil.logD(m_this, "currentHumidity = " + iCurHumidityValue + "; lowHumidity = " + AlarmSettingActivity.minHumidityValue + "; highHumidity = " + AlarmSettingActivity.maxHumidityValue);
                    LogUtil.logD(m_this, "currentTemperature = " + AlarmSettingActivity.readFloatLE(curTemperature, 0) + "; lowTemp = " + m_this.minTemp + "; highTemp = " + m_this.maxTemp);
                    // Switches are set and both displays updated before the wait dialog is
                    // dismissed, so the dialog closes only after the views reflect the reply.
                    m_this.setAlarmSwitches(m_this.tempAlarmOn, m_this.humAlarmOn);
                    m_this.updateCurrentHumidityDisplay(iCurHumidityValue, AlarmSettingActivity.minHumidityValue, AlarmSettingActivity.maxHumidityValue);
                    m_this.applyTemperatureSelections();
                    // The null check and reset let a repeated 1152 reply pass without touching a
                    // dialog already dismissed here.
                    if (m_this.waitDialog != null)
                    {
                    	m_this.waitDialog.dismiss();
                    	m_this.waitDialog = null;
                    }
                    break;
                case 949: {
                    // Uses only the int at offset 4; bytes 0..3 are not read. The value is stored
                    // as is, and the spinner refreshes from it.
                    m_this.currentHumidity = Packet.byteArrayToInt_Little(data, 4);
                    LogUtil.logD(m_this, "currentsound = " + m_this.currentHumidity);
                    m_this.updateCurrentHumiditySpinner();
                    break;
                }
            }    
            // Called for every code, matched or not, after the branch's own work.
            super.handleMessage(msg);
        }
      };
