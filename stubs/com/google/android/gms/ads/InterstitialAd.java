// Stand-in for Google's ad service (com.google.android.gms.ads): an interstitial that is never
// loaded, so the app always takes its no-ad branches.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}

	/**
	 * The listener is dropped, so none of its callbacks ever run.
	 */
	public void setAdListener(AdListener listener) {
	}
}
