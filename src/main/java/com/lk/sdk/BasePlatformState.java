/*
 * Turns platform events (init, login, pay, logout, leave, switch account) into calls on the game's
 * stored Callback objects. Platform code calls the public on* methods; each builds a message
 * string and passes it to sendMessage2Unity, which picks the stored callback by event name and
 * reports a code of 0, 1 or -1. The callbacks and the object name are plain fields set earlier
 * through the final setters, so an event that arrives before its setter has run is only logged.
 * check is separate: it uploads a one-time result and records success in a private file.
 */
package com.lk.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.lk.sdk.BasePluginInterface.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public abstract class BasePlatformState {
    /**
     * Sent in the init message as the isMusic field: ON becomes "1", OFF becomes "0".
     */
    public enum MUSIC_STATUS {
        ON,
        OFF
    }

    /**
     * onPayFinish maps SUCCESS, FAILED and CANCEL to "0", "1" and "-1", and sendMessage2Unity
     * turns those into pay codes 0, 1 and -1.
     */
    public enum PAY_STATUS {
        SUCCESS,
        FAILED,
        CANCEL
    }

    private static final String TAG = "BasePlatformState";
    
    /**
     * These names are only compared against in sendMessage2Unity; ON_USERCENTER_FINISH has no
     * branch there, so a message sent under it reaches no callback.
     */
    private static final String ON_SDK_INIT_FINISH = "onSdkInitFinish";
    private static final String ON_LOGIN_FINISH = "onLoginFinish";
    private static final String ON_LOGIN_CANCEL = "onLoginCancel";
    private static final String ON_LOGIN_FAILED = "onLoginFailed";
    private static final String ON_PAY_FINISH = "onPayFinish";
    private static final String ON_LOGOUT_FINISH = "onLogoutFinish";
    private static final String ON_LEAVE_PLATFORM_FINISH = "onLeavePlatform";
    private static final String ON_USERCENTER_FINISH = "onUserCenter";
    private static final String ON_SWITCH_ACCOUNT_FINISH = "onSwitchAccount";
    
	// 日志开关
	private static final Boolean isLOG = true;

    /**
     * Four %s slots: status, platform, isregister, isMusic. For example, format("0", "obj", "1",
     * "1") gives {"status":"0", "platform":"obj", "isregister":"1", "isMusic":"1"}. The values are
     * inserted without JSON escaping.
     */
    private static final String INIT_MSG = "{\"status\":\"%s\", \"platform\":\"%s\", \"isregister\":\"%s\", \"isMusic\":\"%s\"}";
    
    /**
     * Endpoint that check posts to; it is static and non-final, so one value is shared by all
     * instances.
     */
    private static String mCheckUrl = "http://activation.example/tempSdkApi/activation.php";
    
    /**
     * Also returned by getPlatform, so it is the platform string in every message and the gameid
     * added in check.
     */
    private String m_gameObjectName;
    protected Callback mInitCallback;
    protected Callback mLoginCallback;
    protected Callback mLogoutCallback;
    protected Callback mPayCallback;
    protected Callback mSwitchAccountCallback;
    protected Callback mDeinitCallback;
    /**
     * Kept as the string "1" or "0" so it can be dropped into INIT_MSG; it starts at "1".
     */
    private String isMusicOn = String.valueOf(1);
    
    public final void setMessageObjName(String objName) {
        m_gameObjectName = objName;
    }

    
	public final String getObjName() {
		return m_gameObjectName;
	}

    public final void setInitCallback(Callback back) {
        mInitCallback = back;
    }

    public final void setLoginCallback(Callback back) {
        mLoginCallback = back;
    }

    public final void setLogoutCallback(Callback back) {
        mLogoutCallback = back;
    }

    public final void setPayCallback(Callback back) {
        mPayCallback = back;
    }

    public final void setDeinitCallback(Callback back) {
        mDeinitCallback = back;
    }

	public final void setSwitchAccount(Callback back) {
		mSwitchAccountCallback = back;
	}
    
	/**
	 * Routes a message to the callback for its event name. A null param becomes "", a null or
	 * unknown method does nothing, and a missing callback is only logged. Login cancel reports 1,
	 * login failure -1, and the other events 0.
	 */
	private final void sendMessage2Unity(String method, String param) {

		String msg = (param == null) ? "" : param;
		if (method != null) {
			if (method.equals(ON_SDK_INIT_FINISH)) {
				if (mInitCallback != null) {
					mInitCallback.onFinish(0, msg);
					if (isLOG)
						Log.d(TAG, "-----init send message finish !");
				} else {
					if (isLOG)
						Log.d(TAG, "InitCallback is null !");
				}
			} else if (method.equals(ON_LOGIN_FINISH)) {
				if (mLoginCallback != null) {
					mLoginCallback.onFinish(0, msg);
					if (isLOG)
						Log.d(TAG, "-----login success send message finish !");
				} else {
					if (isLOG)
						Log.d(TAG, "LoginCallback is null !");
				}
			} else if (method.equals(ON_LOGIN_CANCEL)) {
				if (mLoginCallback != null) {
					mLoginCallback.onFinish(1, msg);
					if (isLOG)
						Log.d(TAG, "-----login cancel send message finish !");
				} else {
					if (isLOG)
						Log.d(TAG, "LoginCallback is null !");
				}
			} else if (method.equals(ON_LOGIN_FAILED)) {
				if (mLoginCallback != null) {
					mLoginCallback.onFinish(-1, msg);
					if (isLOG)
						Log.d(TAG, "-----login fail send message finish !");
				} else {
					if (isLOG)
						Log.d(TAG, "LoginCallback is null !");
				}
			} else if (method.equals(ON_LOGOUT_FINISH)) {
				if (mLogoutCallback != null) {
					mLogoutCallback.onFinish(0, msg);
					if (isLOG)
						Log.d(TAG, "-----logout send message finish !");
				} else {
					if (isLOG)
						Log.d(TAG, "LogoutCallback is null !");
				}
			} else if (method.equals(ON_PAY_FINISH)) {
				if (mPayCallback != null) {
					
					// The pay branch ignores the text and passes "": "0" gives code 0, "1" gives
					// 1, and anything else, including "-1", gives -1.
					if(msg.equals("0")){
						mPayCallback.onFinish(0, "");
						if (isLOG)
							Log.d(TAG, "----pay success send message finish !");
					}else if(msg.equals("1")){
						mPayCallback.onFinish(1, "");
						if (isLOG)
							Log.d(TAG, "----pay fail send message finish !");
					}else{
						mPayCallback.onFinish(-1, "");
						if (isLOG)
							Log.d(TAG, "----pay cancel send message finish !");
					}

			
				} else {
					if (isLOG)
						Log.d(TAG, "PayCallback is null !");
				}
			} else if (method.equals(ON_LEAVE_PLATFORM_FINISH)) {
				if (mDeinitCallback != null) {
					mDeinitCallback.onFinish(0, msg);
					if (isLOG)
						Log.d(TAG, "----leavePlatform send message finish !");
				} else {
					if (isLOG)
						Log.d(TAG, "DeinitCallback is null !");
				}
			} else if (method.equals(ON_SWITCH_ACCOUNT_FINISH)) {
				if (mSwitchAccountCallback != null) {
					mSwitchAccountCallback.onFinish(0, msg);
					if (isLOG)
						Log.d(TAG, "----switchAccount send message finish !");
				} else {
					if (isLOG)
						Log.d(TAG, "switchAccountCallBack is null !");
				}
			}
		}
	}
    

	/**
	 * Same as onInitFinish(MUSIC_STATUS.ON).
	 */
	public final void onInitFinish () {
		onInitFinish (MUSIC_STATUS.ON);
	}
	
    public final void onInitFinish(MUSIC_STATUS isMusic) {
    	if (isLOG)
			Log.d(TAG, "初始化开始");
        // Each call sets the flag from its argument; a null argument keeps the last one.
        if (isMusic == MUSIC_STATUS.OFF) {
            isMusicOn = String.valueOf(0);
        } else if (isMusic == MUSIC_STATUS.ON) {
            isMusicOn = String.valueOf(1);
        }
        // The status slot is always "0"; isregister comes from the overridable getVisitor.
        sendMessage2Unity(ON_SDK_INIT_FINISH, String.format(INIT_MSG, "0", getPlatform(), getVisitor(), isMusicOn));
    }

    /**
     * Sends {"uid","token","time_stamp"} to the login callback; a null uid or token is sent as "".
     */
    public final void onLoginFinish(String uid, String token) {
        if (uid == null)
            uid = "";
        if (token == null)
            token = "";

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("uid", uid);
            jsonObj.put("token", token);
            // Seconds since the epoch, truncated by the int cast; for example, 5000 ms gives "5".
            jsonObj.put("time_stamp", String.valueOf((int) (System.currentTimeMillis() / 1000)));
        } catch (Exception e) {
            e.printStackTrace();
        }
		String msg = jsonObj.toString();
		if (isLOG)
			Log.d(TAG, "onLoginFinish---" + msg);
        sendMessage2Unity(ON_LOGIN_FINISH, msg);
    }

    public final void onLoginCancel() {
		if (isLOG)
			Log.d(TAG, "-----onLoginCancel---");
		// Cancel, failure, logout, leave and switch all pass the object name as the message text.
		sendMessage2Unity(ON_LOGIN_CANCEL, getPlatform());
    }

    public final void onLoginFailed() {
		if (isLOG)
			Log.d(TAG, "-----onLoginFailed---");
		sendMessage2Unity(ON_LOGIN_FAILED, getPlatform());
    }

    /**
     * A null status takes none of the branches and is reported as success ("0").
     */
    public final void onPayFinish(PAY_STATUS status) {
        String msg = "0";
        if (status == PAY_STATUS.FAILED) {
            msg = "1";
        } else if (status == PAY_STATUS.CANCEL){
            msg = "-1";
        }
		if (isLOG)
			Log.d(TAG, "-----onPayFinish---" + msg);
        sendMessage2Unity(ON_PAY_FINISH, msg);
    }

    public final void onLeavePlatform() {
		if (isLOG)
			Log.d(TAG, "-----onLeavePlatform---");
		sendMessage2Unity(ON_LEAVE_PLATFORM_FINISH, getPlatform());
    }

    /**
     * No branch in sendMessage2Unity handles this event name, so no callback runs.
     */
    public final void onUserCenter() {
        sendMessage2Unity(ON_USERCENTER_FINISH, getPlatform());
    }

    public final void onLogoutFinish() {
		if (isLOG)
			Log.d(TAG, "-----onLogoutFinish---");
		sendMessage2Unity(ON_LOGOUT_FINISH, getPlatform());
    }

    
    public final void onSwitchAccountFinish() {
		if (isLOG)
			Log.d(TAG, "-----onSwitchAccountFinish---");
		sendMessage2Unity(ON_SWITCH_ACCOUNT_FINISH, getPlatform());
    }
    /**
     * Reads an application Meta-Data value by key; a leading "<a>" is stripped.
     */
    public static String getMetaDataByKey(Context context, String key) {
        // Returns "" when the package is not found, there is no metadata, or the key is missing.
        // Non-string values go through toString, and one leading "<a>" is removed, so "<a>123"
        // returns "123".
        try {
            PackageManager pkgMgr = context.getApplicationContext().getPackageManager();
            ApplicationInfo appInfo = pkgMgr.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                Object o = appInfo.metaData.get(key);
                if (o != null) {
                    String result = o.toString();
                    if (result.startsWith("<a>")) {
                        result = result.substring(3);
                    }
                    return result;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
    

    /** 获取平台名称(内部名称，即游戏使用的平台名称) */
    private final String getPlatform() {
        return getObjName();
    }

    /**
     * Get is register.
     */
    public String getVisitor() {
        // Default value for the isregister field of the init message; subclasses may override it.
        return "1";
    }

    /**
     * Get sdk versioncode.
     */
    public String getSdkVersion() {
        // With this null default, BasePluginInterface.init skips its crash handler.
        return null;
    }
    
    /**
     * Uploads the check result once; a marker file records a successful upload.
     */
    public final void check(Context context) {
    	// Does nothing when the context is null or the private file "lk-check-config" exists.
    	// Otherwise it asks Utils.check for a response and POSTs it to mCheckUrl. The file is
    	// written only on HTTP 200, so any failure leads to a new attempt on the next call.
    	if (context == null)
    		return; 
    	  
    	File file = context.getFileStreamPath("lk-check-config");
    	if (file.exists() == false) {
			final Context applicationContext = context;

			// appId stays null and is passed to Utils.check as-is.
			String appId = null;
			Log.d(TAG, appId+":"+applicationContext);

			Utils.check(applicationContext, -1161903906, appId, new Utils.CheckListener() {
				public void onFinish(String response) {
					if (response == null)
						return;
					
					try {
						// If the response is not valid JSON, it is posted unchanged, without
						// gameid.
						JSONObject o = new JSONObject(response);
						o.put("gameid", getPlatform());
						response = o.toString();
					} catch (Exception e) {
						Log.d(TAG, "Check():json object error!");
					}
					
					HttpURLConnection httpConn = null;
					try {
						URL url = new URL(mCheckUrl);
						httpConn = (HttpURLConnection) url.openConnection();
						httpConn.setDoOutput(true);															// 需要输出
						httpConn.setDoInput(true);															// 需要输入
						httpConn.setUseCaches(false);														// 不允许缓存
						httpConn.setRequestMethod("POST");													// 设置POST方式连接
						
						// Content-length uses the UTF-8 byte count, which differs from the
						// character count for non-ASCII text.
						byte[] requestStringBytes = response.getBytes("UTF-8");
						httpConn.setRequestProperty("Content-length", "" + requestStringBytes.length);		// 设置Content-length
						httpConn.setRequestProperty("Content-Type", "text/plain");							// 简单指定为文本
						httpConn.setRequestProperty("Connection", "Keep-Alive");							// 设置长连接
						httpConn.setRequestProperty("Charset", "UTF-8");									// 设置字符编码
						OutputStream output = httpConn.getOutputStream();
						try {
							output.write(requestStringBytes);													// 写入请求的字符串
						} finally {
							output.close();
						}

						// Reading the response code finishes the request, and it decides whether
						// the marker file is written.
						int responseCode = httpConn.getResponseCode();
						if (HttpURLConnection.HTTP_OK == responseCode) {									// 正常响应
							Log.d(TAG, "upload check result successful!");
							
							try {
								// Writing this marker file is what stops later check calls from
								// uploading again.
								FileOutputStream fos = applicationContext.openFileOutput("lk-check-config", Context.MODE_PRIVATE);
								fos.write("init".getBytes("UTF-8"));
								fos.close();
							} catch (Exception e) {
								Log.d(TAG, e.toString());
							}
						} else {
							Log.d(TAG, "upload check result failed!" + responseCode);
						}
					} catch (MalformedURLException e) {
						Log.d(TAG, "Check result MalformedURLException:" + e.toString());
					} catch (IOException e) {
						Log.d(TAG, "Check result IOException:" + e.toString());
					} finally {
						// Runs after success, a non-200 status and any caught exception alike.
						if (httpConn != null)
							httpConn.disconnect();
					}
				}
			});
		}
	}
}
