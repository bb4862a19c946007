package com.talraren.elvox.wifi_cam;

import android.widget.Toast;

/**
 * Posted 20 minutes after a btnRecord2 start attempt. It ends the recording and enables the
 * buttons again, using the normal recording icon.
 */
class RecordAutoStopTask implements Runnable{

    final LiveViewClickListener owner;

    RecordAutoStopTask(LiveViewClickListener pView){
        owner = pView;
    }

    public void run() {
        // Does nothing if recording has already stopped or never started, so a leftover post does
        // no harm.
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
            owner.activity.button_recording.setBackgroundResource(0x7f0200ce);

            this.owner.activity.camera.stopRecording();

            if (owner.activity.statusLabel != null) {
                owner.activity.statusLabel.setText("");
            }

            Toast.makeText(owner.activity, 0x7f0b0051, Toast.LENGTH_SHORT).show();
            owner.activity.isRecording = false;
        }
    }

}
