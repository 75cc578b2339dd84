/*
 * Tests the exit confirmation screen and the required-permission screen. Their buttons finish the
 * activity. On the exit screen, "no" and back start MainActivity while "yes" starts nothing. A
 * base helper counts ad banners after two resumes.
 */
package com.valnetor.contactbackup.contactrestore.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valnetor.contactbackup.contactrestore.AppTestBase;
import com.valnetor.contactbackup.contactrestore.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ExitScreensTest extends AppTestBase {

    @Test
    public void requiredPermissionBackButtonClosesTheScreen() {
        RequiredPermissionActivity screen = Robolectric.buildActivity(RequiredPermissionActivity.class).setup().get();
        screen.findViewById(R.id.btnBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void requiredPermissionKeepsOneAdAcrossResumes() {
        // One banner is expected, so a second resume does not add another ad.
        assertEquals(1, bannersAfterTwoResumes(RequiredPermissionActivity.class, R.id.ad_layout_rectangle_banner));
    }

    @Test
    public void exitYesClosesTheApp() {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        exit.findViewById(R.id.btn_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exit.isFinishing());
        assertNull(shadowOf(exit).getNextStartedActivity());
    }

    @Test
    public void exitNoAndBackReturnToMain() {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        exit.findViewById(R.id.btn_no).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(exit.isFinishing());

        // A new exit screen is built for the back test because the first one is already finishing.
        exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        exit.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(exit.isFinishing());
    }
}
