/*
 * Robolectric tests for the backup screen, which has three radio choices (e-mail, device memory,
 * print) and VCF/PDF format icons. Each test checks the files written under external storage and
 * the intent started afterwards. open() builds a fresh activity and keeps it in a field for the
 * helpers. click() idles the main looper after each tap. The backup finishes asynchronously, so
 * tests poll with waitFor until a started activity, toast or dismissed dialog appears, and then
 * read the single file in vcf_Folder or pdf_Folder. installGmail registers a package so the e-mail
 * choice has a share target.
 */
package com.valnetor.contactbackup.contactrestore.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RadioButton;


import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.valnetor.contactbackup.contactrestore.AppTestBase;
import com.valnetor.contactbackup.contactrestore.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

public class BackUpActivityTest extends AppTestBase {

    /**
     * The e-mail share intent is expected to name this package explicitly, so only an installed
     * package with this name can receive it.
     */
    static final String GMAIL = "com.google.android.gm";

    /** Installs a Gmail whose one activity takes vCard shares and is its launcher. */
    static void installGmail(Application app) throws Exception {
        // Without this package the e-mail path ends in a toast instead of a share (see
        // emailWithoutGmailShowsSorryToast). The component is registered before any filter is
        // attached to it, because addIntentFilterForActivity works on a known component.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = GMAIL;
        pm.installPackage(info);
        ComponentName compose = new ComponentName(GMAIL, GMAIL + ".ComposeActivity");
        pm.addActivityIfNotPresent(compose);
        // This filter matches the ACTION_SEND intent with type text/x-vcard that the e-mail backup
        // is asserted to start.
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/x-vcard");
        pm.addIntentFilterForActivity(compose, send);
        IntentFilter launch = new IntentFilter(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(compose, launch);
    }

    /** FileProvider caches its roots statically; each test has its own external storage directory. */
    private BackUpActivity activity;

    /**
     * setup() runs create, start and resume, so the views and their listeners exist before any
     * click.
     */
    private BackUpActivity open() {
        activity = Robolectric.buildActivity(BackUpActivity.class).setup().get();
        return activity;
    }

    /**
     * Idling the main looper lets work posted by the click listener run, such as radio and icon
     * updates, so the caller can assert on the result at once.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getCreatedFromResId tells which drawable resource each icon shows. This tells the select,
     * enable and disable states apart even when the views look alike.
     */
    private void assertIcons(int vcf, int pdf) {
        assertEquals(vcf, shadowOf(((ImageView) activity.findViewById(R.id.iv_select_vcf)).getDrawable()).getCreatedFromResId());
        assertEquals(pdf, shadowOf(((ImageView) activity.findViewById(R.id.iv_select_pdf)).getDrawable()).getCreatedFromResId());
    }

    private void assertChecked(boolean email, boolean device, boolean print) {
        assertEquals(email, ((RadioButton) activity.findViewById(R.id.chk_email)).isChecked());
        assertEquals(device, ((RadioButton) activity.findViewById(R.id.chk_device_memory)).isChecked());
        assertEquals(print, ((RadioButton) activity.findViewById(R.id.chk_print)).isChecked());
    }

    private Intent backUpAndWaitForNextScreen() throws InterruptedException {
        click(R.id.btn_BackUpData);
        // Peeking waits without consuming the intent. The get below then removes it, so later
        // checks see only activities started after it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the screen, runs an e-mail backup and returns the toast it ends with. */
    private String emailBackUpToast() throws InterruptedException {
        open();
        click(R.id.chk_email);
        click(R.id.btn_BackUpData);
        // The toast appears only after asynchronous work, so the helper polls for it and then
        // returns whatever the latest toast says, success or error.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static File onlyFileIn(String folder) {
        // If the folder was never created, listFiles returns null and the test fails here with a
        // NullPointerException instead of a count mismatch.
        File[] files = new File(Environment.getExternalStorageDirectory(), folder).listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    /**
     * Contacts go in out of alphabetical order, and one has no number, so tests can check sorting
     * and how a numberless contact is handled.
     */
    private void addContacts() {
        addContact("Zed Young", "222");
        addContact("Alice Smith", "111");
        addContact("No Number", null);
    }

    @Test
    public void radioButtonsAndIconsAreMutuallyExclusive() {
        open();
        click(R.id.btn_BackUpData);
        assertNull("nothing checked: no backup starts", ShadowDialog.getLatestDialog());

        // E-mail supports only vCards, so VCF shows as selected and the PDF icon is drawn disabled
        // and cannot be clicked.
        click(R.id.chk_email);
        assertChecked(true, false, false);
        assertIcons(R.drawable.vcf_select, R.drawable.pdf_disable);
        assertFalse(activity.findViewById(R.id.iv_select_pdf).isEnabled());

        // Device memory enables both formats without selecting either. Tapping one icon selects it
        // and returns the other to its enabled look.
        click(R.id.chk_device_memory);
        assertChecked(false, true, false);
        assertIcons(R.drawable.vcf_enable, R.drawable.pdf_enable);
        assertTrue(activity.findViewById(R.id.iv_select_pdf).isEnabled());
        click(R.id.iv_select_pdf);
        assertIcons(R.drawable.vcf_enable, R.drawable.pdf_select);
        click(R.id.iv_select_vcf);
        assertIcons(R.drawable.vcf_select, R.drawable.pdf_enable);

        // Print forces PDF: the PDF icon is selected and VCF is disabled.
        click(R.id.chk_print);
        assertChecked(false, false, true);
        assertIcons(R.drawable.vcf_disable, R.drawable.pdf_select);
        assertFalse(activity.findViewById(R.id.iv_select_vcf).isEnabled());
    }

    @Test
    public void emailWritesEveryVCardThenSharesToGmail() throws Exception {
        installGmail(app);
        addContacts();
        open();
        click(R.id.chk_email);
        Intent share = backUpAndWaitForNextScreen();

        File vcf = onlyFileIn("vcf_Folder");
        String cards = read(vcf);
        // A split limit of -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of cards. Three cards give four pieces, and 4 - 1 = 3.
        assertEquals(3, cards.split("BEGIN:VCARD", -1).length - 1);
        assertTrue(cards.contains("TEL;TYPE=CELL:111") && cards.contains("TEL;TYPE=CELL:222"));
        // The expected order is Alice Smith, No Number, Zed Young. The numberless contact still
        // gets a vCard here, unlike in the PDF table.
        assertTrue("sorted by name", cards.indexOf("FN:Alice Smith") < cards.indexOf("FN:No Number"));
        assertTrue(cards.indexOf("FN:No Number") < cards.indexOf("FN:Zed Young"));

        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(GMAIL, share.getPackage());
        assertEquals("text/x-vcard", share.getType());
        // The file is shared as a content URI whose last segment is the written file's name, not
        // as a file path.
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(vcf.getName(), stream.getLastPathSegment());
    }

    @Test
    public void emailWithoutGmailShowsSorryToast() throws Exception {
        // Gmail is not installed, so there is no share target. The vCard file is still written
        // before the toast.
        addContacts();
        assertEquals("Sorry ! Can not share it", emailBackUpToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(read(onlyFileIn("vcf_Folder")).contains("FN:Zed Young"));
    }

    @Test
    public void deviceMemoryVcfWritesTheFileThenListsVcfFiles() throws Exception {
        addContacts();
        open();
        click(R.id.chk_device_memory);
        click(R.id.iv_select_vcf);
        Intent list = backUpAndWaitForNextScreen();

        assertTrue(read(onlyFileIn("vcf_Folder")).contains("FN:Alice Smith"));
        // The list screen is told which format to show through the "VCF_File" extra.
        assertEquals(FilesListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("vcf", list.getStringExtra("VCF_File"));
    }

    @Test
    public void deviceMemoryWithNoIconTappedWritesVcfAndKeepsNoFileOpen() throws Exception {
        addContacts(30);
        open();
        click(R.id.chk_device_memory);
        // Open file descriptors are counted before and after the backup. The check allows a small
        // margin instead of exact equality.
        int before = openFiles();
        Intent list = backUpAndWaitForNextScreen();
        // With no icon tapped, device memory falls back to VCF: all 30 cards are written and the
        // list screen is told "vcf".
        assertTrue(openFiles() - before < 10);
        assertEquals(30, read(onlyFileIn("vcf_Folder")).split("BEGIN:VCARD", -1).length - 1);
        assertEquals("vcf", list.getStringExtra("VCF_File"));
    }

    @Test
    public void emailWithNoContactsSharesNothing() throws Exception {
        installGmail(app);
        // With Gmail installed but no contacts, the empty case is reported before any share is
        // attempted.
        assertEquals("No Data found to be backed up!", emailBackUpToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emailWithAContactThatFailsSaysSoAndSharesNothing() throws Exception {
        installGmail(app);
        addAnnFailingAndBob();
        // One contact that fails makes the e-mail path report the write error and start no share.
        assertEquals("Error:error while writing to file!", emailBackUpToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pdfWithNoContactsWritesTheHeaderRow() throws Exception {
        open();
        click(R.id.chk_device_memory);
        click(R.id.iv_select_pdf);
        backUpAndWaitForNextScreen();
        PdfReader reader = new PdfReader(onlyFileIn("pdf_Folder").getPath());
        assertTrue(PdfTextExtractor.getTextFromPage(reader, 1).contains("ContactNo"));
        reader.close();
    }

    @Test
    public void deviceMemoryPdfWritesNameNumberTableThenListsPdfFiles() throws Exception {
        addContacts();
        open();
        click(R.id.chk_device_memory);
        click(R.id.iv_select_pdf);
        Intent list = backUpAndWaitForNextScreen();

        PdfReader reader = new PdfReader(onlyFileIn("pdf_Folder").getPath());
        String text = PdfTextExtractor.getTextFromPage(reader, 1);
        reader.close();
        assertTrue(text, text.contains("Name") && text.contains("ContactNo"));
        assertTrue(text, text.contains("Alice Smith") && text.contains("111"));
        assertTrue(text, text.contains("Zed Young") && text.contains("222"));
        // Rows come only from contacts with a number, so "No Number" appears nowhere in the text.
        assertFalse("a contact without a number gets no row", text.contains("No Number"));
        // The PDF path never creates the VCF folder.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "vcf_Folder").exists());

        assertEquals(FilesListActivity.class.getName(), list.getComponent().getClassName());
        // The extra keeps the name VCF_File but carries "pdf" for this format.
        assertEquals("pdf", list.getStringExtra("VCF_File"));
    }

    @Test
    public void printWritesThePdfThenViewsItTwoSecondsLater() throws Exception {
        addContacts();
        open();
        click(R.id.chk_print);
        click(R.id.btn_BackUpData);
        // The progress dialog is captured right after the click, and waiting for it to close marks
        // the end of the write. No activity has started yet because viewing is delayed.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // Advancing the main looper clock by two seconds runs the delayed post that starts the PDF
        // viewer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent view = shadowOf(activity).getNextStartedActivity();
        File pdf = onlyFileIn("pdf_Folder");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content", view.getData().getScheme());
        // The file is opened through the app's FileProvider authority, not as a file path.
        assertEquals("com.valnetor.contactbackup.contactrestore.provider", view.getData().getAuthority());
        assertEquals(pdf.getName(), view.getData().getLastPathSegment());
        assertTrue(pdf.length() > 0);
    }
}
