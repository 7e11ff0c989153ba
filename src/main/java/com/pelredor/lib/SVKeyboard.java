/*
 * A translucent dialog that edits text for SUtility.triggerInput through the static fields
 * curVKString and curVKMask. onCreate inflates the layout and sends both the IME Done action and
 * the button to triggerDone, which copies the editor text into curVKString and then calls
 * SUtility.triggerInput. onStart loads curVKString into the editor and, 200 ms later, focuses it,
 * shows the input method and applies the mask. Dismissing the dialog hides the input method.
 */
package com.pelredor.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import org.ngames.leximycard.R;

class SVKeyboard extends Dialog {
	SFixEditor		inputCtrl;

	// dialog & context var
	public static String		curVKString = "";
	public static int			curVKCursor = 0;
	/**
	 * Bit 0x02 selects numeric input and 0x04 adds password; 0x01 has no effect in the shown code.
	 */
	public static int			curVKMask   = 0;

	public SVKeyboard(Activity av)
	{
		super(av, R.style.Translucent_NoTitle_NORMAL );
		this.setOwnerActivity(av);
	}

	TextView.OnEditorActionListener editHandler = new TextView.OnEditorActionListener(){
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
		{
			boolean bRet = false;

			// Only IME_ACTION_DONE is consumed; other actions return false and keep their default
			// handling.
			if (actionId == EditorInfo.IME_ACTION_DONE)
			{
				triggerDone();
				bRet = true;
			}

			return bRet;
		} };

	public void triggerDone()
	{
		try
		{
			curVKString = inputCtrl.getText().toString();
			SUtility.triggerInput();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		catch(Error e)
		{
			e.printStackTrace();
		}
	}

	protected void onStart()
	{
		super.onStart();
		inputCtrl.setText(curVKString);

		// Setup runs 200 ms later on a Handler of the calling thread; any failure there is printed
		// and ignored.
		Handler h = new Handler();
		h.postDelayed(new Runnable(){
		public void run(){
		try
		{
			inputCtrl.requestFocus();
			InputMethodManager imm = (InputMethodManager) inputCtrl.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(inputCtrl, 0);
			inputCtrl.setCursorVisible(true);

			int maskflag = InputType.TYPE_CLASS_TEXT;
			if ( (curVKMask & 0x02) != 0 )
				maskflag = InputType.TYPE_CLASS_NUMBER;
			if ( (curVKMask & 0x01) != 0 )
			{
			}
			// Example: a mask of 6 gives TYPE_CLASS_NUMBER plus TYPE_NUMBER_VARIATION_PASSWORD,
			// and a mask of 4 gives a text password.
			if ( (curVKMask & 0x04) != 0 )
				maskflag |= (maskflag == InputType.TYPE_CLASS_NUMBER) ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD;

			inputCtrl.setInputType(maskflag);

			// pan the window so the editor stays visible above the input method
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

			inputCtrl.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN); 

			// Puts the cursor after the existing text.
			inputCtrl.setSelection(curVKString.length());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		catch(Error e)
		{
			e.printStackTrace();
		}
		}}
		, 200);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try
		{
			setContentView(R.layout.vkeyboard);

			inputCtrl = (SFixEditor)findViewById(R.id.editText);
			inputCtrl.setOnEditorActionListener(editHandler);
			inputCtrl.bind(this);

			// Turns off dimming of the window behind the dialog.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

			Button done = (Button)findViewById(com.ngames.game321sdk.R.id.button);
			done.setOnClickListener( new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					triggerDone();
				} });

			this.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface arg0) 
				{
					InputMethodManager imm = (InputMethodManager) inputCtrl.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(inputCtrl.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});
		}
		catch(Exception e)
		{
		}
		catch(Error e)
		{
			e.printStackTrace();
		}
	}
}
