/*
 * Registers this phone with a push server and keeps the server's list of cameras, with each
 * camera's push switch, in step. registerPushService, setPushSound and synMappingList each start a
 * thread that resolves the server's host name to all its addresses. Registration and sync hand
 * those addresses to the handler, which reads up to 128 cameras from the local database and starts
 * one worker thread per address; the sound request loops over the addresses itself. Workers build
 * HTTP requests from the shared token and context, so init, which sets both, must run before
 * synMappingList.
 */
package com.talraren.elvox.wifi_cam.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talraren.elvox.wifi_cam.DeviceInfo;
import com.talraren.elvox.wifi_cam.util.debugoverlay.NeoDebugManager;

import java.io.UnsupportedEncodingException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NeoPushManager {
	
	private static NeoPushManager sharedManager = null;
	
	private NeoPushManager()
	{
		
	}
	
	/**
	 * Creates the single instance lazily on first call; that first call also builds the handler,
	 * so it must come from a thread that has a Looper.
	 */
	public static NeoPushManager sharedManager()
	{
		if (sharedManager == null) {
			sharedManager = new NeoPushManager();
		}
		return sharedManager;
	}
	
	/**
	 * Set by init and read by the workers for the device id, app version and database; it stays
	 * null until init runs.
	 */
	Context context;
	
	/** The sound the push server is asked to play with this phone's messages. */
	static final String PUSH_SOUND = "default";

	/**
	 * Keeps the application context, then registers this phone with the push server under the
	 * token GCM last gave (CommUtil; empty until it gives one) and sets the push sound.
	 */
	public void init(Context ctx)
	{
		this.context = ctx;
		registerPushService(CommUtil.getToken(ctx));
		setPushSound(PUSH_SOUND);
	}

	/**
	 * Builds the sync body: the phone's identity fields plus one map entry per camera, with
	 * interval "0" when push is on for it and "-1" when off. For camera A on and camera B off the
	 * map is [{"uid":"A","interval":"0"},{"uid":"B","interval":"-1"}]. A JSONException stops the
	 * filling, and the partly built object is still returned.
	 */
	private static JSONObject getSyncCmdJsonObj(Context mcontext, String uuid, String token, String appid, String os, NeoDevice[] list) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("cmd", "sync");
			obj.put("udid", uuid);
			obj.put("token", token);
			obj.put("appid", appid);
			obj.put("os", os);
			JSONArray mapping = new JSONArray();
			for (int i=0; i < list.length; i++) {
				JSONObject item = new JSONObject();
				item.put("uid", list[i].uid);
				if (list[i].pushIsOpened) {
					item.put("interval", "0");
				}else
				{
					item.put("interval", "-1");
				}
				mapping.put(item);
			}
			obj.put("map", mapping);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * One camera's uid paired with whether push is on for it; as an inner class, each instance is
	 * created through a manager instance.
	 */
	public class NeoDevice
	{
		public String uid;
		public boolean pushIsOpened = false;
		
		public NeoDevice(String uid, boolean isOpen)
		{
			this.uid = uid;
			this.pushIsOpened = isOpen;
		}
	}
	
	/**
	 * Push token shared by every request; a null token is still concatenated into the URLs as the
	 * text null.
	 */
	String token = null;
	
	public void registerPushService(String token)
	{
		// Stored before the thread starts, so the register and sync workers that read this field
		// see the new token.
		this.token = token;
		new Thread(new RegisterTask()).start();
	}
	
	public void setPushSound(String soundname)
	{
		// Resolves and sends on its own thread without going through the handler; it reads the
		// token when it sends, which is why init calls registerPushService first.
		new SoundSetThread(soundname).start();
	}
	
	class SoundSetThread extends Thread
	{
		private String sound;
		
		public SoundSetThread(String sound)
		{
			this.sound = sound;
		}
		
		@Override
		public void run() {
			
			String ipList[] = resolveDomain("www.push-server.example");
			
			// /apns/Client.setPushSound.php?token=
			String uuid = DeviceInfo.getUdid(context);
			
			// Built as JSON and then percent-encoded; Uri.encode leaves the listed characters
			// alone, so the default sound becomes %7B%22sound%22:%22default%22%7D.
			String data = "{\"sound\":\""+this.sound+"\"}";
			data = Uri.encode(data, "!*'();:@&=+$,/?%#[]");
			if (NeoPushManager.this.token == null)
			{
				LogUtil.logDForSpecialTag("wannning:message push token is null");
			}
			// Sent to each resolved address in turn; when there are no addresses, nothing is sent.
			for (int i=0; i<ipList.length; i++) {
				String ip = ipList[i];
				String url = "http://"+ip+"/apns/Client.setPushSound.php?cmd=save_data&token="+NeoPushManager.this.token+"" +
						"&appid="+"YOUR_APP_ID"+"&dev=0&udid="+uuid+"&os="+"android"+"" +
						"&lang="+DeviceInfo.getLanguage()+"&data="+data;
				String logStr = "";
				logStr = "url:" + url;
				
				NeoServerResponse response = doGetRequest(url);
				if (response.isSucceed) {
					logStr = "set sound succeeed, ip" + ip+ ", respData:"+response.responseStr;
					LogUtil.logDForSpecialTag(logStr);
					NeoDebugManager.sharedManager().logOnMainThread(logStr);
				}else {
					logStr = "set sound failed, ip" + ip+ ", respData:"+response.responseStr;
					LogUtil.logDForSpecialTag(logStr);
					NeoDebugManager.sharedManager().logOnMainThread(logStr);
				}
			}
		}
	}
	
	// The tasks resolve the server here; the handler reads the cameras from the database on the
	// thread that created the manager and starts one thread per address.
	class RegisterTask implements Runnable
	{

		@Override
		public void run() {
			String ipList[] = resolveDomain("www.push-server.example");
			
			// The address array travels as the message object; an unknown host yields an empty
			// array, so the handler starts no workers.
			handler.obtainMessage(MSG_REG_CLIENT_DID_PREPARE, ipList).sendToTarget();
		}
		
	}
	
	class MappingSyncTask implements Runnable
	{

		@Override
		public void run() {
			String ipList[] = resolveDomain("www.push-server.example");
			
			handler.obtainMessage(MSG_SYNC_MAPPING_DID_PREPARE, ipList).sendToTarget();
		}
		
	}
	
	public void synMappingList()
	{
		// Sync only, with no registration; it uses the token from the last registerPushService
		// call.
		new Thread(new MappingSyncTask()).start();
	}
	
	
	
	class ClientRegisterThread extends Thread
	{
		private String ip;
		private NeoDevice deviceList[];
		
		public ClientRegisterThread(String hostIp, NeoDevice deviceList[])
		{
			this.ip = hostIp;
			this.deviceList = deviceList;
		}

		@Override
		public void run() {
			// 注册设备
			
			String logStr = "";
			String uuid = DeviceInfo.getUdid(context);
			String softVer = DeviceInfo.getAppVersion(context);
			String data = "cmd=reg_client&token=" + NeoPushManager.this.token + "&appid=" +
					"YOUR_APP_ID" + "&dev=0&udid=" + uuid + "&os=android" + "&lang=" + DeviceInfo.getLanguage() + 
					"&osver=" + DeviceInfo.getOsVersion() + "&appver=" + softVer + "&model=" + Uri.encode(DeviceInfo.getModel());
			// Registration goes as a GET with every field in the query string; only the model is
			// percent-encoded.
			String url = "http://"+this.ip+"/apns/Client.register.php?"+data;
			logStr = "url:" + url;
			LogUtil.logDForSpecialTag(logStr);
			
			NeoDebugManager.sharedManager().logOnMainThread("ip:"+ip+", requset data:" + data);
			
			NeoServerResponse response = doGetRequest(url);
			
			if (response.isSucceed) {
				// 请求成功
				String log = "";
				log = "doCmdRegClientForIp succeeed, ip" + this.ip+ ", respData:"+response.responseStr;
				NeoDebugManager.sharedManager().logOnMainThread(log);
				LogUtil.logDForSpecialTag(log);
				
				// 映射表一致性校验
				NeoServerResponse synResponse = doCmdSync(this.ip, this.deviceList);
				if (synResponse.isSucceed) {
					log = "doCmdSync succeeed, ip" + this.ip+ ", respData:"+synResponse.responseStr;
					LogUtil.logDForSpecialTag(log);
					NeoDebugManager.sharedManager().logOnMainThread(log);
				} else {
					log = "doCmdSync failed, ip" + this.ip+ ", respData:"+synResponse.responseStr;
					LogUtil.logDForSpecialTag(log);
					NeoDebugManager.sharedManager().logOnMainThread(log);
				}
			}else {
				// 请求失败, 记录失败信息
				String log = "doCmdRegClientForIp failed, ip" + this.ip+ ", uidList:"+this.deviceList +", respData:"+response.responseStr;
				LogUtil.logDForSpecialTag(log);
				NeoDebugManager.sharedManager().logOnMainThread(log);
			}
		}
	}
	
	class MappingSyncThread extends Thread
	{
		private String ip;
		private NeoDevice deviceList[];
		
		public MappingSyncThread(String hostIp, NeoDevice deviceList[])
		{
			this.ip = hostIp;
			this.deviceList = deviceList;
		}

		@Override
		public void run() {
			
			NeoServerResponse synResponse = doCmdSync(this.ip, this.deviceList);
			if (synResponse.isSucceed) {
				String log = "doCmdSync succeeed, ip" + this.ip+ ", respData:"+synResponse.responseStr;
				LogUtil.logDForSpecialTag(log);
			} else {
				String log = "doCmdSync failed, ip" + this.ip+ ", respData:"+synResponse.responseStr;
				LogUtil.logDForSpecialTag(log);
			}
		}
	}
	
	/**
	 * Posts the sync JSON to one address, waiting up to 15 seconds to connect and 15 seconds for
	 * data. Any network or read exception becomes a failed response carrying the exception text,
	 * and a reply other than 200 becomes a failure carrying the body. Unlike doGetRequest it is
	 * not synchronized, so syncs to several addresses can overlap.
	 */
	protected NeoServerResponse doCmdSync(String ip, NeoDevice deviceList[]) {
		String uuid = DeviceInfo.getUdid(context);
		String url = "http://"+ip+"/apns/Mapping.sync.php";
		JSONObject syncJsonObj = getSyncCmdJsonObj(context, uuid, NeoPushManager.this.token, "YOUR_APP_ID","android", deviceList);
		String logStr = "ip " + ip + "sync data:" + syncJsonObj.toString();
		LogUtil.logDForSpecialTag(logStr);
		
		NeoDebugManager.sharedManager().logOnMainThread(logStr);
		
		HttpPost postRequest = new HttpPost(url); 
		Log.i("tpns", "HTTP = "+url);
		
		postRequest.addHeader("Content-Type", "application/x-www-form-urlencoded");
		StringEntity entity;
		try {
			// An encoding failure returns before any client is created, so there is nothing to
			// shut down.
			entity = new StringEntity(syncJsonObj.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return new NeoServerResponse(false, "failed to get syn post json string:" + e.toString());
		}
		postRequest.setEntity(entity);
		NeoServerResponse result = null;
		DefaultHttpClient httpClient = new DefaultHttpClient(); 
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
		try { 
	        HttpResponse httpResponse = httpClient.execute(postRequest);
			String respData = EntityUtils.toString(httpResponse.getEntity());
	        if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
	        	result = new NeoServerResponse(true, respData);
	        } else { 
	    		result = new NeoServerResponse(false, respData);
	        } 
	    } catch (Exception e) { 
    		result = new NeoServerResponse(false, "failed post syn cmd:" + e.toString());
	    } finally {
	    	// Each call makes its own client, so its connection manager is shut down here on every
	    	// path.
	    	httpClient.getConnectionManager().shutdown();
	    }
		return result;
	}
	
	/**
	 * Runs on the handler's thread and opens the database on every call. Rows come in _id order,
	 * at most 128 of them, and the array is sized by the row count. A camera with no stored
	 * preference, or with a stored value that is not a boolean, counts as push on.
	 */
	protected NeoDevice [] getNeoDeviceUidList()
	{
		
		NeoPreferencsManager prefMgr = NeoPreferencsManager.sharedManager();
        SQLiteDatabase dbrw = new DeviceInfo(context).openDatabase();
    	Cursor cursor = dbrw.query("device", new String[] { "_id", "dev_uid"}, null, null, null, null, "_id LIMIT 128");
    	
    	
    	NeoDevice list[] = new NeoDevice[cursor.getCount()];
    	int i=0;
    	while (cursor.moveToNext()) {
			String uid = cursor.getString(1);
			boolean pushForThisUid = true;
			try {
				pushForThisUid = prefMgr.getBooleanForUID(uid, true);
			} catch (ClassCastException e) {
				LogUtil.logDForSpecialTag("get pushIsOpened failed" + e.toString());
			}
			
			list[i] = new NeoDevice(uid, pushForThisUid);
			
			i++;
		}
    	cursor.close();
    	dbrw.close();
    	
    	return list;
	}
	
	/**
	 * Static and synchronized, so GET requests from all threads run one at a time on the class
	 * lock. Only HTTP 200 counts as success; other codes carry the body, and any exception carries
	 * its text, so callers get a response object in each case.
	 */
	public static synchronized NeoServerResponse doGetRequest(String u)
	{
		NeoServerResponse response = null;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		
		try {
			String respData = null;
			int statusCode;
			int requestHttpTimeout = 15000;
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,  requestHttpTimeout);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, requestHttpTimeout); 
			
			// 得到http get实例
	        HttpGet httpGet = new HttpGet(u);
	        httpGet.addHeader("Content-Type", "application/x-www-form-urlencoded");
			
	        // 发出请求得到response
	        HttpResponse httpResponse = httpClient.execute(httpGet);
	        
	        // 获取http code
	        statusCode = httpResponse.getStatusLine().getStatusCode();
	        
	        // 得到数据
	        respData=EntityUtils.toString(httpResponse.getEntity());
	        
	        if (statusCode == HttpStatus.SC_OK) {
				response = new NeoServerResponse(true, respData);
			}else
			{
				response = new NeoServerResponse(false, respData);
			}
		} catch (Exception e) {
			response = new NeoServerResponse(false, "requset or response error" + e.toString());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		
		return response;
	}
	
	/**
	 * Resolves every address of the host and writes each one as a URL host. IPv4 bytes are masked
	 * to unsigned values and joined by dots, so the byte -64 becomes 192. For IPv6 the dotted text
	 * is replaced by the bracketed standard form.
	 */
	protected String[] resolveDomain(String domain)
	{
		
		String ipList[] = null;
		InetAddress[] ipAddrs;
		try {
			ipAddrs = InetAddress.getAllByName(domain);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return new String[0];
		}
		
		ipList = new String[ipAddrs.length];
		
		String ipStr = "";
		for (int i=0; i< ipAddrs.length; i++) {
			byte[] ipo = ipAddrs[i].getAddress();
			for (int j=0; j< ipo.length; j++) {
				if (j>0) {
					ipStr = ipStr + ".";
				}
				ipStr = ipStr + (ipo[j]&0xFF);
			}
			
			// An IPv6 address is written as a URL's host: in brackets
			if (ipAddrs[i] instanceof Inet6Address) {
				ipStr = "[" + ipAddrs[i].getHostAddress() + "]";
			}
			ipList[i] = ipStr;
			// Reset so the next address starts from empty text.
			ipStr = "";
		}
		return ipList;
	}
	
	/**
	 * Message codes that tell the handler which job's addresses have arrived.
	 */
	public static final int MSG_REG_CLIENT_DID_PREPARE = 1;
	public static final int MSG_SYNC_MAPPING_DID_PREPARE = 2;
	
	
	/**
	 * Static, so it reaches the manager only through this field. Each case reads the camera list
	 * once and gives the same array to every worker in that batch.
	 */
	protected static class MessageHandler extends Handler
	{
		final NeoPushManager manager;
		
		MessageHandler(NeoPushManager manager)
		{
			this.manager = manager;
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REG_CLIENT_DID_PREPARE: {
				NeoDevice mappingList[] = manager.getNeoDeviceUidList();
				String[] ipList = (String[]) msg.obj;
				for (int i = 0; i < ipList.length; i++) {
					manager.new ClientRegisterThread(ipList[i], mappingList).start();
				}
			} break;
			case MSG_SYNC_MAPPING_DID_PREPARE: {
				NeoDevice mappingList[] = manager.getNeoDeviceUidList();
				String[] ipList = (String[]) msg.obj;
				for (int i = 0; i < ipList.length; i++) {
					manager.new MappingSyncThread(ipList[i], mappingList).start();
				}
			} break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
	
	/**
	 * Created along with the manager, so it binds to the Looper of the thread that first called
	 * sharedManager.
	 */
	protected Handler handler= new MessageHandler(this);
}
