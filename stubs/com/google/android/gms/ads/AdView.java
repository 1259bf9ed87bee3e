// Stand-in for Google Mobile Ads: a banner view that keeps its unit id and size and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private String m_adUnitId;
	private AdSize m_adSize;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		m_adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		m_adSize = adSize;
	}

	public void loadAd(AdRequest request) {
	}
}
