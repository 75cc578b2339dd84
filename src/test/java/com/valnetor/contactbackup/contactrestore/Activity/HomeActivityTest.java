/*
 * Checks that the home screen's three choices open auto backup, contact backup and restore, and
 * that back finishes with slide animations. clickOn reads the next started activity from the
 * application shadow and returns null when nothing was started.
 */
package com.valnetor.contactbackup.contactrestore.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.appizona.yehiahd.fastsave.FastSave;
import com.valnetor.contactbackup.contactrestore.AppTestBase;
import com.valnetor.contactbackup.contactrestore.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class HomeActivityTest extends AppTestBase {

    private String clickOn(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The intent is read from the application shadow rather than the activity's, so a start
        // made through the application context is also seen.
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void choicesOpenTheirScreens() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(AutoBackupActivity.class.getName(), clickOn(home, R.id.rl_auto_backup));
        assertEquals(ContactBackupActivity.class.getName(), clickOn(home, R.id.rl_backup));
        assertEquals(RestoreActivity.class.getName(), clickOn(home, R.id.rl_restore));
    }

    @Test
    public void storeUserWithoutALoadedInterstitialStillOpensTheScreen() {
        // The flag is saved before the activity is built, so creation reads it. No interstitial
        // loads here, yet the restore screen still opens.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(RestoreActivity.class.getName(), clickOn(home, R.id.rl_restore));
    }

    @Test
    public void backFinishesWithTheSlide() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.iv_back).performClick();
        ShadowActivity shadow = shadowOf(home);
        assertTrue(home.isFinishing());
        // Finishing uses a pending transition: enter slides from the left, exit slides to the
        // right.
        assertEquals(R.anim.activity_slide_from_left, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.activity_slide_to_right, shadow.getPendingTransitionExitAnimationResourceId());
    }
}
