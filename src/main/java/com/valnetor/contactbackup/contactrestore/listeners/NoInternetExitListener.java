package com.valnetor.contactbackup.contactrestore.listeners;

import android.app.Dialog;
import android.view.View;

import com.valnetor.contactbackup.contactrestore.Activity.SplashActivity;

/**
 * Exit of the splash's no-internet dialog: closes the splash, so MainActivity is never opened.
 */
public class NoInternetExitListener implements View.OnClickListener {
    public SplashActivity splashActivity;
    public Dialog dialog;

    public NoInternetExitListener(SplashActivity splashActivity, Dialog dialog) {
        this.splashActivity = splashActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        splashActivity.finish();
    }
}
