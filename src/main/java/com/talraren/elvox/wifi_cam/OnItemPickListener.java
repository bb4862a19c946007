/*
 * Receives the id of the row picked in an ItemPickerDialog.
 */
package com.talraren.elvox.wifi_cam;

public interface OnItemPickListener {
	public void onItemSelected(int itemId);
}
