/*
 * Stand-in for the ads SDK's banner view (an ad service is not rebuilt here): a plain placeholder bar of the
 * ad size that, on loadAd, tells its listener on the main thread that the ad loaded, unless destroy came first.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	private AdListener adListener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public AdView(Context context) {
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
		float density = getResources().getDisplayMetrics().density;
		setMinWidth((int) (adSize.width * density));
		setMinHeight((int) (adSize.height * density));
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	/**
	 * Always reports a loaded ad, unlike the SDK, which fetches one and can fail.
	 */
	public void loadAd(AdRequest request) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				adListener.onAdLoaded();
			}
		});
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		adListener = null;
	}
}
