/*
 * Hosts the native engine. Each lifecycle callback first runs NativeActivity's own step and then
 * forwards the same call to SSDK, except onRestart, which goes to PluginInterface's instance.
 * onCreate also makes this activity SUtility.gCurActivity, so the static bridge calls run on it.
 * reqAccSensor adds or removes a single listener that passes accelerometer readings to the engine.
 */
package com.pelredor.lib;

import android.app.NativeActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.lk.sdk.PluginInterface;

/**
 * The game activity: the engine runs in it, and its lifecycle goes on to the SDK.
 */
public class SNativeActivity extends NativeActivity {

	/**
	 * This is one listener object, so unregistering with it removes the registration that
	 * reqAccSensor(true) made.
	 */
	SensorEventListener accListener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent event) {
			// For an accelerometer event, values holds the x, y and z axes in that order.
			SUtility.nativeAccSensor(event.values[0], event.values[1], event.values[2]);
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This replaces the launcher as the activity that SUtility's static calls act on.
		SUtility.gCurActivity = this;
		SSDK.onCreate();
	}

	@Override
	protected void onStart() {
		super.onStart();
		SSDK.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		PluginInterface.getInstance().onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SSDK.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SSDK.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SSDK.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SSDK.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SSDK.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SSDK.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		SSDK.onSaveInstanceState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SSDK.onConfigChged(newConfig);
	}

	/**
	 * Starts or stops passing accelerometer readings to the engine.
	 */
	public void reqAccSensor(boolean bOn) {
		SensorManager sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// true registers at SENSOR_DELAY_GAME, and false removes the listener from every sensor it
		// was registered for.
		if (bOn)
			sm.registerListener(accListener, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
		else
			sm.unregisterListener(accListener);
	}
}
