/*
 * Robolectric tests of the launcher. The intro dialog shows its video, and the end of the intro
 * copies resbase once and starts SService and SNativeActivity. Later events start nothing more.
 * The dialog's completion and error listeners are fired by hand through the VideoView shadow.
 */
package com.pelredor.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.VideoView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ngames.leximycard.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class SLaunchActivityTest {

	/** The program's start: README's start command runs this. */
	@Test
	public void introEndInstallsAndHandsOverToTheGame() {
		ActivityController<SLaunchActivity> c = Launch.launcher();
		SLaunchActivity launcher = c.get();
		SVedioScreen intro = (SVedioScreen) ShadowDialog.getLatestDialog();
		assertTrue(intro.isShowing());
		ShadowVideoView video = shadowOf((VideoView) intro.pVideo);
		// The video URI ends in the raw resource id of the intro clip.
		assertTrue(video.getVideoURIString().endsWith("/" + R.raw.nacglst_vedio));

		video.getOnCompletionListener().onCompletion(null);
		File data = launcher.getFilesDir();
		// The first run has stored the files dir as DataPath.
		assertEquals(data.getAbsolutePath(), SUtility.getDataPath());
		assertTrue(new File(data, "resbase/launchersettings.ini").isFile());
		assertTrue(new File(data, "resbase/sounds/xt_game_vocie.wav").isFile());
		ShadowActivity shadow = shadowOf(launcher);
		assertEquals(SService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
		Intent next = shadow.getNextStartedActivity();
		assertEquals(SNativeActivity.class.getName(), next.getComponent().getClassName());
		// The launcher has called finish after starting the game.
		assertTrue(launcher.isFinishing());
		assertFalse(intro.isShowing());

		// an error or a pause after the hand-over starts nothing again
		video.getOnErrorListener().onError(null, 1, 0);
		c.pause();
		// The late error and the pause have started no second activity.
		assertNull(shadow.getNextStartedActivity());

		SNativeActivity game = org.robolectric.Robolectric.buildActivity(SNativeActivity.class, next).setup().get();
		// The game activity now replaces the launcher as SUtility.gCurActivity.
		assertSame(game, SUtility.gCurActivity);
	}

	@Test
	public void pauseHandsOverOnceAndTheClipStaysStopped() {
		ActivityController<SLaunchActivity> c = Launch.launcher();
		SVedioScreen intro = (SVedioScreen) ShadowDialog.getLatestDialog();
		ShadowVideoView video = shadowOf((VideoView) intro.pVideo);
		// Pausing hands over at once and leaves the video paused, even after a resume.
		c.pause();
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
		assertNotNull(shadowOf(c.get()).getNextStartedActivity());
		c.resume();
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
		video.getOnCompletionListener().onCompletion(null);
		// A completion after the hand-over starts nothing more.
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}

	@Test
	public void secondLaunchCopiesNothingAgain() {
		Launch.game();
		File ini = new File(SUtility.getDataPath(), "resbase/launchersettings.ini");
		// Deleting a copied file shows whether the second run copies the assets again.
		assertTrue(ini.delete());

		SLaunchActivity again = Launch.launcher().get();
		SVedioScreen intro = (SVedioScreen) ShadowDialog.getLatestDialog();
		// An error ends the intro as completion does; the file stays deleted because DataPath is
		// already set.
		shadowOf((VideoView) intro.pVideo).getOnErrorListener().onError(null, 1, 0);
		assertFalse(ini.exists());
		assertEquals(again.getFilesDir().getAbsolutePath(),
				again.getSharedPreferences("global", Context.MODE_PRIVATE).getString("DataPath", ""));
		assertNotNull(shadowOf(again).getNextStartedActivity());
	}
}
