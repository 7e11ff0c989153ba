/*
 * Base class for platform plugins that the game calls. Its final entry points store the caller's
 * Callback in the BasePlatformState subclass named by the type argument T, then call the matching
 * abstract or overridable platform method. init must run first: it gets the state from a static
 * getInstance on T by reflection, sets the object name and init callback, marks the plugin
 * initialised, runs the subclass init(Activity) and then check. Until then, the callback-taking
 * entry points and callback setters only log.
 */
package com.lk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.lk.sdk.exception.CrashHandler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.Properties;

/**
 * T must appear as a direct type argument of the subclass's superclass, because init reads it from
 * getGenericSuperclass.
 */
public abstract class BasePluginInterface<T extends BasePlatformState> {
	public static final String TAG = "BasePluginInterface";

	/**
	 * Set by init through T.getInstance; the guarded methods only use it while mInitSuccessful is
	 * true.
	 */
	private BasePlatformState mPlatformState;
	private boolean mInitSuccessful = false;
	private boolean mCrashHandlerInit = false;

	/**
	 * Public, static and mutable, so getVersionCode returns whatever value was last assigned.
	 */
	public static String versionCode = "100001";
	public final String getVersionCode(){
		
		return versionCode;
	}
	
	/**
	 * The state reports codes here: 0 for success, 1 for login cancel or pay failure, and -1 for
	 * login failure or pay cancel.
	 */
	public interface Callback {
        void onFinish(int code, String msg);
    }
	
	
	 
