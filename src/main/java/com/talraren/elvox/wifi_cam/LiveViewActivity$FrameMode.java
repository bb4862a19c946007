package com.talraren.elvox.wifi_cam;

/**
 * Which screen axis updateFrameLayout fitted the video surface to.
 */
enum LiveViewActivity$FrameMode {
  PORTRAIT, LANDSCAPE_ROW_MAJOR, LANDSCAPE_COL_MAJOR
}
