/*
 * Opens the virtual keyboard dialog through SUtility.showVKeyboard and checks three things: its
 * editor, its input type for each mask, and how text reaches the engine's nativeInput log. Each
 * test starts from the text abc and mask 0.
 */
package com.pelredor.lib;

import static org.junit.Assert.*;

import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ngames.leximycard.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SVKeyboardTest {
	@Before
	public void startGame() {
		Launch.game();
		SVKeyboard.curVKString = "abc";
		SVKeyboard.curVKMask = 0;
		ShadowLog.clear();
	}

	static SFixEditor show() {
		SUtility.showVKeyboard();
		// 200 ms lets the dialog's delayed setup run, which places the cursor.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		return SUtility.gVKeyboard.inputCtrl;
	}

	@Test
	public void showsTheCurrentTextWithTheCursorAtItsEndAndTheMasksInputType() {
		SUtility.showVKeyboard();
		SFixEditor editor = SUtility.gVKeyboard.inputCtrl;
		assertTrue(SUtility.gVKeyboard.isShowing());
		assertEquals("abc", editor.getText().toString());
		editor.setSelection(0);
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		// The delayed step moves the cursor to the end even though it was set to 0 just before.
		assertEquals(3, editor.getSelectionStart());
		assertEquals(InputType.TYPE_CLASS_TEXT, editor.getInputType());

		// Mask 0x02 asks for digits, 0x04 for a password, and 0x06 for both.
		SVKeyboard.curVKMask = 0x02;
		assertEquals(InputType.TYPE_CLASS_NUMBER, show().getInputType());
		SVKeyboard.curVKMask = 0x04;
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, show().getInputType());
		SVKeyboard.curVKMask = 0x06;
		assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, show().getInputType());
	}

	@Test
	public void buttonOrDoneHandsTheTextToTheEngine() {
		SFixEditor editor = show();
		SVKeyboard dialog = SUtility.gVKeyboard;
		editor.setText("hello");
		// The button stores the editor text in curVKString and closes the dialog.
		dialog.findViewById(R.id.button).performClick();
		assertEquals("hello", SVKeyboard.curVKString);
		assertFalse(dialog.isShowing());

		editor = show();
		dialog = SUtility.gVKeyboard;
		editor.setText("");
		// Done with empty text still hands an empty string to the engine.
		editor.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("", SVKeyboard.curVKString);
		assertFalse(dialog.isShowing());
		assertEquals("nativeInput hello\nnativeInput \n", Launch.logs("Engine"));
	}

	@Test
	public void backKeyClosesWithoutInput() {
		SFixEditor editor = show();
		SVKeyboard dialog = SUtility.gVKeyboard;
		// Back closes the dialog without calling nativeInput and leaves curVKString as it was.
		editor.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(dialog.isShowing());
		assertEquals("", Launch.logs("Engine"));
		assertEquals("abc", SVKeyboard.curVKString);
	}
}
