package com.zalvenor.indianflag;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.google.android.gms.ads.AdListener;

/**
 * Tells MainActivity's handler, with message 100, whether the ad bar shows: arg1 is VISIBLE once
 * an ad has loaded and GONE when a load fails.
 */
public class AdLoadListener extends AdListener {

	Handler handler;

	public AdLoadListener(Context context, Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onAdLoaded() {
		// The message goes through the handler so the ad bar changes on the handler's thread, not
		// on the ad SDK's.
		handler.sendMessage(handler.obtainMessage(100, View.VISIBLE, 0));
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		handler.sendMessage(handler.obtainMessage(100, View.GONE, 0));
	}
}
