/*
 * Plain record of one search result, holding the UID and name that AddDeviceAdapter shows.
 */
package com.talraren.elvox.wifi_cam;

class AddDeviceItem {
	public AddDeviceItem(AddDeviceActivity activity,String uid, String name, int statusres) {
		 this.activity=activity;
		this.uid = uid;
		this.name = name;
	}

	final AddDeviceActivity activity;
	public String uid; // UID字符串
	public String name; // 设备名称
}
