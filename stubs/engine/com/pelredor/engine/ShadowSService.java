/*
 * Stand-in for the game's native engine, which is not here: Robolectric shadows of the natives that
 * SService declares. Each call is logged with its arguments under the tag "Engine"; nothing runs.
 */
package com.pelredor.engine;

import android.util.Log;

import com.pelredor.lib.SService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

@Implements(SService.class)
public class ShadowSService extends ShadowService {
	@Implementation
	public static void breathe() {
		Log.d(ShadowSUtility.TAG, "breathe");
	}

	@Implementation
	public static void reload(String dataPath) {
		Log.d(ShadowSUtility.TAG, "reload " + dataPath);
	}

	@Implementation
	public static void schedule() {
		Log.d(ShadowSUtility.TAG, "schedule");
	}
}
