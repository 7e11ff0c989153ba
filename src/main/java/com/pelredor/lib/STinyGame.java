/*
 * A small tapping mini-game drawn on a RelativeLayout. Prepare loads its texts from an ini file
 * and three sounds, then scales a background image to fit the layout. It places the eye, speech
 * bubble, result text, hit counter and a fixed set of tappable clickers at background-image
 * coordinates converted to screen space. Start runs two self-rescheduling chains on the main
 * Handler: Blink flashes the eye, and spawnClicker moves a random clicker from freeClicker to
 * usedClicker. IncTimes counts hits that come within nHitLimit ms of each other and shows a
 * clamped percentage; explodeAll resets that count and pauses spawning for 2.5 s. Prepare must run
 * before Start or any other method here.
 */
package com.pelredor.lib;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedList;
import java.util.List;

import org.ngames.leximycard.R;

//////////////////////////////////////////////////////////////////////////////////////////////////
public class STinyGame {
	/**
	 * Background-to-screen scale set by Prepare; every offset below given in background-image
	 * pixels is multiplied by it before use.
	 */
	public float				fScale = 1.f;
	/**
	 * Extra factor on top of fScale, used only for clicker and honey views so they draw smaller
	 * than the background's proportions.
	 */
	public float				fClickerScale = 0.85f;
	/**
	 * Screen position of the scaled background's top-left corner; scaled offsets are added to
	 * these.
	 */
	public int					nMainX = 0;
	public int					nMainY = 0;
	public float				fMainRate = 0.8f;
	public int					nEyeOffsetOrgX = 267;		//眼睛相对左上角坐标
	public int					nEyeOffsetOrgY = 71;		//眼睛相对左上角坐标
	/**
	 * Moves the background down by this many background pixels, times fScale.
	 */
	public int					nMainMarginTop = 80;
	public int					nPaoOffsetOrgX = 410;	//款相对左上角坐标
	public int					nPaoOffsetOrgY = 16;	//款相对左上角坐标
	public int					nPaoTxtColor = Color.rgb(34, 179, 236);	//游戏中的款内容的颜色
	public int					nResTxtColor = Color.rgb(217, 13, 173);	//游戏中完成度的颜色
	public int					nPaoTxtOffsetY = -2;	//款内容相对款的偏移
	public int					nResOrgY = -80;			//文本内容相对轰炸屏幕左上角坐标	// Y 负值
	public int					nHitX = 500;			//连击数View的坐标
	public int					nHitY = -60;			//连击数View的坐标	// Y 负值
	/**
	 * Time of the last explodeAll; spawnClicker launches nothing until 2500 ms after it.
	 */
	public long					nLastExploAllTime = 0;
	public long					nHitLimit = 1500;		//连续两次爆炸时间间隔超过这个值, 则重置连击数
	/**
	 * Read by both the blink and spawn chains; Stop clears it so each chain ends at its next run
	 * instead of reposting.
	 */
	boolean						bStarted = false;
	/**
	 * Current combo count shown by hitView; lastTime is the previous hit's time, and 0 means no
	 * combo is being timed.
	 */
	public int					times = 0;
	public long					lastTime = 0;
	int							blodnum = 0;

	Context				usingCtx;
	Window				usingWin;
	Handler 			hMainHandler;			//用来进行定期的刷新
	SHitView			hitView;
	ImageView			paopao;					//款的背景
	TextView			paotxt;					//款的文字
	TextView			resultTxt;				//完成度的显示
	RelativeLayout		gameLayout;				//游戏背景

	public static STinyGame		singleton;				//静态引用, 方便各个子控件互相访问

	/**
	 * Clickers waiting to appear; spawnClicker takes one at random and moves it into usedClicker.
	 */
	public List<SClickImage>	freeClicker;
	public List<SClickImage>	usedClicker;			//屏幕中正在播放的

	ImageView			eye;
	SoundPool			soundPool;
	/**
	 * SoundPool ids indexed by the SAT_TINYGAME_SOUND_* constants below.
	 */
	int[]				nSoundIds;

	//------------------- game strings -------------------
	static String[]				 szResString; 

