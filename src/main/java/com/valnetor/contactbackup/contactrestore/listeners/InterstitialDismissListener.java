package com.valnetor.contactbackup.contactrestore.listeners;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import com.valnetor.contactbackup.contactrestore.Activity.HomeActivity;

/**
 * An interstitial shows once: when HomeActivity's ad is closed or cannot show, it is dropped, and
 * the next onResume loads a new one.
 */
public class InterstitialDismissListener extends FullScreenContentCallback {
    public HomeActivity homeActivity;

    public InterstitialDismissListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        homeActivity.interstitialAd = null;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        homeActivity.interstitialAd = null;
    }
}
