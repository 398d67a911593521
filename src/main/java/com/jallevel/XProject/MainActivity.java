/*
 * Hosts the Unity player activity and connects it to platform services and third-party libraries.
 * On the first launch it shows a one-time notice, and on later launches it goes straight on to
 * start analytics, push, crash reporting and a local notification service. Runtime permission
 * requests are chained through onRequestPermissionsResult, so each answer leads to the next
 * request. Public methods give callers voice recording and playback, push tags, network strength,
 * asset and file reading, account capture, media playback, app install and restart. Static flags
 * report when an asynchronous recording or playback has finished, and one MediaPlayer follows the
 * activity lifecycle and is reused for each asset played.
 */
package com.jallevel.XProject;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import androidx.core.content.FileProvider;

import com.appsflyer.AppsFlyerLib;
import com.fantasyh.gp.R;
import com.gauss.recorder.GaussRecorderTool;
import com.gauss.recorder.Listener2SpeexDecode;
import com.gauss.recorder.Listener2SpeexEncode;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends UnityPlayerActivity, whose mUnityPlayer view it resizes and whose login, purchase and
 * quit methods it wraps with a log line sent to the Unity side before delegating.
 */
public class MainActivity extends UnityPlayerActivity
{
	//fields
	private Context mContext = null;
	/**
	 * Set in onCreate to the activity just created, which gives static callers a handle to the
	 * running instance.
	 */
	public static MainActivity Instance;
	protected final static String LOG_TAG = "";
    /**
     * Looked up on first use by isWifiOn or getWifiRssi and reused after that.
     */
    private WifiManager mWifi;
    
    // 系统权限 处理代码
	private static final int REQUEST_PERMISSION_RECORD_AUDIO_CODE = 1;
	/**
	 * Codes 1 to 3 are passed to requestPermissions by the audio and overlay checks, and
	 * onRequestPermissionsResult has no branch for them, so their answers start no follow-up step.
	 */
	private static final int REQUEST_PERMISSION_XGPUSH_CODE = 2;
	private static final int REQUEST_PERMISSION_SYSTEM_ALERT_WINDOW_CODE = 3;
	
	/**
	 * Codes 11, 12 and 14 are the ones onRequestPermissionsResult branches on to chain the startup
	 * permission requests.
	 */
	private static final int REQUESTCODE_PERMISSION_APPSFLYER = 11;
	private static final int REQUESTCODE_PERMISSION_SUPERNOVA = 12;
	private static final int REQUESTCODE_PERMISSION_SUPERNOVA_NOTNECCESSARY = 13;
	private static final int REQUESTCODE_PERMISSION_GT = 14;
	
	
	/**
	 * Preference key recording whether the first-launch notice has been shown; an absent key reads
	 * as true, meaning a fresh install.
	 */
	private static final String KEY_FIRSTINTOAPP = "firstintoapp";
	
	//添加自定义的字段
	public static boolean mRecordFinished = false; 
	/**
	 * Cleared when a recording or playback starts and set by the recorder tool's completion
	 * listener, so callers learn completion by polling recordFinished and playFinished.
	 */
	public static boolean mPlayFinished = false;
	
	/**
	 * Size of the Unity player view, captured on the first focus change while the width is still 0
	 * and reapplied on every configuration change.
	 */
	private int displayMetrics_width;
	private int displayMetrics_height = 0;
	
    /**
     * JSON field names for order and role data; openKF reads the role name through
     * key_order_roleName.
     */
    public static String key_order_productId = "productId";
    public static String key_order_productName = "productName";
    public static String key_order_productUnit = "productUnit";
    public static String key_order_price = "price";
    public static String key_order_balance = "balance";
    public static String key_order_vip = "vip";
    public static String key_order_level = "level";
    public static String key_order_guildName = "guildName";
    public static String key_order_roleName = "roleName";
    public static String key_order_roleId = "roleId";
    public static String key_order_serverId = "serverId";
    public static String key_order_serverName = "serverName";
    public static String key_order_orderTime = "orderTime";
    public static String key_order_createRoleTime = "createRoleTime";
    
    /**
     * Data-type tags for submitExtendData; SubmitTypeLogin makes it store the account fields
     * before the data is passed to the base class.
     */
    public static String SubmitTypeLogin = "login_ret";
    public static String SubmitTypeRegister = "register_ret";
    public static String SubmitTypeEnterGameServer = "enterGameServer_ret";
    public static String SubmitTypeLevelup = "levelup_ret";
    public static String SubmitTypeCheckBalanceOnPay = "balanceOnPay_ret";
    public static String SubmitTypeUserCenter = "usercenter_rect";
    
