package com.zalvenor.indianflag;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The app's settings, shared by its activities: the screen size that layouts scale from, the text
 * typeface, the store addresses and the ad unit ids.
 */
public class AppConfig {

	private static AppConfig instance;

	int screenWidth, screenHeight;
	Typeface typeface;
	String interstitialId;

	/**
	 * Made on first call; every caller then shares this one object and its fields.
	 */
	public static AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	// Scales a size from the 720 pixel wide reference layout to this screen's width.
	public int scale(int value) {
		// Multiplying before dividing keeps the fraction: 100 on a 1080 pixel wide screen gives
		// 150. This gives 0 while screenWidth is 0.
		return value * screenWidth / 720;
	}

	// Callers append a package name to both addresses.
	public String getMarketUrl() {
		return "market://details?id=";
	}

	public String getWebStoreUrl() {
		return "https://play.google.com/store/apps/details?id=";
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// With no active network the manager gives null, which counts as offline.
		return networkInfo != null && networkInfo.isConnected();
	}

	public void setAdPrefrences(Context context) {
		interstitialId = context.getString(R.string.interstitial_id);
	}

	public void loadInterstitial(Context context) {
		InterstitialAd interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(interstitialId);
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}
}
