/*
 * Checks whether ads show on a screen with a native-ad area (MainActivity, ad_layout) and one with
 * a banner area (BackUpActivity, ad_layout_banner), driven by FastSave flags the screens read each
 * time they resume. Each test sets flags, then opens or re-resumes a screen and checks the area's
 * visibility or whether it holds an AdView. Flags live in the FastSave singleton, so a change made
 * after a screen opened only takes effect on its next resume. The main looper is idled after every
 * lifecycle step so work the screen posted has run before anything is asserted.
 */
package com.valnetor.contactbackup.contactrestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdView;
import com.valnetor.contactbackup.contactrestore.Activity.BackUpActivity;
import com.valnetor.contactbackup.contactrestore.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The ad decision every screen makes on resume, on a native-ad screen (Main) and a banner screen (BackUp). */
public class AdDecisionTest extends AppTestBase {

    /**
     * Writes into the FastSave singleton the screens read, so the value must be set before open or
     * resumeAgain to change that screen's decision.
     */
    private static void flag(String key, boolean value) {
        FastSave.getInstance().saveBoolean(key, value);
    }

    /**
     * setup() runs create, start and resume; idling afterwards runs whatever the resume posted, so
     * the visibility checked is the settled one.
     */
    private static <T extends android.app.Activity> ActivityController<T> open(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Pausing and resuming the same instance repeats the on-resume decision with the current
     * flags, without recreating the screen.
     */
    private static void resumeAgain(ActivityController<?> controller) {
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ViewGroup area(ActivityController<?> controller, int id) {
        return controller.get().findViewById(id);
    }

    /**
     * Looks only at direct children, so an AdView nested inside another view would not count.
     */
    private static boolean hasBanner(ViewGroup area) {
        for (int i = 0; i < area.getChildCount(); i++) {
            if (area.getChildAt(i) instanceof AdView) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void storeInstallsGetTheAdViews() {
        flag("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        assertEquals(View.VISIBLE, area(open(MainActivity.class), R.id.ad_layout).getVisibility());
        ViewGroup banner = area(open(BackUpActivity.class), R.id.ad_layout_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(hasBanner(banner));
    }

    @Test
    public void otherInstallsSeeNoAd() {
        // The application saved the flag at start: Robolectric's install has no store installer.
        assertFalse(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true));
        ViewGroup banner = area(open(BackUpActivity.class), R.id.ad_layout_banner);
        assertEquals(View.GONE, banner.getVisibility());
        assertFalse(hasBanner(banner));
    }

    @Test
    public void removedAdsOrGoingOfflineHideTheAdAreaOnResume() {
        flag("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        ActivityController<MainActivity> main = open(MainActivity.class);
        ActivityController<BackUpActivity> backUp = open(BackUpActivity.class);
        // Set after both screens are open, so only the following resume of Main sees it and hides
        // its area.
        flag("REMOVE_ADS", true);
        resumeAgain(main);
        assertEquals(View.GONE, area(main, R.id.ad_layout).getVisibility());

        // REMOVE_ADS is cleared first so that, for the banner screen, only the missing network can
        // explain the hidden area.
        flag("REMOVE_ADS", false);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        resumeAgain(backUp);
        assertEquals(View.GONE, area(backUp, R.id.ad_layout_banner).getVisibility());
    }

    @Test
    public void anEeaUserIsAskedFirstAndTheAnswerIsStoredAndApplied() {
        flag("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        flag("EEA_USER", true);
        ActivityController<MainActivity> main = open(MainActivity.class);
        // With EEA_USER set and no stored ADS_CONSENT_SET, opening the screen shows this consent
        // dialog and keeps the ad area hidden until it is answered.
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertEquals(View.GONE, area(main, R.id.ad_layout).getVisibility());
        // The negative answer stores consent together with non-personalized ads, as the next two
        // asserts check.
        consent.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));
        resumeAgain(main);
        assertEquals(View.VISIBLE, area(main, R.id.ad_layout).getVisibility());
        // Still the same dialog after the resume, so a stored answer stops the screen from asking
        // again.
        assertEquals(consent, ShadowDialog.getLatestDialog());

        // Clearing ADS_CONSENT_SET makes the next screen ask again; the positive answer stores
        // personalized ads (SHOW_NON_PERSONALIZE_ADS false).
        flag("ADS_CONSENT_SET", false);
        ActivityController<BackUpActivity> backUp = open(BackUpActivity.class);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
        assertFalse(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", true));
        resumeAgain(backUp);
        assertTrue(hasBanner(area(backUp, R.id.ad_layout_banner)));
    }
}
