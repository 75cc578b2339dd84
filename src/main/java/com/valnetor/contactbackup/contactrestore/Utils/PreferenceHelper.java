package com.valnetor.contactbackup.contactrestore.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings file: the backup schedule (daily, weekly, monthly, never) and the ad unit
 * ids that SplashActivity stores (ADMOB_*). Every screen and receiver that makes one reads and
 * writes the same file.
 */
public class PreferenceHelper {
    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;

    public PreferenceHelper(Context context) {
        sharedPreferences = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }
}
