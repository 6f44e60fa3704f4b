// Stand-in for the ad SDK's interstitial load callback (not served here; no ad service is rebuilt).
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    /** The load failed. */
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    /** The interstitial was loaded. */
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }
}
