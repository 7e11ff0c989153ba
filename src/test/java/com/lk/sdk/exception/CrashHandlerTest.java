/*
 * Checks that CrashHandler writes a report file and hands the same throwable to the handler that
 * was the default at init. A recording handler is installed first so that init saves it, and the
 * earlier default is put back afterward so other tests keep their own.
 */
package com.lk.sdk.exception;

import static org.junit.Assert.*;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
	@Test
	public void crashIsWrittenToAFileThenHandedOn() throws Exception {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		final List<Throwable> handedOn = new ArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
		try {
			Context app = RuntimeEnvironment.getApplication();
			CrashHandler.getInstance().init(app, "2.0.1");
			RuntimeException crash = new RuntimeException("boom");
			// Calls the installed default directly instead of crashing a thread, so the handler
			// runs on the test thread before the assertions.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertEquals(1, handedOn.size());
			assertSame(crash, handedOn.get(0));
			// Only files whose names start with crash- are read as reports.
			File[] logs = app.getFilesDir().listFiles((dir, name) -> name.startsWith("crash-"));
			String report = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
			assertTrue(report.startsWith("time: "));
			// The version line is followed at once by printStackTrace's first line, the exception
			// class and its message.
			assertTrue(report.contains("sdkVersion: 2.0.1\njava.lang.RuntimeException: boom"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
