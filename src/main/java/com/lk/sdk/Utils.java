package com.lk.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Device id and the install check that BasePlatformState uploads.
 */
public class Utils {
	/**
	 * Tag that the check's failure is logged under.
	 */
	private static final String TAG = "LK_Utils";

	public interface CheckListener {
		/**
		 * response is the check result as JSON, or null when the package info can't be read.
		 */
		void onFinish(String response);
	}

	/**
	 * This install's id: a random UUID made on first use and kept in preferences, so later calls
	 * give the same value.
	 */
	public static synchronized String id(Context context) {
		SharedPreferences sp = context.getSharedPreferences("lk_device", Context.MODE_PRIVATE);
		String id = sp.getString("id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			// commit() writes before returning, and the method is synchronized, so two threads
			// starting together cannot store two different ids.
			sp.edit().putString("id", id).commit();
		}
		return id;
	}

	/**
	 * On a new thread, compares the hash of the app's signing certificate with sign and hands the
	 * listener the result.
	 */
	public static void check(final Context context, final int sign, final String appId,
			final CheckListener listener) {
		new Thread(new Runnable() {
			public void run() {
				String response = null;
				try {
					PackageInfo info = context.getPackageManager().getPackageInfo(
							context.getPackageName(), PackageManager.GET_SIGNATURES);
					// 0 where the package carries no signature
					int hash = 0;
					if (info.signatures != null && info.signatures.length > 0) {
						// Only the first signature is hashed; a package signed with several keys
						// is checked against that one alone.
						hash = info.signatures[0].hashCode();
					}
					JSONObject o = new JSONObject();
					o.put("deviceid", id(context));
					o.put("package", context.getPackageName());
					o.put("appid", appId == null ? "" : appId);
					o.put("sign", hash);
					// valid is a plain int comparison, so an equal hash of any value, 0 included,
					// counts as a match.
					o.put("valid", hash == sign);
					response = o.toString();
				} catch (Exception e) {
					Log.d(TAG, "check: " + e);
				}
				// Called on the new thread, not the main thread, and always once: response stays
				// null after any exception above.
				listener.onFinish(response);
			}
		}).start();
	}
}
