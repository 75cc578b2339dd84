package com.valnetor.contactbackup.contactrestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.appizona.yehiahd.fastsave.FastSave;

import com.valnetor.contactbackup.contactrestore.stubs.ContactsProviderStandIn;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

/** Every test runs on this one Robolectric configuration (native-lib loads once per JVM) with the contacts stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;

    @Before
    public void registerContacts() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
        // FileProvider caches its roots statically, and each test has its own external-files directory.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    protected void addContact(String name, String number) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        if (number != null) {
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        }
        app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, values);
    }

    protected void addNumber(long contactId, String number) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, contactId);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
    }

    /** The contacts provider, but the first contact's vCard can't be opened. */
    public static class FirstVCardFails extends ContactsProviderStandIn {
        @Override
        public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
            if ("standin-1".equals(uri.getLastPathSegment())) {
                throw new FileNotFoundException("unreadable");
            }
            return super.openAssetFile(uri, mode);
        }
    }

    /** Adds Ann, whose vCard can't be opened, and Bob. */
    protected void addAnnFailingAndBob() {
        Robolectric.setupContentProvider(FirstVCardFails.class, ContactsContract.AUTHORITY);
        addContact("Ann", "111");
        addContact("Bob", "222");
    }

    /** Adds count contacts, each with a number. */
    protected void addContacts(int count) {
        for (int i = 0; i < count; i++) {
            addContact("C" + i, "1" + i);
        }
    }

    /** Runs step with a default locale whose dates hold slashes (17/12/2026). */
    protected static <T> T withSlashedDates(Callable<T> step) throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("pt", "PT"));
        try {
            return step.call();
        } finally {
            Locale.setDefault(locale);
        }
    }

    protected static void assertNoContactDataLogged() {
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse("no contact data in the log", log.msg.contains("FN:"));
        }
    }

    /** How many views the screen's container holds after it is paused and resumed twice with banners on. */
    protected static int bannersAfterTwoResumes(Class<? extends Activity> screen, int container) {
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        Activity activity = Robolectric.buildActivity(screen).setup().pause().resume().pause().resume().get();
        return ((ViewGroup) activity.findViewById(container)).getChildCount();
    }

    /** The backup file holds count vCards, one of them named name. */
    protected void assertBackupHolds(int count, String name) throws IOException {
        String vcf = read(onlyBackup());
        assertEquals(count, vcf.split("BEGIN:VCARD", -1).length - 1);
        assertTrue(vcf.contains("FN:" + name));
    }

    /** How many files this process holds open. */
    protected static int openFiles() {
        return new File("/proc/self/fd").list().length;
    }

    /** The one file in the app's ContactBackup folder, where the backups are written. */
    protected File onlyBackup() {
        File[] files = app.getExternalFilesDir("ContactBackup").listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    protected static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Runs the main looper (and its delayed posts) until done holds; AsyncTasks and Volley work on real threads. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
