/*
 * Stand-in for the publisher SDK's floating account button, which is not available here. Each call
 * is logged under the tag "PopWindowManager" and shows nothing.
 */
package com.ngames.game321sdk.pop;

import android.app.Activity;
import android.util.Log;

public class PopWindowManager {
	static final String TAG = "PopWindowManager";

	public static void createPopView(Activity activity) {
		Log.d(TAG, "createPopView " + activity);
	}

	public static void removePopView(Activity activity) {
		Log.d(TAG, "removePopView " + activity);
	}
}
