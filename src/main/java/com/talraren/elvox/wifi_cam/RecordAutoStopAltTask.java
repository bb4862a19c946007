/*
 * Stops an active recording from a task given a LiveViewClickListener: it re-enables the live view
 * controls, stops listening and speaking on the current channel, restores the alt record button
 * image, cancels the record timer, stops recording, clears the status label and shows a toast.
 */
package com.talraren.elvox.wifi_cam;

import android.widget.Toast;

class RecordAutoStopAltTask implements Runnable{

    final LiveViewClickListener owner;

    RecordAutoStopAltTask(LiveViewClickListener pView){
        owner = pView;
    }

    public void run() {
        // Does nothing once isRecording is false, so running after the recording has already
        // stopped changes nothing.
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
            owner.activity.recordButton.setBackgroundResource(R.drawable.live_record_alt);
            // The record timer stops with the recording, as on a manual stop.
            owner.activity.cameraEventHandler.removeCallbacks(owner.activity.recordTimerTask);
            owner.activity.camera.stopRecording();

            if (owner.activity.statusLabel != null) {
                owner.activity.statusLabel.setText("");
            }

            Toast.makeText(owner.activity, R.string.record_stopped, Toast.LENGTH_SHORT).show();
            // Cleared last, after every view update and camera call above.
            owner.activity.isRecording = false;
        }
    }

}
