/*
 * Robolectric checks of AutoBackupActivity's schedule choices and its backup-now path. Each test
 * starts from a freshly built screen with both contact permissions granted. The schedule tests
 * click boxes or cards, then read back the app_settings flags and the alarms recorded by the
 * AlarmManager shadow. The backup tests seed contacts and let the backup task run, then wait for
 * the progress bar to hide. They inspect the single vcf written and the toasts shown, and the last
 * test revokes the grants to cover denial.
 */
package com.valnetor.contactbackup.contactrestore.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.karumi.dexter.DexterActivity;
import com.valnetor.contactbackup.contactrestore.AppTestBase;
import com.valnetor.contactbackup.contactrestore.R;
import com.valnetor.contactbackup.contactrestore.Service.AlarmTriggerBroadcastReceiver;
import com.valnetor.contactbackup.contactrestore.Utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class AutoBackupActivityTest extends AppTestBase {

    /**
     * Parallel arrays: BOXES[i] is the checkbox whose choice is saved under preference key
     * KEYS[i], in the order daily, weekly, monthly, never.
     */
    private static final int[] BOXES = {R.id.cb_daily, R.id.cb_weekly, R.id.cb_monthly, R.id.cb_never};
    private static final String[] KEYS = {"daily", "weekly", "monthly", "never"};

    private AutoBackupActivity activity;

    @Before
    public void open() {
        // Granted before the screen is built, so backup-now passes Dexter's check without opening
        // its permission activity.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        activity = Robolectric.buildActivity(AutoBackupActivity.class).setup().get();
    }

    private void click(int id) {
        // performClick runs the listeners at once; idling the main looper afterwards lets anything
        // they posted run before the assertions.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Index of the one box checked (fails when not exactly one is). */
    private int checkedBox() {
        int found = -1;
        for (int i = 0; i < 4; i++) {
            if (((CheckBox) activity.findViewById(BOXES[i])).isChecked()) {
                // found must still be -1 here, so a second checked box fails at once.
                assertEquals(-1, found);
                found = i;
            }
        }
        return found;
    }

    private SharedPreferences prefs() {
        // A new helper on the application context opens the same app_settings file the screen
        // wrote, so it sees the saved flags.
        return new PreferenceHelper(app).sharedPreferences;
    }

    private void assertSaved(int choice) {
        for (int i = 0; i < 4; i++) {
            // Each key must be true only at the chosen index, and false or absent at the other
            // three; the key name serves as the failure message.
            assertEquals(KEYS[i], i == choice, prefs().getBoolean(KEYS[i], false));
        }
    }

    private ShadowAlarmManager alarms() {
        // The shadow of the app-wide AlarmManager records the alarms the screen scheduled.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void choicesAreExclusive() {
        // A fresh screen with nothing saved shows never (index 3) checked.
        assertEquals(3, checkedBox());
        int[] cards = {R.id.cv_daily, R.id.cv_weekly, R.id.cv_monthly, R.id.cv_never};
        // For each box, the card of the next choice is clicked afterwards to show that cards
        // select too. For example, i=3 then clicks cv_daily, since (3+1)%4 is 0.
        for (int i : new int[]{0, 2, 1, 3}) {
            click(BOXES[i]);
            assertEquals(i, checkedBox());
            click(cards[(i + 1) % 4]);
            assertEquals((i + 1) % 4, checkedBox());
        }
    }

    @Test
    public void saveStoresTheChoiceAndSetsARepeatingAlarm() {
        // One, seven and thirty days in milliseconds; for example, 86400000 is 24*60*60*1000.
        long[] intervals = {86400000L, 604800000L, 2592000000L};
        String[] toasts = {"Daily", "Weekly", "Monthly"};
        for (int i = 0; i < 3; i++) {
            click(BOXES[i]);
            click(R.id.rl_save);
            assertSaved(i);
            List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
            // Exactly one alarm after each save, so a new choice replaces the old alarm rather
            // than adding a second.
            assertEquals(1, scheduled.size());
            ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0);
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
            assertEquals(intervals[i], alarm.interval);
            // The alarm's PendingIntent must be a broadcast whose intent names
            // AlarmTriggerBroadcastReceiver.
            assertTrue(shadowOf(alarm.operation).isBroadcast());
            assertEquals(AlarmTriggerBroadcastReceiver.class.getName(),
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
            assertEquals(toasts[i] + " Schedule Backup Enable..!", ShadowToast.getTextOfLatestToast());
        }
        // a new screen shows the saved choice
        activity = Robolectric.buildActivity(AutoBackupActivity.class).setup().get();
        // Index 2 is monthly, the last choice saved in the loop, read back by the newly built
        // screen.
        assertEquals(2, checkedBox());
    }

    @Test
    public void savingNeverCancelsTheSavedAlarm() {
        click(R.id.cb_weekly);
        click(R.id.rl_save);
        // A new screen saves never, so the cancel must reach an alarm scheduled by an earlier
        // screen.
        activity = Robolectric.buildActivity(AutoBackupActivity.class).setup().get();
        click(R.id.cv_never);
        click(R.id.rl_save);
        assertSaved(3);
        assertNull(alarms().getNextScheduledAlarm());
        assertEquals("Schedule Backup Disable..!!.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backupNowWritesEveryContactWithANumberOnceIntoOneFileAndHoldsBack() throws Exception {
        // Cy is added without a number and must be left out; the checks below expect exactly two
        // cards.
        addContact("Ann", "111");
        addContact("Bob", "222");
        addContact("Cy", null);
        addNumber(1, "333");
        ProgressBar progress = activity.findViewById(R.id.progress);
        List<Runnable> held = new ArrayList<>();
        // The AsyncTask executor is swapped for a list, so the backup task is queued but held,
        // leaving a window to press back mid-backup.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        click(R.id.rl_now);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // While the task is pending, back is refused with a toast and the screen stays open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("Please wait to complete backup..!!!", ShadowToast.getTextOfLatestToast());

        // The held task runs on a real thread; the test then waits for the progress bar to hide.
        new Thread(held.get(0)).start();
        waitFor(() -> progress.getVisibility() == View.GONE);
        // For these contacts, the bar and its label end at 50 and " 50%", with a leading space.
        assertEquals(50, progress.getProgress());
        assertEquals(" 50%", ((TextView) activity.findViewById(R.id.tv_progress)).getText().toString());
        assertEquals("Contacts Backed up Successfully!", ShadowToast.getTextOfLatestToast());
        File backup = onlyBackup();
                // The name starts with today's date in the default locale's format and ends with
                // _ContactsRestore.vcf.
                assertTrue(backup.getName().startsWith(DateFormat.getDateInstance().format(new Date())));
        assertTrue(backup.getName().endsWith("_ContactsRestore.vcf"));
        String vcf = read(backup);
        // split with limit -1 keeps trailing pieces, so k occurrences of BEGIN:VCARD give k+1
        // pieces; two cards mean three pieces, minus one is two.
        assertEquals(2, vcf.split("BEGIN:VCARD", -1).length - 1);
        assertTrue(vcf.contains("FN:Ann") && vcf.contains("TEL;TYPE=CELL:222"));
        assertFalse(vcf.contains("Cy"));
        assertNoContactDataLogged();

        // With the task done, back closes the screen normally.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Runs backup-now on the normal executor, waits for the progress bar to hide and returns the
     * single backup file.
     */
    private File backUpNow() throws InterruptedException {
        ProgressBar progress = activity.findViewById(R.id.progress);
        click(R.id.rl_now);
        waitFor(() -> progress.getVisibility() == View.GONE);
        return onlyBackup();
    }

    @Test
    public void backupNowSkipsAContactThatFailsAndClaimsNoSuccess() throws Exception {
        addAnnFailingAndBob();
        backUpNow();
        // Only Bob's card is in the file; the error toast shows, and the success toast never does.
        assertBackupHolds(1, "Bob");
        assertEquals("Error:Could not create backup file!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.showedToast("Contacts Backed up Successfully!"));
    }

    @Test
    public void backupNowUnderADateWithSlashesWritesOneFileAndKeepsNoFileOpen() throws Exception {
        addContacts(30);
        // Counted before the backup, so the next check measures only files the backup left open:
        // fewer than 10 new ones.
        int before = openFiles();
        File backup = withSlashedDates(this::backUpNow);
        assertTrue(openFiles() - before < 10);
        // The expected name follows the screen's own backupDate field, whatever the slashed date
        // format made of it.
        assertEquals(activity.backupDate + "_ContactsRestore.vcf", backup.getName());
        assertBackupHolds(30, "C29");
    }

    @Test
    public void backupNowWithNoContactsClosesWithoutClaimingSuccess() throws Exception {
        click(R.id.rl_now);
        // Waits until the screen has finished and AsyncTask's pool has no running task, so no
        // later toast can arrive after the count.
        waitFor(() -> activity.isFinishing() && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        // Exactly one toast, the no-data message, and no success message.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("No Data found to be backed up!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backupNowAsksForThePermissionsAndDeniedWritesNothing() {
        // Denied first, so Dexter has to ask; the grant from open() would otherwise skip the
        // request.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        addContact("Ann", "111");
        click(R.id.rl_now);
        Intent ask = shadowOf(app).getNextStartedActivity();
        // Dexter asks through its own activity, so it is built from the started intent and its
        // request is answered here.
        assertEquals(DexterActivity.class.getName(), ask.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)));
        // Every requested permission is answered as denied, using the same array length Dexter
        // asked with.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dexter.isFinishing());
        // Without a grant the task never starts: the bar stays hidden and the backup folder is
        // missing or empty.
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        File[] files = app.getExternalFilesDir("ContactBackup").listFiles();
        assertTrue(files == null || files.length == 0);
    }
}
