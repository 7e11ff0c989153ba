/*
 * A tap target that plays the laugh through the game singleton on each press. When the bubble
 * exists, it shows a random phrase and hides both views after BUBBLE_MS through the one shared
 * runnable.
 */
package com.pelredor.lib;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * A clear tap area over the girl: a touch plays her laugh and shows the bubble with a fun word.
 */
class SHoneySounder extends ImageView {
	static final int BUBBLE_MS = 1500;

	Handler hHandler;

	Runnable hideBubble = new Runnable() {
		public void run() {
			STinyGame game = STinyGame.singleton;
			if (game != null && game.paopao != null) {
				game.paopao.setVisibility(View.INVISIBLE);
				game.paotxt.setVisibility(View.INVISIBLE);
			}
		}
	};

	public SHoneySounder(Context ctx, Handler h, int type)
	{
		super(ctx);
		hHandler = h;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		STinyGame game = STinyGame.singleton;
		if (event.getAction() == MotionEvent.ACTION_DOWN && game != null)
		{
			game.PlaySound(STinyGame.SAT_TINYGAME_SOUND_GIRL_LAUGH_SOUND);
			if (game.paopao != null)
			{
				// Picks an index from BEGIN to END inclusive; for example, with BEGIN 10 and END
				// 12 the span is 3, so random times 3 truncates to 0, 1 or 2, giving 10 to 12.
				int nWord = STinyGame.STR_TINY_GAME_SAY_BEGIN + (int) (Math.random()
						* (STinyGame.STR_TINY_GAME_SAY_END - STinyGame.STR_TINY_GAME_SAY_BEGIN + 1));
				game.paotxt.setText(STinyGame.szResString[nWord]);
				game.paopao.setVisibility(View.VISIBLE);
				game.paotxt.setVisibility(View.VISIBLE);
				// Removing the pending hide restarts the timer, so a new tap keeps the bubble up a
				// full BUBBLE_MS from that tap.
				hHandler.removeCallbacks(hideBubble);
				hHandler.postDelayed(hideBubble, BUBBLE_MS);
			}
			return true;
		}
		// Presses made while there is no game, and every other event, get ImageView's own
		// handling.
		return super.onTouchEvent(event);
	}
}
