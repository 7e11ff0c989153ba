/*
 * Static facade that forwards Android activity lifecycle events and account, payment and social
 * requests to one PluginInterface held in mPluginInterface. Each wrapper catches every Exception
 * and Error and only prints the stack trace, so a plugin failure never reaches the caller. Results
 * go back to the script layer as strings run through SUtility.excFromUIThread, such as
 * OnSdkEvent.Notify('uid=token'). init must run first, because gSDKInited gates onResume and
 * onPause. login saves its arguments so that mLoginCallback can retry with them after a failure.
 * onConfigChged, onSaveInstanceState and several feedback commands use
 * PluginInterface.getInstance() instead of the field.
 */
package com.pelredor.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.lk.sdk.BasePluginInterface.Callback;
import com.lk.sdk.LKBindListener;
import com.lk.sdk.PluginInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class SSDK {
		
	public static String Language = "GBK";
	/**
	 * Created when the class loads; every call below that does not use getInstance() goes through
	 * this one object.
	 */
	private static PluginInterface mPluginInterface = new PluginInterface();
	/**
	 * The no-argument Handler binds to the Looper of the thread that first loads this class, so
	 * that thread must have a Looper; the login retry runs on it.
	 */
	public static Handler gSDKHandler = new Handler();
	/**
	 * Set only by init and read only by onResume and onPause.
	 */
	public static boolean gSDKInited = false;
	
	static public void onCreate()
	{
		try{
			mPluginInterface.onCreate();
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
	
	static public void onResume()
	{
		try{
			
			// Resume and pause are skipped until init has been called; the other lifecycle
			// forwards run regardless.
			if (SSDK.gSDKInited)
				mPluginInterface.onResume();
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
	static public void onPause()
	{
		try{
			if (SSDK.gSDKInited)
				mPluginInterface.onPause();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		catch (Error e)
		{
			e.printStackTrace();
		}
	};
	static public void onConfigChged(Configuration newConfig)
	{
		try{
			// Uses the getInstance() object rather than mPluginInterface.
			PluginInterface.getInstance().onConfigurationChanged(newConfig);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		catch (Error e)
		{
			e.printStackTrace();
		}
	};
	static public void onSaveInstanceState(Bundle outState)
	{
		try{
			PluginInterface.getInstance().onSaveInstanceState(outState);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		catch (Error e)
		{
			e.printStackTrace();
		}
	};		
	static public void onStop()
	{
		try{
			mPluginInterface.onStop();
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
	static public void onStart()
	{
		try{
			mPluginInterface.onStart();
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
	
	static public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
			mPluginInterface.onActivityResult(requestCode, resultCode, data);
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
	static public void onNewIntent(Intent intent) {
		try{
			mPluginInterface.onNewIntent(intent);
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
	static public void onDestroy() {
		try{
			mPluginInterface.onDestroy();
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
	
	
	// 登录参数，用于失败后重试
	public static String mTmpSParam = "";
	/**
	 * Together with mTmpSParam this holds the arguments of the last login call, which the delayed
	 * retry in mLoginCallback reads back.
	 */
	public static Activity mTmpAParam = null;
    public static void init(Activity activity, String gameId)
    {
    	try{
    		// The flag is set before the plugin call, so it stays true even if the init call
    		// throws.
    		gSDKInited = true;
    		// The init result code and message are only logged.
    		mPluginInterface.init(activity, gameId, new Callback() 
    			{
    				@Override
    				public void onFinish(int i, String msg) {
    				Log.d("360Sog", i + ":" + msg);
    				}
    			});
    		
    			// 设置支付回调监听
    		mPluginInterface.setPayCallback(new Callback() 
    			{
    				@Override
    				public void onFinish(int i, String msg) {
    				Log.d("PayCallback", i + ":" + msg);
    				}
    			});
    		
    			// 设置切换账号回调监听
    		mPluginInterface.setSwitchAccountCallBack(new Callback() 
    			{
    				@Override
    				public void onFinish(int i, String msg) {
    				Log.d("SwitchAccount", i + ":" + msg);
    				// Any switch-account result makes the script run OnSdkEvent.Leave(), whatever
    				// the code.
    				SUtility.excFromUIThread("OnSdkEvent.Leave()");
    				}
    			});

    		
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

	/**
	 * Code 0 means success, and msg is JSON carrying uid and token. Code -1 schedules another
	 * login with this same callback, so retries chain every 5 seconds until a code other than -1
	 * arrives. Any other code is only logged.
	 */
	public static Callback mLoginCallback = new Callback() 
	{
			@Override
			public void onFinish(int i, String msg) {
				Log.d("360Sog", i + ":" + msg);
				SUtility.nativeLog("SDKLog: LoginFinish" + i + ":" + msg);
				if(0 == i){
					try {
						JSONObject jsonParser = new JSONObject(msg);
						// getString throws JSONException if uid or token is missing, and then the
						// script gets no notification.
						String szUid = jsonParser.getString("uid");
						String szToken = jsonParser.getString("token");
						// For example, uid 42 and token abc give OnSdkEvent.Notify('42=abc'); the
						// values are inserted as-is between the quotes.
						String szScript =  String.format("OnSdkEvent.Notify('%s=%s')", szUid, szToken);
						SUtility.excFromUIThread(szScript);
					} catch (JSONException e) {
						e.printStackTrace();
					}		
				}else if (-1 == i){
					try{
					// The runnable reads mTmpAParam and mTmpSParam when it runs, not when it is
					// posted, so a newer login call changes what gets retried.
					gSDKHandler.postDelayed(new Runnable() {
						public void run() {
							SUtility.nativeLog("SDKLog: Try reconnect login");
							mPluginInterface.login(mTmpAParam, mTmpSParam, mLoginCallback);
						}
					}, 5000);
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
			}
	};

	static public void login(Activity activity, String ext)

	{
		try{
			
			Log.d("SOGSDK", "login....");
			SUtility.nativeLog("SDKLog: Request login");
			// Stored before the call so a -1 result can repeat the same request.
			mTmpAParam = activity;
			mTmpSParam = ext;
			mPluginInterface.login(activity, ext, mLoginCallback);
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
	    // 账号注销接口
	static public void logout(String msg)

	{
		try{
			// The logout result is only logged; nothing is sent to the script.
			mPluginInterface.logout(msg, new Callback() 
			{
				@Override
				public void onFinish(int i, String msg) {
					Log.d("360Sog", i + ":" + msg);
				}
			});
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

	static public void setAuth(String token, String userName)
	{
		try{
			mPluginInterface.setAuth(token, userName);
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
	
		//支付
	static public void pay(String orderId, String amount, String customInfo,
		String productName, String productDesc, String productId,
		String rate, String notifyURL, String ext) {
		try{
			mPluginInterface.pay(orderId, amount, customInfo, productName,
					productDesc, productId, rate, notifyURL, ext);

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

		//用户中心
	static public void userCenter(String msg) {
		try{
			mPluginInterface.userCenter(msg);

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

		//论坛
	static public void enterBBS(String msg) {
		try{
			mPluginInterface.enterBBS(msg);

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

	/**
	 * jsonCmd is a JSON object whose Cmd field selects the action, and its other fields supply the
	 * arguments. An unknown Cmd does nothing, and malformed JSON ends in the outer catch.
	 */
	static public void feedback(String jsonCmd)
	{
		try{
			JSONObject jsonMessage = new JSONObject(jsonCmd);
			String sCmd = jsonMessage.optString("Cmd");
			Log.d("CJSDK",sCmd);
			if (sCmd.equals("TriggerWeb")) {
				Log.d("CJ","TriggerWeb");
				String sParam = jsonMessage.optString("URL");
				
				Intent intent = new Intent();        
				// Opens the URL field with the system VIEW action from SUtility.gCurActivity,
				// which must be set.
				intent.setAction("android.intent.action.VIEW");   
				Uri content_url = Uri.parse(sParam); 
				intent.setData(content_url);  
				SUtility.gCurActivity.startActivity(intent);
			}
			else if (sCmd.equals("EnterGame")) {
				Log.d("CJ","EnterGame");
				String sParam = jsonMessage.optString("Info");
				if(sParam==null)sParam = "";
				String sServer = jsonMessage.optString("Gate");
				if(sServer==null)sServer = "";
				
				PluginInterface.getInstance().enterGame(sServer, sParam);
			}else if (sCmd.equals("CreateRole")) {
				Log.d("CJ","CreateRole");
				String sParam = jsonMessage.optString("Info");
				if(sParam==null)sParam = "";
				String sServer = jsonMessage.optString("Gate");
				if(sServer==null)sServer = "";
				
				PluginInterface.getInstance().createRole(sServer,sParam);
			}else if (sCmd.equals("ScreenOn")) {
				String sParam = jsonMessage.optString("On");
				// optString returns "" for a missing On field, and parseInt then throws
				// NumberFormatException; the outer catch absorbs it, so the screen state is left
				// unchanged. "1" turns wake-on on, and any other integer turns it off.
				if(Integer.parseInt(sParam) == 1){
					Log.d("CJ","ScreenOn");
					SUtility.screenWakeOn(true);
				}
				else{
					Log.d("CJ","ScreenOff");
					SUtility.screenWakeOn(false);
				}
			}else if (sCmd.equals("AccSensorOn")) {
				String sParam = jsonMessage.optString("On");
				// Same parsing as ScreenOn; if the current activity is not an SNativeActivity, the
				// cast throws and the outer catch absorbs it.
				if(Integer.parseInt(sParam) == 1){
					Log.d("CJ","AccSensorOn");
					((SNativeActivity)SUtility.gCurActivity).reqAccSensor(true);
				}
				else{
					Log.d("CJ","AccSensorOff");
					((SNativeActivity)SUtility.gCurActivity).reqAccSensor(false);
				}
			}else if (sCmd.equals("BindFB")) {				
				// Of the three listener methods, only onSwitchFinish reaches the script, using the
				// same Notify format as a successful login.
				mPluginInterface.bindFB(new LKBindListener() {

					public void onBindSuccess(String oldChannel,
							String newChannel, String platAcc) {
						
					}

					public void onBindFailed(int type, String msg) {
						
					}

					public void onSwitchFinish(String userId, String token) {
						String szScript =  String.format("OnSdkEvent.Notify('%s=%s')", userId, token);
						SUtility.excFromUIThread(szScript);	
					}

				});	
			}else if (sCmd.equals("Share")) {
				Log.d("CJ","Share");
				
				// Each share field defaults to "" when absent and is passed straight to the
				// plugin.
				String sshareURL = jsonMessage.optString("shareUrl");
				if(sshareURL==null)sshareURL = "";
				String simgUrl = jsonMessage.optString("imgUrl");
				if(simgUrl==null)simgUrl = "";
				String stitle = jsonMessage.optString("title");
				if(stitle==null)stitle = "";
				String subTitle = jsonMessage.optString("subTitle");
				if(subTitle==null)subTitle = "";
				
				PluginInterface.getInstance().share(sshareURL,simgUrl,stitle,subTitle);
			}else if (sCmd.equals("Invite")) {
				Log.d("CJ","Invite");
				
				String sappLinkUrl = jsonMessage.optString("appLinkUrl");
				if(sappLinkUrl==null)sappLinkUrl = "";
				String spreviewImageUrl = jsonMessage.optString("previewImageUrl");
				if(spreviewImageUrl==null)spreviewImageUrl = "";
				
				PluginInterface.getInstance().inviteFriend(sappLinkUrl,spreviewImageUrl);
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
	//反初始化，完成后通知脚本用户退出
	static public int deinit()
	{		
		try{
			// Returns 1 once the deinit call returns without throwing, and 0 if it throws.
			// OnSdkEvent.UserExit() is sent later, whenever the callback fires, whatever its code.
			mPluginInterface.deinit (new Callback() 
			{
				@Override
				public void onFinish(int i, String msg) {
				Log.d("CJSDK", i + ":" + msg);
				SUtility.excFromUIThread("OnSdkEvent.UserExit()");
				}
			});
		return 1;
		 }
		catch (Exception e)
		{
			e.printStackTrace();
		}
		catch (Error e)
		{
			e.printStackTrace();
		}		
		return 0;
	}	
}
