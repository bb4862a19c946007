/*
 * Shows a camera's event list, fetched either from the camera by an IOTC list-event control
 * request or, in cloud mode, by an EventListThread given a server URL. onCreate reads the device
 * fields from the intent extras, picks the matching MyCamera from MainActivity.cameraList and
 * registers as its listener. Camera callbacks are repackaged as Messages and sent to the handler.
 * loadEvents clears the shared events list, shows the loading dialog and starts the request. The
 * two tab buttons flip cloudMode and reload, the search menu item returns a range through
 * onActivityResult, and Back releases the camera before onDestroy.
 */
package com.talraren.elvox.wifi_cam;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.talraren.elvox.wifi_cam.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class EventListActivity extends SherlockActivity implements View.OnClickListener, IRegisterIOTCListener {
    
	RefreshableView refreshView;
	
	String viewAccount;
    
	String viewPassword;
	
	MyCamera camera;
    
    private Button cloudTabButton;
    
    private Button deviceTabButton;
    
    EventListAdapter adapter;
    
    /**
     * Cleared at the start of every load and scanned by onActivityResult to mark one event by
     * uuid; release() sets it to null.
     */
    List<EventItem> events = Collections.synchronizedList(new ArrayList<EventItem>());
    
    private View headerView = null;
    
    String devUid;
    
    String devUuid;
    
    String devNickname;
    
	int cameraChannel;
    
    LoadingDialog loadingDialog = null;
    
    View loadingFooter = null;
    
    View endFooter = null;
    
    ListView eventList = null;
    
    Boolean loading = false;
    
    /**
     * startTime and stopTime both zero means no search range has been chosen yet, so the tab
     * buttons fall back to loadRecentEvents.
     */
    long startTime = 0;
    
    long stopTime = 0;
    
    int eventType = 0;
    
    /**
     * Passed on as the eventPage argument of loadEvents when a search range is reloaded.
     */
    int type = 0;
    
    /**
     * Chooses HTTP fetching over the camera request in loadEvents, and fetchEventList keeps rows
     * only while it is true.
     */
    boolean cloudMode = false;
    
    /**
     * True until onCreate runs and true again once onDestroy has run.
     */
    boolean destroyed = true;
    
    /**
     * While false and channel 0 is connected, loadRecentEvents uses its GMT branch with page -1;
     * it is set after the first call.
     */
    private boolean queried = false;
    
    private AdapterView.OnItemClickListener itemClickListener = new EventItemClickListener(this);
    
    Handler handler = new EventListHandler(this);
    
    /**
     * Unregisters the listener and drops the camera, events and list references, so that onDestroy
     * later finds camera null and skips its own unregister.
     */
    private void release() {
        if (camera != null) {
            camera.unregisterIOTCListener(this);
            camera = null;
        }
        
        events = null;
        eventList = null;
    }
    
    /**
     * Needs onCreate to have run, because headerView, eventList and adapter are used directly, and
     * in device mode it also needs a camera. eventType is cast to a byte, so values above 127
     * wrap.
     */
    final void loadEvents(long startTimeInMillis, long stopTimeInMillis, int eventType, int eventPage) {
        loading = true;
        String startTimeString = formatTime(startTimeInMillis, false);
        String stopTimeString = formatTime(stopTimeInMillis, false);
        
        ((TextView)headerView.findViewById(R.id.time_range)).setText(startTimeString +" - "+ stopTimeString);
        
        // The header is added only once, so repeated loads do not stack copies of it above the
        // list.
        if (eventList.getHeaderViewsCount() == 0) {
    		eventList.addHeaderView(headerView);
    	}
        events.clear();
        adapter.notifyDataSetChanged();
        eventList.removeFooterView(endFooter);
        
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.show(this, null, getString(R.string.warn_refreshing), false, true);
    	} else if(!loadingDialog.isShowing()) {
    		loadingDialog.show();
    	}
    	
    	// On older platform versions addHeaderView has to come before setAdapter, so the adapter
    	// is set again after the header may have been added.
    	eventList.setAdapter(adapter);
    	adapter.notifyDataSetChanged();
    	
        if (cloudMode) {
            String baseUrl = "http://www.events.example/apns/acquire.php?";
            // The uid is URL-encoded; a null uid becomes the text "null" through String.valueOf.
            String urlParams = "uid=" + encodeQueryValue(devUid);
            new EventListThread(this, baseUrl + urlParams, eventPage).start();
            LogUtil.logD(this, "运行load_list_Thread线程");
        } else {
        	LogUtil.logD(this, "IOTYPE_USER_IPCAM_LISTEVENT_REQ 请求");
	        LogUtil.logI(this, "startTimeSring = " + startTimeString + "; stopTimeString = " + stopTimeString);
	        // The request goes over session channel 0 and names cameraChannel inside the payload,
	        // with the start and stop instants in milliseconds.
	        camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_REQ, AVIOCTRLDEFs.SMsgAVIoctrlListEventReq.parseConent(cameraChannel, startTimeInMillis, stopTimeInMillis, (byte)eventType, (byte)0));
	        // 1000*120 is 120000 ms, so the dialog is hidden after two minutes whatever the camera
	        // answers.
	        handler.postDelayed(new HideLoadingRunnable(this), 1000*120);
        }
        
    }
    
    private static String encodeQueryValue(String value) {
        try {
            // UTF-8 is always supported, so the catch branch only returns the raw text as a
            // fallback.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }
    
    /**
     * The calendar zone does not change the instant; SimpleDateFormat's default pattern prints it
     * in the device's zone. With reverse set, one month is subtracted, so 15 March prints as 15
     * February.
     */
    static String formatTime(long timeInMillis, boolean reverse) {
		Calendar currentCal = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
    	currentCal.setTimeInMillis(timeInMillis);
    	SimpleDateFormat dateFormat = new SimpleDateFormat();
    	dateFormat.setTimeZone(TimeZone.getDefault());
    	if (reverse)
    		currentCal.add(Calendar.MONTH, -1);
    	return dateFormat.format(currentCal.getTime());
    }
    
    // Loads the events of the last 12 hours
    final void loadRecentEvents() {
    	Calendar t = Calendar.getInstance();
		t.setTime(new Date());
		// 720 minutes is 12 hours, so t is 12 hours before now.
		t.add(Calendar.MINUTE, -720);
    	// The first call with channel 0 connected builds GMT calendars and asks for page -1; later
    	// calls, or a disconnected channel, use the local calendar and page 1. Both branches span
    	// the same 12 hours, since the instants do not depend on zone.
    	if (!queried && camera.isChannelConnected(0)) {
    		Calendar sTime = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
			Calendar eTime = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
			sTime.add(Calendar.MINUTE, -720);
			try{
			loadEvents(sTime.getTimeInMillis(), eTime.getTimeInMillis(), 0, -1);
			}
			catch (NullPointerException e){
				e.printStackTrace();
				queried = true;
				
			}
    	} else {
    		loadEvents(t.getTimeInMillis(), System.currentTimeMillis(), 0, 1);
    	}
    	queried = true;
    }
    
    
    // Returns the rows of one server reply, or null when the server gave none
    public List<EventItem> fetchEventList(String url){
    	// Each call builds its own client, and the finally block shuts its connection manager
    	// down.
    	List<EventItem> rows = new ArrayList<EventItem>();
    	DefaultHttpClient httpclient = new DefaultHttpClient();
        HttpParams httpParameters = httpclient.getParams();
        // Timeout for obtaining a connection from the connection manager
        int timeoutConnection = 1000;
        ConnManagerParams.setTimeout(httpParameters, timeoutConnection);
        // Timeout until a connection is established
		int timeoutSocket = 3000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutSocket);
        // Socket timeout while waiting for data
		int timeoutSocket_ = 6000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket_);
       
        HttpGet request = new HttpGet(url);
        request.setParams(httpParameters);
	    request.addHeader("Content-Type", "application/json");
	    BasicResponseHandler handler = new BasicResponseHandler();
	    LogUtil.logI(this, "" + DateFormat.format("hh:mm:ss", new java.util.Date()));
    	try {
    		// BasicResponseHandler throws for a status of 300 or more, so error replies end in the
    		// catch and give null.
    		String res = httpclient.execute(request, handler);
    		LogUtil.logI(this, "" + DateFormat.format("hh:mm:ss", new java.util.Date()));
    		// Drop the first three characters before parsing the JSON
    		res = res.substring(3);
    		JSONObject jsonRsp;
	    	jsonRsp = new JSONObject(res);
	    	
	    	JSONArray list = jsonRsp.getJSONArray("list");
	    	int i;

	        // Each entry must carry string Time, Link and Sensor fields; one missing field makes
	        // the whole call return null.
	        for(i=0;i < list.length();i++ ){
	        	JSONObject jsonEvent = list.getJSONObject(i);
	        	EventItem item = new EventItem(this, 0, jsonEvent.getString("Time"), 0, jsonEvent.getString("Link"), jsonEvent.getString("Sensor"));
	        	// If cloudMode was switched off while the request ran, an empty list is returned
	        	// rather than null.
	        	if (cloudMode){
		        	rows.add(item);
	        	}
	        }
	        return rows;
	    	
    	}catch(Exception e) {
    		System.out.println("error");
    	} finally {
    		httpclient.getConnectionManager().shutdown();
    	}
	    return null;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 0 and 1 are tested by two separate ifs, but they cannot both match.
        if (requestCode == 0) {
        	Bundle bundle = data.getExtras();
        	if (bundle!=null ) {
        		String uuid = bundle.getString("event_uuid");
        		Iterator<EventItem> iter = events.iterator();
        		while(iter.hasNext()) {
        			EventItem item = iter.next();
        			// Only the first event whose uuid matches ignoring case is changed to type 1,
        			// then the adapter is refreshed once.
        			if (item.getUuid().equalsIgnoreCase(uuid)) {
        				item.eventType = 1;
        				adapter.notifyDataSetChanged();
        				break;
        			}
        		}
        	}
        } if (requestCode == 1) {
        	// Request code 1 is the search started from the menu; the returned range is kept so
        	// that later tab switches reload the same range.
        	if(resultCode == RESULT_OK){  
                Bundle b = data.getExtras(); 
                if (b != null) {
                    startTime = b.getLong("start_time");
                    stopTime = b.getLong("stop_time");
                    eventType = b.getInt("event_type");
                    type = b.getInt("type");
                    loadEvents(startTime, stopTime, eventType, type);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicking the tab that is already active does not reload; it only applies the selected
        // styling again.
        switch(v.getId()){
	        case R.id.event_btn_cloud:
	        	if (!cloudMode){
	        		cloudMode = true;
	        		if (startTime==0&&stopTime==0) {
	        			// queried is reset only for the cloud tab, so the device tab always takes
	        			// loadRecentEvents' local-time branch with page 1.
	        			queried = false;
	        			loadRecentEvents();
	        		} else {
	        			loadEvents(startTime, stopTime, eventType, type);
	        		}
	        	}
	        	deviceTabButton.setBackgroundResource(R.drawable.btn_base_selector_left);
	            deviceTabButton.setTextColor(getResources().getColor(R.color.green));
	            cloudTabButton.setBackgroundResource(R.drawable.btn_press_selector_right);
	        	cloudTabButton.setTextColor(getResources().getColor(R.color.white));


	        	break;
	        case R.id.event_btn_device:
	        	if (cloudMode){
	        		cloudMode = false;
	        		if (startTime==0&&stopTime==0) {
	        			loadRecentEvents();
	        		} else {
	        			loadEvents(startTime, stopTime, eventType, type);
	        		}
	        	}
	            cloudTabButton.setBackgroundResource(R.drawable.btn_base_selector_right);
	            cloudTabButton.setTextColor(getResources().getColor(R.color.green));
	            deviceTabButton.setBackgroundResource(R.drawable.btn_press_selector_left);
	            deviceTabButton.setTextColor(getResources().getColor(R.color.white));

	        	break;

        }
        
    }

    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        Configuration c = getResources().getConfiguration();
		if (c.orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if (c.orientation == Configuration.ORIENTATION_PORTRAIT) {

		}

    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.logForClassSimpleName(this);
        this.destroyed = false;
        
        // Keeps the screen on while the list is open.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_event_list);
        // Before Ice Cream Sandwich the action bar background bitmap is tiled by hand in both
        // directions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
     	   BitmapDrawable bg;
     	   bg = (BitmapDrawable) this.getResources().getDrawable(R.drawable.action_bar_bg);
     	   bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
     	   this.getSupportActionBar().setBackgroundDrawable(bg);
        }
        
        // The launching intent must carry extras with dev_uuid, or the loop below fails on a null
        // uuid.
        Bundle b = this.getIntent().getExtras();
        
        devUuid = b.getString("dev_uuid");
        devUid = b.getString("dev_uid");
        devNickname = b.getString("dev_nickname");
        cameraChannel = b.getInt("camera_channel");
        
	    viewAccount = b.getString("view_acc"); 
		viewPassword = b.getString("view_pwd");
	    
		// The first camera whose UUID matches ignoring case is used, registered as listener and
		// has its event count reset; with no match camera stays null.
		for (MyCamera c : MainActivity.cameraList) {
        	if (devUuid.equalsIgnoreCase(c.getUUID())) {
        		camera = c;
        		camera.registerIOTCListener(this);
        		camera.resetEventCount();
    			break;
        	}
        }
       
        adapter = new EventListAdapter(this, this);
        
        refreshView = (RefreshableView)findViewById(R.id.new_event_list);
        refreshView.setOnRefreshListener(new ReconnectCallbackImpl(this), 1);
        
        eventList = (ListView) findViewById(R.id.event_list);
        eventList.setOnItemClickListener(itemClickListener);
        
        cloudTabButton = (Button)findViewById(R.id.event_btn_cloud);
        deviceTabButton = (Button)findViewById(R.id.event_btn_device);
        
        cloudTabButton.setOnClickListener(this);
        deviceTabButton.setOnClickListener(this);
        
        headerView = getLayoutInflater().inflate(R.layout.header_event_list, null);
        loadingFooter = getLayoutInflater().inflate(R.layout.preview_camera_progress, null);
        endFooter = getLayoutInflater().inflate(R.layout.footer_end, null);
        // Loads straight away only when channel 0 is already connected; otherwise it shows just
        // the loading footer until some other path starts a load.
        if (camera!=null && camera.isChannelConnected(0)) {
        	loadRecentEvents();
        } else{
            eventList.addFooterView(loadingFooter);
            eventList.setAdapter(adapter);
	    }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 0 is the one onOptionsItemSelected handles.
        menu.add(0, 0, 1, "Search").setIcon(R.drawable.filter_icon_selector).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        
        return true;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.destroyed = true;
        // Back releases the camera first; any other way out still holds it here
        if (camera != null) {
            camera.unregisterIOTCListener(this);
        }
        
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // release() runs before super, so the camera is unregistered before the default Back
        // handling closes the activity.
        case KeyEvent.KEYCODE_BACK:
            release();
            break;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
		case 0:
			Bundle bundle=new Bundle();
			bundle.putString("dev_uid", this.devUid);
			Intent intent=new Intent();  
	        intent.putExtras(bundle);
			intent.setClass(this, SearchEventActivity.class);  
			// Request code 1 is matched in onActivityResult to read back start_time, stop_time,
			// event_type and type.
			startActivityForResult(intent, 1);
			break;
		}
    	return super.onOptionsItemSelected(item);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        
    }

    @Override
    public void receiveChannelInfo(Camera camera, int sessionChannel, int resultCode) {
        // Callbacks for any other camera are ignored by an identity comparison; the result code
        // travels as what and the channel in the bundle.
        if (this.camera == camera) {
            Bundle bundle = new Bundle();
            bundle.putInt("sessionChannel", sessionChannel);
            
            Message msg = handler.obtainMessage(); 
            msg.what = resultCode; 
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
        
    }

    /**
     * No video is shown here, so frame callbacks are ignored.
     */
    @Override
    public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp) {
    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int sessionChannel, byte[] buf, int length, int size, byte[] infobuf, boolean isIFrame, int frameNumber) {
        
    }

    @Override
    public void receiveFrameInfo(Camera camera, int sessionChannel, long bitRate, int frameRate, int onlineNum, int frameCount, int incompleteFrameCount) {
        
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
        // The control type shares the what field with the result codes sent by the two other
        // callbacks, so the handler sees them all as one set of values; the raw bytes go in the
        // bundle.
        if (this.camera == camera) {
            Bundle bundle = new Bundle();
            bundle.putInt("sessionChannel", sessionChannel);
            bundle.putByteArray("data", data);
            
            Message msg = new Message();
            msg.what = avIOCtrlMsgType;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
        
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
        if (this.camera == camera) {
            Bundle bundle = new Bundle();
            
            Message msg = handler.obtainMessage(); 
            // The bundle stays empty; only the result code is passed on.
            msg.what = resultCode; 
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
		
	}
    

}
