/*
 * Holds one recorded event: the channel number and the start and end times as epoch milliseconds,
 * which SearchEventAdapter turns into row text.
 */
package com.talraren.elvox.wifi_cam;

////////// 事件数据类////////////
class SearchEventItem {
	public SearchEventItem(SearchEventActivity activity,int channel , long startTime, long endTime) {
		this.activity=activity;
		this.channel = channel;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	final SearchEventActivity activity;
	public int channel = 0; // 通道
	public long startTime = 0; // 录像开始时间
	public long endTime = 0; // 录像结束时间
}
