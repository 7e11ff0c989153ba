/*
 * Stand-in for the game's native engine, which is not here: Robolectric shadows of the natives that
 * SUtility declares. Each call is logged with its arguments under the tag "Engine"; nothing runs.
 */
package com.pelredor.engine;

import android.util.Log;

import com.pelredor.lib.SUtility;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SUtility.class)
public class ShadowSUtility {
	static final String TAG = "Engine";

	@Implementation
	public static void nativeLog(String msg) {
		Log.d(TAG, "nativeLog " + msg);
	}

	@Implementation
	public static void excFromUIThread(String script) {
		Log.d(TAG, "excFromUIThread " + script);
	}

	@Implementation
	public static void nativeInput(String text) {
		Log.d(TAG, "nativeInput " + text);
	}

	@Implementation
	public static void nativeAccSensor(float x, float y, float z) {
		Log.d(TAG, "nativeAccSensor " + x + ", " + y + ", " + z);
	}
}
