// Stand-in for Google's ad service (com.google.android.gms.ads): the callbacks of an ad.
package com.google.android.gms.ads;

/**
 * The stub has only two callbacks; the real AdListener has more, such as onAdLoaded.
 */
public abstract class AdListener {

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}
}