	/**
	 * If the subclass does not directly extend BasePluginInterface with a concrete type, the
	 * ParameterizedType cast throws and is not caught. getInstance must be a public static
	 * no-argument method on T. Reflection failures are only printed and leave mInitSuccessful
	 * false. A repeated call runs the whole sequence again, except the crash handler setup.
	 */
	public final void init(Activity activity, String gameObjName,
			Callback callback) {

		Log.d(TAG, "call init method -> gameid: " + gameObjName
				+ "  callback: " + callback);
		@SuppressWarnings("unchecked")
		Class<T> stateClass = (Class<T>) ((ParameterizedType) this.getClass()
				.getGenericSuperclass()).getActualTypeArguments()[0];
		try {
			Method m = stateClass.getMethod("getInstance", new Class<?>[] {});
			mPlatformState = (BasePlatformState) m.invoke(null, new Object[] {});
			if (mPlatformState != null) {
				mPlatformState.setMessageObjName(gameObjName);
				mPlatformState.setInitCallback(callback);
				// Set before the subclass init runs, so setters it calls already reach
				// mPlatformState.
				mInitSuccessful = true;
				Log.d(TAG, "-----call our init before");
                init(activity);

				// Runs after the subclass init, so getPlatform already returns gameObjName.
				mPlatformState.check(activity);

			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		/* 反射得到具体子类的 SDK 版本 */
		String sdkVersion = null;
		// Exceptions from the reflective getSdkVersion call are swallowed, which leaves sdkVersion
		// null.
		if (mPlatformState != null) {
			try {
				Method sdkVerMethod = stateClass.getMethod("getSdkVersion",
						new Class<?>[] {});
				sdkVersion = (String) sdkVerMethod.invoke(mPlatformState,
						new Object[] {});
			} catch (Exception e) {
			}
		}

		// Starts the crash handler at most once per plugin instance, and only when the state
		// reports a non-empty SDK version; the base class's null skips it.
		if (mCrashHandlerInit == false && !TextUtils.isEmpty(sdkVersion)) {
			/* 初始化 崩溃收集器 */
			CrashHandler.getInstance().init(
					activity.getApplicationContext(), sdkVersion);
			mCrashHandlerInit = true;
		}
	}

	/**
	 * 获取设备ID
	 */
	public final String getDeviceId(Activity activity) {
		return Utils.id(activity);
	}

	/**
	 * The deinit callback receives the onLeavePlatform event.
	 */
	public final void deinit(Callback callback) {
		Log.d(TAG, "call deinit method -> callback: " + callback);
		if (mInitSuccessful) {
			mPlatformState.setDeinitCallback(callback);
			deinit();
		}
	}

	/**
	 * set sid donot use 
	 */
	@Deprecated
	public void setSid(String sid) {
		Log.d(TAG, "call setSid method -> sid: " + sid);
	}

	/**
	 * The callback is stored before the platform login runs, so a synchronous result still reaches
	 * it.
	 */
	public final void login(Activity activity, String json, Callback callback) {
		Log.d(TAG, "call login method -> json: " + json + "   callback: "
				+ callback);
		Log.d(TAG, "login check init  mInitSuccessful=" + mInitSuccessful);
		if (mInitSuccessful) {
			mPlatformState.setLoginCallback(callback);
			login(activity, json);
		}
	}

	public final void logout(String operType, Callback callback) {
		Log.d(TAG, "call logout method -> operType: " + operType
				+ "   callback: " + callback);
		if (mInitSuccessful) {
			mPlatformState.setLogoutCallback(callback);
			logout(operType);
		}
	}

	/**
	 * Stores its callback in the logout slot, replacing any callback set by logout.
	 */
	@Deprecated
	public final void quit(String json, Callback callback) {
		Log.d(TAG, "call quit method -> json: " + json + "   callback: "
				+ callback);
		if (mInitSuccessful) {
			mPlatformState.setLogoutCallback(callback);
			quit(json);
		}
	}
 
	/**
	 * 退出游戏
	 */
	@Deprecated
	public void quit(String json) {
		Log.d(TAG, "call quit method -> json: " + json);
	}

	/**
	 * Does not take a callback; setPayCallback must be called after init for onPayFinish to report
	 * anything.
	 */
	public abstract void pay(String orderId, String amount, String customInfo, String productName,
            String productDesc, String productId, String ext1, String ext2, String ext3);

	/**
	 * 保存支付监听器
	 */
	public final void setPayCallback(Callback callback) {
		Log.d(TAG, "call setPayCallback method -> callback: " + callback);
		if (mInitSuccessful) {
			mPlatformState.setPayCallback(callback);
		}
	}

	/**
	 * 保存登陆监听器
	 */
	public final void setLoginCallback(Callback callback) {
		Log.d(TAG, "call setLoginCallback method -> callback: " + callback);
		if (mInitSuccessful) {
			mPlatformState.setLoginCallback(callback);
		}
	}

	public final void setSwitchAccountCallBack(Callback callback) {
		Log.d(TAG, "call setSwitchAccountCallBack method -> callback: "
				+ callback);
		if (mInitSuccessful) {
			mPlatformState.setSwitchAccount(callback);
		}
	}
	
	public abstract void init(Activity activity);

	public abstract void login(Activity activity, String json);

	public abstract void logout(String operType);

	/**
	 * 进入用户中心
	 */
	public abstract void userCenter(String json);

	/**
	 * 反馈
	 */
	public void feedback(String json) {
		Log.d(TAG, "call feedback method -> json: " + json);
	}

	/**
	 * 进入论坛
	 */
	public void enterBBS(String json) {
		Log.d(TAG, "call enterBBS method -> json: " + json);
	}

	public abstract void deinit();

	public void createRole(String serverId, String json) {
		Log.d(TAG, "call createRole method -> serverId: " + serverId
				+ "  json: " + json);
	}

	public void enterGame(String serverId, String json) {
		Log.d(TAG, "call enterGame method -> serverId: " + serverId
				+ "  json: " + json);
	}

	@Deprecated
	public void setAuth(String token, String uid) {
		Log.d(TAG, "call setAuth method -> token: " + token + "  uid: " + uid);
	}

	public void realNameRegister(String json) {
		Log.d(TAG, "call realNameRegister method -> json: " + json);
	}

	public void queryUserInfo(String json) {
		Log.d(TAG, "call queryUserInfo method -> json: " + json);
	}

	/**
	 * Reads the ADID property from the asset file FILE_NAME. Returns "" when the activity is null
	 * or the file cannot be read, and null when the file has no ADID key.
	 */
	public String getAdId(Activity activity) {
		String ADID = "";
		if (activity == null) {
			Log.d(TAG, "Please pass in Context is available !");
		} else {
			try {
				AssetManager am = activity.getAssets();
				InputStream is = am.open(FILE_NAME);
				Properties pro = new Properties();
				try {
					pro.load(is);
				} finally {
					is.close();
				}
				ADID = pro.getProperty("ADID");
			} catch (IOException e) {
				Log.e(TAG, FILE_NAME + " is not exist !");
				e.printStackTrace();
			}
		}
		return ADID;
	}

	public void onResume() {
	}

	public void onStop() {
	}

	public void enterService(String roleName, String json) {
		Log.d(TAG, "call enterService method -> roleName: " + roleName
				+ "   json: " + json);
	}

	public void share(String shareType, ShareInfo shareInfo,
			String json) {
		Log.d(TAG, "call share method -> shareType: " + shareType + "   shareInfo: "
				+ shareInfo + "  json: " + json);
	}

	/**
	 * Only logs; it does not build a ShareInfo or call the other share overload.
	 */
	public final void share(String type, String title, String content,
			String desc, String shareUrl, String subTitle, String imageUrl, String imageId) {
		Log.d(TAG, "call share method -> shareType: " + type + "   title: "
				+ title + "  content: " + content + "  desc: " + desc
				+ "  shareUrl: " + shareUrl + "   subTitle: " + subTitle
				+ "   imageUrl: " + imageUrl + "   imageId: " + imageId);
	}

	public void inviteFriend(String json) {
		Log.d(TAG, "call inviteFriend method -> json: " + json);
	}

	public void onCreate() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onPause() {
	}

	public void onStart() {
	}

	public void onDestroy() {
	}

	/**
	 * Plain holder passed to share; imageId defaults to 0 and the strings to null.
	 */
	public static final class ShareInfo {
		private String title;
		private String content;
		private String shareUrl;
		private String imageUrl;
		private String subTitle;
		private int imageId;

		public ShareInfo() {
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getShareUrl() {
			return shareUrl;
		}

		public void setShareUrl(String shareUrl) {
			this.shareUrl = shareUrl;
		}

		public String getSubTitle() {
			return subTitle;
		}

		public void setSubTitle(String subTitle) {
			this.subTitle = subTitle;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public int getImageId() {
			return imageId;
		}

		public void setImageId(int imageId) {
			this.imageId = imageId;
		}
	}

	/**
	 * Asset read by getAdId.
	 */
	public static final String FILE_NAME = "lk_adid.properties";
}
