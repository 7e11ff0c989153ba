/*
 * Android service that drives a native engine once the game's install is complete. onCreate reads
 * the data and library paths saved in the "global" SharedPreferences, loads the native modules,
 * calls native reload and registers a time-tick receiver. timeStartup then starts a self-reposting
 * trigger loop that calls native breathe on every tick and schedule on every fifth. The static
 * g_Service lets static callers (notification, clearAllNotify, the path getters, timeStartup)
 * reach the live instance. Notifications are suppressed while SNativeActivity is in front, and a
 * crash handler restarts the service before killing the process.
 */
package com.pelredor.lib;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.ngames.game321sdk.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class SService extends Service {
/**
 * Handles no messages: the handler is used only for postDelayed.
 */
Handler mHandler = new Handler() {
       public void handleMessage(android.os.Message msg) {
       }
   };	
/**
 * Set in onCreate; the static methods dereference it, so they need onCreate to have run first.
 */
static SService g_Service = null;
SReciever receiver = null;
/**
 * Delay in milliseconds given to postDelayed; timeStartup replaces it with seconds times 1000.
 */
static int g_TimeBreatheInterval = 60;

//daemon conf
static final int g_MinNotifyInterval = 600;		
/**
 * schedule runs when g_ScheduleCounter % 5 == 0, that is on ticks 0, 5, 10 and so on.
 */
static final int g_ScheduleTimes = 5;			
static long g_ScheduleCounter = 0;				
/**
 * A fixed id means each new notification replaces the previous one, and clearAllNotify can cancel
 * it.
 */
static final int g_NotificationId = 6666;		

public int onStartCommand(Intent intent, int flags, int startId)
{
	Log.d("SOG Service", "service OnStartup command");
	// START_STICKY: the system recreates the service after it is killed.
	return START_STICKY;	
}

public static boolean isGameRunning() {
	return false;
}

//崩溃时重启服务并结束进程
private class MyHandler implements Thread.UncaughtExceptionHandler {   
    private Context m_context;   
    private MyHandler(Context context){   
        m_context = context;   
    }    
    /**
     * The restart request is sent before the process is killed, because nothing runs after
     * killProcess; System.exit(10) only runs if the kill has not yet ended the process.
     */
    public void uncaughtException(Thread thread, Throwable exception) {   
        android.content.Intent i =new android.content.Intent();   
        i.setClass(getApplicationContext(), SService.class);   
        getApplicationContext().startService(i); 
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);   
    }   
}  

@Override
public void onCreate() {
	Log.d("SOG", "sog service startuping");
	g_Service = this;	

	//检查安装是否完成，如果没完成之前，不执行任何动作		
	String dataChk = getDataPath();
	// An empty DataPath means the install is not complete. The service then stays idle, with no
	// native modules, no receiver and no crash handler.
	if (dataChk.length() == 0)
	{
		Log.d("SOG", "sog service startup without install complete");
		return;
	}
		
	try{	
	LinkedList<String> lModuleList = new LinkedList<String>();
	lModuleList.add("gnustl_shared");
	lModuleList.add("compress");
	lModuleList.add("script");
	lModuleList.add("iconv");
	lModuleList.add("curl");
	lModuleList.add("push");
	//依次加载module
    Iterator<String> it = lModuleList.iterator();
	// Modules load in list order. Each one is taken from <LibPath>/lib<name>.so if that file
	// exists, for example <LibPath>/libcurl.so; otherwise it comes from the app's own native
	// library directory through loadLibrary.
	while (it.hasNext()) {
	  String lCurModule = it.next();

	  String lTryModule = getLibPath() + File.separator + "lib" + lCurModule + ".so";
	  Log.d("Service Loading",lTryModule);
	  File file = new File(lTryModule);
	  if (!file.exists())
	      System.loadLibrary(lCurModule);
	  else
		  System.load(lTryModule);
	}
	Log.d("SOG", "sog service reloading");
	// Runs after every module has loaded, since the native methods must be bound before they are
	// called.
	reload(getDataPath());

	try{
	// 动态注册时间广播接收器 
	 IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK); 	 
	 // ACTION_TIME_TICK arrives once a minute and can only be received by a receiver registered at
	 // runtime.
	 receiver = new SReciever(); 
	 registerReceiver(receiver,filter); 		 
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
	catch (Error e)
	{
		e.printStackTrace();
	}			
	 
	// Installed last, so only a service that got through the full setup restarts itself on a
	// crash.
	Thread.setDefaultUncaughtExceptionHandler(new MyHandler(getApplicationContext()));
	Log.d("SOG", "sog service startup when crash");
}
catch (Exception ee)
{
	ee.printStackTrace();
}
catch (Error ee)
{
	ee.printStackTrace();
}	
	

	

	return;
}

public static native void breathe();
public static native void reload(String dataPath);
public static native void schedule();

