package com.talraren.elvox.wifi_cam;

import android.widget.Toast;

/**
 * Posted 20 minutes after a btnRecord start attempt. It ends the recording with the alternate
 * recording icon that matches that button.
 */
class RecordAutoStopAltTask implements Runnable{

    final LiveViewClickListener owner;

    RecordAutoStopAltTask(LiveViewClickListener pView){
        owner = pView;
    }

    public void run() {
        // Does nothing unless recording is still active when the delay ends.
        if (this.owner.activity.isRecording) {
            owner.activity.listenButton.setEnabled(true);
            owner.activity.button_speak.setEnabled(true);
            owner.activity.button_snapshot.setEnabled(true);
            owner.activity.button_settings.setEnabled(true);
            owner.activity.button_ptz_panel.setEnabled(true);
            owner.activity.button_sensor_panel.setEnabled(true);
            owner.activity.button_multi_stream.setEnabled(true);
            owner.activity.button_mute.setEnabled(true);
            owner.activity.button_panel.setEnabled(true);
            owner.activity.button_top.setEnabled(true);
            owner.activity.camera.stopListening(owner.activity.channel);
            owner.activity.camera.stopSpeaking(owner.activity.channel);
            owner.activity.button_recording.setBackgroundResource(0x7f0200cd);
            owner.activity.camera.stopRecording();

            if (owner.activity.statusLabel != null) {
                owner.activity.statusLabel.setText("");
            }

            Toast.makeText(owner.activity, 0x7f0b0051, Toast.LENGTH_SHORT).show();
            owner.activity.isRecording = false;
        }
    }

}
