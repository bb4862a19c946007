/*
 * Holds one request's outcome: whether HTTP 200 came back, and the body or error text.
 */
package com.talraren.elvox.wifi_cam.util;

class NeoServerResponse 
{
	public boolean isSucceed = false;
	public String responseStr = "";
	
	public NeoServerResponse(boolean isSucceed, String resp)
	{
		this.isSucceed = isSucceed;
		this.responseStr = resp;
	}
}
