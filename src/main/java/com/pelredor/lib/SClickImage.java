package com.pelredor.lib;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.ngames.leximycard.R;

/**
 * A tap target of the tiny game: type 0 is a heart, type 1 a bomb. Born shows it for a short life;
 * a tap on an active heart counts a hit, a tap on an active bomb explodes every active clicker.
 */
class SClickImage extends ImageView {
	public int id;
	boolean bActivate = false;
	int nType;
	Handler hHandler;

	static final int LIFE_MS = 2000;
	static final int EXPLODE_MS = 300;

	/**
	 * Ends a life only while still active; a clicker already hit has cleared bActivate, so this
	 * timer leaves its explosion alone.
	 */
	Runnable lifeEnd = new Runnable() {
		public void run() {
			if (bActivate)
				Cancel();
		}
	};

	public SClickImage(Context ctx, Handler h, int type)
	{
		super(ctx);
		hHandler = h;
		ResetType(type);
	}

	public AnimationDrawable getNormalAni()
	{
		return (AnimationDrawable) getResources().getDrawable(nType == 1 ? R.drawable.bomb_ani : R.drawable.heart_ani);
	}

	public void ResetType(int type)
	{
		nType = type;
		setImageDrawable(getNormalAni());
	}

	public void Born()
	{
		bActivate = true;
		setVisibility(View.VISIBLE);
		((AnimationDrawable) getDrawable()).start();
		// a life timer of an earlier birth must not end this one
		hHandler.removeCallbacks(lifeEnd);
		hHandler.postDelayed(lifeEnd, LIFE_MS);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only a touch down on an active clicker counts; Explode clears bActivate, so a second tap
		// during the blast falls through.
		if (event.getAction() == MotionEvent.ACTION_DOWN && bActivate)
		{
			STinyGame game = STinyGame.singleton;
			if (nType == 0)
			{
				game.IncTimes();
				game.PlaySound(STinyGame.SAT_TINYGAME_SOUND_HEART_EXPLODE_SOUND);
				Explode();
			}
			else
			{
				game.PlaySound(STinyGame.SAT_TINYGAME_SOUND_BOMB_EXPLODE_SOUND);
				// A bomb tap scores nothing; it only plays its sound and clears the board.
				game.explodeAll();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	public void Explode()
	{
		bActivate = false;
		setImageResource(R.drawable.explode_ani);
		((AnimationDrawable) getDrawable()).start();
		// The blast stays visible for EXPLODE_MS, 300 ms, before Cancel hides it and frees the
		// clicker.
		hHandler.postDelayed(new Runnable() {
			public void run() {
				Cancel();
			}
		}, EXPLODE_MS);
	}

	public void Cancel()
	{
		bActivate = false;
		setVisibility(View.INVISIBLE);
		STinyGame game = STinyGame.singleton;
		// remove is true only while the clicker is in use, so a clicker cancelled twice goes back
		// to freeClicker once.
		if (game != null && game.usedClicker.remove(this))
			game.freeClicker.add(this);
	}
}