	/**
	 * Indices into nSoundIds; PlaySound accepts only 0 through 2.
	 */
	public static int SAT_TINYGAME_SOUND_HEART_EXPLODE_SOUND = 0, 
					  SAT_TINYGAME_SOUND_BOMB_EXPLODE_SOUND  = 1, 
					  SAT_TINYGAME_SOUND_GIRL_LAUGH_SOUND    = 2;

	/**
	 * Shared by all instances and increased by every genClicker call, so clicker ids keep growing
	 * across repeated Prepare calls.
	 */
	public static int gener = 0;

	/**
	 * Records one hit, refreshes the combo view and shows a completion percentage that grows with
	 * the combo count.
	 */
	public void IncTimes()
	{
		// The first hit only starts the timer. If the gap is longer than nHitLimit, ClearTimes
		// leaves lastTime at 0, so this hit counts as 1 and the next one restarts the timing.
		if( lastTime == 0 )
			lastTime = System.currentTimeMillis();
		else if( System.currentTimeMillis() - lastTime > nHitLimit )
			ClearTimes();
		else
			lastTime = System.currentTimeMillis();

		times++;
		hitView.triggerHit(times);

		resultTxt.setVisibility(View.VISIBLE);

		float fPer = (float) times;
		float fRate;

		// Below 100 hits the rate is 0.75% per hit; from 100 on it is 50% plus 0.25% per hit. For
		// example, 40 hits give 30, 99 give 74, 100 give 75 and 200 give 100, which is clamped to
		// 99.
		if (fPer < 100.f)
		{
			fRate = fPer * 0.75f * 0.01f;
		}
		else
		{
			fRate = 0.5f + fPer * 0.25f * 0.01f;
		}

		// Keeps the displayed value in 1..99; a single hit (0.0075) shows as 1.
		if (fRate < 0.01f)
			fRate = 0.01f;
		else if (fRate > 0.99f)
			fRate = 0.99f;

		// The resulttips_c text is used as a format string that takes one int percentage.
		resultTxt.setText( String.format(szResString[STR_TINY_GAME_SAY_NIANYA], (int)(fRate * 100.f) ) );
	}

	public void ClearTimes()
	{
		times = 0;
		lastTime = 0;
	}

	/**
	 * Plays at full volume on both channels, with priority 0, no loop and normal rate; unknown
	 * types are ignored.
	 */
	public void PlaySound( int nSoundType )
	{
		if(nSoundType < 0 || nSoundType > SAT_TINYGAME_SOUND_GIRL_LAUGH_SOUND)
			return;

		soundPool.play(nSoundIds[nSoundType], 1.f, 1.f, 0, 0, 1.f);
	}

	/**
	 * Static and set before loading, so the texts load once per process and a failed load is not
	 * retried.
	 */
	static boolean strinited = false;
	/**
	 * szResString layout: 0..5 are funword0..5 (BEGIN..END inclusive), 6 is the help tip, 7 is the
	 * result format, and NUM is 8.
	 */
	static int STR_TINY_GAME_SAY_BEGIN = 0;
	static int STR_TINY_GAME_SAY_END = STR_TINY_GAME_SAY_BEGIN + 5;
	static int STR_TINY_GAME_SAY_GLOBALSAY = STR_TINY_GAME_SAY_END + 1;
	static int STR_TINY_GAME_SAY_NIANYA = STR_TINY_GAME_SAY_GLOBALSAY + 1;
	static int STR_TINY_GAME_SAY_NUM = STR_TINY_GAME_SAY_NIANYA + 1;

