/*
 * Stand-in for the game's native engine, which is not here: NativeActivity.onCreate loads the
 * engine's library, which can't be done under Robolectric, so this shadow runs Activity.onCreate
 * alone. The activity's other natives do nothing.
 */
package com.pelredor.engine;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {
	@RealObject
	private NativeActivity realNativeActivity;

	@Implementation
	protected void onCreate(Bundle savedInstanceState) {
		Shadow.directlyOn(realNativeActivity, Activity.class, "onCreate",
				ClassParameter.from(Bundle.class, savedInstanceState));
	}
}
