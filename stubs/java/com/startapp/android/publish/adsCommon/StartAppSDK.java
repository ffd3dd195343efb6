/*
 * Stand-in for the StartApp ad SDK, which no registry here serves: ads are not rebuilt.
 * It has only the members that the app calls, and shows nothing.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

	public static void init(Context context, String appId, boolean returnAds) {
	}
}
