/*
 * Stand-in for the StartApp ad SDK, which no registry here serves: ads are not rebuilt.
 * It has only the members that the app calls; an interstitial is only logged.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppAd {

	public static void disableSplash() {
	}

	public static void disableAutoInterstitial() {
	}

	public static void showAd(Context context) {
		Log.i("StartAppAd", "interstitial");
	}
}
