/*
 * Robolectric tests for the restore screens. The restore screen opens the file list for "vcf" or
 * "pdf", or the mail restore screen. The file list shows the files of one folder under external
 * storage, chosen by the "VCF_File" extra, or a no-data view when the folder has none. Each row
 * opens a dialog that shares, views, restores or deletes its file. The file() helper writes files
 * before openList builds a new list activity, openRow taps a row and returns the dialog it shows,
 * and started() reads intents from the most recently opened list. Every click idles the main
 * looper so posted UI work has run before the asserts.
 */
package com.valnetor.contactbackup.contactrestore.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valnetor.contactbackup.contactrestore.AppTestBase;
import com.valnetor.contactbackup.contactrestore.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class RestoreScreensTest extends AppTestBase {

    /**
     * Runs every task queued on the main looper; without it, work the screens post after a click
     * would not have happened yet when the test checks the views.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Creates the folder under the external storage root if needed and writes the name's bytes, so
     * the file exists and is not empty; the content itself is never checked.
     */
    private static File file(String folder, String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        return file;
    }

    /**
     * Replaced on each openList call, so findViewById and started() always refer to the list
     * opened last.
     */
    private FilesListActivity list;

    /**
     * The type travels as the "VCF_File" extra; as the tests show, "vcf" lists vcf_Folder and
     * "pdf" lists pdf_Folder.
     */
    private RecyclerView openList(String type) {
        Intent intent = new Intent(app, FilesListActivity.class).putExtra("VCF_File", type);
        list = Robolectric.buildActivity(FilesListActivity.class, intent).setup().get();
        idle();
        return list.findViewById(R.id.recyclerview);
    }

    /** Clicks the row showing the file's name and returns the dialog it opens. */
    private static Dialog openRow(RecyclerView rows, File file) {
        // Scans only the attached children, which covers every row while the lists stay as short
        // as in these tests.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_file_name)).getText().toString().equals(file.getName())) {
                click(row);
                return ShadowDialog.getLatestDialog();
            }
        }
        // Failing with an AssertionError turns a missing row into a clear test failure instead of
        // a null dialog.
        throw new AssertionError("no row for " + file.getName());
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so a second call returns the next one
     * or null, which tests use to check that nothing started.
     */
    private Intent started() {
        return shadowOf(list).getNextStartedActivity();
    }

    /**
     * Only the provider authority and the last path segment are compared, so the share must go
     * through the app's provider with the file's name at the end of the path.
     */
    private static void assertContentUriOf(File file, Uri uri) {
        assertEquals("com.valnetor.contactbackup.contactrestore.provider", uri.getAuthority());
        assertEquals(file.getName(), uri.getLastPathSegment());
    }

    @Test
    public void restoreScreenOpensVcfListPdfListAndGmailScreen() {
        Activity restore = Robolectric.buildActivity(ApplicationRestoreActivity.class).setup().get();
        click(restore.findViewById(R.id.btn_vcf_file));
        // Each started intent is read before the next click, because the intents queue up in
        // order.
        Intent vcf = shadowOf(restore).getNextStartedActivity();
        assertEquals(FilesListActivity.class.getName(), vcf.getComponent().getClassName());
        assertEquals("vcf", vcf.getStringExtra("VCF_File"));

        click(restore.findViewById(R.id.btn_pdf_file));
        Intent pdf = shadowOf(restore).getNextStartedActivity();
        assertEquals(FilesListActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("pdf", pdf.getStringExtra("VCF_File"));

        click(restore.findViewById(R.id.btn_restore_from_gmail));
        assertEquals(GmailRestoreActivity.class.getName(),
                shadowOf(restore).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void restoreScreenKeepsOneAdAcrossResumes() {
        // Expects one banner in the rectangle banner layout after two resumes, so resuming must
        // not add a second ad view.
        assertEquals(1, bannersAfterTwoResumes(ApplicationRestoreActivity.class, R.id.ad_layout_rectangle_banner));
    }

    @Test
    public void filesListShowsTheChosenFolderOrTheNoDataView() throws Exception {
        // No file exists yet, so the no-data view is visible and the recycler view is gone.
        RecyclerView rows = openList("vcf");
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_no_data).getVisibility());
        assertEquals(View.GONE, rows.getVisibility());

        // The files are written after the first open, so a fresh list is opened to show them.
        file("vcf_Folder", "a.vcf");
        file("vcf_Folder", "b.vcf");
        // The pdf sits in another folder and must not appear in the vcf list, which keeps the
        // count at 2.
        File pdf = file("pdf_Folder", "c.pdf");
        rows = openList("vcf");
        assertEquals(View.GONE, list.findViewById(R.id.rl_no_data).getVisibility());
        assertEquals(2, rows.getAdapter().getItemCount());
        // Names go into a set because the tests do not fix the row order.
        Set<String> names = new HashSet<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_file_name)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("a.vcf", "b.vcf")), names);

        rows = openList("pdf");
        assertEquals(1, rows.getAdapter().getItemCount());
        // The path row shows the file's full path, compared here with File.getPath().
        TextView path = rows.getChildAt(0).findViewById(R.id.tv_file_path);
        assertEquals(pdf.getPath(), path.getText().toString());
    }

    @Test
    public void vcfRowSharesTheFileToGmail() throws Exception {
        File vcf = file("vcf_Folder", "a.vcf");
        Dialog dialog = openRow(openList("vcf"), vcf);
        assertEquals("a.vcf", ((TextView) dialog.findViewById(R.id.tv_fileName)).getText().toString());

        // The mail share sends ACTION_SEND to the mail package with the vcard type and the file's
        // content Uri, and then closes the row dialog.
        click(dialog.findViewById(R.id.tv_Email_share));
        Intent share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(BackUpActivityTest.GMAIL, share.getPackage());
        assertEquals("text/x-vcard", share.getType());
        assertContentUriOf(vcf, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void vcfRowRestoreAsksFirstThenViewsTheVCard() throws Exception {
        File vcf = file("vcf_Folder", "a.vcf");
        RecyclerView rows = openList("vcf");
        click(openRow(rows, vcf).findViewById(R.id.tv_restore_contacts));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // NO closes the confirmation and starts nothing; only YES, on a second try, starts
        // ACTION_VIEW on the vcard.
        click(confirm.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(confirm.isShowing());
        assertNull(started());

        click(openRow(rows, vcf).findViewById(R.id.tv_restore_contacts));
        confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/x-vcard", view.getType());
        assertContentUriOf(vcf, view.getData());
    }

    /** Deleting a row rebinds the rows below it, so the next row's delete still takes its own file. */
    @Test
    public void vcfRowDeleteRemovesTheFileAndTheRow() throws Exception {
        File a = file("vcf_Folder", "a.vcf");
        File b = file("vcf_Folder", "b.vcf");
        RecyclerView rows = openList("vcf");
        // The row order is not fixed, so the first row's file is read from its path text and the
        // other file becomes the second.
        File first = new File(((TextView) rows.getChildAt(0).findViewById(R.id.tv_file_path)).getText().toString());
        File second = first.equals(a) ? b : a;

        Dialog dialog = openRow(rows, first);
        click(dialog.findViewById(R.id.tv_delete_file));
        assertFalse(first.exists());
        assertTrue(second.exists());
        // The toast text is "File Deleted : " followed by the file name.
        assertEquals("File Deleted : " + first.getName(), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals(1, rows.getAdapter().getItemCount());

        click(openRow(rows, second).findViewById(R.id.tv_delete_file));
        assertFalse(second.exists());
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    @Test
    public void pdfRowOpensAndSharesTheFile() throws Exception {
        File pdf = file("pdf_Folder", "c.pdf");
        RecyclerView rows = openList("pdf");
        click(openRow(rows, pdf).findViewById(R.id.rdobtn_open_file));
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertContentUriOf(pdf, view.getData());

        // The share goes through a chooser, so type and stream are checked on the ACTION_SEND
        // intent wrapped in EXTRA_INTENT.
        click(openRow(rows, pdf).findViewById(R.id.rdobtn_share_file));
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        assertContentUriOf(pdf, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** A file already gone leaves its row and the dialog; an existing one goes with its row. */
    @Test
    public void pdfRowDeleteRemovesTheFileAndTheRowOnlyWhileTheFileExists() throws Exception {
        File pdf = file("pdf_Folder", "c.pdf");
        RecyclerView rows = openList("pdf");
        // The file is deleted after the list was built, so its row still shows it.
        pdf.delete();
        Dialog dialog = openRow(rows, pdf);
        click(dialog.findViewById(R.id.rdobtn_delete_file));
        // Deleting a file that is already gone keeps the dialog open and the count at 1.
        assertTrue(dialog.isShowing());
        assertEquals(1, rows.getAdapter().getItemCount());
        dialog.dismiss();

        // Writing the same name again makes the pdf File object point to an existing file, so this
        // delete removes both the file and the row.
        file("pdf_Folder", "c.pdf");
        dialog = openRow(rows, pdf);
        click(dialog.findViewById(R.id.rdobtn_delete_file));
        assertFalse(pdf.exists());
        assertFalse(dialog.isShowing());
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    @Test
    public void gmailScreenOpensGmailOnlyWhenInstalled() throws Exception {
        Activity gmail = Robolectric.buildActivity(GmailRestoreActivity.class).setup().get();
        click(gmail.findViewById(R.id.btn_go_to_gmail));
        // Before the mail app is registered, the button starts nothing; after installGmail, both
        // the button and the detail image start an activity in that package.
        assertNull(shadowOf(gmail).getNextStartedActivity());

        BackUpActivityTest.installGmail(app);
        click(gmail.findViewById(R.id.btn_go_to_gmail));
        assertEquals(BackUpActivityTest.GMAIL, shadowOf(gmail).getNextStartedActivity().getComponent().getPackageName());
        click(gmail.findViewById(R.id.iv_gmail_detail));
        assertEquals(BackUpActivityTest.GMAIL, shadowOf(gmail).getNextStartedActivity().getComponent().getPackageName());
    }
}
