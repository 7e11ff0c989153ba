/*
 * Checks the startup work of SService: whether it reloads engine data and registers a time-tick
 * receiver, how timeStartup paces the engine's schedule and breathe calls on the main looper, and
 * when notifications are posted. Engine calls are seen through the Engine log tag. The default
 * uncaught-exception handler is saved before each test and put back after it.
 */
package com.pelredor.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.util.Collections;
import java.util.concurrent.TimeUnit;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SServiceTest {
	// SService.onCreate installs a handler that ends the process
	final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();

	@After
	public void restoreHandler() {
		Thread.setDefaultUncaughtExceptionHandler(before);
	}

	/**
	 * Looks through the application's registered receivers for an SReciever that listens for
	 * ACTION_TIME_TICK.
	 */
	static boolean tickReceiverRegistered() {
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			if (w.broadcastReceiver instanceof SReciever && w.intentFilter.hasAction(Intent.ACTION_TIME_TICK))
				return true;
		return false;
	}

	@Test
	public void staysIdleBeforeTheInstall() {
		// Without Launch.game having run first, creating the service must neither reload nor
		// register the tick receiver.
		Robolectric.buildService(SService.class).create();
		assertFalse(Launch.logs("Engine").contains("reload"));
		assertFalse(tickReceiverRegistered());
	}

	@Test
	public void installedServiceReloadsKeepsItselfAliveAndBreathes() {
		Launch.game();
		Robolectric.buildService(SService.class).create();
		assertTrue(Launch.logs("Engine").contains("reload " + SUtility.getDataPath() + "\n"));
		assertTrue(tickReceiverRegistered());

		Application app = RuntimeEnvironment.getApplication();
		// Cleared so that the service found next can only have been started by the tick.
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		// The broadcast is delivered through the main looper, so the looper must be idled before
		// the started service is read.
		ShadowLooper.idleMainLooper();
		assertEquals(SService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		ShadowLog.clear();
		// With 60 s, schedule and breathe run at once and nothing more happens by 59 s. By 300 s
		// there are four more breaths, at 60 to 240 s, and at 300 s schedule runs again before its
		// breath.
		SService.timeStartup(60);
		assertEquals("schedule\nbreathe\n", Launch.logs("Engine"));
		ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
		assertEquals("schedule\nbreathe\n", Launch.logs("Engine"));
		ShadowLooper.idleMainLooper(241, TimeUnit.SECONDS);
		assertEquals("schedule\nbreathe\nbreathe\nbreathe\nbreathe\nbreathe\nschedule\nbreathe\n",
				Launch.logs("Engine"));
	}

	@Test
	public void notificationsShowTextAndPictureUnlessTheGameIsOnTop() {
		Launch.game();
		Robolectric.buildService(SService.class).create();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);

		SService.notification("T", "plain text", 0);
		// Every notification here uses id 6666, so a later one replaces the earlier, and the null
		// checks read that one id.
		Notification n = shadowOf(nm).getNotification(6666);
		assertEquals("T", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("plain text", n.extras.getString(Notification.EXTRA_TEXT));

		// A JSON body with ImgURL and Txt shows Txt as the text and the image as a big picture.
		SService.notification("T", "{\"ImgURL\":\"resbase/back.jpg\",\"Txt\":\"hi\"}", 0);
		n = shadowOf(nm).getNotification(6666);
		assertEquals("hi", n.extras.getString(Notification.EXTRA_TEXT));
		assertNotNull((Bitmap) n.extras.getParcelable(Notification.EXTRA_PICTURE));

		SService.clearAllNotify();
		assertNull(shadowOf(nm).getNotification(6666));

		// With the game's activity reported as the top task, no notification is posted;
		// clearAllNotify above made sure that none is left over.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), SNativeActivity.class);
		top.numRunning = 1;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(top));
		SService.notification("T", "plain text", 0);
		assertNull(shadowOf(nm).getNotification(6666));
	}
}
