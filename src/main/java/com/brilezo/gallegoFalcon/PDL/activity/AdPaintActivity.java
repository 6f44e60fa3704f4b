package com.brilezo.gallegoFalcon.PDL.activity;

import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.brilezo.gallegoFalcon.PDLNormalPT.R;

import consent.ConsentListener;
import consent.ConsentManager;

public class AdPaintActivity extends PaintActivityBase
                             implements ConsentListener{

    private static final String logTag = "JD_" + AdPaintActivity.class.getSimpleName();


    private InterstitialAd mInterstitialAd = null;

    /** True while a load that shows its ad on arrival runs; further clears wait for that ad. */
    private boolean showPending = false;

    ConsentManager adConsent;

    private void loadInterstitial(final boolean showAfterLoad) {
        // Prepara args for consent
        Bundle extras = new Bundle();
        // Without personalized consent, "npa" = "1" is added to the AdMob adapter extras so the
        // request asks for non-personalized ads.
        if (adConsent.isPersonalized()) {
            // Personal ads
            Log.d(logTag, "Personalized ads");
        } else {
            // no Personal ads
            Log.d(logTag, "Not personalized ads");
            extras.putString("npa", "1");
        }

        // Load interstitial
        AdRequest adRequest = new AdRequest.Builder().
                addNetworkExtrasBundle(AdMobAdapter.class, extras).
                build();


        // The old ad is dropped before loading. A showInterstitial call during the load therefore
        // starts one load with showAfterLoad set, unless one is already pending.
        mInterstitialAd = null;
        InterstitialAd.load(this, getString(R.string.inters_ad_unit_id),

                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.i(logTag, loadAdError.getMessage());
                        mInterstitialAd = null;
                        if (showAfterLoad) showPending = false;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        Log.i(logTag, "onAdLoaded");
                        // The callback nulls the reference when the ad is dismissed or fails to
                        // show, so the same ad is never shown twice.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                mInterstitialAd = null;
                                // Called when fullscreen content is dismissed.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                mInterstitialAd = null;
                                // Called when fullscreen content failed to show.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                Log.d(logTag, "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                        mInterstitialAd = interstitialAd;

                        if (showAfterLoad) {
                            showPending = false;
                            // The ad is shown as soon as it loads, and a fresh load starts right
                            // away, which first resets mInterstitialAd to null.
                            mInterstitialAd.show(AdPaintActivity.this);

                            // Reload again
                            loadInterstitial(false);
                        }
                    }
                });
    }

    private void showInterstitial() {
        // With no ad ready, it is loaded and shown when it arrives, possibly well after the clear.
        if (mInterstitialAd == null) {
            if (!showPending) {
                showPending = true;
                loadInterstitial(true);
            }
        } else {
            mInterstitialAd.show(this);

            // Next interstitial
            loadInterstitial(false);
        }
    }

    @Override
    void openSecurity() {
        adConsent.showConsentForm();
    }


    @Override
    void clearDrawing() {
        showInterstitial();
    }

    @Override
    public void onConsentReady() {
        loadInterstitial(false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set on every resume, before requestConsent, so onConsentReady reaches
        // this activity. super.onResume has already loaded the settings.
        adConsent.setListener(this);
        // Prepare ads depending on consent status
        if (adConsent.canShowAds()) {
            // Load interstitial
            loadInterstitial(false);
        }
        else {
            // Wait for the consent callback
            adConsent.requestConsent();
        }
    }

}
