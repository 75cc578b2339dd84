/*
 * Tests the main menu, with FastSave ad flags set before the activity is built. With ads allowed
 * the ad layout is visible and the buttons still open the Backup, Restore and Share screens. With
 * REMOVE_ADS set the ad layout is gone. open() idles the main looper after setup so work posted
 * during creation runs first.
 */
package com.valnetor.contactbackup.contactrestore.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.appizona.yehiahd.fastsave.FastSave;
import com.valnetor.contactbackup.contactrestore.AppTestBase;
import com.valnetor.contactbackup.contactrestore.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestBase {

    /**
     * Idling after setup runs the work posted during creation before the test checks the ad
     * layout.
     */
    private MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getNextStartedActivity consumes the intent, so each call checks only the screen started by
     * its own button.
     */
    private static void assertOpens(Activity activity, int button, Class<?> screen) {
        click(activity, button);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    /** Ads allowed and online: the interstitial is requested but never fills, so each button goes straight on. */
    @Test
    public void buttonsOpenTheirScreensWhileNoInterstitialIsLoaded() {
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        MainActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_layout).getVisibility());

        assertOpens(activity, R.id.btn_Backup, BackUpActivity.class);
        assertOpens(activity, R.id.btn_Restore, ApplicationRestoreActivity.class);
        assertOpens(activity, R.id.btn_share, ShareContactActivity.class);
        // Opening the other screens leaves the menu running. Only the back control finishes it.
        assertFalse(activity.isFinishing());

        click(activity, R.id.iv_back);
        assertTrue(activity.isFinishing());
    }

    /** REMOVE_ADS skips the interstitial path: the buttons open their screens and back finishes at once. */
    @Test
    public void removeAdsOpensScreensDirectlyAndBackFinishes() {
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        MainActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.ad_layout).getVisibility());

        assertOpens(activity, R.id.btn_Backup, BackUpActivity.class);
        assertOpens(activity, R.id.btn_Restore, ApplicationRestoreActivity.class);
        assertOpens(activity, R.id.btn_share, ShareContactActivity.class);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
