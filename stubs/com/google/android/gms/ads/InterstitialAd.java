// Stand-in for Google Mobile Ads: an interstitial that "loads" through the main looper and records when it is shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private String m_adUnitId;
	private AdListener m_listener;
	private boolean m_bLoaded;
	private boolean m_bShowing;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		m_adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		m_listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				m_bLoaded = true;
				m_listener.onAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return m_bLoaded;
	}

	public void show() {
		m_bLoaded = false;
		m_bShowing = true;
	}

	public boolean isShowing() {
		return m_bShowing;
	}
}
