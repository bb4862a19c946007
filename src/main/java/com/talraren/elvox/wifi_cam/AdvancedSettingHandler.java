/*
 * Decodes byte payloads delivered as Messages and writes the results into
 * AdvancedSettingActivity's widgets and state fields. The message's what code picks a branch, and
 * its "data" bundle entry holds the raw bytes. Each branch reads fixed offsets, with multi-byte
 * integers read little-endian through Packet. It checks the value's range, then sets a spinner,
 * label or toast and copies accepted values into the activity. The Wi-Fi branches also set
 * wifiStatusReceived and watchdogStopped, which make TimeoutWatchdogThread's polling loop stop
 * sending list requests and exit.
 */
package com.talraren.elvox.wifi_cam;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;
import com.talraren.elvox.wifi_cam.util.LogUtil;

class AdvancedSettingHandler extends Handler {

    /**
     * Activity whose spinners, labels and fields the branches update; the handler holds no state
     * of its own.
     */
    final AdvancedSettingActivity activity;

    AdvancedSettingHandler(AdvancedSettingActivity activity) {

        this.activity = activity;
    }

    /**
     * Dispatches on message.what. Codes with no case go to default and only reach
     * super.handleMessage.
     */
    public void handleMessage(Message message) {
        // Read once before the switch. Branches 1 and 835 never index it, so they still work when
        // the bundle has no "data" entry and this is null.
        byte[] bytes = message.getData().getByteArray("data");
        switch (message.what)
        {
            // TimeoutWatchdogThread sends what 1 through activity.handler once 60 s pass with no
            // Wi-Fi status. This branch shows the "no" SSID and the not-connected text.
            case 1:
            {
                this.activity.wifiSsidText.setText(this.activity.getText(R.string.status_no));
                this.activity.wifiSsidText.setTypeface(null, Typeface.BOLD);

                this.activity.wifiStatusText.setText(this.activity.getText(R.string.wifi_status_not_connected));
                break;
            }
            case 787:
            {
                // 32-bit little-endian int at offset 4. Values 0 to 2 are used directly as the
                // spinner index, so 2 selects the third item. Any other value leaves the spinner,
                // its enabled state and recordingMode untouched.
                int recordMode = Packet.byteArrayToInt_Little(bytes, 4);
                if (recordMode >= 0 && recordMode <= 2)
                {
                    this.activity.recordingSpinner.setSelection(recordMode);
                    this.activity.recordingSpinner.setEnabled(true);
                    this.activity.recordingMode = recordMode;
                }
                break;
            }
            case 803:
            {
                byte videoQuality = bytes[4];
                // Accepts 1 to 5; the spinner index is value minus 1, so 1 selects index 0. Other
                // values leave the spinner disabled and videoQuality unchanged.
                if (videoQuality <= 5 && videoQuality >= 1)
                {
                    this.activity.videoQualitySpinner.setSelection(videoQuality - 1, true);
                    this.activity.videoQualitySpinner.setEnabled(true);
                    this.activity.videoQuality = videoQuality;
                }
                break;
            }
            case 883:
            {
                // Single byte at offset 4. Values 0 to 3 map straight to spinner positions;
                // anything else changes nothing.
                byte videoFlip = bytes[4];
                if (videoFlip <= 3 && videoFlip >= 0)
                {
                    this.activity.videoFlipSpinner.setSelection(videoFlip, true);
                    this.activity.videoFlipSpinner.setEnabled(true);
                    activity.videoFlip = videoFlip;
                }
                break;
            }
            case 867:
            {
                // Same pattern as the flip branch: byte 4 in 0..3 becomes the spinner index and
                // environmentMode, and other values are ignored.
                byte environmentMode = bytes[4];
                if (environmentMode <= 3 && environmentMode >= 0)
                {
                    this.activity.environmentSpinner.setSelection(environmentMode, true);
                    this.activity.environmentSpinner.setEnabled(true);
                    this.activity.environmentMode = environmentMode;
                }
                break;
            }
            case 897:
                // Status byte at offset 4: zero gives the success toast, and any other value gives
                // the failure toast.
                if (bytes[4] == 0) {
                    Toast.makeText(this.activity, this.activity.getText(R.string.alarm_set_success).toString(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this.activity, this.activity.getText(R.string.alarm_set_failed).toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            case 807:
            {
                // Maps a raw sensitivity onto five levels: 0 gives 0, 1 to 35 gives 1, 36 to 65
                // gives 2, 66 to 95 gives 3, and above 95 gives 4. For example, 50 fails the first
                // two tests and lands in 35 < 50 <= 65, so the spinner selects index 2 and
                // motionDetectionLevel becomes 2.
                int sensitivity = Packet.byteArrayToInt_Little(bytes, 4);
                if (0 == sensitivity)
                {
                    this.activity.motionDetectionSpinner.setSelection(0);
                    this.activity.motionDetectionLevel = 0;
                }
                else if ((0 < sensitivity) && (sensitivity <= 35))
                {
                    this.activity.motionDetectionSpinner.setSelection(1);
                    this.activity.motionDetectionLevel = 1;
                }
                else if ((35 < sensitivity) && (sensitivity <= 65))
                {
                    this.activity.motionDetectionSpinner.setSelection(2);
                    this.activity.motionDetectionLevel = 2;
                }
                else if ((65 < sensitivity) && (sensitivity <= 95))
                {
                    this.activity.motionDetectionSpinner.setSelection(3);
                    this.activity.motionDetectionLevel = 3;
                }
                else if (sensitivity > 95)
                {
                    this.activity.motionDetectionSpinner.setSelection(4);
                    this.activity.motionDetectionLevel = 4;
                }
                // Runs for every value. For a negative value no bucket matches, so the selection
                // and motionDetectionLevel keep their old values but the spinner is still enabled.
                this.activity.motionDetectionSpinner.setEnabled(true);
                break;
            }
            case 817:
            {
                // Layout: model in bytes 0 to 15, vendor in 16 to 31, version int at 32, total
                // size int at 40, free size int at 44. The two arraycopy calls need at least 32
                // bytes.
                byte[] modelBytes = new byte[16];
                byte[] vendorBytes = new byte[16];
                System.arraycopy(bytes, 0, modelBytes, 0, 16);
                System.arraycopy(bytes, 16, vendorBytes, 0, 16);
                String model = AdvancedSettingActivity.bytesToString(modelBytes);
                String vendor = AdvancedSettingActivity.bytesToString(vendorBytes);
                int version = Packet.byteArrayToInt_Little(bytes, 32);
                int freeSize = Packet.byteArrayToInt_Little(bytes, 44);
                // Total size is kept on the activity because the format-row check below reads it
                // back. Free size is only shown.
                this.activity.totalSize = Packet.byteArrayToInt_Little(bytes, 40);
                LogUtil.logD(this.activity, "; model = " + model + "; vender = " + vendor + "; version = " + version + "; free = " + freeSize + "; mTotalSize = " + this.activity.totalSize);
                LogUtil.logD(this.activity, "" + "010000001017741".equals(model));

                this.activity.modelText.setText(model);
                this.activity.versionText.setText(this.activity.formatVersion(version));
                this.activity.vendorText.setText(vendor);
                this.activity.freeSizeText.setText(String.valueOf(freeSize) + " MB");
                // Switches the five info labels to the normal typeface once real values are filled
                // in.
                this.activity.modelText.setTypeface(null, Typeface.NORMAL);
                this.activity.versionText.setTypeface(null, Typeface.NORMAL);
                this.activity.vendorText.setTypeface(null, Typeface.NORMAL);
                this.activity.totalSizeText.setTypeface(null, Typeface.NORMAL);
                this.activity.freeSizeText.setTypeface(null, Typeface.NORMAL);

                this.activity.totalSizeText.setText(String.valueOf(this.activity.totalSize) + " MB");
                // The format-SD-card row is shown only when total size is positive
                // and the camera reports format support. Otherwise it is hidden.
                if ((this.activity.totalSize > 0) && (this.activity.camera.getSDCardFormatSupported(0)))
                    this.activity.formatSdCardLayout.setVisibility(View.VISIBLE);
                else
                    this.activity.formatSdCardLayout.setVisibility(View.GONE);
                break;
            }
            case 819:
            {
                if (bytes[0] == 0) {
                    this.activity.finishProgress(this.activity.getString(R.string.set_success), true, 2000);
                } else {
                    this.activity.finishProgress(this.activity.getString(R.string.set_fail), true, 2000);
                }
                break;
            }
            case 833:
            {
                // The first 4 bytes hold the entry count, little-endian. Entries start at offset
                // 4, one every staNum bytes.
                int ret = Packet.byteArrayToInt_Little(bytes, 0);
                int staNum = AVIOCTRLDEFs.SWifiAp.getTotalSize();
                // The list and labels are reset before parsing. A reply with no entry in status 1
                // to 4 therefore leaves "no" and not-connected on screen.
                this.activity.wifiApList.clear();
                this.activity.wifiSsidText.setText(this.activity.getText(R.string.status_no));
                this.activity.wifiSsidText.setTypeface(null, Typeface.BOLD);
                this.activity.wifiStatusText.setText(this.activity.getText(R.string.wifi_status_not_connected));
                // The loop reads an entry only while its 36-byte window fits. For example, with
                // bytes.length 40 and ret 3, entry 0 ends at 4 + 0 + 36 = 40, so it is read. Entry
                // 1 would end past 40 for any positive staNum, so only one entry is listed.
                if (ret > 0 && bytes.length >= 40)
                    for (int wifiNo = 0; wifiNo < ret && 4 + wifiNo * staNum + 36 <= bytes.length; wifiNo++) {
                        byte[] ssid = new byte[32];
                        System.arraycopy(bytes, 4 + wifiNo * staNum, ssid, 0, 32);
                        // Within an entry, bytes 0 to 31 are the SSID, then mode at 32, enctype at
                        // 33, signal at 34 and status at 35.
                        final byte mode = bytes[4+32 + wifiNo * staNum];
                        final byte enctype = bytes[4+32 + 1+ wifiNo * staNum];
                        final byte signal = bytes[4+32 + 2+ wifiNo * staNum];
                        final byte status = bytes[4+32 + 3+ wifiNo * staNum];
                        AVIOCTRLDEFs.SWifiAp item = new AVIOCTRLDEFs.SWifiAp(ssid, mode, enctype, signal, status);
                        this.activity.wifiApList.add(item);
                        // Statuses 1 to 4 each write this entry's SSID and a status text, mark the
                        // status received and stop the watchdog. When several entries qualify, the
                        // last one in the payload sets the labels.
                        if (status == 1) {
                            this.activity.wifiSsidText.setText(AdvancedSettingActivity.bytesToString(ssid));
                            this.activity.wifiSsidText.setTypeface(null, Typeface.BOLD);
                            this.activity.wifiStatusText.setText(this.activity.getText(R.string.wifi_status_connecting));
                            this.activity.wifiStatusReceived = true;
                            this.activity.watchdogStopped = true;
                            this.activity.watchdogThread = null;
                        } else if (status == 2) {
                            this.activity.wifiSsidText.setText(AdvancedSettingActivity.bytesToString(ssid));
                            this.activity.wifiSsidText.setTypeface(null, Typeface.BOLD);
                            this.activity.wifiStatusText.setText(this.activity.getText(R.string.connect_connected));
                            this.activity.wifiStatusReceived = true;
                            this.activity.watchdogStopped = true;
                            this.activity.watchdogThread = null;
                        } else if (status == 3) {
                            this.activity.wifiSsidText.setText(AdvancedSettingActivity.bytesToString(ssid));
                            this.activity.wifiSsidText.setTypeface(null, Typeface.BOLD);
                            this.activity.wifiStatusText.setText(this.activity.getText(R.string.wifi_status_disconnecting));
                            this.activity.wifiStatusReceived = true;
                            this.activity.watchdogStopped = true;
                            this.activity.watchdogThread = null;
                        } else {
                            // Any other status skips the label update. The entry has already been
                            // added to wifiApList.
                            if (status != 4) {
                                continue;
                            }
                            this.activity.wifiSsidText.setText(AdvancedSettingActivity.bytesToString(ssid));
                            this.activity.wifiSsidText.setTypeface(null, Typeface.BOLD);
                            this.activity.wifiStatusText.setText(this.activity.getText(R.string.wifi_status_disconnected));
                            this.activity.wifiStatusReceived = true;
                            this.activity.watchdogStopped = true;
                            this.activity.watchdogThread = null;
                        }
                    }
                // Enabled after every list reply, including one with no entries or a failed length
                // check.
                this.activity.wifiSetting.setEnabled(true);
                break;
            }
            case 835:
            {
                // Schedules ListWifiApRunnable on the activity's handler 30000 ms later, which
                // sends the list request (832) again.
                this.activity.handler.postDelayed(new ListWifiApRunnable(this), 30000L);
                break;
            }
            case 837:
            {
                AVIOCTRLDEFs.SWifiAp.getTotalSize();
                byte[] ssid = new byte[32];
                // SSID in bytes 0 to 31; the status is the single byte at index 67.
                System.arraycopy(bytes, 0, ssid, 0, 32);
                final byte mode = bytes[67];
                // Mode 0 marks the status received, which halts the watchdog's list requests and
                // timeout. Unlike modes 1 to 4, it does not set watchdogStopped, so the thread
                // keeps looping until its 60 s check.
                if (mode == 0) {
                    this.activity.wifiSsidText.setText(AdvancedSettingActivity.bytesToString(ssid));
                    this.activity.wifiSsidText.setTypeface(null, Typeface.BOLD);
                    this.activity.wifiStatusText.setText(this.activity.getText(R.string.wifi_status_not_connected));
                    this.activity.wifiStatusReceived = true;
                } else if (mode == 1) {
                    this.activity.wifiSsidText.setText(AdvancedSettingActivity.bytesToString(ssid));
                    this.activity.wifiSsidText.setTypeface(null, Typeface.BOLD);
                    this.activity.wifiStatusText.setText(this.activity.getText(R.string.wifi_status_connecting));
                    this.activity.wifiStatusReceived = true;
                    this.activity.watchdogStopped = true;
                    this.activity.watchdogThread = null;
                } else if (mode == 2) {
                    this.activity.wifiSsidText.setText(AdvancedSettingActivity.bytesToString(ssid));
                    this.activity.wifiSsidText.setTypeface(null, Typeface.BOLD);
                    this.activity.wifiStatusText.setText(this.activity.getText(R.string.connect_connected));
                    this.activity.wifiStatusReceived = true;
                    this.activity.watchdogStopped = true;
                    this.activity.watchdogThread = null;
                } else if (mode == 3) {
                    this.activity.wifiSsidText.setText(AdvancedSettingActivity.bytesToString(ssid));
                    this.activity.wifiSsidText.setTypeface(null, Typeface.BOLD);
                    this.activity.wifiStatusText.setText(this.activity.getText(R.string.wifi_status_disconnecting));
                    this.activity.wifiStatusReceived = true;
                    this.activity.watchdogStopped = true;
                    this.activity.watchdogThread = null;
                } else if (mode == 4) {
                    this.activity.wifiSsidText.setText(AdvancedSettingActivity.bytesToString(ssid));
                    this.activity.wifiSsidText.setTypeface(null, Typeface.BOLD);
                    this.activity.wifiStatusText.setText(this.activity.getText(R.string.wifi_status_disconnected));
                    this.activity.wifiStatusReceived = true;
                    this.activity.watchdogStopped = true;
                    this.activity.watchdogThread = null;
                }
                // Enabled even when the mode is outside 0 to 4; in that case the labels keep their
                // previous text.
                this.activity.wifiSetting.setEnabled(true);
                break;
            }
            case 839:
            {
                AVIOCTRLDEFs.SWifiAp.getTotalSize();
                byte[] ssid = new byte[32];
                // Same handling as the 837 branch, but here the status byte is read from index 99.
                System.arraycopy(bytes, 0, ssid, 0, 32);
                final byte mode = bytes[99];
                if (mode == 0) {
                    this.activity.wifiSsidText.setText(AdvancedSettingActivity.bytesToString(ssid));
                    this.activity.wifiSsidText.setTypeface(null, Typeface.BOLD);
                    this.activity.wifiStatusText.setText(this.activity.getText(R.string.wifi_status_not_connected));
                    this.activity.wifiStatusReceived = true;
                } else if (mode == 1) {
                    this.activity.wifiSsidText.setText(AdvancedSettingActivity.bytesToString(ssid));
                    this.activity.wifiSsidText.setTypeface(null, Typeface.BOLD);
                    this.activity.wifiStatusText.setText(this.activity.getText(R.string.wifi_status_connecting));
                    this.activity.wifiStatusReceived = true;
                    this.activity.watchdogStopped = true;
                    this.activity.watchdogThread = null;
                } else if (mode == 2) {
                    this.activity.wifiSsidText.setText(AdvancedSettingActivity.bytesToString(ssid));
                    this.activity.wifiSsidText.setTypeface(null, Typeface.BOLD);
                    this.activity.wifiStatusText.setText(this.activity.getText(R.string.connect_connected));
                    this.activity.wifiStatusReceived = true;
                    this.activity.watchdogStopped = true;
                    this.activity.watchdogThread = null;
                } else if (mode == 3) {
                    this.activity.wifiSsidText.setText(AdvancedSettingActivity.bytesToString(ssid));
                    this.activity.wifiSsidText.setTypeface(null, Typeface.BOLD);
                    this.activity.wifiStatusText.setText(this.activity.getText(R.string.wifi_status_disconnecting));
                    this.activity.wifiStatusReceived = true;
                    this.activity.watchdogStopped = true;
                    this.activity.watchdogThread = null;
                } else if (mode == 4) {
                    this.activity.wifiSsidText.setText(AdvancedSettingActivity.bytesToString(ssid));
                    this.activity.wifiSsidText.setTypeface(null, Typeface.BOLD);
                    this.activity.wifiStatusText.setText(this.activity.getText(R.string.wifi_status_disconnected));
                    this.activity.wifiStatusReceived = true;
                    this.activity.watchdogStopped = true;
                    this.activity.watchdogThread = null;
                }
                this.activity.wifiSetting.setEnabled(true);
                break;
            }
            default:
                break;
        }
        // Runs after every branch, including default.
        super.handleMessage(message);
    }

}
