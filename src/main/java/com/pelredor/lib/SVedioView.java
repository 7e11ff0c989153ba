package com.pelredor.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The intro's video view, inflated from layout vedio.
 */
public class SVedioView extends VideoView {
	/**
	 * The two-argument constructor is the one layout inflation calls.
	 */
	public SVedioView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
