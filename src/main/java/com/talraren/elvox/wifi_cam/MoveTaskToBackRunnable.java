/*
 * Sends the activity's task to the background, reaching the activity through the exit listener
 * that created it.
 */
package com.talraren.elvox.wifi_cam;

class MoveTaskToBackRunnable implements Runnable {
	final ExitDialogListener parent;
	MoveTaskToBackRunnable(ExitDialogListener exitDialogListener){
		this.parent=exitDialogListener;
	}
	@Override
	public void run() {
		parent.activity.moveTaskToBack(true);
	}
}
