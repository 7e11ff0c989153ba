package com.pelredor.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * SVKeyboard's editor: a back key while the input method is up closes the dialog, with no input.
 */
public class SFixEditor extends EditText {
	SVKeyboard dialog;

	public SFixEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void bind(SVKeyboard dlg) {
		dialog = dlg;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// onKeyPreIme sees back before the input method takes it, so one press closes the dialog;
		// the key still goes on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && dialog != null)
			dialog.dismiss();
		return super.onKeyPreIme(keyCode, event);
	}
}