	/**
	 * Reads the texts from launchersettings.ini for SSDK.Language. Any Exception or Error is
	 * printed and swallowed, so later entries can stay null.
	 */
	public void InitStr()
	{
		strinited = true;

		try
		{
			szResString = new String[STR_TINY_GAME_SAY_NUM];

			String szInitPath  = SUtility.getDataPath()
					+ File.separator + "resbase"
					+ File.separator + "launchersettings.ini";
			SUtility.SIniReader initReader = new SUtility.SIniReader(szInitPath, SSDK.Language);

			szResString[0] = initReader.getValue("text", "funword0");
			szResString[1] = initReader.getValue("text", "funword1");
			szResString[2] = initReader.getValue("text", "funword2");
			szResString[3] = initReader.getValue("text", "funword3");
			szResString[4] = initReader.getValue("text", "funword4");
			szResString[5] = initReader.getValue("text", "funword5");

			szResString[STR_TINY_GAME_SAY_GLOBALSAY] = initReader.getValue("text", "helptips");
			szResString[STR_TINY_GAME_SAY_NIANYA] = initReader.getValue("text", "resulttips_c");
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

	public void Prepare(Context ctx, Window win, Handler h, RelativeLayout Layout)
	{
		singleton = this;
		usingCtx = ctx;
		usingWin = win;
		hMainHandler = h;

		if (!strinited)
			InitStr();

		// Created once per instance, so calling Prepare again keeps the sounds already loaded; at
		// most 10 streams play at once.
		if ( soundPool == null )
		{
			soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
			nSoundIds = new int[3];

			nSoundIds[SAT_TINYGAME_SOUND_HEART_EXPLODE_SOUND] = soundPool.load(
                                     SUtility.getDataPath()
                                     + File.separator + "resbase"
                                     + File.separator + "sounds"
									 + File.separator + "xt_game_click.wav"
                                     , 1);

			nSoundIds[SAT_TINYGAME_SOUND_BOMB_EXPLODE_SOUND] = soundPool.load(
                                     SUtility.getDataPath()
                                     + File.separator + "resbase"
                                     + File.separator + "sounds"
									 + File.separator + "xt_game_exp.wav"
                                     , 1);
			nSoundIds[SAT_TINYGAME_SOUND_GIRL_LAUGH_SOUND] = soundPool.load(
                                     SUtility.getDataPath()
                                     + File.separator + "resbase"
                                     + File.separator + "sounds"
									 + File.separator + "xt_game_vocie.wav"
									 , 1);
		}

		// These stay 0 when Layout is null or back.jpg fails to load; fScale then stays 1 and the
		// extra clicker below is never added.
		int nTotalWidth = 0;
		int nTotalHight = 0;
		int nMainWidth = 0;

		fScale = 1.f;
		nMainX = 0;
		nMainY = 0;

		if ( Layout != null )
		{
			// Measures with UNSPECIFIED specs (0) before any view is added here, so the measured
			// size is what the layout asks for.
			Layout.measure(0, 0);
			gameLayout = Layout;

			{
				String szPath = SUtility.getDataPath()
								+ File.separator + "resbase"
								+ File.separator + "back.jpg";
				Drawable dep = this.getLocalBitmap(szPath);
				if (dep != null)
				{
					ImageView view = new ImageView(ctx);
					view.setImageDrawable(dep);

					Layout.addView(view);

					nTotalWidth = Layout.getMeasuredWidth();
					nTotalHight = Layout.getMeasuredHeight();
					int nDownWidth = view.getDrawable().getIntrinsicWidth();
					int nDownHight = view.getDrawable().getIntrinsicHeight();

					// Scale fScale relative to width and hight
					float fRelatedHight  = (float)nTotalHight / (nDownHight + 120);
					float fRelatedWidth = (float)nTotalWidth / (nDownWidth * 1.5f);
					if ( fRelatedHight < fRelatedWidth )
						fScale = fRelatedHight;
					else
						fScale = fRelatedWidth;

					int nMoveWidth = (int)((float)nDownWidth * fScale);
					int nMoveHight = (int)((float)nDownHight * fScale);

					view.setScaleType(ImageView.ScaleType.MATRIX);
					Matrix mDown = new Matrix();
					mDown.setScale(fScale, fScale);
					view.setImageMatrix(mDown);

					// centered
					nMainX = (nTotalWidth - nMoveWidth) / 2;
					// Continuing the example: the scaled image is 853x533, so
					// nMainX=(1280-853)/2=213 and nMainY=(720-533)/2+80*1.333=93+106=199.
					nMainY = (nTotalHight - nMoveHight) / 2 + (int)((float)nMainMarginTop * fScale);
					nMainWidth = nMoveWidth;

					// for targets which have deficant display length, draw left
					if ( nTotalWidth < 640 )
					{
						nMainX -= nMoveWidth / 8;
					}

					view.setMinimumWidth(nMoveWidth);
					view.setMinimumHeight(nMoveHight);

					SUtility.moveView(view, nMainX, nMainY);
				}
			}

			{
				String szPath = SUtility.getDataPath()
								+ File.separator + "resbase"
								+ File.separator + "eye.jpg";
				Drawable dep = this.getLocalBitmap(szPath);
				if (dep != null)
				{
					ImageView view = new ImageView(ctx);
					view.setImageDrawable(dep);

					Layout.addView(view);

					eye = view;

					// Same placement pattern as the bubble, hit view and clickers: a
					// background-pixel offset, times fScale, plus the main origin.
					int newX = (int)((float)nEyeOffsetOrgX * fScale) + nMainX;
					int newY = (int)((float)nEyeOffsetOrgY * fScale) + nMainY;

					int nDownWidth = view.getDrawable().getIntrinsicWidth();
					int nDownHight = view.getDrawable().getIntrinsicHeight();
					int nMoveWidth = (int)((float)nDownWidth * fScale);
					int nMoveHight = (int)((float)nDownHight * fScale);

					view.setScaleType(ImageView.ScaleType.MATRIX);
					Matrix mDown = new Matrix();
					mDown.setScale(fScale, fScale);
					view.setImageMatrix(mDown);

					view.setMinimumWidth(nMoveWidth);
					view.setMinimumHeight(nMoveHight);

					SUtility.moveView(view, newX, newY);

					// hide eye before game start
					eye.setVisibility(View.INVISIBLE);
				}
			}
		}

		{
			resultTxt = new TextView(ctx);
			Layout.addView(resultTxt);

			resultTxt.setText("");
			resultTxt.setGravity(Gravity.CENTER);
			resultTxt.setTextColor(nResTxtColor);
			resultTxt.setTextSize(16.f);

			RelativeLayout.LayoutParams s = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
			s.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			s.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			// nResOrgY is negative, so the text sits above the background; in the example,
			// 199-106=92. Its width equals the scaled background, so centered gravity centers the
			// text over it.
			s.topMargin = (int)(nMainY + (float)nResOrgY * fScale);
			s.leftMargin = nMainX;
			s.width = nMainWidth;
			resultTxt.setLayoutParams(s);
			// The help tip shows until the first IncTimes replaces it with the percentage.
			resultTxt.setText(szResString[STR_TINY_GAME_SAY_GLOBALSAY]);
			resultTxt.setVisibility(View.VISIBLE);
		}

		hitView = new SHitView();
		hitView.init(ctx, win, hMainHandler, Layout, fScale);

		{
			int newX = (int)((float)nHitX * fScale) + nMainX;
			int newY = (int)((float)nHitY * fScale) + nMainY;

			SUtility.moveView(hitView.ll, newX, newY);
		}

		{
			String szPath = SUtility.getDataPath()
							+ File.separator + "resbase"
							+ File.separator + "pao.jpg";
			Drawable dep = this.getLocalBitmap(szPath);
			if (dep != null)
			{
				ImageView view = new ImageView(ctx);
				view.setImageDrawable(dep);

				Layout.addView(view);

				paopao = view;
				paopao.setVisibility(View.INVISIBLE);

				int newX = (int)((float)nPaoOffsetOrgX * fScale) + nMainX;
				int newY = (int)((float)nPaoOffsetOrgY * fScale) + nMainY;

				int nDownWidth = view.getDrawable().getIntrinsicWidth();
				int nDownHight = view.getDrawable().getIntrinsicHeight();
				int nMoveWidth = (int)((float)nDownWidth * fScale);
				int nMoveHight = (int)((float)nDownHight * fScale);

				view.setScaleType(ImageView.ScaleType.MATRIX);
				Matrix mDown = new Matrix();
				mDown.setScale(fScale, fScale);
				view.setImageMatrix(mDown);

				view.setMinimumWidth(nMoveWidth);
				view.setMinimumHeight(nMoveHight);

				SUtility.moveView(view, newX, newY);

				{
					paotxt = new TextView(ctx);
					Layout.addView(paotxt);

					// Bubble and text are both created hidden; the text starts as funword0 and is
					// shifted by nPaoTxtOffsetY background pixels.
					paotxt.setText(szResString[STR_TINY_GAME_SAY_BEGIN]);
					paotxt.setMinimumWidth(nMoveWidth);
					paotxt.setMinimumHeight(nMoveHight);
					paotxt.setGravity(Gravity.CENTER);
					paotxt.setTextColor(nPaoTxtColor);
					paotxt.setTextSize(16.f);
					paotxt.setVisibility(View.INVISIBLE);

					newX = (int)((float)nPaoOffsetOrgX * fScale) + nMainX;
					newY = (int)((float)(nPaoOffsetOrgY + nPaoTxtOffsetY) * fScale) + nMainY;

					SUtility.moveView(paotxt, newX, newY);
				}
			}
		}

		freeClicker = new LinkedList<SClickImage>();
		usedClicker = new LinkedList<SClickImage>();

		// Twelve clickers at fixed background coordinates, all created hidden; their list order
		// matters because spawnClicker picks the type by index.
		freeClicker.add(genClicker(-26, -16));
		freeClicker.add(genClicker(-19, 116));
		freeClicker.add(genClicker(49, 0));
		freeClicker.add(genClicker(59, 77));
		freeClicker.add(genClicker(197, -38));
		freeClicker.add(genClicker(398, 33));
		freeClicker.add(genClicker(390, 98));
		freeClicker.add(genClicker(410, 165));
		freeClicker.add(genClicker(463, 55));
		freeClicker.add(genClicker(476, 184));
		freeClicker.add(genClicker(367, -35));
		freeClicker.add(genClicker(439, -38));

		// The honey view is added to the layout only; it goes in neither clicker list.
		genHoney(84, 183, 271, 70);

		// 布局足够大时多加一个点击物
		if (nTotalWidth > 810 && nTotalHight > 420)
			freeClicker.add(genClicker(536, 112));

		Log.d("SOGCJ", String.format("TinyGame inited\n"));
	}

	/**
	 * Cancels every clicker, then empties both lists.
	 */
	public void destroy()
	{
		cancelAll();
		usedClicker.clear();
		freeClicker.clear();
	}

	public void cancelAll()
	{
		for ( int nidx = 0; nidx < usedClicker.size(); nidx++ )
		{
			SClickImage clickr = usedClicker.get(nidx);
			clickr.Cancel();
		}

		for ( int nidx = 0; nidx < freeClicker.size(); nidx++ )
		{
			SClickImage clickr = freeClicker.get(nidx);
			clickr.Cancel();
		}
	}

	/**
	 * Only clickers in usedClicker whose bActivate is set explode, and they stay in usedClicker;
	 * the layout then shakes with R.anim.shake.
	 */
	public void explodeAll()
	{
		// clear the hit num
		ClearTimes();
		hitView.hide();

		for ( int nidx = 0; nidx < usedClicker.size(); nidx++ )
		{
			SClickImage clickr = usedClicker.get(nidx);
			if ( clickr.bActivate )
				clickr.Explode();
		}
		nLastExploAllTime = System.currentTimeMillis();
		Animation shakeAni = AnimationUtils.loadAnimation(usingCtx, R.anim.shake);	
		gameLayout.startAnimation(shakeAni);
	}

	/**
	 * A single reused instance, so removeCallbacks(spawner) can find and drop a pending post.
	 */
	Runnable spawner = new Runnable() {
		@Override
		public void run() {
			spawnClicker();
		}
	};

	/**
	 * Reschedules itself every 100–249 ms on the main handler while started. A pending run is
	 * taken back first, so a second Start keeps one chain; after Stop the chain ends at its next run.
	 */
	public void spawnClicker()
	{
		// lauch a clicker
		if ( System.currentTimeMillis() - nLastExploAllTime > 2500 )
		{
			// During the 2500 ms pause the chain keeps ticking but launches nothing.
			int nSize = freeClicker.size();
			if ( nSize > 0 )
			{
				// Math.random() is below 1, so the index is always in 0..nSize-1.
				int nRandom = (int)( Math.random() * nSize );
				SClickImage imgr = freeClicker.get(nRandom);
				if ( imgr != null )
				{
					// randomly switch clicker bewtween heart & bomb
					if ( nRandom%5 == 1 )
						imgr.ResetType( 1 );
					else
						imgr.ResetType( 0 );

					imgr.Born();

					// Removes by int index, matching the element just taken.
					freeClicker.remove(nRandom);
					usedClicker.add(imgr);
				}
			}
		}

		//random interval
		int nInterval = (int)(Math.random() * 150.f) + 100;
		hMainHandler.removeCallbacks(spawner);
		if ( bStarted )
			hMainHandler.postDelayed(spawner, nInterval);
	}

	/**
	 * Position uses fScale only, while the size uses fClickerScale*fScale. Example at fScale
	 * 1.333: the 271x70 box becomes 307x79.
	 */
	public SHoneySounder genHoney(int orgX, int orgY, int width, int height)
	{
		SHoneySounder view = new SHoneySounder(usingCtx, hMainHandler, 1);
		gameLayout.addView(view);

		float fUseScale = fClickerScale * fScale;

		int newX = (int)((float)orgX * fScale) + nMainX;
		int newY = (int)((float)orgY * fScale) + nMainY;

		int nMoveWidth = (int)((float)width * fUseScale);
		int nMoveHight = (int)((float)height * fUseScale);

		view.setScaleType(ImageView.ScaleType.MATRIX);
		Matrix mDown = new Matrix();
		mDown.setScale(fUseScale, fUseScale);
		view.setImageMatrix(mDown);

		view.setMinimumWidth(nMoveWidth);
		view.setMinimumHeight(nMoveHight);

		SUtility.moveView(view, newX, newY);

		return view;
	}

	/**
	 * Sizes the view from its normal animation's intrinsic size times fClickerScale*fScale,
	 * anchors it at the fScale-scaled offset, and leaves it hidden until Born.
	 */
	public SClickImage genClicker(int orgX, int orgY)
	{
		SClickImage view = new SClickImage(usingCtx, hMainHandler, 1);

		view.id = gener++;

		gameLayout.addView(view);

		float fUseScale = fClickerScale * fScale;

		int newX = (int)((float)orgX * fScale) + nMainX;
		int newY = (int)((float)orgY * fScale) + nMainY;

		int nDownWidth = view.getNormalAni().getIntrinsicWidth();
		int nDownHight = view.getNormalAni().getIntrinsicHeight();
		int nMoveWidth = (int)((float)nDownWidth * fUseScale);
		int nMoveHight = (int)((float)nDownHight * fUseScale);

		view.setScaleType(ImageView.ScaleType.MATRIX);
		Matrix mDown = new Matrix();
		mDown.setScale(fUseScale, fUseScale);
		view.setImageMatrix(mDown);

		view.setMinimumWidth(nMoveWidth);
		view.setMinimumHeight(nMoveHight);

		SUtility.moveView(view, newX, newY);
		// hide clicker before game start
		view.setVisibility(View.INVISIBLE);

		return view;
	}

	/**
	 * Returns null on any read or decode failure.
	 */
	public BitmapDrawable getLocalBitmap(String url) {
		BitmapDrawable ret;
		try 
		{
			FileInputStream fis = new FileInputStream(url);
			ret = new BitmapDrawable( usingCtx.getResources(), BitmapFactory.decodeStream(fis) );
			fis.close();
			return ret; 
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			ret = null;
		}

		return ret;
	}

	/**
	 * Starts blinking and spawning. Prepare must run first, and eye must exist or Blink throws.
	 */
	public void Start()
	{
		bStarted = true;
		Blink();
		spawnClicker();
	}

	/**
	 * Only clears the flag; clickers already on screen are not cancelled, and one pending blink,
	 * hide or spawn run may still fire.
	 */
	public void Stop()
	{
		bStarted = false;
	}

	/**
	 * A reused instance, so Blink's removeCallbacks drops any pending blink and only one chain
	 * remains.
	 */
	Runnable blinker = new Runnable(){
		public void run()
		{
			Blink();
		}};

	/**
	 * Shows the eye for 300 ms and repeats every 1–4 s while bStarted is true, as one chain like
	 * spawnClicker's. After Stop the chain ends at its next run.
	 */
	private void Blink()
	{
		hMainHandler.removeCallbacks(blinker);
		if ( bStarted )
		{
			eye.setVisibility(View.VISIBLE);
			// A new hide runnable is posted on every blink; removeCallbacks(blinker) does not
			// touch it, so a pending hide still runs after Stop.
			hMainHandler.postDelayed( new Runnable(){
				public void run()
				{
					eye.setVisibility(View.INVISIBLE);
				}}
			, 300 );

			int nBlinkOffset = (int)(Math.random() * 3000.f) + 1000;
			hMainHandler.postDelayed( blinker, nBlinkOffset );
		}
	}
}
