/*
 * Gathers the alarm settings screen's widgets into device requests and sends them to the camera
 * when the save button is clicked. The click builds sensor entries from the camera's cached
 * alarm-system data and the activity's alarmConfig, and maps spinner positions to levels. It then
 * sends request 1062 and request 1058, plus requests 946 and 1153 for models that isHasTemAndHum
 * accepts. It also stores the notification choice under the device UID and resyncs the push
 * mapping. If camera is null, nothing is sent or saved, yet the screen is still closed through
 * closeAndSaveSettings(true).
 */
package com.talraren.elvox.wifi_cam;

import android.util.Log;
import android.view.View;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.talraren.elvox.wifi_cam.util.CommUtil;
import com.talraren.elvox.wifi_cam.util.DevModelIdentifyUtil;
import com.talraren.elvox.wifi_cam.util.LogUtil;
import com.talraren.elvox.wifi_cam.util.NeoPreferencsManager;
import com.talraren.elvox.wifi_cam.util.NeoPushManager;

class AlarmSettingSaveClickListener
implements View.OnClickListener {
    final AlarmSettingActivity activity;

    AlarmSettingSaveClickListener(AlarmSettingActivity alarmSettingActivity) {
        this.activity = alarmSettingActivity;
    }

    @Override
    public void onClick(View view) {
        // Every request and saveCurrentSpinnerPosition sit inside this check, while the final
        // close runs either way.
        if (this.activity.camera != null) {
            int motionAlarm;
            int notify;
            int soundLevel;
            int byteIndex;
            int guardLevel;
            // Request 1062 takes four slots, but only slot 0 carries real data, taken from
            // sSOSInfo[0]. Slots 1 to 3 get zero fields and "0" as id and name bytes, and their
            // mode stays 0.
            int[] sensorModes = new int[]{0, 0, 0, 0};
            AVIOCTRLDEFs.SSensorStatus[] sensorStatuses = new AVIOCTRLDEFs.SSensorStatus[4];
            for (int index = 0; index < sensorStatuses.length; ++index) {
                sensorStatuses[index] = new AVIOCTRLDEFs.SSensorStatus(0, 0, 0, 0, null);
                if (index == 0) {
                    // Spinner position 0 gives mode 0; any other position gives mode 1.
                    if (this.activity.alarmMotionMoidSpinner.getSelectedItemPosition() == 0) {
                        sensorModes[index] = 0;
                    } else {
                        sensorModes[index] = 1;
                    }
                    // The spinner position is sent unchanged as nCamPreset, so position 3 sends 3.
                    sensorStatuses[index].nCamPreset = this.activity.alarmMotionSensorSpinner.getSelectedItemPosition();
                    sensorStatuses[index].nPaired = this.activity.camera.sNeoAlarmSystemData.sSOSInfo[index].nPaired;
                    byte[] idBytes = new byte[4];
                    // An empty deviceId yields four zero bytes. Otherwise it must hold at least
                    // eight hex digits once whitespace is removed, or substring or parseInt throws
                    // and nothing from here on is sent.
                    if (this.activity.camera.sNeoAlarmSystemData.sSOSInfo[index].detail.deviceId.length() > 0) {
                        for (int idIndex = 0; idIndex < 4; ++idIndex) {
                            // Each pair of hex digits becomes one byte: "0A 1B 2C FF" strips to
                            // "0A1B2CFF" and gives 0x0A, 0x1B, 0x2C and 0xFF, the last held as -1
                            // in a signed Java byte. Digits past the eighth are ignored.
                            idBytes[idIndex] = (byte)(Integer.parseInt(this.activity.camera.sNeoAlarmSystemData.sSOSInfo[index].detail.deviceId.replaceAll("\\s+", "").substring(idIndex * 2, idIndex * 2 + 2), 16) & 255);
                        }
                    } else {
                        idBytes[0] = 0;
                        idBytes[1] = 0;
                        idBytes[2] = 0;
                        idBytes[3] = 0;
                    }
                    // An empty name is sent as one zero byte. A non-empty name replaces the array
                    // sized here with getBytes() in the platform default charset, so the length
                    // sent is the encoded byte count, not the character count.
                    byte[] nameBytes = this.activity.camera.sNeoAlarmSystemData.sSOSInfo[index].detail.name.length() > 0 ? new byte[this.activity.camera.sNeoAlarmSystemData.sSOSInfo[index].detail.name.getBytes().length] : new byte[]{0};
                    if (this.activity.camera.sNeoAlarmSystemData.sSOSInfo[index].detail.name.length() > 0) {
                        nameBytes = this.activity.camera.sNeoAlarmSystemData.sSOSInfo[index].detail.name.getBytes();
                    }
                    AVIOCTRLDEFs.SNeoDevStore devStore = new AVIOCTRLDEFs.SNeoDevStore(idBytes, nameBytes, this.activity.camera.sNeoAlarmSystemData.sSOSInfo[index].detail.firstValue, 0, 0, 0);
                    sensorStatuses[index].devID = devStore;
                    // Skips the zeroing below, which applies to slots 1 to 3 only.
                    continue;
                }
                sensorStatuses[index].nActivated = 0;
                sensorStatuses[index].nCamPreset = 0;
                sensorStatuses[index].nLinkOutlet = 0;
                sensorStatuses[index].nPaired = 0;
                AVIOCTRLDEFs.SNeoDevStore devStore = new AVIOCTRLDEFs.SNeoDevStore("0".getBytes(), "0".getBytes(), 0, 0, 0, 0);
                sensorStatuses[index].devID = devStore;
            }
            // Request 1062 goes out before the guard and sound ids are parsed, so a parse failure
            // below leaves this request already sent.
            this.activity.camera.sendIOCtrl(0, 1062, AVIOCTRLDEFs.SMsgAVIoctrlSetSensorDevReq.parseContent(0, 0, 1, sensorModes, sensorStatuses));
            int guardSwitch = this.activity.swArmed.isChecked() ? 1 : 0;
            int tempSwitch = this.activity.tempAlarmSwitch.isChecked() ? 1 : 0;
            int humSwitch = this.activity.humAlarmSwitch.isChecked() ? 1 : 0;
            // Hazard spinner positions 0 to 3 map to 0, 25, 50 and 75, and any other position
            // sends -1; position 2, for example, gives guardLevel 50.
            if (this.activity.alarmHumidityHazardSpinner.getSelectedItemPosition() == 0) {
                guardLevel = 0;
            } else if (1 == this.activity.alarmHumidityHazardSpinner.getSelectedItemPosition()) {
                guardLevel = 25;
            } else if (2 == this.activity.alarmHumidityHazardSpinner.getSelectedItemPosition()) {
                guardLevel = 50;
            } else if (3 == this.activity.alarmHumidityHazardSpinner.getSelectedItemPosition()) {
                guardLevel = 75;
            } else {
                guardLevel = -1;
            }
            AVIOCTRLDEFs.SSensorStatus guardSensorStatus = new AVIOCTRLDEFs.SSensorStatus(0, 0, 0, 0, null);
            // Built from alarmConfig.firstSoundInfo with the same id and name encoding as slot 0
            // above. Preset, outlet and activated stay 0, and only nPaired is copied.
            byte[] guardIdBytes = new byte[4];
            if (this.activity.alarmConfig.firstSoundInfo.detail.deviceId.length() > 0) {
                for (byteIndex = 0; byteIndex < 4; ++byteIndex) {
                    guardIdBytes[byteIndex] = (byte)(Integer.parseInt(this.activity.alarmConfig.firstSoundInfo.detail.deviceId.replaceAll("\\s+", "").substring(byteIndex * 2, byteIndex * 2 + 2), 16) & 255);
                }
            } else {
                guardIdBytes[0] = 0;
                guardIdBytes[1] = 0;
                guardIdBytes[2] = 0;
                guardIdBytes[3] = 0;
            }
            byte[] guardNameBytes = this.activity.alarmConfig.firstSoundInfo.detail.name.length() > 0 ? new byte[this.activity.alarmConfig.firstSoundInfo.detail.name.getBytes().length] : new byte[]{0};
            if (this.activity.alarmConfig.firstSoundInfo.detail.name.length() > 0) {
                guardNameBytes = this.activity.alarmConfig.firstSoundInfo.detail.name.getBytes();
            }
            AVIOCTRLDEFs.SNeoDevStore guardDevStore = new AVIOCTRLDEFs.SNeoDevStore(guardIdBytes, guardNameBytes, this.activity.alarmConfig.firstSoundInfo.detail.firstValue, 0, 0, 0);
            guardSensorStatus.nPaired = this.activity.alarmConfig.firstSoundInfo.nPaired;
            guardSensorStatus.nCamPreset = 0;
            guardSensorStatus.nLinkOutlet = 0;
            guardSensorStatus.nActivated = 0;
            guardSensorStatus.devID = guardDevStore;
            // Uses the same mapping as the hazard spinner: position 1 gives 25 and an out-of-range
            // position gives -1. soundLevel goes into request 946 and also into request 1058.
            if (this.activity.currentHumidityLevelSpinner.getSelectedItemPosition() == 0) {
                soundLevel = 0;
            } else if (1 == this.activity.currentHumidityLevelSpinner.getSelectedItemPosition()) {
                soundLevel = 25;
            } else if (2 == this.activity.currentHumidityLevelSpinner.getSelectedItemPosition()) {
                soundLevel = 50;
            } else if (3 == this.activity.currentHumidityLevelSpinner.getSelectedItemPosition()) {
                soundLevel = 75;
            } else {
                soundLevel = -1;
            }
            // Request 946 is sent only for models that isHasTemAndHum accepts; other models get
            // soundLevel only inside request 1058.
            if (DevModelIdentifyUtil.isHasTemAndHum(this.activity, this.activity.deviceModel)) {
                this.activity.camera.sendIOCtrl(0, 946, AVIOCTRLDEFs.SMsgAVIoctrlSetSoundDetectReq.parseContent(0, soundLevel));
            }
            AVIOCTRLDEFs.SSensorStatus soundSensorStatus = new AVIOCTRLDEFs.SSensorStatus(0, 0, 0, 0, null);
            // The second entry comes from alarmConfig.secondSoundInfo and is encoded the same way
            // as the first.
            byte[] soundIdBytes = new byte[4];
            if (this.activity.alarmConfig.secondSoundInfo.detail.deviceId.length() > 0) {
                for (byteIndex = 0; byteIndex < 4; ++byteIndex) {
                    soundIdBytes[byteIndex] = (byte)(Integer.parseInt(this.activity.alarmConfig.secondSoundInfo.detail.deviceId.replaceAll("\\s+", "").substring(byteIndex * 2, byteIndex * 2 + 2), 16) & 255);
                }
            } else {
                soundIdBytes[0] = 0;
                soundIdBytes[1] = 0;
                soundIdBytes[2] = 0;
                soundIdBytes[3] = 0;
            }
            byte[] soundNameBytes = this.activity.alarmConfig.secondSoundInfo.detail.name.length() > 0 ? new byte[this.activity.alarmConfig.secondSoundInfo.detail.name.getBytes().length] : new byte[]{0};
            if (this.activity.alarmConfig.secondSoundInfo.detail.name.length() > 0) {
                soundNameBytes = this.activity.alarmConfig.secondSoundInfo.detail.name.getBytes();
            }
            AVIOCTRLDEFs.SNeoDevStore soundDevStore = new AVIOCTRLDEFs.SNeoDevStore(soundIdBytes, soundNameBytes, this.activity.alarmConfig.secondSoundInfo.detail.firstValue, 0, 0, 0);
            soundSensorStatus.nPaired = this.activity.alarmConfig.secondSoundInfo.nPaired;
            soundSensorStatus.nCamPreset = 0;
            soundSensorStatus.nLinkOutlet = 0;
            soundSensorStatus.nActivated = 0;
            soundSensorStatus.devID = soundDevStore;
            int alarmOne = this.activity.swAlarmOne.isChecked() ? 1 : 0;
            // Request 1058 takes four addresses: the three trimmed text fields, then "0" as the
            // fourth. An empty field is sent as an empty byte array.
            AVIOCTRLDEFs.SEMailAddress[] mailAddresses = new AVIOCTRLDEFs.SEMailAddress[4];
            AVIOCTRLDEFs.SEMailAddress mailAddress1 = new AVIOCTRLDEFs.SEMailAddress(this.activity.trigFrom.getText().toString().trim().getBytes());
            AVIOCTRLDEFs.SEMailAddress mailAddress2 = new AVIOCTRLDEFs.SEMailAddress(this.activity.trigTo.getText().toString().trim().getBytes());
            AVIOCTRLDEFs.SEMailAddress mailAddress3 = new AVIOCTRLDEFs.SEMailAddress(this.activity.trigMore.getText().toString().trim().getBytes());
            AVIOCTRLDEFs.SEMailAddress mailAddress4 = new AVIOCTRLDEFs.SEMailAddress("0".getBytes());
            mailAddresses[0] = mailAddress1;
            mailAddresses[1] = mailAddress2;
            mailAddresses[2] = mailAddress3;
            mailAddresses[3] = mailAddress4;
            motionAlarm = this.activity.motionSwitch.isChecked() ? 1 : 0;
            notify = 0;
            // Both branches store the switch state under the device UID and call synMappingList
            // after storing it; notify (1 or 0) then goes to CommUtil.updatekg.
            if (this.activity.notificationSwitch.isChecked()) {
                notify = 1;
                NeoPreferencsManager.sharedManager().putBooleanForUID(this.activity.deviceRecord.uid, true);
                NeoPushManager.sharedManager().synMappingList();
                LogUtil.logv(this.activity, "Alarm on");
            } else {
                NeoPreferencsManager.sharedManager().putBooleanForUID(this.activity.deviceRecord.uid, false);
                NeoPushManager.sharedManager().synMappingList();
                LogUtil.logv(this.activity, "Alarm off");
            }
            CommUtil.updatekg(this.activity, this.activity.deviceRecord.uid, notify);
            Log.i("AABB", this.activity.pendingState + "-----");
            // One message carries the master switch, guardLevel, both sensor entries, soundLevel,
            // alarmOne, the four addresses, motionAlarm and the activity's pendingState.
            this.activity.camera.sendIOCtrl(0, 1058, AVIOCTRLDEFs.SMsgAVIoctrlSetGuardReq.parseContent(0, guardSwitch, guardLevel, guardSensorStatus, soundLevel, soundSensorStatus, alarmOne, 0, mailAddresses, motionAlarm, 1, this.activity.pendingState));
            if (DevModelIdentifyUtil.isHasTemAndHum(this.activity, this.activity.deviceModel)) {
                // readSpinnerSelections runs before the static minimum and maximum temperature and
                // humidity fields are read into request 1153; keep that order.
                this.activity.readSpinnerSelections();
                // tempSwitch and humSwitch were read at the top of the click, so they reflect the
                // switches at that moment.
                this.activity.camera.sendIOCtrl(0, 1153, AVIOCTRLDEFs.SMsgAVIoctrlSetTemperatureHumidityReq.parseContent(tempSwitch, AlarmSettingActivity.minTempValue, AlarmSettingActivity.maxTempValue, humSwitch, AlarmSettingActivity.minHumidityValue, AlarmSettingActivity.maxHumidityValue));
                LogUtil.logD(this.activity, "nTemperaturSwitch = " + tempSwitch + "; lowTemperature = " + AlarmSettingActivity.minTempValue + "; highTemperature = " + AlarmSettingActivity.maxTempValue + "; nHumiditySwitch = " + humSwitch + "; lowHumidity = " + AlarmSettingActivity.minHumidityValue + "; highHumidity = " + AlarmSettingActivity.maxHumidityValue);
            }
            // The cached systemOn flag is set from the master switch as soon as the request is
            // sent.
            if (this.activity.camera.sNeoAlarmSystemData != null) {
                if (guardSwitch == 0) {
                    this.activity.camera.sNeoAlarmSystemData.systemOn = false;
                } else {
                    this.activity.camera.sNeoAlarmSystemData.systemOn = true;
                }
            }
            // Runs only when a camera was present, after all requests have gone out.
            this.activity.saveCurrentSpinnerPosition();
        }
        // Always reached, with true, even when camera is null and nothing was sent.
        this.activity.closeAndSaveSettings(true);
    }
}
