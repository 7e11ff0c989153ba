/*
 * Robolectric tests of PluginInterface, run against a game activity that Launch starts from the
 * launcher. Each callback result is stored in got as "code message", and side effects are read
 * back from log lines collected by Launch.logs for a tag. One test answers HTTP through a local
 * server whose port is set as http.proxyPort.
 */
package com.lk.sdk;

import static com.pelredor.lib.Launch.logs;
import static org.junit.Assert.*;

import android.app.Activity;

import com.lk.sdk.BasePlatformState.MUSIC_STATUS;
import com.lk.sdk.BasePlatformState.PAY_STATUS;
import com.lk.sdk.BasePluginInterface.Callback;
import com.ngames.game321sdk.util.NGamesAgent;
import com.ngames.game321sdk.util.UserInfo;
import com.pelredor.lib.Launch;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PluginInterfaceTest {
	/**
	 * Rebuilt before each test by running the launcher and intro through Launch.game.
	 */
	Activity game;
	PluginInterface plugin = new PluginInterface();
	/**
	 * Each callback appends one entry in call order, so tests compare positions in this list.
	 */
	List<String> got = new ArrayList<String>();
	Callback record = new Callback() {
		public void onFinish(int code, String msg) {
			got.add(code + " " + msg);
		}
	};

	@Before
	public void startGame() {
		game = Launch.game().get();
	}

	/**
	 * Logs in through the agent's stored login callback; messageType is the last UserInfo field,
	 * and the createRole test varies it.
	 */
	void initAndLogin(int messageType) {
		plugin.init(game, "game", record);
		NGamesAgent.callBack.onLogin(new UserInfo("1001", "tk", "user", "fb", "u@example.com", messageType));
	}

	@Test
	public void initReportsToItsCallbackAndTracksTheInstall() {
		plugin.init(game, "game", record);
		assertEquals("0 {\"status\":\"0\", \"platform\":\"game\", \"isregister\":\"1\", \"isMusic\":\"1\"}", got.get(0));
		assertTrue(logs("AppsFlyerLib").contains("setAppsFlyerKey 1234567890\nsendTracking\n"));
		// A second init finish with music off reports again through the init callback, this time
		// with isMusic 0.
		PlatformState.getInstance().onInitFinish(MUSIC_STATUS.OFF);
		assertEquals("0 {\"status\":\"0\", \"platform\":\"game\", \"isregister\":\"1\", \"isMusic\":\"0\"}", got.get(1));
	}

	@Test
	public void activationCheckIsUploadedOnceThroughTheProxy() throws Exception {
		final BlockingQueue<String> posts = new LinkedBlockingQueue<String>();
		// This is an array so the handler lambda can read a value the test changes later; it
		// starts at 500 so the first upload fails.
		final int[] answer = {500};
		// Port 0 lets the system pick a free port, which is read back for the proxy setting.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			posts.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
					+ new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			// A length of -1 sends the status with no body.
			exchange.sendResponseHeaders(answer[0], -1);
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		try {
			// The marker exists only after an upload that got 200; the file is polled, not checked
			// at once, because the upload finishes off the test thread.
			File marker = game.getFileStreamPath("lk-check-config");
			plugin.init(game, "game", record);
			assertNotNull(posts.poll(10, TimeUnit.SECONDS));
			// Waits up to 100 × 50 ms, which is 5 s, for the 500 failure log, so the marker check
			// runs after that upload has ended.
			for (int i = 0; i < 100 && !logs("BasePlatformState").contains("failed!500"); i++)
				Thread.sleep(50);
			assertFalse(marker.exists());

			answer[0] = 200;
			plugin.init(game, "game", record);
			String post = posts.poll(10, TimeUnit.SECONDS);
			assertTrue(post.startsWith("POST http://activation.example/tempSdkApi/activation.php {"));
			JSONObject sent = new JSONObject(post.substring(post.indexOf('{')));
			assertEquals("game", sent.getString("gameid"));
			assertEquals(game.getPackageName(), sent.getString("package"));
			assertEquals(plugin.getDeviceId(game), sent.getString("deviceid"));
			// Under this test the signing hash does not match the configured sign, and the upload
			// is still sent.
			assertFalse(sent.getBoolean("valid"));
			for (int i = 0; i < 100 && !marker.exists(); i++)
				Thread.sleep(50);
			assertTrue(marker.exists());

			// With the marker present, a third init posts nothing within 500 ms.
			plugin.init(game, "game", record);
			assertNull(posts.poll(500, TimeUnit.MILLISECONDS));
		} finally {
			// Runs even when an assertion fails, so later tests neither use this proxy port nor
			// leave the server open.
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
	}

	@Test
	public void platformEventsReachTheirCallbacks() throws Exception {
		plugin.init(game, "game", record);
		plugin.login(game, "", record);
		plugin.setPayCallback(record);
		plugin.setSwitchAccountCallBack(record);
		// Drops the init callback's entry, so got holds only the events below.
		got.clear();
		PlatformState state = PlatformState.getInstance();
		state.onLoginFinish(null, "tk");
		state.onLoginCancel();
		state.onLoginFailed();
		plugin.logout("", record);
		state.onPayFinish(PAY_STATUS.SUCCESS);
		state.onPayFinish(PAY_STATUS.FAILED);
		state.onPayFinish(PAY_STATUS.CANCEL);
		plugin.deinit(record);
		state.onSwitchAccountFinish();

		// substring(2) cuts the leading "0 " to leave the login JSON.
		JSONObject login = new JSONObject(got.get(0).substring(2));
		assertEquals("", login.getString("uid"));
		assertEquals("tk", login.getString("token"));
		// The time stamp is in seconds and may differ from now by up to 2.
		assertEquals(System.currentTimeMillis() / 1000, Long.parseLong(login.getString("time_stamp")), 2);
		// In call order: login cancel 1, failure -1, logout 0, then pay success 0, failed 1 and
		// cancel -1 with empty messages, then deinit and switch account, each 0.
		assertEquals("[1 game, -1 game, 0 game, 0 , 1 , -1 , 0 game, 0 game]", got.subList(1, got.size()).toString());
	}

	@Test
	public void callsBeforeInitDropTheirCallbacks() {
		// Clears earlier logs, so the empty check below counts only these calls.
		ShadowLog.clear();
		plugin.login(game, "", record);
		plugin.logout("", record);
		plugin.deinit(record);
		assertTrue(got.isEmpty());
		assertEquals("", logs("NGamesAgent"));
	}

	@Test
	public void idsAndSettingsAreRead() {
		String id = plugin.getDeviceId(game);
		// 36 is the length of UUID.toString, with four hyphens.
		assertEquals(36, id.length());
		assertEquals(id, plugin.getDeviceId(game));
		assertEquals("10001", plugin.getAdId(game));
		// A null context gives an empty id rather than throwing.
		assertEquals("", plugin.getAdId(null));
		assertEquals("1234567890", BasePlatformState.getMetaDataByKey(game, "AppsFlyerKey"));
		assertEquals("", BasePlatformState.getMetaDataByKey(game, "NoSuchKey"));
	}

	@Test
	public void gameEventsReachTheStandIns() {
		initAndLogin(1);
		ShadowLog.clear();
		plugin.enterGame("s1", "{\"roleName\":\"R\"}");
		// Text that isn't JSON adds no setRechargeUserInfo line; the expected log has only the
		// first one.
		plugin.enterGame("s1", "not json");
		plugin.trackLevel("3");
		plugin.consumeEvent("p1", "6.0");
		plugin.share("su", "iu", "t", "st");
		plugin.inviteFriend("al", "pi");
		plugin.bindFB(null);
		assertEquals("setRechargeUserInfo 1001, fb, s1, R\nfacebookLevel 3\nfacebookLogPurchase 6.0, CNY\n"
				+ "facebookShare t, st, su, iu\nfacebookInvitation al, pi\ntoBind " + game + "\n", logs("NGamesAgent"));
		String af = logs("AppsFlyerLib");
		// The currency and user id are set before the purchase event is tracked.
		assertTrue(af.startsWith("setCurrencyCode CNY\nsetCustomerUserId 1001\ntrackEvent af_purchase {"));
		assertTrue(af.contains("af_content_id=p1") && af.contains("af_price=6.0"));
	}

	@Test
	public void createRoleTracksLoginsAfterTheDevicesFirstRegistration() {
		initAndLogin(3);
		ShadowLog.clear();
		// The first createRole after a type 3 login tracks no login, and the second one tracks
		// af_login.
		plugin.createRole("s1", "{}");
		assertFalse(logs("AppsFlyerLib").contains("af_login"));
		plugin.createRole("s1", "{}");
		assertTrue(logs("AppsFlyerLib").contains("setCustomerUserId 1001\ntrackEvent af_login null\n"));

		// with no registration in this process, nothing is tracked
		PlatformState unregistered = new PlatformState();
		unregistered.init(game);
		NGamesAgent.callBack.onLogin(new UserInfo("1002", "tk", "user", "fb", "u@example.com", 1));
		ShadowLog.clear();
		// Because this state logged in without a registration, createRole logs nothing under the
		// tracking tag.
		unregistered.createRole();
		assertEquals("", logs("AppsFlyerLib"));
	}
}
