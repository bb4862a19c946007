/*
 * Fetches a device's event list in the background. run resolves the event server's name to all of
 * its addresses and builds one URL per address from the device uid and filter. It calls
 * activity.fetchEventList for each URL in turn until one returns a list. The result is sorted with
 * EventTimeComparator and sent to activity.handler, with what 10000 when it has rows and 10001
 * when it is empty. An empty list is sent when the lookup fails or every fetch returns null.
 */
package com.talraren.elvox.wifi_cam;

import android.os.Message;
import android.text.format.DateFormat;

import com.talraren.elvox.wifi_cam.util.LogUtil;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

class EventListThread extends Thread {
	final EventListActivity activity;
	private String url;
	private int filter;

	EventListThread(EventListActivity activity, String url, int filter) {
		this.activity = activity;
		this.url = url;
		this.filter = filter;
	}

	@Override
	public void run() {
		super.run();
		List<EventItem> found = null;
		String ApiUrl = "";
		String serverAddress = "www.doorbell-server.example";
		
		try {
			// 获取服务器IP地址信息
			LogUtil.logI(activity, "当前时间：" + DateFormat.format("hh:mm:ss", new java.util.Date()));
			// Throws UnknownHostException when the name cannot be resolved; the catch below then
			// leaves found null.
			InetAddress[] addresses = InetAddress.getAllByName(serverAddress);
			
			//将获取到的所有IP地址保存到字符串数组
			String[] IPAddress = new String[addresses.length];
			for (int i = 0; i < addresses.length; i++) {
				byte[] bytes = addresses[i].getAddress();
				String IP = "";
				for (int x = 0; x < bytes.length; x++) {
					if (x > 0) {
						IP += ".";
					}
					// Masking reads the byte as unsigned, so -1 becomes 255 rather than -1.
					IP += bytes[x] & 0xFF;
				}
				// An IPv6 address is written as a URL's host: in brackets
				if (addresses[i] instanceof Inet6Address) {
					// For IPv6 the dotted form built above is replaced, so only IPv4 addresses
					// keep it.
					IP = "[" + addresses[i].getHostAddress() + "]";
				}
				IPAddress[i] = IP;
			}
			
			LogUtil.logD(activity, "IP Address  end" +  Arrays.toString(IPAddress));
			
			// Every address serves the same list: the first one that answers gives the rows
			for (int i = 0; i < IPAddress.length && found == null; i++) {
				ApiUrl = "http://" + IPAddress[i] + "/apns/acquire.php?uid=" + activity.devUid;
				found = activity.fetchEventList(ApiUrl + "&" + "filter=" + filter);
			}
			
			LogUtil.logI(activity, "获取InetAddress的时间："
					+ DateFormat.format("hh:mm:ss", new java.util.Date()));
			
		} catch (UnknownHostException e) {
			System.out.println("Host not found: " + e.getMessage());
			LogUtil.logE(activity, "UnknownHostException");
			LogUtil.logI(activity, "获取InetAddress错误 的时间：" + DateFormat.format("hh:mm:ss",new java.util.Date()));
		}

		
		if (found == null) {
			found = new ArrayList<EventItem>();
		}
		EventTimeComparator c = new EventTimeComparator();

		try{
			
		// A sorting error is printed, and the list is then sent in its current order.
		Collections.sort(found, c);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// The rows go to the UI thread, which puts them into the adapter's list
		Message msg = new Message();
		msg.obj = found;
		if (found.size() == 0) {
			msg.what = 10001;
			activity.handler.sendMessage(msg);
			LogUtil.logD(activity, "handler.sendMessage(msg) OK!");
		}
		else 
		{
			msg.what = 10000;
			activity.handler.sendMessage(msg);
		}
	}
}
