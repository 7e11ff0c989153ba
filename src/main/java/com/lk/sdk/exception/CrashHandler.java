/*
 * Records uncaught exceptions to files. init stores the context and version, saves the current
 * default handler and installs this singleton in its place. uncaughtException then writes the
 * time, version and stack trace to a new file and passes the same throwable on to the saved
 * handler. init must run before any crash, because the report uses the stored context.
 */
package com.lk.sdk.exception;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes each uncaught exception to a file in the app's files dir, then hands it on to the handler
 * that was the default before init.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	/**
	 * Made on first use by getInstance, which is synchronized so that every caller gets one
	 * instance.
	 */
	private static CrashHandler instance;

	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;
	private String mSdkVersion;

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context, String sdkVersion) {
		mContext = context;
		mSdkVersion = sdkVersion;
		// This is read before this instance is installed, so the handler that was there before is
		// the one kept.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			StringWriter trace = new StringWriter();
			ex.printStackTrace(new PrintWriter(trace));
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
			String report = "time: " + time + "\nsdkVersion: " + mSdkVersion + "\n" + trace;
			// Each file name ends in the current milliseconds, so each crash gets its own
			// crash-<millis>.log.
			File file = new File(mContext.getFilesDir(), "crash-" + System.currentTimeMillis() + ".log");
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(report.getBytes("UTF-8"));
			fos.close();
		} catch (Exception e) {
			Log.d(TAG, "crash log not written: " + e);
		}
		// When there was no earlier handler, the exception ends here.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
