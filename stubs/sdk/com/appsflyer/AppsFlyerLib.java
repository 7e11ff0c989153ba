/*
 * Stand-in for the AppsFlyer attribution SDK, an ad measurement service that is not available here.
 * Each call is logged under the tag "AppsFlyerLib" with its arguments and sent nowhere.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
	static final String TAG = "AppsFlyerLib";

	public static void onActivityResume(Context context) {
		Log.d(TAG, "onActivityResume " + context);
	}

	public static void onActivityPause(Context context) {
		Log.d(TAG, "onActivityPause " + context);
	}

	public static void setAppsFlyerKey(String key) {
		Log.d(TAG, "setAppsFlyerKey " + key);
	}

	public static void sendTracking(Context context) {
		Log.d(TAG, "sendTracking");
	}

	public static void setCustomerUserId(String id) {
		Log.d(TAG, "setCustomerUserId " + id);
	}

	public static void trackEvent(Context context, String event, Map<String, Object> values) {
		Log.d(TAG, "trackEvent " + event + " " + values);
	}

	public static void setCurrencyCode(String code) {
		Log.d(TAG, "setCurrencyCode " + code);
	}
}
