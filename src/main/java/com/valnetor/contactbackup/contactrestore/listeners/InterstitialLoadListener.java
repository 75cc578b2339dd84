/*
 * Writes the result of HomeActivity's interstitial load into its interstitialAd field: the ad
 * itself on success, null on failure. Whoever reads the field therefore sees either a ready ad or
 * nothing.
 */
package com.valnetor.contactbackup.contactrestore.listeners;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.valnetor.contactbackup.contactrestore.Activity.HomeActivity;

/**
 * Hands HomeActivity its loaded interstitial; without one (failed load) its choices open directly.
 */
public class InterstitialLoadListener extends InterstitialAdLoadCallback {
    public HomeActivity homeActivity;

    public InterstitialLoadListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        homeActivity.interstitialAd = interstitialAd;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        // Clearing the field here also drops any ad held from an earlier load, so after a failed
        // load no older ad remains in it.
        homeActivity.interstitialAd = null;
    }
}
