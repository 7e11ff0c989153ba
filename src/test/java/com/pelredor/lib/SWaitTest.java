/*
 * Checks the wait dialog: its layout is placed from the frame height, and its progress bar
 * animates and never moves back. The mini game is made on focus and ended on close, and the blank
 * form hides all of this.
 */
package com.pelredor.lib;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ngames.leximycard.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SWaitTest {
	@Before
	public void startGame() {
		Launch.game();
		// Cleared so that the checks below see only a game made by this test's wait dialog.
		STinyGame.singleton = null;
	}

	static int left(View v) {
		return ((RelativeLayout.LayoutParams) v.getLayoutParams()).leftMargin;
	}

	@Test
	public void progressAnimatesUpAndCloseEndsTheGame() {
		SUtility.showWait(false);
		SWait wait = SUtility.gWait;
		assertTrue(wait.isShowing());
		wait.onWindowFocusChanged(true);
		STinyGame game = STinyGame.singleton;
		assertNotNull(game);
		assertEquals(12, game.freeClicker.size() + game.usedClicker.size());
		ProgressBar bar = (ProgressBar) wait.findViewById(R.id.n_process);
		ImageView thumb = (ImageView) wait.findViewById(R.id.n_thumbView);
		TextView text = (TextView) wait.findViewById(R.id.n_mainTxt);
		// placed from mainframe's 600 px height: 600 * 855 / 1068 and 600 * 920 / 1068
		assertEquals(480, ((RelativeLayout.LayoutParams) bar.getLayoutParams()).topMargin);
		// Integer division truncates, so 600 * 855 / 1068 = 480.3 gives 480 and 600 * 920 / 1068 =
		// 516.9 gives 516.
		assertEquals(516, ((RelativeLayout.LayoutParams) text.getLayoutParams()).topMargin);

		SUtility.setWaitProgress(60);
		// The progress animates, so five seconds of looper time let it reach 60.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(60, bar.getProgress());
		assertEquals("Loading 60/100", text.getText().toString());
		assertEquals(View.VISIBLE, thumb.getVisibility());
		// The thumb sits 60% along the bar, pulled back by a fifth of its own width: for a 400 px
		// bar and a 50 px thumb, that is left + 240 - 10.
		assertEquals(left(bar) + bar.getMeasuredWidth() * 60 / 100 - thumb.getMeasuredWidth() / 5, left(thumb));

		SUtility.setWaitProgress(20);
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		// A lower value is ignored, so the progress stays at 60.
		assertEquals(60, bar.getProgress());

		SUtility.closeWait();
		assertFalse(wait.isShowing());
		assertNull(STinyGame.singleton);
		assertTrue(game.freeClicker.isEmpty() && game.usedClicker.isEmpty());
	}

	@Test
	public void blankWaitHidesProgressAndPreparesNoGame() {
		SUtility.showWait(true);
		SWait wait = SUtility.gWait;
		wait.onWindowFocusChanged(true);
		for (int id : new int[] {R.id.n_show, R.id.n_process, R.id.n_thumbView, R.id.n_mainTxt, R.id.textView, R.id.progressBar})
			assertEquals(View.INVISIBLE, wait.findViewById(id).getVisibility());
		assertNull(STinyGame.singleton);
		SUtility.closeWait();
		assertFalse(wait.isShowing());
	}
}
