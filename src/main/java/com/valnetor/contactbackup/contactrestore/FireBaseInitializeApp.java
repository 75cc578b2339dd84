/*
 * Loads a native library when the class is first loaded. At process start it initializes the ads
 * SDK and FastSave, records whether an accepted installer installed the app, and fills Constant's
 * ad and key fields from the native method's string. MultiDex is installed in attachBaseContext,
 * which runs before onCreate. getInstance returns the instance stored in onCreate, so it is null
 * before then.
 */
package com.valnetor.contactbackup.contactrestore;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.MobileAds;
import com.valnetor.contactbackup.contactrestore.Utils.Constant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FireBaseInitializeApp extends MultiDexApplication {
    private static FireBaseInitializeApp fire_base_app;
    static
    {
        // The static block loads the library before onCreate can call StringAdmobCode, whose body
        // lives in that library.
        System.loadLibrary("native-lib");
    }

    public void onCreate() {
        super.onCreate();
        fire_base_app = this;

        MobileAds.initialize(getApplicationContext(), getApplicationContext().getString(R.string.admob_app_id));
        //Save app data in preference
        FastSave.init(getApplicationContext());

        // FastSave.init above must run before getInstance is used here; activities read this saved
        // flag to decide whether to load ads.
        boolean getInstallerPackageName=verifyInstallerId(getApplicationContext());
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", getInstallerPackageName);

        //Set values admob code to constant class
        String main_string_value = StringAdmobCode();
        // Fields are read by fixed position, indices 0 through 7, so a string with fewer than
        // eight "::"-separated parts throws ArrayIndexOutOfBoundsException here.
        String[] admob_array=main_string_value.split("::");
        Constant.admob_pub_id = admob_array[0];
        Constant.admob_app_id = admob_array[1];

        Constant.admob_banner_ad_unit = admob_array[2];
        Constant.admob_interstial_ad_id = admob_array[3];
        Constant.ad_mob_native_ad_id = admob_array[4];

        Constant.ad_mob_rectangle_banner_ad_id = admob_array[5];
        Constant.Inapp_PublicKey = admob_array[6];
        Constant.firebase_key = admob_array[7];
    }

    public static boolean verifyInstallerId(Context context) {
        final List<String> validInstallers =
                new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // The installer name is null when none was recorded, for example for an install through
        // adb, and the null check turns that case into false.
        return installer != null && validInstallers.contains(installer);
    }

    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public native String StringAdmobCode();

    public static synchronized FireBaseInitializeApp getInstance() {
        return fire_base_app;
    }
}
