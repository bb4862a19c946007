/*
 * Handles messages for EditDeviceActivity and writes what it parses back into that activity's
 * fields and views. Message 817 fills activity.deviceId, which OpenAlarmSettingListener later
 * sends on as dev_model. Message 1106 shows the device name, stores it and closes the wait dialog.
 * EditDeviceWaitCancelListener clears waitDialog when the dialog is cancelled, so this handler
 * only dismisses a dialog that is still open.
 */
package com.talraren.elvox.wifi_cam;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tutk.IOTC.Packet;
import com.talraren.elvox.wifi_cam.util.LogUtil;

/**
 * Handles device replies for the edit screen: 817 carries model and vendor info, and 1106 carries
 * the device name. Channel state 2 (connected) enables the reconnect button.
 */
class DeviceInfoHandler
    extends Handler
{
    final EditDeviceActivity activity;

    DeviceInfoHandler(EditDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // The bundle may have no "data" entry, for example on message 2. Each case that reads the
        // array checks it for null itself.
        Bundle bData = msg.getData();
        byte[] data = bData.getByteArray("data");
        switch (msg.what) {
            case 2:
                this.activity.reconnectButton.setEnabled(true);
                break;
            case 817:
                // Payload layout: bytes 0-15 hold the model, 16-31 the vendor, then ints at
                // offsets 32 (version), 40 (total size) and 44 (free). A payload shorter than 48
                // bytes is ignored as a whole.
                if (data == null || data.length < 48) {
                    break;
                }
                byte[] szDevModel = new byte[16];
                byte[] szVender = new byte[16];
                System.arraycopy(data, 0, szDevModel, 0, 16);
                System.arraycopy(data, 16, szVender, 0, 16);
                // The model string becomes the activity's deviceId and replaces any earlier value.
                this.activity.deviceId = EditDeviceActivity.bytesToUtf8(szDevModel);
                String vender = EditDeviceActivity.bytesToUtf8(szVender);
                int version = Packet.byteArrayToInt_Little(data, 32);
                int free = Packet.byteArrayToInt_Little(data, 44);
                int mTotalSize = Packet.byteArrayToInt_Little(data, 40);
                LogUtil.logD(this.activity, "; deviceModel = " + this.activity.deviceId + "; vender = " + vender + "; version = " + version + "; free = " + free + "; mTotalSize = " + mTotalSize);
                // Only logs whether the parsed model equals a fixed string. It does not change any
                // state.
                LogUtil.logD(this.activity, "" + "010000001017741"
                        .equals(this.activity.deviceId));
                break;
            case 1106:
                if (data != null) {
                    String devName = EditDeviceActivity.bytesToUtf8(data);
                    if ((devName.length() > 0) && (devName != null)) {
                        // Everything below depends on nameText: if it is null, the name is neither
                        // saved nor is the wait dialog closed.
                        if (this.activity.nameText != null) {
                            this.activity.nameText.setText(devName);
                            if (this.activity.camera != null) {
                                DeviceInfo dbManager = new DeviceInfo(this.activity);
                                // The record is written back with its stored fields and the new
                                // name. The two fields in between are set to empty strings.
                                dbManager.updateDeviceInfo(this.activity.deviceRecord.dbId, this.activity.deviceRecord.uid, devName, "", "", this.activity.deviceRecord.viewAccount, this.activity.deviceRecord.viewPassword, this.activity.deviceRecord.eventNotification, this.activity.deviceRecord.channelIndex, this.activity.deviceRecord.videoQuality);
                            }
                            if (this.activity.waitDialog != null) {
                                this.activity.waitDialog.dismiss();
                                // The reference is cleared so that a later 1106 reply does not
                                // dismiss the dialog again.
                                this.activity.waitDialog = null;
                            }
                        }
                    }
                }
                break;
        }
        super.handleMessage(msg);
    }
}
