/*
 * Stops an active recording from a task given a LiveViewClickListener: controls are re-enabled,
 * listening and speaking end on the activity's channel, the record button returns to its
 * live_record image, the record timer is cancelled, recording stops, the status label clears and a
 * toast appears.
 */
package com.talraren.elvox.wifi_cam;

import android.widget.Toast;

class RecordAutoStopTask implements Runnable{

    final LiveViewClickListener owner;

    RecordAutoStopTask(LiveViewClickListener pView){
        owner = pView;
    }

    /**
     * Touches views and shows a toast, so it must run on the thread that owns the activity's
     * views.
     */
    public void run() {
        // The isRecording guard turns a repeat or late run into a no-op.
        if (this.owner.activity.isRecording) {
            owner.activity.listenButton.setEnabled(true);
            owner.activity.flipButton.setEnabled(true);
            owner.activity.snapshotButton.setEnabled(true);
            owner.activity.settingsButton.setEnabled(true);
            owner.activity.ptzPanelButton.setEnabled(true);
            owner.activity.sensorPanelButton.setEnabled(true);
            owner.activity.multiStreamButton.setEnabled(true);
            owner.activity.mirrorButton.setEnabled(true);
            owner.activity.panelToggleButton.setEnabled(true);
            owner.activity.topPanelButton.setEnabled(true);
            owner.activity.camera.stopListening(owner.activity.channel);
            owner.activity.camera.stopSpeaking(owner.activity.channel);
            owner.activity.recordButton.setBackgroundResource(R.drawable.live_record);
            // The record timer stops with the recording, as on a manual stop.
            owner.activity.cameraEventHandler.removeCallbacks(owner.activity.recordTimerTask);

            this.owner.activity.camera.stopRecording();

            if (owner.activity.statusLabel != null) {
                owner.activity.statusLabel.setText("");
            }

            Toast.makeText(owner.activity, R.string.record_stopped, Toast.LENGTH_SHORT).show();
            owner.activity.isRecording = false;
        }
    }

}
