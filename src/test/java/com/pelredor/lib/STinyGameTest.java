/*
 * Plays the small game that the wait dialog starts, by tapping its views and advancing the main
 * looper. Spawning, blinking and bubbles all run as runnables posted to that looper, so each test
 * moves time with idle and then reads the game's lists, views and sound pool. closeWait after each
 * test ends those runnables.
 */
package com.pelredor.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.StringBuilderPrinter;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class STinyGameTest {
	STinyGame game;

	@Before
	public void startGame() {
		Launch.game();
		SUtility.showWait(false);
		// The game is only made once the wait window gains focus, so singleton is read after this.
		SUtility.gWait.onWindowFocusChanged(true);
		game = STinyGame.singleton;
	}

	@After
	public void closeGame() {
		SUtility.closeWait();
	}

	static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	static void tap(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	boolean played(String sound) {
		// The SoundPool shadow records played paths, here under the data path's resbase/sounds
		// folder.
		return shadowOf(game.soundPool).wasPathPlayed(SUtility.getDataPath() + "/resbase/sounds/" + sound);
	}

	/** Lets the game spawn until a clicker of the type (0 heart, 1 bomb) is active. */
	SClickImage active(int type) {
		// Gives up after 600 rounds of 50 ms, which is 30 s of looper time.
		for (int i = 0; i < 600; i++) {
			for (SClickImage c : game.usedClicker)
				if (c.bActivate && c.nType == type)
					return c;
			idle(50);
		}
		throw new AssertionError("no clicker of type " + type + " spawned");
	}

	@Test
	public void helpShowsAndTheEyeBlinks() {
		assertEquals("Tap the hearts, avoid the bombs.", game.resultTxt.getText().toString());
		assertEquals(View.VISIBLE, game.eye.getVisibility());
		idle(300);
		assertEquals(View.INVISIBLE, game.eye.getVisibility());
	}

	/** The game's own runnables waiting on the main looper: a running chain keeps one there. */
	static int queuedChains() {
		StringBuilder queue = new StringBuilder();
		Looper.getMainLooper().dump(new StringBuilderPrinter(queue), "");
		// Limit -1 keeps a trailing empty piece, so the count is the pieces minus one: two queued
		// callbacks split the dump into three.
		return queue.toString().split("callback=" + STinyGame.class.getName() + "\\$", -1).length - 1;
	}

	@Test
	public void aSecondStartKeepsOneBlinkAndOneSpawnChainAndClosingEndsThem() {
		// Starting again while running must not add chains; blink and spawn stay at one each.
		game.Start();
		idle(999);
		assertEquals(2, queuedChains());
		SUtility.closeWait();
		idle(4000);
		assertEquals(0, queuedChains());
	}

	@Test
	public void heartsCountACombosUntilAPause() {
		SClickImage heart = active(0);
		tap(heart);
		assertFalse(heart.bActivate);
		assertTrue(played("xt_game_click.wav"));
		// A second heart soon after the first makes a combo of 2 and shows the loading boost text.
		tap(active(0));
		assertEquals(View.VISIBLE, game.hitView.ll.getVisibility());
		assertEquals("2", game.hitView.hitTxt.getText().toString());
		assertEquals("Loading boosted 1%", game.resultTxt.getText().toString());
		// 1600 ms without a tap ends the combo, so the next heart counts 1 again.
		idle(1600);
		tap(active(0));
		assertEquals("1", game.hitView.hitTxt.getText().toString());
	}

	@Test
	public void bombExplodesEveryActiveClickerAndPausesSpawning() {
		tap(active(0));
		tap(active(1));
		assertTrue(played("xt_game_exp.wav"));
		assertEquals(0, game.times);
		assertEquals(View.INVISIBLE, game.hitView.ll.getVisibility());
		assertNotNull(game.gameLayout.getAnimation());
		for (SClickImage c : game.usedClicker)
			assertFalse(c.bActivate);
		// Spawning is paused: after 2400 ms every clicker has left the used list, and within 400
		// ms more new ones appear.
		idle(2400);
		assertTrue(game.usedClicker.isEmpty());
		idle(400);
		assertFalse(game.usedClicker.isEmpty());
	}

	@Test
	public void clickerReturnsToTheFreeListWhenItsLifeEnds() {
		active(0);
		active(1);
		// Both types have been active, so the used list is not empty when its first clicker is
		// taken.
		SClickImage clicker = game.usedClicker.get(0);
		// a clicker reborn within one step is still in use: wait for the end of that life
		for (int i = 0; i < 1000 && game.usedClicker.contains(clicker); i++)
			idle(10);
		assertTrue(game.freeClicker.contains(clicker));
		assertFalse(clicker.bActivate);
		assertEquals(View.INVISIBLE, clicker.getVisibility());
	}

	@Test
	public void tappingTheGirlLaughsAndShowsAFunWord() {
		SHoneySounder girl = null;
		for (int i = 0; i < game.gameLayout.getChildCount(); i++)
			if (game.gameLayout.getChildAt(i) instanceof SHoneySounder)
				girl = (SHoneySounder) game.gameLayout.getChildAt(i);
		tap(girl);
		assertTrue(played("xt_game_vocie.wav"));
		assertEquals(View.VISIBLE, game.paopao.getVisibility());
		assertTrue(Arrays.asList(STinyGame.szResString).subList(0, 6).contains(game.paotxt.getText().toString()));
		// The bubble text is hidden once BUBBLE_MS has passed.
		idle(SHoneySounder.BUBBLE_MS);
		assertEquals(View.INVISIBLE, game.paotxt.getVisibility());
	}
}
