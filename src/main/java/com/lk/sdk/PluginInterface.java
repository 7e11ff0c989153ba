/*
 * Adapts the generic BasePluginInterface calls to the PlatformState singleton for this platform.
 * Most methods fetch PlatformState.getInstance() and forward, dropping arguments it does not take,
 * such as the ext strings, productDesc and the ext fields in pay, and serverId and roleJson in
 * createRole. Saved state and configuration changes bypass PlatformState and go straight to
 * NGamesAgent. init has to be forwarded before the other calls, because PlatformState needs the
 * Activity it stores there.
 */
package com.lk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.ngames.game321sdk.util.NGamesAgent;

public class PluginInterface extends
        BasePluginInterface<PlatformState> {

    /**
     * Created eagerly like the PlatformState instance, so getInstance normally just returns this
     * object.
     */
    private static PluginInterface _instance = new PluginInterface();

    public static PluginInterface getInstance() {
        
        if (_instance == null) {
            _instance = new PluginInterface();
        }

        return _instance;
    }

    @Override
    public void init(Activity context) {
        
        // Must be the first forwarded call, because it gives PlatformState the Activity that its
        // other methods dereference.
        PlatformState.getInstance().init(context);
    }

    @Override
    public void login(Activity activity, String ext) {
        
        PlatformState.getInstance().login(activity);
    }


    @Override
    public void deinit() {
        
        PlatformState.getInstance().deinit();
    }
    
    @Override
    public void logout(String ext) {

        PlatformState.getInstance().logout();
    }

    @Override
    public void enterGame(String serverId, String roleJson) {

        PlatformState.getInstance().enterGame(serverId, roleJson);
    }

    @Override
    public void pay(String orderId, String amount, String customInfo,
            String productName, String productDesc, String productId, String ext1,
            String ext2, String ext3) {

    	// Every pay argument is logged, but only five of them reach PlatformState. productDesc and
    	// the three ext values stop here.
    	Log.i(PlatformState.TAG, "orderID : " + orderId);
		Log.i(PlatformState.TAG, "amount : " + amount);
		Log.i(PlatformState.TAG, "customInfo : " + customInfo);
		Log.i(PlatformState.TAG, "productName : " + productName);
		Log.i(PlatformState.TAG, "productID : " + productId);
		
        PlatformState.getInstance().pay(orderId, amount, customInfo, productName, productId);
    }

    @Override
    public void userCenter(String ext) {
    }
    
    @Override
    public void createRole(String serverId, String roleJson) {

        // serverId and roleJson are ignored. PlatformState decides what to report from its own
        // stored login state.
        PlatformState.getInstance().createRole();
    }
    
    
    /**
     * Not an override, so the host has to call it directly to reach the SDK restart hook.
     */
    public void onRestart() {
        PlatformState.getInstance().onRestart();
    }

    @Override
    public void onResume() {
        PlatformState.getInstance().onResume();
    }

    @Override
    public void onPause() {
        PlatformState.getInstance().onPause();
    }

    /**
     * Like onConfigurationChanged below, this goes straight to NGamesAgent because PlatformState
     * has no matching method.
     */
    public void onSaveInstanceState(Bundle outState) {
        NGamesAgent.saveInstanceState(outState);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        
        NGamesAgent.configurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        PlatformState.getInstance()
                .onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {

        PlatformState.getInstance().onDestroy();
    }
    
    
    public void bindFB(LKBindListener listener){
    	PlatformState.getInstance().bindFB(listener);
    }
    
    
    public void share(String shareUrl, String imgUrl, String title,
			String subTitle) {

		Log.d(PlatformState.TAG, "shareUrl = " + shareUrl);
		Log.d(PlatformState.TAG, "imageUrl = " + imgUrl);
		Log.d(PlatformState.TAG, "title = " + title);
		Log.d(PlatformState.TAG, "subTitle = " + subTitle);

		// The trailing Object argument is passed as null.
		PlatformState.getInstance().share(shareUrl, imgUrl, title, subTitle,
				null);
	}
    
    public void inviteFriend(String appLinkUrl, String previewImageUrl) {

		Log.i(PlatformState.TAG, "appLinkUrl  : " + appLinkUrl);
		Log.i(PlatformState.TAG, "previewImageUrl  : " + previewImageUrl);
		// PlatformState posts the invitation to the UI thread, so this method can be called from
		// any thread.
		PlatformState.getInstance().invite(appLinkUrl, previewImageUrl);
    }
    
    public void trackLevel(String level){
		Log.i(PlatformState.TAG, "level : " + level);
		// The level string is parsed as an integer by PlatformState, so a non-numeric value throws
		// from there after being logged here.
		PlatformState.getInstance().trackLevel(level);
	};
	
	
	 /**
	  * 充值，适用于AF数据统计
	 */
	public void consumeEvent(String productID,String amount){
		 Log.i(PlatformState.TAG, "productid : " + productID);
			Log.i(PlatformState.TAG, "amount : " + amount);
			// Logs and forwards the purchase, which PlatformState reports to both AppsFlyer and
			// Facebook in CNY.
			PlatformState.getInstance().consumeEvent(productID, amount);
	}
}
