package com.valnetor.contactbackup.contactrestore.listeners;

import com.valnetor.contactbackup.contactrestore.Activity.SplashActivity;

/**
 * Opens MainActivity when the splash's interstitial is still pending after its time-out;
 * openMainActivity clears adInProgress, so nothing happens once the ad's callback has opened it.
 */
public class InterstitialTimeoutRunnable implements Runnable {
    public SplashActivity splashActivity;

    public InterstitialTimeoutRunnable(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void run() {
        if (splashActivity.adInProgress && !splashActivity.isFinishing()) {
            SplashActivity.openMainActivity(splashActivity);
        }
    }
}
