/*
 * Stand-in for Facebook's app-event logger, an ad measurement service that is not available here.
 * Each call is logged under the tag "AppEventsLogger" and sent nowhere.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
	static final String TAG = "AppEventsLogger";

	public static void activateApp(Context context) {
		Log.d(TAG, "activateApp " + context);
	}

	public static void deactivateApp(Context context) {
		Log.d(TAG, "deactivateApp " + context);
	}
}
