/*
 * Stand-in for the publisher SDK's Facebook share helper, which is not available here: only the
 * callback types that the plug-in implements.
 */
package com.ngames.game321sdk.facebook;

public class FBShareHelper {
	public interface ShareCallBack {
		void onSuccess();

		void onFailure();
	}

	public interface InvitationCallBack {
		void onSuccess();

		void onFailure();
	}
}
