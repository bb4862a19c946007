package com.talraren.elvox.wifi_cam;

/**
 * A sensor slot as the camera reports it, the parsed form of AVIOCTRLDEFs.SSensorStatus.
 */
class SoundInfo {
	/**
	 * Fields the parser leaves unset stay 0, and detail stays null.
	 */
	int nPaired;
	int nCamPreset;
	int nLinkOutlet;
	int nActivated;
	SoundSettingDetail detail;
}
