/*
 * Plays a video bundled as a raw resource in a full-screen dialog, then hands control to the
 * launch activity. When the video ends or fails, or `suspend()` is called, the dialog calls
 * `excLauncher()` on the current `SLaunchActivity`, hides the view and dismisses itself. `bStoped`
 * makes sure this hand-off runs at most once, whichever path reaches it first. Once stopped,
 * `resume()` does nothing, and the back key is ignored.
 */
package com.pelredor.lib;

import android.app.Activity;
import android.app.Dialog;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.ngames.leximycard.R;

class SVedioScreen extends Dialog {

	/**
	 * Set by whichever path finishes playback first, so the other paths skip the launcher call and
	 * the dismiss.
	 */
	boolean   bStoped = false;
	Activity  ctx;
	MediaPlayer pMedia;
	SVedioView  pVideo;
	public SVedioScreen(Activity av) {
		super(av, R.style.Translucent_NoTitle);
		ctx = av;
	     setOwnerActivity(av);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        try {
            // Makes the hardware volume keys adjust the music stream, which is the stream the
            // video plays on, while this dialog has focus.
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            e.printStackTrace();
        }catch (Error e){
            e.printStackTrace();
        }
        
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.vedio);
            pVideo = (SVedioView)this.findViewById(R.id.VedioView);
            // Builds an android.resource URI from the package name and the numeric resource id, so
            // the video is read straight from the APK.
            String Vediopath = "android.resource://"+ctx.getPackageName()+"/"+R.raw.nacglst_vedio;
            Log.d("SOG", String.format("Vediopath:%s",Vediopath));
            pVideo.setVideoURI(Uri.parse(Vediopath));
            pVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
    			public void onCompletion(MediaPlayer mp) {
    				if(!bStoped)  {
    					// Assumes the current activity is the launch activity; the cast throws if
    					// it is some other type.
    					SLaunchActivity vLauncher = (SLaunchActivity) SUtility.gCurActivity;
    					vLauncher.excLauncher();
    	                pVideo.setVisibility(View.INVISIBLE);
    	                SVedioScreen.this.dismiss();
    				}
    				// Set even when already true, so a later error or `suspend()` cannot run the
    				// hand-off a second time.
    				bStoped = true;
    			}
    		});
            pVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
    			// Handles an error the same way as completion, so startup continues without the
    			// video; returning true tells the player the error was handled.
    			public boolean onError(MediaPlayer mediaPlayer, int what,int extra) {
    				if(!bStoped)  {
    					SLaunchActivity vLauncher = (SLaunchActivity) SUtility.gCurActivity;
    					vLauncher.excLauncher();
    	                pVideo.setVisibility(View.INVISIBLE);
    	                SVedioScreen.this.dismiss();
    				}
    				bStoped = true;
    				return true;
    			}
    		});
            pVideo.start();
            pVideo.requestFocus();
        }catch (Exception e){
            e.printStackTrace();
        }catch (Error e){
            e.printStackTrace();
        }
    }
    /**
     * Sets the flag before pausing, so a completion callback that arrives during teardown does not
     * call the launcher again.
     */
    public void suspend(){
    	if(!bStoped)  {
			bStoped = true;
			pVideo.pause();
            pVideo.setVisibility(View.INVISIBLE);
			SLaunchActivity vLauncher = (SLaunchActivity) SUtility.gCurActivity;
			vLauncher.excLauncher();
            SVedioScreen.this.dismiss();
		}

    }
    
    /**
     * Restarts playback only if nothing has finished or suspended the video yet.
     */
    public void resume(){
    	if(!bStoped)  {
    		pVideo.resume();
    	}
    }
    
    /**
     * Left empty so the back key cannot close the video before the hand-off.
     */
    @Override
    public void onBackPressed(){
    }

}
