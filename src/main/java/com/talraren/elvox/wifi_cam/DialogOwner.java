package com.talraren.elvox.wifi_cam;

/**
 * Marks the owner of a dialog that DismissOnClickListener closes; the listener only keeps it.
 */
interface DialogOwner {
}
