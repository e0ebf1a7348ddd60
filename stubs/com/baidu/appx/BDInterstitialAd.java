/*
 * Stand-in for the Baidu AppX interstitial ad SDK, which is not served and whose ad server is
 * not rebuilt. With no ad server every load fails, its listener hears so, and showAd shows
 * nothing.
 */
package com.baidu.appx;

import android.app.Activity;

public class BDInterstitialAd {

	public interface InterstitialAdListener {
		void onAdvertisementDataDidLoadFailure();

		void onAdvertisementDataDidLoadSuccess();

		void onAdvertisementViewDidClick();

		void onAdvertisementViewDidHide();

		void onAdvertisementViewDidShow();

		void onAdvertisementViewWillStartNewIntent();
	}

	private InterstitialAdListener listener;

	public BDInterstitialAd(Activity activity, String appId, String adPlaceId) {
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		if (listener != null) {
			listener.onAdvertisementDataDidLoadFailure();
		}
	}

	public boolean isLoaded() {
		return false;
	}

	/** Nothing is loaded, so nothing is shown. */
	public void showAd() {
	}
}
