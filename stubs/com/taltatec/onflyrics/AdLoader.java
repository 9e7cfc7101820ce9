/*
 * Stand-in for the ad network, which this project does not rebuild. It places no ad: the screens'
 * ad containers are hidden, and an interstitial's end has nobody to be reported to.
 */
package com.taltatec.onflyrics;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.taltatec.onflyrics.ads.AdPlacement;

public final class AdLoader {
	private AdLoader() {
	}

	/** Places no ad and hides the empty container. */
	public static void loadContentAd(Activity activity, LinearLayout container, AdPlacement placement) {
		if (container != null) {
			container.setVisibility(View.GONE);
		}
	}

	public static void onInterstitialDone() {
	}
}
