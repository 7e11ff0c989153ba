/*
 * Callbacks for account bind success or failure and finished switches.
 */
package com.lk.sdk;

public interface LKBindListener {
	void onBindSuccess(String newType, String newUid, String newPlatform);

	void onBindFailed(int errcode, String msg);

	void onSwitchFinish(String newType, String newUid);
}
