package com.pelredor.lib;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Static calls between the Java side and the engine. The natives are the engine's; the entry
 * points below them are called by the engine's scripts and run on the UI thread.
 */
public class SUtility {
	/**
	 * The activity on screen: set by SLaunchActivity and SNativeActivity in onCreate.
	 */
	public static Activity gCurActivity = null;
	static SWait gWait = null;
	static SVKeyboard gVKeyboard = null;

	public static native void nativeLog(String msg);
	public static native void excFromUIThread(String script);
	public static native void nativeInput(String text);
	public static native void nativeAccSensor(float x, float y, float z);

	public static void screenWakeOn(final boolean bOn)
	{
		// runOnUiThread runs at once when already on the UI thread, else it posts; engine threads
		// calling in get the post.
		gCurActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (bOn)
					gCurActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				else
					gCurActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
	}

	/**
	 * The install dir that SLaunchActivity stores; "" before the first run has finished.
	 */
	public static String getDataPath()
	{
		// "" is the default that SLaunchActivity takes as the first run; gCurActivity must be set
		// before this is called.
		return gCurActivity.getSharedPreferences("global", Context.MODE_PRIVATE).getString("DataPath", "");
	}

	/**
	 * Reads "key=value" lines under "[section]" headers. An unreadable file throws.
	 */
	public static class SIniReader {
		HashMap<String, String> values = new HashMap<String, String>();

		public SIniReader(String path, String charset) throws IOException
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), charset));
			try {
				String section = "";
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					if (line.startsWith("[") && line.endsWith("]")) {
						section = line.substring(1, line.length() - 1).trim();
					} else if (line.indexOf('=') > 0) {
						int nEq = line.indexOf('=');
						// A newline joins section and key, as readLine never returns one: "[snd]"
						// then "vol = 5" stores "snd\nvol" as "5". A later duplicate key
						// overwrites.
						values.put(section + "\n" + line.substring(0, nEq).trim(), line.substring(nEq + 1).trim());
					}
				}
			} finally {
				reader.close();
			}
		}

		public String getValue(String section, String key)
		{
			return values.get(section + "\n" + key);
		}
	}

	// view helpers for children of a RelativeLayout, placed by their left and top margins
	public static void moveView(View v, int x, int y)
	{
		// moveView replaces the params with new wrap_content ones; the chg helpers keep the
		// existing params, which must be RelativeLayout.LayoutParams or the cast throws.
		RelativeLayout.LayoutParams s = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		s.leftMargin = x;
		s.topMargin = y;
		v.setLayoutParams(s);
	}

	public static void chgViewRX(View v, int x)
	{
		RelativeLayout.LayoutParams s = (RelativeLayout.LayoutParams)v.getLayoutParams();
		s.leftMargin = x;
		v.setLayoutParams(s);
	}

	public static void chgViewRY(View v, int y)
	{
		RelativeLayout.LayoutParams s = (RelativeLayout.LayoutParams)v.getLayoutParams();
		s.topMargin = y;
		v.setLayoutParams(s);
	}

	public static void chgViewRXY(View v, int x, int y)
	{
		RelativeLayout.LayoutParams s = (RelativeLayout.LayoutParams)v.getLayoutParams();
		s.leftMargin = x;
		s.topMargin = y;
		v.setLayoutParams(s);
	}

	public static void chgViewRDXY(View v, int dx, int dy)
	{
		RelativeLayout.LayoutParams s = (RelativeLayout.LayoutParams)v.getLayoutParams();
		// A relative move: a leftMargin of 100 with dx -20 becomes 80.
		s.leftMargin += dx;
		s.topMargin += dy;
		v.setLayoutParams(s);
	}

	/**
	 * Shows the loading dialog over gCurActivity; bBlank hides its progress views.
	 */
	public static void showWait(final boolean bBlank)
	{
		gCurActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					// Each call makes a new dialog; closeWait dismisses only the one held in
					// gWait.
					gWait = new SWait(gCurActivity);
					gWait.show();
					if (bBlank)
						gWait.configureForBlank();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void setWaitProgress(final int p)
	{
		gCurActivity.runOnUiThread(new Runnable() {
			public void run() {
				// Progress sent before showWait or after closeWait is dropped.
				if (gWait != null)
					gWait.setTxtP(p);
			}
		});
	}

	/**
	 * Dismisses the loading dialog and ends its tiny game.
	 */
	public static void closeWait()
	{
		gCurActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					if (gWait != null)
						gWait.dismiss();
					gWait = null;
					if (STinyGame.singleton != null) {
						// The game is stopped before destroy, then the singleton is cleared so
						// later timers that check it do nothing.
						STinyGame.singleton.Stop();
						STinyGame.singleton.destroy();
						STinyGame.singleton = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Shows the text input dialog over gCurActivity, holding SVKeyboard.curVKString.
	 */
	public static void showVKeyboard()
	{
		gCurActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					gVKeyboard = new SVKeyboard(gCurActivity);
					gVKeyboard.show();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Called by SVKeyboard when the input is done: closes it and hands the text to the engine.
	 */
	public static void triggerInput()
	{
		// Runs on the caller's thread, with no runOnUiThread.
		if (gVKeyboard != null)
			gVKeyboard.dismiss();
		gVKeyboard = null;
		// The text goes to the engine even when no keyboard is held.
		nativeInput(SVKeyboard.curVKString);
	}
}
