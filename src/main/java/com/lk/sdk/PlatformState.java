/*
 * Wraps the NGamesAgent game SDK, Facebook app events and AppsFlyer tracking in one singleton that
 * holds the host Activity and the last logged-in user. init must run first, because it stores the
 * Activity that almost every other method uses. It also registers the login and share callbacks,
 * reports init completion to the base class and sends a first AppsFlyer tracking call. The login
 * callback records the user and uid. Later calls such as enterGame, createRole and consumeEvent
 * read those stored values, while the lifecycle methods forward to each SDK.
 */
package com.lk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.ngames.game321sdk.facebook.FBShareHelper;
import com.ngames.game321sdk.pop.PopWindowManager;
import com.ngames.game321sdk.util.NGamesAgent;
import com.ngames.game321sdk.util.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PlatformState extends BasePlatformState {

	public static final String TAG = "LK_Platform";
	private String uid;
	/**
	 * Created eagerly when the class loads, so the null check in getInstance only matters if this
	 * field is later cleared.
	 */
	private static PlatformState _instance = new PlatformState();
	private UserInfo currentUserInfo;
	/**
	 * Assigned only in init. Every method below that touches the SDKs dereferences it, so calling
	 * any of them before init fails.
	 */
	private Activity context;

	public static PlatformState getInstance() {
		if (_instance == null) {
			_instance = new PlatformState();
		}
		return _instance;
	}

	public void init(Activity context) {

		this.context = context;
		initNGameSDK(context);

		initFBShare(context);

		onInitFinish();
		
		// Passing a null uid sends notifyAppsflyer down its first branch, which sets the AppsFlyer
		// key and sends install tracking rather than logging an event.
		notifyAppsflyer(null, null, null);
	}

	public void login(Activity activity) {

		NGamesAgent.toLogin(activity);
	}

	/**
	 * Set only when the login callback gets message type 3 and never reset in this class.
	 * createRole reads it to decide whether to report an AppsFlyer login.
	 */
	private boolean isNewRegister;

	public void initNGameSDK(final Activity context) {
		NGamesAgent.setDebugMode(false);
		NGamesAgent.setConfigLang(context.getApplicationContext(), "zh_cn");
		NGamesAgent.create(context, new NGamesAgent.NGamesAgentCallBack() {
			@Override
			public void onLogin(UserInfo userInfo) {
				// The user and uid are stored before the switch, so every message type, not only a
				// plain login, replaces the current user.
				currentUserInfo = userInfo;
				uid = userInfo.getId();
				String token = userInfo.getServiceToken();

				String msg = "id:" + userInfo.getId() + ", username = "
						+ userInfo.getUserName() + ", userType = "
						+ userInfo.getUserType() + ", email = "
						+ userInfo.getEmail();
				Log.d(TAG, "onLogin = " + msg);

				int type = userInfo.getMessageType();

				switch (type) {
				case 2:
					// 绑定
					Log.d(TAG, "NGameDefinition.BROADCAST_BIND");
					break;
				case 3:
					// 注册
					Log.d(TAG, "NGameDefinition.BROADCAST_REGISTER");
					isNewRegister = true;
					NGamesAgent.facebookCompletedRegistration(PlatformState.this.context);
					break;

				case 4:
					// 注册并绑定
					Log.d(TAG, "NGameDefinition.BROADCAST_REGISTER_BIND");
					break;

				case 1:

					Log.d(TAG, "NGameDefinition.BROADCAST_LOGIN");
					// Only message type 1 reports the login to the base class. Types 2, 3 and 4
					// update the stored user but never call onLoginFinish.
					onLoginFinish(uid, token);

					break;

				default:

					break;
				}
				// currentUserInfo was just assigned from userInfo, which was already dereferenced
				// above, so the pop view is created on every callback that reaches this point.
				if (currentUserInfo != null) {
					PopWindowManager.createPopView(PlatformState.this.context);
				}

			}
		});
	}

	/**
	 * Facebook Share
	 */
	public void initFBShare(Activity context) {

		// Both the share and the invitation callbacks are empty, so share or invite results
		// produce no reaction here.
		NGamesAgent.createFacebook(context, new FBShareHelper.ShareCallBack() {

			@Override
			public void onSuccess() {

			}

			@Override
			public void onFailure() {

			}
		}, new FBShareHelper.InvitationCallBack() {

			@Override
			public void onSuccess() {

			}

			@Override
			public void onFailure() {

			}
		});

	}

	public void createRole() {
		// The Facebook registration event is sent on every call. The AppsFlyer branch below runs
		// only after a type 3 login in this session.
		NGamesAgent.facebookCompletedRegistration(context
				.getApplicationContext());
		if (isNewRegister && null != currentUserInfo) {
			SharedPreferences sp = context.getSharedPreferences("lkpref",
					Context.MODE_PRIVATE);
			// The stored flag decides which branch runs. The first qualifying call finds false,
			// stores true and sends nothing. A later qualifying call finds true and sends af_login
			// with the uid.
			boolean isfirst = sp.getBoolean("isfirst", false);
			// 可以统计登录用户
			if (isfirst) {
				notifyAppsflyer(uid, "af_login", null);
			} else {
				SharedPreferences.Editor e = sp.edit();
				e.putBoolean("isfirst", true);
				e.commit();
			}

		}
	}

	public void enterGame(String serverID, String json) {
		Log.i(TAG, "serverId : " + serverID + "  json : " + json);
		try {
			// Malformed JSON throws and is caught below, so the recharge user info is simply not
			// set. A missing roleName yields an empty string from optString.
			JSONObject jb = new JSONObject(json);
			String roleName = jb.optString("roleName");

			if (null != currentUserInfo) {
				NGamesAgent.setRechargeUserInfo(currentUserInfo.getId(),
						NGamesAgent.getRechargeUserType(currentUserInfo
								.getUserType()), serverID, roleName);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 打开充值界面，参数未使用
	 * 
	 * @param orderID
	 *            游戏订单号
	 * @param amount
	 *            游戏金额
	 * @param customInfo
	 *            游戏自定义信息
	 * @param productName
	 *            产品名称
	 * @param productID
	 *            产品ID
	 */
	public void pay(String orderID, String amount, String customInfo,
			String productName, String productID) {
		NGamesAgent.toRecharge(context);
	}

	public void logout() {
		NGamesAgent.clearFacebookSession();

		onLogoutFinish();

	}

	public void deinit() {
		NGamesAgent.destroy();

		onLeavePlatform();

	}

	public void onResume() {
		NGamesAgent.resume();

		// Facebook and AppsFlyer receive the Activity stored by init, not any Activity passed by
		// the caller.
		AppEventsLogger.activateApp(context);
		
		AppsFlyerLib.onActivityResume(context);

	};

	public void onPause() {
		NGamesAgent.pause();

		AppEventsLogger.deactivateApp(context);
		
		AppsFlyerLib.onActivityPause(context);
	};

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A photo is shared only when the result carries a content Uri. Every result, shared or
		// not, is still forwarded to the SDK below.
		if (requestCode == NGamesAgent.REQUESTCODE_SHARE_PHOTOS
				&& data != null && data.getData() != null) {

			Uri uri = data.getData();

			NGamesAgent.facebookSharePhotos(context, uri);

		}

		NGamesAgent.activityResult(requestCode, resultCode, data);

	};

	public void onRestart() {
		NGamesAgent.restart();

	}

	public void onDestroy() {
		PopWindowManager.removePopView(context);

		NGamesAgent.destroy();

	}

	public void share(final String shareUrl, final String imgUrl,
			final String title, final String subTitle, Object object) {

		// The Facebook share is posted to the UI thread, so callers may invoke share from any
		// thread.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NGamesAgent.facebookShare(context, title, subTitle, shareUrl,
						imgUrl);
			}
		});

	}

	public void invite(final String appLinkUrl, final String previewImageUrl) {
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				NGamesAgent.facebookInvitation(appLinkUrl, previewImageUrl);

			}
		});

	}

	public void notifyAppsflyer(String uid, String event,
			Map<String, Object> value) {
		// The AppsFlyer key is read from the app's meta-data on every call, even when the event
		// branch does not use it.
		String appKey = getMetaDataByKey(context, "AppsFlyerKey");

		// A null or empty uid means no login has been recorded yet, so only install tracking is
		// sent. Otherwise the uid becomes the customer id and the named event is logged with the
		// given values.
		if (TextUtils.isEmpty(uid)) {
			AppsFlyerLib.setAppsFlyerKey(appKey);
			AppsFlyerLib.sendTracking(context.getApplicationContext());
		} else {
			AppsFlyerLib.setCustomerUserId(uid);
			AppsFlyerLib.trackEvent(context.getApplicationContext(), event,
					value);
		}

	}

	public void trackLevel(String level) {
		// The level string must be a decimal integer. For example, "12" is passed as 12, while a
		// value like "abc" throws NumberFormatException.
		NGamesAgent.facebookLevel(context, Integer.valueOf(level));

	};

	public void consumeEvent(String productID, String amount) {
		// For example, consumeEvent("p1", "6.99") logs af_purchase with p1 and the string "6.99"
		// to AppsFlyer, then logs 6.99 CNY to Facebook. A non-numeric amount throws at parseDouble
		// after the AppsFlyer event has already been sent.
		Map<String, Object> value = new HashMap<String, Object>();
		value.put("af_content_id", productID);
		value.put("af_price", amount);
		AppsFlyerLib.setCurrencyCode("CNY");
		notifyAppsflyer(uid, "af_purchase", value);
		NGamesAgent.facebookLogPurchase(context.getApplicationContext(),
				Double.parseDouble(amount), "CNY");

	};

	public void bindFB(LKBindListener listener) {
		NGamesAgent.toBind(context);

	}
}
