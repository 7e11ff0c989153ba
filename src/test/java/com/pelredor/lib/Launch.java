package com.pelredor.lib;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the program from its start, as a device would: the launcher, its intro to the end, and
 * the game activity that it starts.
 */
public class Launch {
	public static ActivityController<SLaunchActivity> launcher() {
		// setup runs create, start and resume, so the intro dialog is already showing.
		return Robolectric.buildActivity(SLaunchActivity.class).setup();
	}

	public static void endIntro() {
		SVedioScreen intro = (SVedioScreen) ShadowDialog.getLatestDialog();
		// Completing the clip by hand ends the intro, which runs excLauncher.
		shadowOf((VideoView) intro.pVideo).getOnCompletionListener().onCompletion(null);
	}

	public static ActivityController<SNativeActivity> game() {
		SLaunchActivity launcher = launcher().get();
		endIntro();
		// The game is built from the launcher's own intent, as a device would start it.
		Intent next = shadowOf(launcher).getNextStartedActivity();
		return Robolectric.buildActivity(SNativeActivity.class, next).setup();
	}

	/** Everything logged under tag, one line a call. */
	public static String logs(String tag) {
		StringBuilder all = new StringBuilder();
		// Logs of every level are taken, in the order they were written.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			all.append(item.msg).append('\n');
		return all.toString();
	}
}
