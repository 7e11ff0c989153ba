package com.pelredor.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by SService for ACTION_TIME_TICK: each minute's tick starts SService again, so the
 * daemon keeps running.
 */
class SReciever extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// TIME_TICK is delivered only to receivers registered in code; starting a running service
		// just gives it another onStartCommand.
		if (Intent.ACTION_TIME_TICK.equals(intent.getAction()))
			context.startService(new Intent(context, SService.class));
	}
}
