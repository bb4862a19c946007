/*
 * Wraps a list of Chaanel_to_Monitor_Info objects so it can be passed as one object. The setter
 * replaces the whole list reference.
 */
package com.talraren.elvox.wifi_cam.mode;

import java.util.ArrayList;

public class SimpleCommunicationForFragmentEntry {
	 private ArrayList<Chaanel_to_Monitor_Info> chaanel_Info;

	public SimpleCommunicationForFragmentEntry(ArrayList<Chaanel_to_Monitor_Info> chaanel_Info) {
		super();
		this.chaanel_Info = chaanel_Info;
	}
	
	public ArrayList<Chaanel_to_Monitor_Info> getChaanel_Info() {
		return chaanel_Info;
	}

	public void setChaanel_Info(ArrayList<Chaanel_to_Monitor_Info> chaanel_Info) {
		this.chaanel_Info = chaanel_Info;
	}
}
