/*
 * Holds a uid string fixed at construction and exposed read-only.
 */
package com.talraren.elvox.wifi_cam.mode;

public class VideoUidEntry {
	private String uid;

	public VideoUidEntry(String uid) {
		super();
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}
	
	
}
