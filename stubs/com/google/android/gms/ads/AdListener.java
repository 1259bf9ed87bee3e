// Stand-in for Google Mobile Ads: the listener that the interstitial reports to.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
