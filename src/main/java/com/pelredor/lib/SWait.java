/*
 * Shows a full-screen loading dialog with a progress bar, an animated thumb that slides along the
 * bar, and status text. When the window first gains focus, it measures the layout, moves its child
 * views by screen-relative offsets, and then calls `Prepare` and `Start` on a `STinyGame` built in
 * `onCreate`. `setTxtP` moves the bar toward a target percentage in steps on that object's
 * `hMainHandler`. `regRunnable` keeps one pending stepping task at a time. `configureForBlank`
 * hides every widget and turns off the layout pass.
 */
package com.pelredor.lib;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.ngames.leximycard.R;

class SWait extends Dialog {
    /**
     * Set after the first focused layout pass, so the layout and the `Start` call happen only
     * once.
     */
    public boolean bUIPrepared = false;
    /**
     * When true, the focus handler returns at once and no layout or `Prepare` happens.
     */
    public  boolean bForBlank = false;
    private STinyGame shower;
    private Runnable curRunnable;
    
    /**
     * Removes any pending runnable still queued on the shower's handler before storing the new
     * one, so two progress animations never run side by side.
     */
    public Runnable regRunnable(Runnable newRunnable){
    	if (curRunnable!=null && shower!=null){
    		shower.hMainHandler.removeCallbacks(curRunnable);
    	}
        curRunnable=newRunnable;
        return curRunnable;
    }
    public SWait(Activity av) {
		super(av, R.style.Translucent_NoTitle);
	    setOwnerActivity(av);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.wait);
            RelativeLayout view = (RelativeLayout)this.findViewById(R.id.n_show);
            
