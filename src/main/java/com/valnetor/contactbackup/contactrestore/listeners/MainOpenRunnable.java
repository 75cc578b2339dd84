package com.valnetor.contactbackup.contactrestore.listeners;

import com.valnetor.contactbackup.contactrestore.Activity.SplashActivity;

/**
 * Opens MainActivity when the splash delay is over, unless the splash was closed meanwhile.
 */
public class MainOpenRunnable implements Runnable {
    public SplashActivity splashActivity;

    public MainOpenRunnable(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void run() {
        if (!splashActivity.isFinishing()) {
            SplashActivity.openMainActivity(splashActivity);
        }
    }
}
