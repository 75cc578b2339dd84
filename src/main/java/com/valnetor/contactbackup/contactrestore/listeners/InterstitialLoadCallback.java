package com.valnetor.contactbackup.contactrestore.listeners;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.valnetor.contactbackup.contactrestore.Activity.SplashActivity;

/**
 * The splash's interstitial: once it loads, MainActivity opens and the ad shows over it; when it
 * fails to load, MainActivity opens without it. Nothing happens once the time-out has opened it.
 */
public class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public SplashActivity splashActivity;

    public InterstitialLoadCallback(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        splashActivity.interstitialAd = interstitialAd;
        if (splashActivity.adInProgress && !splashActivity.isFinishing()) {
            SplashActivity.openMainActivity(splashActivity);
            interstitialAd.show(splashActivity);
        }
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        if (splashActivity.adInProgress && !splashActivity.isFinishing()) {
            SplashActivity.openMainActivity(splashActivity);
        }
    }
}