            if(view!=null){
                // `setAlpha` exists only from Honeycomb onward; older devices fall back to setting
                // visibility.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
                    view.setAlpha(1);
                }else{
                    view.setVisibility(View.VISIBLE);
                }
            }
            
            // Created only once, even if `onCreate` runs again on the same dialog.
            if(shower==null){
                shower = new STinyGame();
                this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            }
        }catch (Exception e){
            e.printStackTrace();
        }catch(Error e){
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(bForBlank) return;
        if (hasFocus && !bUIPrepared) {
        	int nDx , nDy = 0;
        	//计算控件的大小关系
        	View base = findViewById(R.id.mainframe);
        	// Measures with unspecified specs (0, 0), so the sizes read below are the content's
        	// natural size, not the screen size.
        	base.measure(0,0);
        	int nTotalHight = base.getMeasuredHeight();
        	int nTotalWidth = base.getMeasuredWidth();
        	View sublayout = findViewById(R.id.n_show);
        	int nSubHeight  = sublayout.getMeasuredHeight();
        	int nSubWidth = sublayout.getMeasuredWidth();
        	 // 获取屏幕的大小。
     	     DisplayMetrics dm = SUtility.gCurActivity.getApplicationContext().getResources().getDisplayMetrics();
     	     int screenWidth = dm.widthPixels;
     	     int screenHeight = dm.heightPixels;
     	     if(nTotalWidth<screenWidth){
     	    	// Centers the frame horizontally. For example, with a 1280-pixel screen and a
     	    	// 1120-pixel frame, nDx is 80; since the frame is wider than 640, it loses
     	    	// 1120*20/1120 = 20, giving 60.
     	    	nDx = (screenWidth - nTotalWidth) /2; 
     	    	if(nTotalWidth>640) nDx -= nTotalWidth*20/1120;
     	     }else{
     	    	nDx = 0;
     	     }
     	     if(screenHeight > nTotalHight){nDy =  (screenHeight-nTotalHight)/2;}
     	     // Each vertical position is scaled from a 1068 base by the measured height; for a
     	     // 534-pixel frame, the minimum height becomes 370 and n_process goes to y 427.
     	     sublayout.setMinimumHeight((int)(740.0f*nTotalHight/1068));
     	     SUtility.chgViewRXY(findViewById(R.id.n_show),nDx,0);
     	     SUtility.chgViewRY(findViewById(R.id.n_process),(int)(nTotalHight*855f/1068));
    	     SUtility.chgViewRY(findViewById(R.id.n_thumbView),(int)(nTotalHight*665f/1068));
     	     SUtility.chgViewRY(findViewById(R.id.n_mainTxt),(int)(nTotalHight*920f/1068));
     	     SUtility.chgViewRY(findViewById(R.id.n_smallprogress),(int)(nTotalHight*868f/1068));
     	     SUtility.chgViewRY(findViewById(R.id.n_versionTxt),(int)(nTotalHight*960f/1068));
     	     // Adds the vertical centering offset to every view after the absolute Y positions are
     	     // set, so the order of these two steps matters.
     	     SUtility.chgViewRDXY(findViewById(R.id.n_show),0,nDy);
     	     SUtility.chgViewRDXY(findViewById(R.id.n_process),0,nDy);
     	     SUtility.chgViewRDXY(findViewById(R.id.n_thumbView),nDx,nDy);
     	     SUtility.chgViewRDXY(findViewById(R.id.n_mainTxt),0,nDy);
     	     SUtility.chgViewRDXY(findViewById(R.id.n_smallprogress),0,nDy);
     	     SUtility.chgViewRDXY(findViewById(R.id.n_versionTxt),nDx,nDy);
     	     
     	     int nProcessWidth = findViewById(R.id.n_process).getWidth();
    	     // Centers the bar inside n_show; on frames narrower than 640 it is shifted left by
    	     // width*40/540.
    	     int nProcessX = nDx + (nSubWidth-nProcessWidth)/2;
    	     if ( nTotalWidth < 640  ) nProcessX -= nTotalWidth*40/540;
    	     // The small indicator sits just right of the bar, with a gap of 11200/width; a
    	     // 1120-pixel frame gives a 10-pixel gap.
    	     int nSmallX = nProcessX + nProcessWidth + 11200/nTotalWidth;
    	     SUtility.chgViewRX(findViewById(R.id.n_process),nProcessX);
    	     SUtility.chgViewRX(findViewById(R.id.n_smallprogress),nSmallX);

    	     int[] location=new  int[2];  
    	     sublayout.getLocationInWindow(location);  
     	     Log.d("SOG", String.format("Total:%d Sub:%d SceenX:%d SceenY:%d dX:%d dy:%d nProcess X:%d nProcess Width:%d LocaltionShow:%d" ,nTotalWidth,nSubWidth,screenWidth,screenHeight,nDx,nDy,findViewById(R.id.n_process).getLeft(),findViewById(R.id.n_process).getWidth(),location[0]));
             // `Prepare` gets the n_show layout after it has been moved, and only then is `Start`
             // called.
             shower.Prepare(this.getContext(),this.getWindow(),new Handler(){
                 public void handleMessage(Message msg) {
                     super.handleMessage(msg);
                 }
             },(RelativeLayout)this.findViewById(R.id.n_show));
                shower.Start();
            bUIPrepared = true;
        }
    }
    
    /**
     * Every lookup is null-checked, so it can run before or after the layout has been inflated.
     */
    public void configureForBlank(){
    	try {
    		bForBlank = true;
    		TextView txtview = (TextView)this.findViewById(R.id.textView);
    		if(txtview!=null) {
    			txtview.setVisibility(View.INVISIBLE);
    		}
    		txtview = (TextView)this.findViewById(R.id.n_mainTxt);
    		if(txtview!=null) {
    			txtview.setVisibility(View.INVISIBLE);
    		}
    		ProgressBar progress = (ProgressBar)this.findViewById(R.id.progressBar);
			if(progress!=null) {
				progress.setVisibility(View.INVISIBLE);
			}
			progress = (ProgressBar)this.findViewById(R.id.n_process);
			if(progress!=null) {
				progress.setVisibility(View.INVISIBLE);
			}
			ImageView progressthumb_p = (ImageView)this.findViewById(R.id.n_thumbView);
			if(progressthumb_p!=null) progressthumb_p.setVisibility(View.INVISIBLE);
			RelativeLayout view = (RelativeLayout)this.findViewById(R.id.n_show);
			if(view!=null) {
				view.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}catch (Error e){
			e.printStackTrace();
		}
    	
    }
    
    public void setTxtP(int p){
    	try {
    		ProgressBar progress_p = (ProgressBar)this.findViewById(R.id.n_process);
    		int nOldP = progress_p.getProgress();
			// Progress never goes backward, so a target lower than the current value is ignored.
			if(p<nOldP) return; 
			final int nDestP = p;
			if(shower!=null && shower.hMainHandler!=null){
				Runnable pExc = new Runnable() {
					public void run() {
						ProgressBar progress_p = (ProgressBar)SWait.this.findViewById(R.id.n_process);
						int nCurP = progress_p.getProgress();
						if(nCurP>nDestP) return;
						// Large gaps close by halves and small ones by one unit per tick. For
						// example, from 10 toward 90 the steps are 50, then 70, then 71, 72 and so
						// on, every 100 ms.
						if(nDestP-nCurP>35) nCurP = (nDestP+nCurP)/2; else nCurP++;
						// Values above 100 are clamped to 100.
						if(nCurP>100) if(nCurP==100) return; else nCurP=100;
						TextView txtview = (TextView)SWait.this.findViewById(R.id.n_mainTxt);
						txtview.setVisibility(View.VISIBLE);
						progress_p.setVisibility(View.VISIBLE);
						progress_p.setProgress(nCurP);
						String showResult = String.format("%s %d/%d",SUtility.gCurActivity.getApplicationContext().getString(R.string.initengine),nCurP,100);
						txtview.setText(showResult);
						ImageView progressthumb_p = (ImageView)SWait.this.findViewById(R.id.n_thumbView);
						progressthumb_p.setVisibility(View.VISIBLE);
						AnimationDrawable d=(AnimationDrawable)progressthumb_p.getDrawable();
						d.start();
						RelativeLayout.LayoutParams s= (RelativeLayout.LayoutParams)progress_p.getLayoutParams();
						int x=s.leftMargin;
						int width=progress_p.getMeasuredWidth();
						int selfw=progressthumb_p.getMeasuredWidth();
						// Puts the thumb at the current fraction of the bar, shifted left by a
						// fifth of its own width. For a 500-pixel bar at x 30, 40%, with a
						// 50-pixel thumb: 200 + 30 - 10 = 220.
						int lx=width*nCurP/100+x-selfw/5;
						SUtility.chgViewRX(progressthumb_p,lx);
						// Re-posts itself until the target is reached; this repost is not
						// registered through `regRunnable`.
						if(nCurP<nDestP) shower.hMainHandler.postDelayed(this,100);
					}
				};
				// Registering first cancels the previous animation, so only the newest target
				// keeps stepping.
				shower.hMainHandler.postDelayed(regRunnable(pExc),100);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch(Error  e){ 
			e.printStackTrace();
		}
    }
}
