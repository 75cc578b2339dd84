/*
 * Robolectric tests for the contact-sharing screen. Before each test four contacts are added, one
 * without a phone, and the activity is opened; the test then waits until the adapter exists and
 * all of its rows are attached. Helpers tick rows, set select-all, and tap a share button and
 * answer YES. vcf() reads the shared file back from the app's external files folder through the
 * Uri's last segment. The tests follow the selection into the vCard text, the SMS body and the
 * target package of each intent.
 */
package com.valnetor.contactbackup.contactrestore.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.valnetor.contactbackup.contactrestore.AppTestBase;
import com.valnetor.contactbackup.contactrestore.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareContactActivityTest extends AppTestBase {

    private ShareContactActivity activity;
    private RecyclerView list;

    @Before
    public void openWithContacts() throws Exception {
        // Carl has no phone and never appears, so the list shows Anna, bob and Dora.
        addContact("bob", "111");
        addContact("Anna", "222");
        addContact("Carl", null);
        addContact("Dora", "333");
        activity = Robolectric.buildActivity(ShareContactActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerview_list);
        // rows() reads only attached children, so the test waits until their number matches the
        // adapter count.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
    }

    private List<String> rows() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.contact_name)).getText().toString());
        }
        return names;
    }

    /**
     * Row indexes follow the sorted display: 0 is Anna, 1 is bob and 2 is Dora.
     */
    private void check(int row) {
        ((CheckBox) list.getChildAt(row).findViewById(R.id.chk_contact)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setChecked sets the box's state directly without a click; the always-true waitFor is used as
     * a settle step before the next assert.
     */
    private void selectAll(boolean on) throws Exception {
        ((CheckBox) activity.findViewById(R.id.chk_select_all)).setChecked(on);
        waitFor(() -> true);
    }

    /** Taps a share button, answers YES and returns the intent the screen starts. */
    private Intent share(int id) throws Exception {
        click(id);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peek leaves the intent in the queue, so the following getNextStartedActivity still
        // returns it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The authority must be the package name plus ".provider", and the file must lie directly
     * under getExternalFilesDir(null) with the Uri's last segment as its name.
     */
    private String vcf(Intent send) throws Exception {
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(activity.getPackageName() + ".provider", uri.getAuthority());
        File file = new File(activity.getExternalFilesDir(null), uri.getLastPathSegment());
        return read(file);
    }

    private static void assertVcardShare(Intent send) {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/x-vcard", send.getType());
    }

    @Test
    public void listsContactsWithAPhoneSortedIgnoringCase() {
        // Sorting ignores case: a plain ASCII sort would put "bob" after "Dora", because uppercase
        // letters come first.
        assertEquals(List.of("Anna", "bob", "Dora"), rows());
    }

    @Test
    public void aContactWithAnEmptyNameIsListedByItsNumber() throws Exception {
        // A contact with an empty name is shown by its number, and "444" sorts ahead of the
        // letters.
        addContact("", "444");
        activity = Robolectric.buildActivity(ShareContactActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerview_list);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 4);
        assertEquals(List.of("444", "Anna", "bob", "Dora"), rows());
    }

    @Test
    public void searchFiltersByNameAndAnEmptyQueryShowsAll() throws Exception {
        SearchView search = activity.findViewById(R.id.searchview);
        // " AN " matches only Anna, which requires trimming and a case-insensitive match; the
        // untrimmed text with spaces would match no name.
        search.setQuery(" AN ", false);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(List.of("Anna"), rows());
        search.setQuery("", false);
        waitFor(() -> list.getChildCount() == 3);
        assertEquals(List.of("Anna", "bob", "Dora"), rows());
    }

    @Test
    public void gmailSharesAVcfOfTheSelectedRows() throws Exception {
        ComponentName gmail = new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(gmail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/x-vcard");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(gmail, filter);
        check(0);
        check(2);
        Intent send = share(R.id.rl_mail_share);
        assertVcardShare(send);
        assertEquals("com.google.android.gm", send.getPackage());
        assertEquals("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Anna\r\nTEL;TYPE=HOME,VOICE:222\r\nEND:VCARD\r\n"
                + "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Dora\r\nTEL;TYPE=HOME,VOICE:333\r\nEND:VCARD\r\n", vcf(send));
    }

    @Test
    public void withoutGmailTheShareToastsInstead() throws Exception {
        check(1);
        click(R.id.rl_mail_share);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Sorry ! Can not share it".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Sorry ! Can not share it", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void whatsAppSharesAVcfOfAllContactsWhenAllAreSelected() throws Exception {
        // Select-all puts every listed contact in the file; Carl, who has no phone, is never
        // listed and so stays out.
        selectAll(true);
        Intent send = share(R.id.rl_whatsapp_share);
        assertVcardShare(send);
        assertEquals("com.whatsapp", send.getPackage());
        String vcf = vcf(send);
        assertTrue(vcf, vcf.contains("FN:Anna") && vcf.contains("FN:bob") && vcf.contains("FN:Dora"));
        assertFalse(vcf.contains("Carl"));
    }

    @Test
    public void chooserSharesAVcfOfTheSelectedRow() throws Exception {
        check(1);
        Intent chooser = share(R.id.rl_all_app_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertVcardShare(send);
        // The intent inside the chooser has no package, so any app may receive it.
        assertNull(send.getPackage());
        assertEquals("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:bob\r\nTEL;TYPE=HOME,VOICE:111\r\nEND:VCARD\r\n", vcf(send));
    }

    @Test
    public void smsCarriesTheNamesAndNumbersOfTheSelection() throws Exception {
        // Ticking Dora before Anna puts Dora first in the body, so the SMS follows the tick order,
        // not the list order; each entry is name, newline, number and a blank line.
        check(2);
        check(0);
        Intent sms = share(R.id.rl_message_share);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("smsto:"), sms.getData());
        assertEquals("Dora\n333\n\nAnna\n222\n\n", sms.getStringExtra("sms_body"));
    }

    @Test
    public void everyShareButtonAsksForASelectionFirst() {
        // The toast is reset before each button so each check sees that button's own toast; no
        // confirmation AlertDialog may appear without a selection.
        for (int id : new int[]{R.id.rl_mail_share, R.id.rl_whatsapp_share, R.id.rl_all_app_share, R.id.rl_message_share}) {
            ShadowToast.reset();
            click(id);
            assertEquals("Please Select Contact", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void cancellingTheConfirmationSharesNothing() throws Exception {
        check(0);
        click(R.id.rl_whatsapp_share);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After NO, three seconds of main looper time still start nothing.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void clearingSelectAllLeavesNothingSelected() throws Exception {
        // A row ticked before select-all is also cleared when select-all is turned off.
        check(0);
        selectAll(true);
        selectAll(false);
        for (int i = 0; i < 3; i++) {
            assertFalse(((CheckBox) list.getChildAt(i).findViewById(R.id.chk_contact)).isChecked());
        }
        ShadowToast.reset();
        click(R.id.rl_mail_share);
        assertEquals("Please Select Contact", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectAllAfterClearingARowSharesEveryContact() throws Exception {
        selectAll(true);
        check(1);
        // Unticking a single row also unticks select-all; ticking it again must select every
        // contact.
        assertFalse(((CheckBox) activity.findViewById(R.id.chk_select_all)).isChecked());
        selectAll(true);
        String vcf = vcf(share(R.id.rl_whatsapp_share));
        assertTrue(vcf, vcf.contains("FN:Anna") && vcf.contains("FN:bob") && vcf.contains("FN:Dora"));
    }

    @Test
    public void aNewVisitStartsWithNoSelection() throws Exception {
        check(0);
        activity.finish();
        // A new activity instance must start with no contact selected.
        activity = Robolectric.buildActivity(ShareContactActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerview_list);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
        ShadowToast.reset();
        click(R.id.rl_message_share);
        assertEquals("Please Select Contact", ShadowToast.getTextOfLatestToast());
    }
}
