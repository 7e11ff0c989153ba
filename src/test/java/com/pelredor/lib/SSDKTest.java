/*
 * Drives SSDK against a game activity started by Launch.game and checks the result through the
 * messages logged under the NGamesAgent, Engine and other tags, which are read back with
 * Launch.logs. Each test starts on a fresh activity with SSDK initialised and the log cleared, so
 * only the test's own calls show up. Sign-in answers are played through the callback held in
 * NGamesAgent.callBack. Feedback commands are plain JSON strings, and lifecycle steps go through
 * the ActivityController so that their order can be checked.
 */
package com.pelredor.lib;

import static com.pelredor.lib.Launch.logs;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import com.lk.sdk.PlatformState;
import com.ngames.game321sdk.util.NGamesAgent;
import com.ngames.game321sdk.util.UserInfo;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class SSDKTest {
	ActivityController<SNativeActivity> controller;
	SNativeActivity game;

	/**
	 * Clearing after init keeps init's own log lines out of every assertion.
	 */
	@Before
	public void startGameAndSdk() {
		controller = Launch.game();
		game = controller.get();
		SSDK.init(game, "game");
		ShadowLog.clear();
	}

	/**
	 * Answers the pending sign-in as the service would, with user 1001, token tk and type fb;
	 * messageType picks the kind of answer.
	 */
	static void answerLogin(int messageType) {
		NGamesAgent.callBack.onLogin(new UserInfo("1001", "tk", "user", "fb", "u@example.com", messageType));
	}

	@Test
	public void loginAnswerReachesTheEngineOnlyForALogin() {
		SSDK.login(game, "");
		assertTrue(logs("NGamesAgent").contains("toLogin " + game));
		// Types 2 to 4 must not finish a login on the engine side; only type 1 below does.
		answerLogin(2);
		answerLogin(3);
		answerLogin(4);
		assertFalse(logs("Engine").contains("LoginFinish"));
		answerLogin(1);
		// The uid and token reach the engine twice: as JSON in the LoginFinish0 log, and as
		// 'uid=token' in the script notification.
		assertTrue(logs("Engine").contains("nativeLog SDKLog: LoginFinish0:{\"uid\":\"1001\",\"token\":\"tk\""));
		assertTrue(logs("Engine").contains("excFromUIThread OnSdkEvent.Notify('1001=tk')\n"));
	}

	@Test
	public void failedLoginRetriesAfterFiveSecondsOtherCodesOnlyLog() {
		SSDK.login(game, "ext");
		ShadowLog.clear();
		// A cancel followed by a failure gives only one retry, and that retry waits 5000 ms.
		PlatformState.getInstance().onLoginCancel();
		PlatformState.getInstance().onLoginFailed();
		// 4999 ms leaves the retry unfired; the next 1 ms reaches the 5000 ms delay.
		ShadowLooper.idleMainLooper(4999, TimeUnit.MILLISECONDS);
		assertEquals("", logs("NGamesAgent"));
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		assertEquals("toLogin " + game + "\n", logs("NGamesAgent"));
		assertTrue(logs("Engine").contains("nativeLog SDKLog: LoginFinish1:game\n"));
		assertTrue(logs("Engine").contains("nativeLog SDKLog: Try reconnect login\n"));
		assertSame(game, SSDK.mTmpAParam);
		assertEquals("ext", SSDK.mTmpSParam);
	}

	@Test
	public void accountCallsReachThePublisherAndTheEngine() {
		// These four calls together must give exactly these NGamesAgent and Engine lines, in this
		// order.
		SSDK.logout("");
		assertEquals(1, SSDK.deinit());
		PlatformState.getInstance().onSwitchAccountFinish();
		SSDK.pay("o1", "6", "info", "gems", "desc", "p1", "1", "url", "ext");
		assertEquals("clearFacebookSession\ndestroy\ntoRecharge " + game + "\n", logs("NGamesAgent"));
		assertEquals("excFromUIThread OnSdkEvent.UserExit()\nexcFromUIThread OnSdkEvent.Leave()\n", logs("Engine"));

		ShadowLog.clear();
		// None of these reaches the SDK or the engine; setAuth only writes its own
		// BasePluginInterface line.
		SSDK.userCenter("u");
		SSDK.enterBBS("b");
		SSDK.setAuth("t", "n");
		assertEquals("", logs("NGamesAgent") + logs("Engine"));
		assertTrue(logs("BasePluginInterface").contains("call setAuth method -> token: t  uid: n"));
	}

	@Test
	public void feedbackRunsEachCommand() {
		SSDK.feedback("{\"Cmd\":\"TriggerWeb\",\"URL\":\"http://example.com/x\"}");
		Intent web = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://example.com/x", web.getDataString());

		// A type 1 login first records user 1001 of type fb, which EnterGame then passes to
		// setRechargeUserInfo.
		answerLogin(1);
		// Info is itself a JSON string escaped inside the command. EnterGame sends gate g1 and
		// role R, while CreateRole with gate g2 must not reach the SDK.
		SSDK.feedback("{\"Cmd\":\"EnterGame\",\"Gate\":\"g1\",\"Info\":\"{\\\"roleName\\\":\\\"R\\\"}\"}");
		SSDK.feedback("{\"Cmd\":\"CreateRole\",\"Gate\":\"g2\",\"Info\":\"{\\\"roleName\\\":\\\"S\\\"}\"}");
		SSDK.feedback("{\"Cmd\":\"BindFB\"}");
		SSDK.feedback("{\"Cmd\":\"Share\",\"shareUrl\":\"su\",\"imgUrl\":\"iu\",\"title\":\"t\",\"subTitle\":\"st\"}");
		SSDK.feedback("{\"Cmd\":\"Invite\",\"appLinkUrl\":\"al\",\"previewImageUrl\":\"pi\"}");
		String sdk = logs("NGamesAgent");
		assertTrue(sdk.contains("setRechargeUserInfo 1001, fb, g1, R\nfacebookCompletedRegistration\n"));
		assertFalse(sdk.contains("g2"));
		assertTrue(sdk.contains("toBind " + game + "\nfacebookShare t, st, su, iu\nfacebookInvitation al, pi\n"));

		SSDK.feedback("{\"Cmd\":\"ScreenOn\",\"On\":\"1\"}");
		assertTrue(keepsScreenOn());
		SSDK.feedback("{\"Cmd\":\"ScreenOn\",\"On\":\"0\"}");
		assertFalse(keepsScreenOn());

		SensorManager sm = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager sensors = shadowOf(sm);
		// The accelerometer is added to the shadow manager before AccSensorOn so that there is a
		// sensor to listen to. An event of 1, 2, 3 must reach nativeAccSensor unchanged.
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(acc);
		SSDK.feedback("{\"Cmd\":\"AccSensorOn\",\"On\":\"1\"}");
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] {1f, 2f, 3f}).build());
		assertTrue(logs("Engine").contains("nativeAccSensor 1.0, 2.0, 3.0\n"));
		SSDK.feedback("{\"Cmd\":\"AccSensorOn\",\"On\":\"0\"}");
		assertFalse(sensors.hasListener(game.accListener));
	}

	boolean keepsScreenOn() {
		return (game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	@Test
	public void feedbackIgnoresBadCommands() {
		// Only this command is valid. 'off' is not taken as 0, and the cut-off JSON and the
		// unknown Cmd are ignored, so the screen stays kept on, nothing opens and nothing is
		// logged.
		SSDK.feedback("{\"Cmd\":\"ScreenOn\",\"On\":\"1\"}");
		SSDK.feedback("{\"Cmd\":\"ScreenOn\",\"On\":\"off\"}");
		SSDK.feedback("{\"Cmd\":\"ScreenOn\"");
		SSDK.feedback("{\"Cmd\":\"Unknown\",\"On\":\"0\"}");
		assertTrue(keepsScreenOn());
		assertNull(shadowOf(game).getNextStartedActivity());
		assertEquals("", logs("NGamesAgent") + logs("Engine"));
	}

	@Test
	public void lifecycleReachesTheStandIns() {
		controller.pause().resume();
		assertEquals("pause\nresume\n", logs("NGamesAgent"));
		assertEquals("deactivateApp " + game + "\nactivateApp " + game + "\n", logs("AppEventsLogger"));
		assertEquals("onActivityPause " + game + "\nonActivityResume " + game + "\n", logs("AppsFlyerLib"));

		ShadowLog.clear();
		// A share-photos result hands its data URI to facebookSharePhotos before the general
		// activityResult, whose -1 is RESULT_OK.
		game.onActivityResult(NGamesAgent.REQUESTCODE_SHARE_PHOTOS, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://photos/7")));
		controller.saveInstanceState(new Bundle());
		controller.configurationChange(new Configuration());
		controller.pause().stop().restart();
		controller.pause().stop().destroy();
		String sdk = logs("NGamesAgent");
		assertTrue(sdk.startsWith("facebookSharePhotos content://photos/7\nactivityResult "
				+ NGamesAgent.REQUESTCODE_SHARE_PHOTOS + ", -1\nsaveInstanceState\nconfigurationChanged "));
		// configurationChanged prints the whole Configuration, so only the start and the end of
		// the log are matched; the end shows that stop logs nothing between pause and the next
		// step.
		assertTrue(sdk.endsWith("\nrestart\npause\ndestroy\n"));
		assertTrue(logs("PopWindowManager").contains("removePopView " + game));
	}
}
