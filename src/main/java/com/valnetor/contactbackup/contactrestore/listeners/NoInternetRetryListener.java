package com.valnetor.contactbackup.contactrestore.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.valnetor.contactbackup.contactrestore.Activity.SplashActivity;

/**
 * Retry of the splash's no-internet dialog: the splash starts again, checking the connection anew.
 */
public class NoInternetRetryListener implements View.OnClickListener {
    public SplashActivity splashActivity;
    public Dialog dialog;

    public NoInternetRetryListener(SplashActivity splashActivity, Dialog dialog) {
        this.splashActivity = splashActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        splashActivity.startActivity(new Intent(splashActivity, SplashActivity.class));
        // The finished splash no longer opens MainActivity; the new one does.
        splashActivity.finish();
    }
}
