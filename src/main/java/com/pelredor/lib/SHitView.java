/*
 * Builds a hidden number label. init adds a LinearLayout holding one TextView to the given layout,
 * and triggerHit shows n in it. init must run first, because triggerHit and hide use its views.
 */
package com.pelredor.lib;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The tiny game's combo counter. STinyGame places ll after init.
 */
class SHitView {
	LinearLayout ll;
	TextView hitTxt;

	public void init(Context ctx, Window win, Handler h, RelativeLayout layout, float scale)
	{
		ll = new LinearLayout(ctx);
		hitTxt = new TextView(ctx);
		hitTxt.setTextColor(Color.rgb(217, 13, 173));
		// This is 28 at scale 1, and 42 at scale 1.5.
		hitTxt.setTextSize(28.f * scale);
		ll.addView(hitTxt);
		ll.setVisibility(View.INVISIBLE);
		layout.addView(ll);
	}

	public void triggerHit(int n)
	{
		hitTxt.setText(String.valueOf(n));
		ll.setVisibility(View.VISIBLE);
	}

	public void hide()
	{
		ll.setVisibility(View.INVISIBLE);
	}
}
