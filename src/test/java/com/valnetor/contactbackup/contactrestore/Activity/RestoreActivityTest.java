/*
 * Tests the restore list of .vcf backups in the app's external ContactBackup directory. Empty
 * files are created before the activity is built, and the list's rows, select-all, share and
 * delete controls are then driven through the RecyclerView. Sharing is read back from the chooser
 * intent on the application shadow. Deleting goes through a confirmation dialog.
 * RestoreActivity.fileItems is static, so one test checks that a second screen does not disturb
 * the first.
 */
package com.valnetor.contactbackup.contactrestore.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valnetor.contactbackup.contactrestore.AppTestBase;
import com.valnetor.contactbackup.contactrestore.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class RestoreActivityTest extends AppTestBase {

    /**
     * The names differ only in their date prefix, so a descending name sort gives NEW, MID, OLD;
     * for example "2025-..." sorts above "2024-...".
     */
    private static final String OLD = "2023-05-01_ContactsRestore.vcf";
    private static final String MID = "2024-02-03_ContactsRestore.vcf";
    private static final String NEW = "2025-01-09_ContactsRestore.vcf";

    private File dir;
    private RestoreActivity activity;

    @Before
    public void openBackupDir() {
        // getExternalFilesDir gives the same directory the restore screen is tested against, and
        // it is fetched afresh before each test.
        dir = app.getExternalFilesDir("ContactBackup");
    }

    private void open(String... names) throws Exception {
        for (String name : names) {
            // createNewFile returns false for a name that already exists, so a repeated name in
            // one call fails here. The files exist before the screen loads its list.
            assertTrue(new File(dir, name).createNewFile());
        }
        activity = Robolectric.buildActivity(RestoreActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private View row(int position) {
        RecyclerView list = activity.findViewById(R.id.restorecontact_recyclerview_list);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // makes itemView throw.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String rowName(int position) {
        return ((TextView) row(position).findViewById(R.id.tv_file_name)).getText().toString();
    }

    private void tickRow(int position) {
        row(position).findViewById(R.id.chk_select).performClick();
        idle();
    }

    /**
     * Consumes the next started intent and checks that it is a chooser wrapping a vCard SEND. The
     * SEND must grant read permission and use the app's provider authority. The URI's last
     * segment, the file name, is returned.
     */
    private String sharedFileName() {
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/x-vcard", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.valnetor.contactbackup.contactrestore.provider", uri.getAuthority());
        return uri.getLastPathSegment();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void listsTheBackupsNewestNameFirst() throws Exception {
        // The files are created in mixed order, yet the rows come out newest name first.
        open(MID, OLD, NEW);
        assertEquals(NEW, rowName(0));
        assertEquals(MID, rowName(1));
        assertEquals(OLD, rowName(2));
        assertFalse(shown(R.id.ll_not_found));
        assertTrue(shown(R.id.chk_restore_contact) && shown(R.id.lr_share_restore_btn) && shown(R.id.txt_delete_btn));
    }

    @Test
    public void noBackupsShowsTheNotFoundView() throws Exception {
        open();
        assertTrue(shown(R.id.ll_not_found));
        assertFalse(shown(R.id.chk_restore_contact) || shown(R.id.lr_share_restore_btn) || shown(R.id.txt_delete_btn));
    }

    @Test
    public void sharesTheFirstSelectedFile() throws Exception {
        open(OLD, NEW, MID);
        // Select-all ticks every row. Sharing uses the first selected row, which is row 0, NEW.
        click(R.id.chk_restore_contact);
        for (int i = 0; i < 3; i++) {
            assertTrue(((CheckBox) row(i).findViewById(R.id.chk_select)).isChecked());
        }
        click(R.id.lr_share_restore_btn);
        assertEquals(NEW, sharedFileName());

        // A second tap on select-all clears the ticks, so after ticking only row 2 the share sends
        // OLD.
        click(R.id.chk_restore_contact);
        tickRow(2);
        click(R.id.lr_share_restore_btn);
        assertEquals(OLD, sharedFileName());
    }

    @Test
    public void selectAllOnTheScreenOpenedFirstKeepsTheBackups() throws Exception {
        open(OLD, NEW);
        RestoreActivity first = activity;
        // A second screen runs select-all and finishes. Select-all on the first screen must then
        // still count both backups in the shared static list.
        activity = Robolectric.buildActivity(RestoreActivity.class).setup().get();
        click(R.id.chk_restore_contact);
        activity.finish();
        first.findViewById(R.id.chk_restore_contact).performClick();
        idle();
        assertEquals(2, RestoreActivity.fileItems.size());
    }

    @Test
    public void nothingSelectedAsksForAFile() throws Exception {
        open(OLD);
        // With nothing ticked, share starts nothing and shows a toast. Delete opens no dialog and
        // shows a second toast.
        click(R.id.lr_share_restore_btn);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Please select the file first..", ShadowToast.getTextOfLatestToast());
        click(R.id.txt_delete_btn);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void deletesTheSelectionOnlyAfterConfirming() throws Exception {
        open(OLD, MID, NEW);
        // Rows 0 and 2 are NEW and OLD. Cancel closes the dialog with all three files kept, and OK
        // deletes just those two.
        tickRow(0);
        tickRow(2);
        click(R.id.txt_delete_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_cancel).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(3, dir.list().length);

        click(R.id.txt_delete_btn);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_ok).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(MID, String.join(",", dir.list()));
        // The list is refreshed, so MID moves up to row 0.
        assertEquals(MID, rowName(0));

        // Deleting the last file switches the screen to the not-found view and hides the share
        // control.
        click(R.id.chk_restore_contact);
        click(R.id.txt_delete_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idle();
        assertEquals(0, dir.list().length);
        assertTrue(shown(R.id.ll_not_found));
        assertFalse(shown(R.id.lr_share_restore_btn));
    }
}