    public static String SubmitTypeURLToPHP = "";
    /**
     * Filled from the login payload by saveAccountID and left empty until such a payload arrives.
     */
    public String AccountID = "";
    public String Account = "";
	
	/**
	 * Publishes Instance and creates the MediaPlayer before the permission flow starts, because
	 * onResume, onPause and onDestroy use the player without a null check.
	 */
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Instance = this;
		
		//初始化
		mContext = this;

		mediaPlayer = new MediaPlayer();
		
		// 权限检测
		UserPermisionManager();
	}
	
	/////////////////////////////// 权限检测
	private void UserPermisionManager() // permission manager
	{
		// The default of true means that, with no stored flag, this run is treated as the first
		// launch.
		SharedPreferences appInfo = getApplicationContext().getSharedPreferences("myActivityName", MODE_PRIVATE);
		SharedPreferences.Editor editor = appInfo.edit();
		boolean bFirstInTo = appInfo.getBoolean(KEY_FIRSTINTOAPP, true);

		if(bFirstInTo)
		{
			/* first in to app */
			editor.putBoolean(KEY_FIRSTINTOAPP, false);
			// commit writes synchronously, so the flag is stored before the dialog appears; if the
			// app dies while the dialog is open, the notice does not return and the next start
			// goes straight to InitMySDK.
			editor.commit(); 
			
			// The dialog is posted to the UI thread, and InitMySDK runs only after the user
			// confirms it.
			runOnUiThread(new Runnable() 
			{
	       	    @Override
	       	    public void run() 
	       	    {
	                //show a dialog
	                PermissionDialog();
	           }
			});
		}
		else
		{
			/* not first in */
			InitMySDK();
		}
	}
	
    /**
     * Joins the two explanation strings with a blank line into one non-cancelable dialog. Its
     * confirm button is the only way out, and it starts InitMySDK, so SDK setup waits for the
     * user.
     */
    private void PermissionDialog()
    { 		
    	String Permission_Dialog_Title = getResources().getString(R.string.Permission_Dialog_Title);
    	String Permission_Dialog_Confirm = getResources().getString(R.string.Permission_Dialog_Confirm);
    	
    	String Permission_Dialog_dia1 = getResources().getString(R.string.Permission_Dialog_dia1);
    	String Permission_Dialog_dia2 = getResources().getString(R.string.Permission_Dialog_dia2);
    	
    	String Permission_Dialog_all = Permission_Dialog_dia1 + "\n\n" + Permission_Dialog_dia2;
    	
        new AlertDialog.Builder(this)
        .setTitle(Permission_Dialog_Title)
        .setMessage(Permission_Dialog_all) 
        .setCancelable(false)
        .setPositiveButton(Permission_Dialog_Confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				InitMySDK();
			}})
        .create()  
        .show();
    }
    
	/**
	 * Shows the popup_process layout centered over the window. Making the content view focusable
	 * lets its key listener receive the back key, which closes the popup, while touches outside it
	 * are ignored.
	 */
	private void UserPermissionPopup() 
	{
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View contentview = layoutInflater.inflate(R.layout.popup_process, null);
		
		contentview.setFocusable(true); // 这个很重要
		contentview.setFocusableInTouchMode(true);
		
		final PopupWindow popupWindow = new PopupWindow(contentview, 
				  LayoutParams.WRAP_CONTENT, 
				  LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		
		// register key listener
		contentview.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Starts AppsFlyer at once below API 23 or when phone-state access is already held. Otherwise
	 * it requests that permission under code 11, and the results handler starts AppsFlyer only if
	 * it is granted.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public void OnCreateAppsFlyer()
	{
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{
        	// 初始化
			InitAppsFlyer();
        }
        else
        {	
        	// api 23
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED ) 
            { 
            	// 初始化
				InitAppsFlyer();
            }
            else
            {
            	String []permissions = 
            		{Manifest.permission.READ_PHONE_STATE};
            	requestPermissions(permissions, REQUESTCODE_PERMISSION_APPSFLYER );
            }
        }
	}
	
	/**
	 * Below API 23 nothing is needed. From API 23 on, if any of the four checked permissions is
	 * missing, one request asks for phone state, storage, fine location and accounts under code
	 * 12.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public void OnCreateSuperNova()
	{
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{
        	// do nothing
		}
        else
        {	
        	// api 23
            boolean permission_WRITE_EXTERNAL_STORAGE = (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
            boolean permission_READ_PHONE_STATE = (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
            boolean permission_SYSTEM_ALERT_WINDOW = (checkSelfPermission(Manifest.permission.SYSTEM_ALERT_WINDOW) == PackageManager.PERMISSION_GRANTED);
            boolean permission_ACCESS_FINE_LOCATION = (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
            
            if (!permission_WRITE_EXTERNAL_STORAGE || !permission_READ_PHONE_STATE 
            		|| !permission_SYSTEM_ALERT_WINDOW || !permission_ACCESS_FINE_LOCATION)
            {
                requestPermissions(new String[]{
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.GET_ACCOUNTS}, REQUESTCODE_PERMISSION_SUPERNOVA);
            }
        }
	}
	
	/**
	 * Continues the startup chain. The AppsFlyer answer leads to the storage and location request;
	 * that answer, granted or not, leads to the push check, which may itself request under code
	 * 14. Answers under any other code cause no action here.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    	
    	if (requestCode == REQUESTCODE_PERMISSION_APPSFLYER)
    	{
    		// An empty results array, which the platform sends when the request is interrupted,
    		// counts as denied.
    		if (grantResults.length > 0 
    			&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
    		{
    			InitAppsFlyer();
    		}
    		// Android takes one request at a time: the next one is made once this one is answered
    		OnCreateSuperNova();
    	}
    	else if (requestCode == REQUESTCODE_PERMISSION_SUPERNOVA)
    	{
    		onCreate_GT();
    	}
    	else if (requestCode == REQUESTCODE_PERMISSION_GT)
    	{
    		// Push starts only if both permissions were granted; index 0 is phone state and index
    		// 1 is storage, the order used in onCreate_GT's request.
    		if (grantResults.length > 1 
        			&& grantResults[0] == PackageManager.PERMISSION_GRANTED 
        			&& grantResults[1] == PackageManager.PERMISSION_GRANTED)
        	{
        		InitGT();
        	}
    	}
	}
	
	/**
	 * Runs after the first-launch confirmation or directly on later launches. When permissions are
	 * already held, all three helpers initialize straight away; otherwise
	 * onRequestPermissionsResult carries the chain on.
	 */
	private void InitMySDK()
	{
		// 第一次打开App时需要运行时权限 如果不是第一次则不会弹框 而是直接运行
		
		OnCreateAppsFlyer();
		OnCreateSuperNova();
		onCreate_GT();
		
		// Crash reporting and the local notification service below start here without waiting for
		// any permission answer.
		CrashReport.initCrashReport(getApplicationContext(), "", false);
		
		startNotificationService();
	}
	
	protected  void InitSDK()
	{
	}
	
	
	/**
	 * Records the player view's size when focus first changes after layout, when its bounds are
	 * known. For example, left 0 and right 1080 give a width of 1080. The zero-width check makes
	 * this run once, unless mUnityPlayer is still null.
	 */
	@Override
    public void onWindowFocusChanged (boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        if(displayMetrics_width == 0)
        {
        	if(mUnityPlayer!=null)
        	{
                displayMetrics_width = mUnityPlayer.getRight()-mUnityPlayer.getLeft();
                displayMetrics_height = mUnityPlayer.getBottom()-mUnityPlayer.getTop();
        	}
        }
    }
	
	@Override
	protected void onResume() {
		
		super.onResume();
		// Resumes the shared player that onPause paused.
		mediaPlayer.start(); 
	}

	
	@Override
	protected void onDestroy() {
		// Frees the player's native resources before the base class tears the activity down.
		mediaPlayer.release(); 
		
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		mediaPlayer.pause(); 
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so later getIntent calls see the newest launch data instead
		// of the intent that created the activity.
		setIntent(intent); 
	}
	
	@Override
	public void onConfigurationChanged (Configuration configuration)
	{
	    // Pins the Unity view's layout params to the size captured on first focus before the base
	    // class handles the change, so a rotation keeps the original dimensions. Before that
	    // capture, both values are still 0.
	    mUnityPlayer.getView().getLayoutParams().width = displayMetrics_width;
	    mUnityPlayer.getView().getLayoutParams().height = displayMetrics_height;
	    super.onConfigurationChanged(configuration);
	}
	
	
	////////////////////////////////SDK////////////////////////////////////////////////////
	private void startNotificationService() {
	    // 开启本地后台服务
	    Intent intent = new Intent(this, mUnityPushService);
	    // Starts the class held in mUnityPushService, which is also the service class given to the
	    // push manager in InitGT.
	    startService(intent);
	}
	
	/**
	 * Binds the given identity as this device's push alias through the push manager.
	 */
	public void registerPush(String deviceIdentity) {
		bindAlias_GT(deviceIdentity);
	}
	
	/**
	 * Returns the client id the push manager holds for this device.
	 */
	private String getToken_GT() {
		//获取设备token
		return PushManager.getInstance().getClientid(this);
	}
	
	/**
	 * Service class shared by startNotificationService and InitGT.
	 */
	private Class mUnityPushService = UnityNotificationService.class;
	
	/**
	 * Starts push below API 23, or when phone state and storage are both held. Otherwise it
	 * requests both under code 14, and the results handler calls InitGT only if both are granted.
	 */
	private void onCreate_GT()
	{
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{
			InitGT();
        }
        else
        {	
        	// api 23
            boolean permission_WRITE_EXTERNAL_STORAGE = (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
            boolean permission_READ_PHONE_STATE = (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
            
            if (permission_WRITE_EXTERNAL_STORAGE
            		&& permission_READ_PHONE_STATE)
            {
            	InitGT();
            }
            else
            {
                requestPermissions(new String[]{
                		Manifest.permission.READ_PHONE_STATE,
                		Manifest.permission.WRITE_EXTERNAL_STORAGE
                		}, REQUESTCODE_PERMISSION_GT );
            }
        }
	}
	
	/**
	 * Initializes the push manager with the notification service and registers
	 * UnityGTIntentService to receive push message callbacks. Both calls use the application
	 * context, so they are not tied to this activity instance.
	 */
	private void InitGT()
	{
	    //初始化个推
		PushManager.getInstance().initialize(this.getApplicationContext(), mUnityPushService);

	    //绑定个推消息回调接服务
		PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), UnityGTIntentService.class);
		
	}
	
	/**
	 * Reads the developer key from a string resource, initializes with no conversion listener, and
	 * then starts tracking with this activity.
	 */
	private void InitAppsFlyer()
	{
	    //初始化AppsFlyer
		AppsFlyerLib.getInstance().init(getString(R.string.appsflyer_dev_key), null, this.getApplicationContext());
		AppsFlyerLib.getInstance().start(this);
	}
	
	private void bindAlias_GT(String alias)
	{
		Context ctx = this.getApplicationContext();
		PushManager.getInstance().bindAlias(ctx, alias);
	}
	
    /**
     * Splits a semicolon-separated string into push tags: "a;b" gives tags a and b, "a;;b" gives
     * three tags with an empty middle one, and a trailing separator adds none. The current time in
     * milliseconds goes in as the string last argument, and the returned code is only logged.
     */
    private void setTag_GT(String tag ) 
    {
    	Log.d("GT_PUSH", "setTag input tags = " + tag);
        String[] tags = tag.split(";");
        Tag[] tagParam = new Tag[tags.length];
        for (int i = 0; i < tags.length; i++) {
            Tag t = new Tag();
            t.setName(tags[i]);
            tagParam[i] = t;
        }
        int i = PushManager.getInstance().setTag(getApplicationContext(), tagParam, "" + System.currentTimeMillis());
        String result = "";
        switch (i) {
            case 0:
                result = "";
                break;
            case 20001:
                result = "";
                break;
            case 20002:
                result = "";
                break;
            case 20006:
                result = "";
                break;
            default:
                break;
        }
        Log.d("GT_PUSH", "setTag result = " + result);
    }
	
	private void onCreate_XG()
	{
	}

    private void onResume_XG()
    {
    }

    private void setNotifactionCallback() {
    }

    private void bindAlias_XG(String alias)
    {
    }
     
    public int getPushID()
    {
    	return pushId;
    }
    
    private int pushId = 0;
    
    /**
     * Logs the raw string and forwards it to setTag_GT, which splits it on semicolons.
     */
    public void setPushTag(String tag) 
    {
    	Log.d("TPush", "setPushTag：" + tag);
    	setTag_GT(tag);
    }
    
    public void deletePushTag(String tag) 
    {
    	Log.d("TPush", "deletePushTag：" + tag);
    }
    

 
    @Override
    protected int getAppIcon()
    {
        return super.getAppIcon();
    }
    
    // 获取网络信号强度 rssi
    public boolean isWifiOn() {
        // The WifiManager is fetched from the system on first use and cached in mWifi.
        if (mWifi == null) {
            mWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        }
        return mWifi.isWifiEnabled();
    }

    /**
     * Returns 0 when Wi-Fi is disabled, and otherwise the connection's signal strength in dBm from
     * WifiInfo, a negative value such as -55.
     */
    private int getWifiRssi() {
        if (mWifi == null) {
            mWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        }

        if (!mWifi.isWifiEnabled()) {
            return 0;
        } else {
            WifiInfo wifiInfo = mWifi.getConnectionInfo();
            return wifiInfo.getRssi();
        }
    }

    /**
     * Uses the Wi-Fi reading when Wi-Fi is enabled; otherwise rssi keeps its initial 0, whether or
     * not a mobile connection is active.
     */
    public int getNetworkRssi()
    {
        int rssi = 0;
        if (isWifiOn()) {
            rssi = getWifiRssi();
        } else {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
            }
        }
        return rssi;
    }
    
    /**
     * Opens the system package installer for the apk at path and then kills this process, so
     * nothing after the call runs. A missing file returns quietly, with no installer and no kill.
     */
    public void installApk(String path) 
    {
	    // File.
	    File apkfile = new File(path);

	    if (! apkfile.exists()) {
	        return;
	    }

	    // Install.
	    Intent i = new Intent(Intent.ACTION_VIEW);
	    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    // Below Android 7 the raw file path is passed as a file: Uri.
	    Uri apkUri = Uri.parse("file://" + apkfile.toString());
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
	    	// from Android 7 a file: Uri may not leave the app; the installer reads the apk through a granted content: Uri
	    	apkUri = FileProvider.getUriForFile(mContext, getPackageName() + ".fileprovider", apkfile);
	    	// The read grant lets the installer open the content: Uri; getUriForFile throws if no
	    	// provider is declared under the package name plus ".fileprovider".
	    	i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	    }
	    i.setDataAndType(apkUri,
	        "application/vnd.android.package-archive");
	    
	    mContext.startActivity(i);
	    // The process ends right after the installer activity is started, so the app is gone while
	    // installation proceeds.
	    android.os.Process.killProcess(android.os.Process.myPid());
	}
    
    
    /**
     * Reads a whole file into memory. A missing file throws FileNotFoundException, read errors are
     * printed and rethrown after the input stream is closed, and an empty file gives an empty
     * array.
     */
    public static byte[] getBytes(String filepath) throws IOException 
    {
		File f = null;
		byte[] bytes = new byte[1024];
		try {

			f = new File(filepath);
			if (!f.exists()) {
				throw new FileNotFoundException(filepath);
			}

			// The output buffer starts out sized to the file length, so a normal read needs no
			// regrowth.
			ByteArrayOutputStream bos = new ByteArrayOutputStream( (int) f.length() );
			BufferedInputStream in = null;
			
			try {

				in = new BufferedInputStream(new FileInputStream(f));
				int buf_size = 1024;
				byte[] buffer = new byte[buf_size];
				int len = 0;
				
				// Copies in chunks of at most 1024 bytes until read returns -1; a 2500-byte file,
				// for example, can arrive as 1024, 1024 and 452.
				while ( -1 != (len = in.read(buffer, 0, buf_size)) ) {
					bos.write(buffer, 0, len);
				}
				bytes = bos.toByteArray();
				
				
			} catch (IOException e) {

				e.printStackTrace();
				throw e;
			} finally {
				
				// A failure while closing the input is only printed, so it never replaces the data
				// already read or the exception already thrown.
				try {
					
					if (in != null) {
						in.close();
					}
					
				} catch (IOException e) {
					
					e.printStackTrace();
				}
				bos.close();
			}
			
		} finally {
			f = null;
		}
		
        return bytes;
    }
    
    /**
     * Clears mRecordFinished and then starts recording to fileName. The flag turns true only when
     * the encoder listener reports that the file has been written.
     */
    public static void startRecording(String fileName)
    {
    	mRecordFinished = false;
    	GaussRecorderTool.startRecording(fileName, new Listener2SpeexEncode() {
			@Override
			public void fileWriteOver() {
				mRecordFinished = true;
			}
		});
    }
    
    public static void stopRecording()
    {
    	GaussRecorderTool.stopRecording();
    }
    
    public static void cancelRecording()
    {
    	GaussRecorderTool.cancelRecording();
    }
    
    //播放录音
    public static void playRecording(String fileName)
    {
    	// Cleared first so that a true left over from an earlier playback is not read; the decode
    	// listener sets it once decoding of the file is over.
    	mPlayFinished = false;
    	GaussRecorderTool.playRecording(fileName, new Listener2SpeexDecode() {
			@Override
			public void fileDecodeOver() {
				mPlayFinished = true;
			}
		});
    }
    
    public static void stopPlayRecording()
    {
    	GaussRecorderTool.stopPlayRecording();
    }
    
    //获得声音大小
    public static double getVolume()
    {
    	// Returns the recorder tool's current input level.
    	return GaussRecorderTool.getVolume();
    }
    
    public static boolean recordFinished()
    {
    	return mRecordFinished;
    }
    
    public static boolean playFinished()
    {
    	return mPlayFinished;
    }
   
    /**
     * This override and the ones for isLogin, login, getSDKType, getIsShowServerList,
     * applicationQuit and buy each log their own name to the Unity side and then delegate
     * unchanged to the base class.
     */
    @Override
    public void exitSDK()
    {
    	Unity3DCallback.logToUnity("exitSDK");
    	super.exitSDK();
    }

    
    @Override
    public boolean isLogin()
    {
    	Unity3DCallback.logToUnity("isLogin");
        return super.isLogin();
    }
    
    @Override
    public void login(int type)
    {
    	Unity3DCallback.logToUnity("login");
    	super.login(type);
    }

    @Override
    public int getSDKType()
    {
    	Unity3DCallback.logToUnity("getSDKType");
    	return super.getSDKType();
    }
    
    @Override
    public boolean getIsShowServerList()
    {
    	Unity3DCallback.logToUnity("getIsShowServerList");
    	return super.getIsShowServerList();
    }
    
    /**
     * Finds a public getReyunDeviceID method on the runtime class, including inherited ones, and
     * calls it by reflection. If no such method exists or the call fails, the error is printed and
     * an empty string is returned.
     */
    public String getDeviceID()
    {
    	String deviceIdString = "";
        try {
        	Method method = getClass().getMethod("getReyunDeviceID");
        	deviceIdString = (String)method.invoke(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return deviceIdString;
    }
    
    /**
     * TelephonyManager throws SecurityException when the permission is missing, and this method
     * does not catch it.
     */
    public String getDeviceId_2() // must have permission: android.Permission.READ_PHONE_STATE
    {  
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
        return tm.getDeviceId();
    }  
    
    @Override
    public boolean applicationQuit()
    {
    	Unity3DCallback.logToUnity("applicationQuit");
    	return super.applicationQuit();

    }
    
    @Override
    public void buy(String str)
    {
    	Unity3DCallback.logToUnity("buy");
    	super.buy(str);
    }

    /**
     * The two panel types openkf_ret and closekf_ret are handled by openKF and closeKF and are not
     * passed on. Every other type goes to the base class, and a login payload is first parsed for
     * the account fields. A null dataType throws.
     */
    @Override
    public void submitExtendData(String dataType, String json)
    {

       if(dataType.equals("openkf_ret")){

           openKF(json);
       }
       else if(dataType.equals("closekf_ret")){
    	   closeKF();
       }
       else
       {
    	   if(dataType.equals(SubmitTypeLogin)){
    		   saveAccountID(json);
    	   }
    	   super.submitExtendData(dataType, json);
       }
    }
    
    /**
     * Builds the SDK type, an underscore, the formatted current time, an underscore, and then 1
     * followed by an unpadded random number from 0 to 9999. A draw of 42 gives a tail of 142, and
     * a draw of 1234 gives 11234.
     */
    public static String makePayOrderId(int sdkType)  
    {  
    	String minOrderValue = "1";
    	
        SimpleDateFormat dateFormatter = new SimpleDateFormat("", Locale.US);
        java.util.Date current = new java.util.Date();  
        String currentTimeString = dateFormatter.format(current);  
        int value = (int)(Math.random()*10000); 
        
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(sdkType);
        stringBuilder.append("_");
        stringBuilder.append(currentTimeString);
        stringBuilder.append("_");
        stringBuilder.append(minOrderValue);
        stringBuilder.append(value);
        
        return stringBuilder.toString();
    } 
    
    /**
     * Builds a JSON object with the keys role, server, item and sdk; org.json's put drops a key
     * whose value is null, so a null argument is missing from the result.
     */
    public static String createPayExInfo(String roleId, String serverId, String item, String sdk_type)
    {
    	JSONObject jsonObject = new JSONObject();
    	
    	try {
			jsonObject.put("role", roleId);
			jsonObject.put("server", serverId);
			jsonObject.put("item", item);
			jsonObject.put("sdk", sdk_type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	return jsonObject.toString();
    }

    /**
     * Lists a single assets directory, without descending into subdirectories, and looks for an
     * exact name match. Any listing error is printed and gives false.
     */
    public boolean containsInAssets(String dir, String name) 
    {
    	boolean ret = false;
        try {
            String[] filenames = this.getAssets().list(dir);
            ret = Arrays.asList(filenames).contains(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Sizes the buffer with available() and fills it with one read call. Any error is printed and
     * null is returned.
     */
    public byte[] getFromAssets(String fileName)
    {
        try {
            InputStream inputStream = this.getAssets().open(fileName);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();

			return buffer;
        } catch (Exception e) {
            e.printStackTrace();
        }

		return null;
    }

    //!判断主进程
    public boolean isMainProcess()
    {
    	// True when this pid appears in the running-process list under exactly the package name,
    	// which is the default process; a process named with a suffix such as ":remote" gives
    	// false.
    	ActivityManager manager = (ActivityManager) getSystemService( Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();

        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }

        return false;
    }

    //权限检测
    public boolean check_permission_SYSTEM_ALERT_WINDOW()
    {
        // Below API 23 dangerous permissions are granted at install time, so the check reports
        // true without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return true;
        }

        return doCheckPermissionSYSTEM_ALERT_WINDOW();
    }

    /**
     * Returns true only when the permission is already held. Otherwise it starts a request under
     * code 3 and returns false at once, so the caller has to check again later to learn the user's
     * answer.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean doCheckPermissionSYSTEM_ALERT_WINDOW()
    {
        boolean permission_SYSTEM_ALERT_WINDOW = (checkSelfPermission(Manifest.permission.SYSTEM_ALERT_WINDOW) == PackageManager.PERMISSION_GRANTED);

        if (!permission_SYSTEM_ALERT_WINDOW)
        {
            requestPermissions(new String[]{
                            Manifest.permission.SYSTEM_ALERT_WINDOW
                            }, REQUEST_PERMISSION_SYSTEM_ALERT_WINDOW_CODE);
        }
        else
        {
            Log.i(LOG_TAG, "REQUEST_PERMISSION_SYSTEM_ALERT_WINDOW is granted");
            return true;
        }

        return false;
    }

    public boolean checkPermissionRecordAudio()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        return doCheckPermissionRecordAudio();
    }

    /**
     * Same pattern as the overlay check, using code 1 for microphone access.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean doCheckPermissionRecordAudio()
    {
        boolean permission_RECORD_AUDIO = (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);

        if (!permission_RECORD_AUDIO) {
            requestPermissions(new String[]{
                            Manifest.permission.RECORD_AUDIO
                    }, REQUEST_PERMISSION_RECORD_AUDIO_CODE);
        } else {
            Log.i(LOG_TAG, "REQUEST_PERMISSION_RECORD_AUDIO_CODE is granted");
            return true;
        }

        return false;
    }
    
    
    
    // 通过反射调用乐变SDK的更新检查，未集成时只打印日志
    public void queryUpdate()
	{
    	// On the UI thread, calls the update library's queryUpdate with this activity, a proxy
    	// callback and a null string.
    	Log.d("MainActivity", "==>lebian sdk queryUpdate");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Every method called on the proxy returns null, so the callbacks do nothing.
				InvocationHandler myHandler = new InvocationHandler() {
					@Override
			        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			            return null;
			        }
				};
	
				try {
					Class mCallback = Class.forName("com.excelliance.lbsdk.IQueryUpdateCallback");
					Object object =   Proxy.newProxyInstance(getClassLoader(), new Class[]{mCallback},myHandler);
					Class clazz = Class.forName("com.excelliance.lbsdk.LebianSdk");
					Method m = clazz.getDeclaredMethod("queryUpdate", new Class[]{Context.class,mCallback,String.class});
					// The Class object is passed as the receiver, which works only when
					// queryUpdate is static, because invoke then ignores the receiver.
					m.invoke(clazz, MainActivity.this,object,null);
				} catch (Exception e) {
					Log.d("MainActivity", "==>no lebian sdk, e = "+e.toString());
				}
				
			}
		});
	}
    
    
    /**
     * Schedules the launcher intent to fire about one second later through AlarmManager and then
     * kills this package's background processes and this process. The pending alarm outlives the
     * process and relaunches the app; on newer platforms set is inexact, so the relaunch may come
     * later.
     */
    @Override
    public void restart()
    {
    	// 杀掉进程 并重启
    	Intent mStartActivity = getPackageManager().getLaunchIntentForPackage(getPackageName());
        int mPendingIntentId = 0;
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, mPendingIntentId,
                mStartActivity, PendingIntent.FLAG_IMMUTABLE);
        
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent);
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(getPackageName());
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Maps SDK type numbers to channel ids. The keys are the odd numbers 1 to 25 plus 45, 55, 56
     * and 59, and openKF and initkfSDK only test whether getSDKType's value is one of them.
     */
    private static Map<Integer, String> IDMaps = new HashMap<Integer, String>() {{
        put(1, "");
        put(3, "");
        put(5, "");
        put(7, "");
        put(9, "");
        put(11, "");
        put(13, "");
        put(15, "tqzm_coolpad");
        put(17, "tqzm_lenovo");
        put(19, "");
        put(21, "");
        put(23, "");
        put(25, "");
        put(56, "");
        put(55, "tqzm_kuaifa");
        put(59, "tqzm_youliang");
        put(45, "");
    }};

    /**
     * Built with the same anonymous-subclass initializer as IDMaps; each put with a key already
     * present replaces that key's value.
     */
    private static Map<String, String> channelNames = new HashMap<String, String>() {{
        put("", "");
        put("", "OPPO");
        put("", "");
        put("", "VIVO");
        put("", "");
        put("", "");
        put("", "");
        put("tqzm_coolpad", "");
        put("tqzm_lenovo", "");
        put("", "");
        put("", "");
        put("", "");
        put("", "");
        put("tqzm_kuaifa", "");
        put("tqzm_youliang", "");
        put("", "");
    }};

    public void initkfSDK() {

        // please init kefu sdk here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int sdkType = getSDKType();
                if(IDMaps.containsKey(sdkType)){
                }
            }
        });
    }

    /**
     * Works only for SDK types listed in IDMaps. Malformed JSON is logged under SDK_TAG, and
     * optString returns a default instead of throwing when the role name is absent.
     */
    public void openKF(String json){

        int sdkType = getSDKType();

        if(IDMaps.containsKey(sdkType)) {
            try{
                    JSONObject jsonObject=new JSONObject(json);
                    // 客服系统参数初始化
                    jsonObject.optString(key_order_roleName);
                } catch(Exception e){
                    Log.e("SDK_TAG", e.toString());
                }
            }
    }

    public void closeKF(){
        // please close kefu sdk here.


    }

    /**
     * Stores accountId and then account from the login JSON, and an empty payload returns early.
     * getString throws on a missing key, so if only account is missing, AccountID is updated and
     * Account keeps its old value.
     */
    private void saveAccountID(String json)
    {
    	Log.e("SDK_TAG", json);
    	
        if(json.isEmpty())
        {
        	Log.e("SDK_TAG", "submitExtendData data is empty");
            return;
        }
        
        try 
        {
			Log.d("SDK_TAG", "submitExtendData data is " + json);
			JSONObject tObject = new JSONObject(json);
			AccountID = tObject.getString("accountId");
			Account = tObject.getString("account");
			Log.e("SDK_TAG", "saveAccountID = " + AccountID);
			Log.e("SDK_TAG", "saveAccount = " + Account);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
    }
    
    
    /**
     * Created in onCreate, reloaded by playMedia for each asset, and paused, restarted and
     * released by the lifecycle methods.
     */
    MediaPlayer mediaPlayer;
    
    /**
     * Plays an asset from the APK synchronously. reset returns the player to idle so a new source
     * can be set, openFd works only for assets stored uncompressed, and prepare blocks until
     * playback can start. Any error is only printed.
     */
    public void playMedia(String assetName)
    {
        String fileName = assetName + "";
        
        try {

        	 if (mediaPlayer != null) 
             {
        		 mediaPlayer.reset();
             }
        	 
             AssetFileDescriptor afd = getAssets().openFd(fileName);
             mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                     afd.getLength());
             // The player no longer needs the descriptor once setDataSource returns, so it is
             // closed before prepare.
             afd.close();
             mediaPlayer.prepare(); 
             mediaPlayer.start(); 
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    public void stopMedia()
    {
    	// After stop, the player must be prepared again before it can start; playMedia's reset and
    	// prepare take care of that.
    	mediaPlayer.stop();
    }
    
    public void pauseMedia()
    {
    	mediaPlayer.pause();
    }
}
