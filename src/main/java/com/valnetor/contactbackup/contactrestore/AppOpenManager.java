/*
 * Keeps one app-open ad cached and shows it when the lifecycle event ON_START is delivered. The
 * constructor registers the instance for per-activity callbacks and for that event. The activity
 * callbacks keep currentActivity and appSettings current, and loadAd reads appSettings for the ad
 * unit id, so an activity must have been created before the first load. A loaded ad stays fresh
 * for four hours from loadTime; onStart shows a fresh ad or otherwise requests one through loadAd.
 */
package com.valnetor.contactbackup.contactrestore;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import c.p.k;
import c.p.n;
import c.p.w;
import c.p.x;

import com.google.ads.mediation.admob.AdMobAdapter;

import app.config.core.prefs.ConfigManager;
import d.d.b.b.a.f_2;
import d.d.b.b.a.m;
import d.d.b.b.a.w.a;
import app.ads.core.helper.AppOpenFullScreenCallback;
import app.ads.core.helper.utils.AppState;
import app.ads.core.helper.utils.PreferenceHelper;

import java.util.Date;

public class AppOpenManager implements n, Application.ActivityLifecycleCallbacks {

    /**
     * Null means nothing is cached; only the load callback sets it, and onStart clears it.
     */
    public a appOpenAd = null;
    /**
     * The flag is static, so it is shared by every instance; onStart shows an ad only while it is
     * false.
     */
    public static boolean isLoadingAd = false;
    public long loadTime = 0;
    public final FireBaseInitializeApp application;
    public Activity currentActivity;
    public PreferenceHelper appSettings;

    public AppOpenManager(FireBaseInitializeApp application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        // Register for the lifecycle events handled in onStart()
        x.n.t.a(this);
    }

    /**
     * Request an ad
     */
    public void loadAd() {

        // Does nothing while a fresh ad is cached, so calling it on every start only requests once
        // the cached ad is missing or expired.
        if (isAdUnavailable()) {

            a.a_2 loadCallback = new a.a_2() {
                @Override
                public void b(Object appOpenAd) {
                    // Stores the ad and stamps loadTime, which starts its four-hour window.
                    AppOpenManager.this.appOpenAd = (a) appOpenAd;
                    loadTime = (new Date()).getTime();
                }

                @Override
                public void a(m loadAdError) {

                }
            };

            Bundle admobNativebundle = new Bundle();
            admobNativebundle.putString("npa", "1");
            // Both branches use the same ad unit and the same final argument; they differ only in
            // whether the "npa" extras bundle is attached for AdMobAdapter.
            if (ConfigManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                f_2.a requestBuilder = new f_2.a();
                requestBuilder.a(AdMobAdapter.class, admobNativebundle);
                f_2 request = new f_2(requestBuilder);
                a.b(application, appSettings.preferences.getString("ADMOB_appopen", ""), request, 1, loadCallback);
            } else {
                f_2.a requestBuilder = new f_2.a();
                f_2 request = new f_2(requestBuilder);
                a.b(application, appSettings.preferences.getString("ADMOB_appopen", ""), request, 1, loadCallback);
            }
        }
    }

    /**
     * Returns true when no ad is loaded or the loaded ad is older than four hours.
     */
    public boolean isAdUnavailable() {
        long numMilliSecondsPerHour = 3600000;
        // Example: an ad loaded 5 h ago gives 18,000,000 ≥ 14,400,000, so true; one loaded 3 h ago
        // gives 10,800,000, so false.
        return appOpenAd == null || (new Date()).getTime() - this.loadTime >= (numMilliSecondsPerHour * 4);
    }

    @w(k.a.ON_START)
    public void onStart() {
        // Showing needs REMOVE_ADS false and GOOGLE_PLAY_STORE_USER_ONLY true; otherwise control
        // falls straight to loadAd.
        if (!ConfigManager.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (ConfigManager.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                if (!isLoadingAd && !isAdUnavailable()) {
                    AppOpenFullScreenCallback fullScreenContentCallback = new AppOpenFullScreenCallback(this);
                    if (!AppState.isShowingAd) {
                        // The callback is passed before the current activity is, and the early
                        // return skips loadAd.
                        appOpenAd.c(fullScreenContentCallback);
                        appOpenAd.d(currentActivity);
                        return;
                    }
                    // While another ad is showing, the cached one is dropped so the loadAd below
                    // requests a fresh one.
                    appOpenAd = null;
                    isLoadingAd = false;
                }
            }
        }
        loadAd();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Each created activity replaces the PreferenceHelper that loadAd reads.
        appSettings = new PreferenceHelper(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Both started and resumed update the activity that onStart hands to the ad.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared when any activity is destroyed, so onStart can pass null until another activity
        // starts.
        currentActivity = null;
    }
}
