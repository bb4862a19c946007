/*
 * Holds one shared list of image file names. getPhotoListEntryInstance builds the single instance
 * on the first call and swaps in the given list on later calls, so every caller sees the latest
 * list.
 */
package com.talraren.elvox.wifi_cam.mode;

import java.util.List;

public class PhotoListEntry {
	public static PhotoListEntry photoListEntryInstance;
	
	private List<String> IMAGE_FILES;

	public PhotoListEntry(List<String> iMAGE_FILES) {
		super();
		// Keeps the caller's list reference, not a copy.
		IMAGE_FILES = iMAGE_FILES;
	}
	
	public static PhotoListEntry getPhotoListEntryInstance(List<String> iMAGE_FILES){
		if (photoListEntryInstance == null)
			photoListEntryInstance = new PhotoListEntry(iMAGE_FILES);
		else 
			photoListEntryInstance.setIMAGE_FILES(iMAGE_FILES);
		
		return photoListEntryInstance;
	}

	private void setIMAGE_FILES(List<String> iMAGE_FILES) {
		IMAGE_FILES = iMAGE_FILES;
	}
	
	public List<String> getIMAGE_FILES() {
		return IMAGE_FILES;
	}
	
	
	
}
