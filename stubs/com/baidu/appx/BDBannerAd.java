/*
 * Stand-in for the Baidu AppX banner ad SDK, which is not served and whose ad server is not
 * rebuilt. It is an empty view: with no ad server a load fails, its listener hears so, and
 * nothing is shown.
 */
package com.baidu.appx;

import android.app.Activity;
import android.view.View;

public class BDBannerAd extends View {

	public interface BannerAdListener {
		void onAdvertisementDataDidLoadFailure();

		void onAdvertisementDataDidLoadSuccess();

		void onAdvertisementViewDidClick();

		void onAdvertisementViewDidShow();

		void onAdvertisementViewWillStartNewIntent();
	}

	public BDBannerAd(Activity activity, String apiKey, String adPlaceId) {
		super(activity);
		setVisibility(GONE);
	}

	/** Loading starts when a listener is set, as the banner loads itself; it fails with no server. */
	public void setAdListener(BannerAdListener listener) {
		if (listener != null) {
			listener.onAdvertisementDataDidLoadFailure();
		}
	}
}
