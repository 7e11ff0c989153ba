/*
 * Stand-in for the publisher's sign-in, billing and social SDK, which is not available here. Each
 * call is logged under the tag "NGamesAgent" with its arguments and does nothing else: no sign-in,
 * payment or sharing happens. create keeps its callback so that a run or a test can answer a
 * toLogin as the sign-in service would.
 */
package com.ngames.game321sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.ngames.game321sdk.facebook.FBShareHelper;

public class NGamesAgent {
	static final String TAG = "NGamesAgent";

	public static final int REQUESTCODE_SHARE_PHOTOS = 0x6501;

	public static NGamesAgentCallBack callBack;

	public interface NGamesAgentCallBack {
		void onLogin(UserInfo userInfo);
	}

	public static void setDebugMode(boolean debug) {
		Log.d(TAG, "setDebugMode " + debug);
	}

	public static void setConfigLang(Context context, String lang) {
		Log.d(TAG, "setConfigLang " + lang);
	}

	public static void create(Activity activity, NGamesAgentCallBack back) {
		Log.d(TAG, "create " + activity);
		callBack = back;
	}

	public static void toLogin(Activity activity) {
		Log.d(TAG, "toLogin " + activity);
	}

	public static void facebookCompletedRegistration(Context context) {
		Log.d(TAG, "facebookCompletedRegistration");
	}

	public static void createFacebook(Activity activity, FBShareHelper.ShareCallBack share,
			FBShareHelper.InvitationCallBack invitation) {
		Log.d(TAG, "createFacebook " + activity);
	}

	public static void setRechargeUserInfo(String userId, String userType, String serverId,
			String roleName) {
		Log.d(TAG, "setRechargeUserInfo " + userId + ", " + userType + ", " + serverId + ", "
				+ roleName);
	}

	public static String getRechargeUserType(String userType) {
		return userType;
	}

	public static void toRecharge(Activity activity) {
		Log.d(TAG, "toRecharge " + activity);
	}

	public static void clearFacebookSession() {
		Log.d(TAG, "clearFacebookSession");
	}

	public static void destroy() {
		Log.d(TAG, "destroy");
	}

	public static void resume() {
		Log.d(TAG, "resume");
	}

	public static void pause() {
		Log.d(TAG, "pause");
	}

	public static void facebookSharePhotos(Activity activity, Uri uri) {
		Log.d(TAG, "facebookSharePhotos " + uri);
	}

	public static void activityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "activityResult " + requestCode + ", " + resultCode);
	}

	public static void restart() {
		Log.d(TAG, "restart");
	}

	public static void facebookShare(Activity activity, String title, String subTitle,
			String shareUrl, String imgUrl) {
		Log.d(TAG, "facebookShare " + title + ", " + subTitle + ", " + shareUrl + ", " + imgUrl);
	}

	public static void facebookInvitation(String appLinkUrl, String previewImageUrl) {
		Log.d(TAG, "facebookInvitation " + appLinkUrl + ", " + previewImageUrl);
	}

	public static void facebookLevel(Activity activity, int level) {
		Log.d(TAG, "facebookLevel " + level);
	}

	public static void facebookLogPurchase(Context context, double amount, String currency) {
		Log.d(TAG, "facebookLogPurchase " + amount + ", " + currency);
	}

	public static void toBind(Activity activity) {
		Log.d(TAG, "toBind " + activity);
	}

	public static void saveInstanceState(Bundle outState) {
		Log.d(TAG, "saveInstanceState");
	}

	public static void configurationChanged(Configuration newConfig) {
		Log.d(TAG, "configurationChanged " + newConfig);
	}
}
