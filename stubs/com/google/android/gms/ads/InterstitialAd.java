/* Stand-in for the ads SDK's InterstitialAd (an ad service is not rebuilt here): loading it does nothing. */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * Does nothing, unlike the SDK, which requests an ad.
	 */
	public void loadAd(AdRequest request) {
	}
}