public void trigger(){
			try{	
			Log.d("SOG","sog service breathe begin");
			
			// The counter is checked before it is incremented, so the very first tick runs
			// schedule.
			if (g_ScheduleCounter % g_ScheduleTimes ==0)
				schedule();
			g_ScheduleCounter+=1;
			
			breathe();	
			Log.d("SOG","sog service breathe end");		
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			catch (Error e)
			{
				e.printStackTrace();
			}	
			// The next tick is re-posted even if this one failed, so the loop runs until
			// onDestroy.
			mHandler.postDelayed(new Runnable() {
					public void run() {
						trigger();
					}
				}, g_TimeBreatheInterval);
	}

public static void timeStartup(int nBreatheInterval)
{
	// For example, 60 gives a delay of 60000 ms. The first tick runs at once on the calling
	// thread, and later ticks run on mHandler.
	g_TimeBreatheInterval =nBreatheInterval*1000;
	if (g_Service!=null)
		g_Service.trigger();
}
	
@Override
public IBinder onBind(Intent arg0) {
	return null;
}

public boolean onUnbind(Intent intent) {
	return false;
}
	
	
public void onDestroy() {	
	Log.d("SOG","sog service shutdown");
	// Dropping every pending post stops the trigger loop.
	mHandler.removeCallbacksAndMessages(null);
	// receiver is null when onCreate returned early or registration failed.
	if (receiver != null)
		unregisterReceiver(receiver);
}

public static void clearAllNotify()
{
	try{
	// A null g_Service throws here, and the catch below absorbs it, so the call does nothing.
	NotificationManager nm = (NotificationManager)g_Service.getSystemService(Context.NOTIFICATION_SERVICE);
	if (null!=nm)
	nm.cancel(g_NotificationId);	
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
	catch (Error e)
	{
		e.printStackTrace();
	}	
}

public static void notification(String title, String content, long push_time)
{
	try{	
	ActivityManager activityManager = (ActivityManager)g_Service.getSystemService(Context.ACTIVITY_SERVICE);  
	// Only the front task is checked; if SNativeActivity is its top activity with at least one
	// activity running, no notification is shown.
	List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);  
	for (ActivityManager.RunningTaskInfo taskInfo : runningTasks)  
	{  
		if (taskInfo.topActivity.getClassName().equals(SNativeActivity.class.getName()) && taskInfo.numRunning>=1)
		{
			return;
		}  
	} 		
		
	
	NotificationManager nm = (NotificationManager)g_Service.getSystemService(Context.NOTIFICATION_SERVICE);
	
	if (null!=nm)
	{
		String szImgURL = "";
		String szContent = content;
		
		try{
		// content may be JSON with an ImgURL relative to DataPath and a Txt, for example
		// {"ImgURL":"a.png","Txt":"hi"} gives the image <DataPath>/a.png and the text "hi". Plain
		// text fails to parse and is shown unchanged.
		JSONObject jsonMessage = new JSONObject(content);
		String szJSONImgURL = jsonMessage.optString("ImgURL");
		if (null!=szJSONImgURL)
		{
			szImgURL = getDataPath() + File.separator + szJSONImgURL;
			szContent = jsonMessage.optString("Txt", content);
			if (null==szContent) szContent = content;
		}
		}
		catch (Exception e){
			szContent = content;
		}
		
		Notification triggerNotify;	
		Bitmap remote_picture = null;
		if (0!=szImgURL.length())
		{
			try{
				// If the file cannot be read or decoded, remote_picture stays null, which selects
				// the plain layout below.
				FileInputStream fis = new FileInputStream(szImgURL);
		    
				remote_picture = BitmapFactory.decodeStream(fis);
				fis.close();
				}
			 catch (Exception e) {
		        e.printStackTrace();
			} 
		}
		Intent notificationIntent = new Intent(g_Service, SLaunchActivity.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        PendingIntent contentIntent = PendingIntent.getActivity(g_Service, 0, notificationIntent, 0);
		// There are three layouts: the big-picture style needs API 16 and a decoded image, the
		// Builder needs API 11, and anything older uses the legacy constructor.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && remote_picture != null){ 
				triggerNotify = new Notification.BigPictureStyle(
		        	       new Notification.Builder(g_Service)
		        	       		.setContentTitle(title)
		    	                .setContentText(szContent)
		    	                .setAutoCancel(true) 
		    	                .setContentIntent(contentIntent)
		    	                .setDefaults(Notification.DEFAULT_ALL)
		    	                .setPriority(Notification.PRIORITY_MAX)
		    	                .setSmallIcon(R.drawable.ic_launcher)) 
		    	                .bigPicture(remote_picture)
		    	                .bigLargeIcon(BitmapFactory.decodeResource(g_Service.getApplicationContext().getResources(), R.drawable.ic_launcher))
		    	                .setBigContentTitle(szContent)
		    	                .build();
		    }else{
		    	triggerNotify = new Notification.Builder(g_Service)
     	        	       		.setContentTitle(title)
     	    	                .setContentText(szContent)
     	    	                .setContentIntent(contentIntent)
     	    	                .setAutoCancel(true)
     	    	                .setSmallIcon(R.drawable.ic_launcher)
     	    	                .setDefaults(Notification.DEFAULT_ALL)
     	    	                .build();		    	                
		     }
		}else{	
		
		triggerNotify = new Notification(R.drawable.ic_launcher,szContent,  System.currentTimeMillis());
		
		triggerNotify.flags |= Notification.FLAG_AUTO_CANCEL;
		triggerNotify.defaults |= Notification.DEFAULT_SOUND; 
		triggerNotify.setLatestEventInfo(g_Service, g_Service.getResources().getString(R.string.app_name), szContent, contentIntent);
		}
		nm.notify(g_NotificationId, triggerNotify);	
	}
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
	catch (Error e)
	{
		e.printStackTrace();
	}	
}

	public static String getDataPath()
	{		
		// Returns "" when no DataPath is stored, which onCreate treats as an incomplete install.
		return g_Service.getSharedPreferences("global",Context.MODE_PRIVATE).getString("DataPath", "");
	}

	public static String getLibPath()
	{		
		return g_Service.getSharedPreferences("global",Context.MODE_PRIVATE).getString("LibPath", "");
	}	

	public static String getLogPath()
	{		
		return g_Service.getSharedPreferences("global",Context.MODE_PRIVATE).getString("LogPath", "");
	}		
}
