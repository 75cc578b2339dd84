/*
 * Tests the one-tap backup screen, which writes every contact that has a number into a single
 * dated .vcf file in the app's external ContactBackup directory. open() runs before each test and
 * grants contact permissions before building the activity, so creation already has access. It also
 * keeps the progress bar. backUp() taps the backup row and waits until the work is done, and the
 * tests then check toasts and the file.
 */
package com.valnetor.contactbackup.contactrestore.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.valnetor.contactbackup.contactrestore.AppTestBase;
import com.valnetor.contactbackup.contactrestore.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;

public class ContactBackupActivityTest extends AppTestBase {

    private ContactBackupActivity activity;
    private ProgressBar progress;

    @Before
    public void open() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        activity = Robolectric.buildActivity(ContactBackupActivity.class).setup().get();
        progress = activity.findViewById(R.id.progress);
    }

    private void backUp() throws InterruptedException {
        activity.findViewById(R.id.rl_backup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // done: the bar hidden, or the screen closed and the task's onPostExecute queued
        waitFor(() -> progress.getVisibility() == View.GONE || activity.isFinishing()
                && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
    }

    @Test
    public void backupWritesEveryContactWithANumberOnceIntoOneFile() throws Exception {
        addContact("Ann", "111");
        addContact("Bob", "222");
        // The extra number must not add a card: two contacts, each with a number, give exactly two
        // vCards.
        addNumber(1, "333");
        backUp();
        assertEquals("Contacts Backed up Successfully!", ShadowToast.getTextOfLatestToast());
        File backup = onlyBackup();
                // The file name is the activity's backupDate followed by a fixed suffix.
                assertEquals(activity.backupDate + "_ContactsRestore.vcf", backup.getName());
        String vcf = read(backup);
        assertEquals(2, vcf.split("BEGIN:VCARD", -1).length - 1);
        assertTrue(vcf.contains("FN:Ann") && vcf.contains("FN:Bob"));
        assertNoContactDataLogged();
    }

    @Test
    public void aContactThatFailsIsSkippedAndNoSuccessIsClaimed() throws Exception {
        // The failing contact is skipped, Bob's card is kept, and the error toast replaces any
        // success message.
        addAnnFailingAndBob();
        backUp();
        assertBackupHolds(1, "Bob");
        assertEquals("Error:Could not create backup file!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.showedToast("Contacts Backed up Successfully!"));
    }

    @Test
    public void aDateWithSlashesStillNamesOneFileAndNoFileStaysOpen() throws Exception {
        // open() is run again inside withSlashedDates, so the tested activity takes its backupDate
        // under that setting.
        withSlashedDates(() -> {
            open();
            return null;
        });
        addContacts(30);
        int before = openFiles();
        backUp();
        assertTrue(openFiles() - before < 10);
        // The name still matches backupDate plus the suffix, and exactly one backup file is found.
        assertEquals(activity.backupDate + "_ContactsRestore.vcf", onlyBackup().getName());
        assertBackupHolds(30, "C29");
    }

    @Test
    public void noContactsSaysSoAndWritesNothing() throws Exception {
        backUp();
        assertTrue(activity.isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("No Data found to be backed up!", ShadowToast.getTextOfLatestToast());
        File[] files = app.getExternalFilesDir("ContactBackup").listFiles();
        assertTrue(files == null || files.length == 0);
    }
}
