/*
 * Robolectric tests for the splash screen's start-up: the Constant ad fields filled from the app's
 * code string, the installer check, the timer that opens MainActivity, the interstitial time-out,
 * the offline dialog, and the HTTP calls for ad unit ids and the device token. Before each test
 * the Constant URLs are saved and pointed at a local backend; after each test the servers are
 * stopped and the URLs restored, because these static fields outlive a single test. Timing tests
 * move the main looper clock with idleFor, and network tests wait with waitFor because the replies
 * arrive from other threads.
 */
package com.valnetor.contactbackup.contactrestore.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sun.net.httpserver.HttpServer;
import com.valnetor.contactbackup.contactrestore.AppTestBase;
import com.valnetor.contactbackup.contactrestore.FireBaseInitializeApp;
import com.valnetor.contactbackup.contactrestore.R;
import com.valnetor.contactbackup.contactrestore.Utils.Constant;
import com.valnetor.contactbackup.contactrestore.Utils.PreferenceHelper;
import com.valnetor.contactbackup.contactrestore.listeners.InterstitialTimeoutRunnable;
import com.valnetor.contactbackup.contactrestore.stubs.BackendStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SplashActivityTest extends AppTestBase {

    private final BackendStandIn backend = new BackendStandIn(0);
    private String adUnitIdsUrl, deviceTokenUrl;
    private HttpServer shortLine;
    private SplashActivity splash;

    @Before
    public void pointAtBackend() throws Exception {
        adUnitIdsUrl = Constant.adUnitIdsUrl;
        deviceTokenUrl = Constant.deviceTokenUrl;
        backend.start();
        Constant.adUnitIdsUrl = backend.getAdUnitIdsUrl();
        Constant.deviceTokenUrl = backend.getDeviceTokenUrl();
    }

    @After
    public void restore() {
        backend.stop();
        if (shortLine != null) {
            shortLine.stop(0);
        }
        Constant.adUnitIdsUrl = adUnitIdsUrl;
        Constant.deviceTokenUrl = deviceTokenUrl;
    }

    private SplashActivity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void assertOpened(Class<?> screen) {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Comparing with null when nothing started gives a readable failure instead of a
        // NullPointerException.
        assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
    }

    private SharedPreferences prefs() {
        // Reads the SharedPreferences of PreferenceHelper, where the ad unit ids end up.
        return new PreferenceHelper(app).sharedPreferences;
    }

    @Test
    public void startFillsConstantsAndOpensMainAfterTheDelay() throws Exception {
        // The code string is split on "::" into 8 fields, which must match the Constant fields in
        // this exact order.
        String[] fields = ((FireBaseInitializeApp) app).StringAdmobCode().split("::");
        assertEquals(8, fields.length);
        String[] got = {Constant.admob_pub_id, Constant.admob_app_id, Constant.admob_banner_ad_unit,
                Constant.admob_interstial_ad_id, Constant.ad_mob_native_ad_id,
                Constant.ad_mob_rectangle_banner_ad_id, Constant.Inapp_PublicKey, Constant.firebase_key};
        for (int i = 0; i < 8; i++) {
            assertEquals(fields[i], got[i]);
        }
        // a sideloaded install has no installer: not a store user
        assertFalse(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true));

        SplashActivity splash = splash();
        assertEquals("3.14.3.14.4.4", ((TextView) splash.findViewById(R.id.txt_version_code)).getText().toString());
        // Nothing starts by 12.9 s of looper time but MainActivity has started by 13.1 s, which
        // pins the delay to that window.
        idleFor(12900);
        assertNull(shadowOf(app).getNextStartedActivity());
        idleFor(200);
        assertOpened(MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storeInstallerCountsAsStoreUser() {
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        assertTrue(FireBaseInitializeApp.verifyInstallerId(app));
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.example.otherstore");
        assertFalse(FireBaseInitializeApp.verifyInstallerId(app));
    }

    @Test
    public void storeUserOpensMainOnceWhenTheInterstitialFailsToLoad() {
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        SplashActivity splash = splash();
        // For a store user whose interstitial fails to load, MainActivity opens between 9.9 s and
        // 10.1 s with adInProgress false.
        idleFor(9900);
        assertNull(shadowOf(app).getNextStartedActivity());
        idleFor(200);
        assertOpened(MainActivity.class);
        assertFalse(splash.adInProgress);
        // the time-out afterwards opens nothing more
        idleFor(20000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void interstitialTimeoutOpensMainOnlyWhileTheAdIsPending() {
        SplashActivity splash = splash();
        // The time-out does nothing while adInProgress is false; once it is set, the same runnable
        // opens MainActivity and finishes the splash.
        new InterstitialTimeoutRunnable(splash).run();
        assertNull(shadowOf(app).getNextStartedActivity());
        splash.adInProgress = true;
        new InterstitialTimeoutRunnable(splash).run();
        assertOpened(MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    private Dialog offlineDialog() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the splash show its offline dialog as soon as it is created.
        shadowOf(cm).setActiveNetworkInfo(null);
        splash = splash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void offlineRetryStartsTheSplashAgain() {
        Dialog dialog = offlineDialog();
        // YES dismisses the dialog, starts a new SplashActivity and finishes the old one.
        dialog.findViewById(R.id.dialog_conform_btn_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertOpened(SplashActivity.class);
        assertTrue(splash.isFinishing());
        // the old splash's timer no longer opens MainActivity
        idleFor(30000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void offlineExitClosesWithoutOpeningMain() {
        Dialog dialog = offlineDialog();
        // NO finishes the splash; after 30 s no screen has been started.
        dialog.findViewById(R.id.dialog_conform_btn_no).performClick();
        idleFor(30000);
        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void onlineStoresTheFiveAdUnitIds() throws Exception {
        splash();
        // Waits for the last key written; the ids split on "::" map in order onto the five keys.
        waitFor(() -> prefs().contains("ADMOB_appopen"));
        String[] ids = BackendStandIn.AD_UNIT_IDS.split("::");
        String[] keys = {"ADMOB_banner", "ADMOB_interstitial", "ADMOB_native", "ADMOB_rectangle_banner", "ADMOB_appopen"};
        for (int i = 0; i < 5; i++) {
            assertEquals(ids[i], prefs().getString(keys[i], null));
        }
    }

    @Test
    public void fewerThanFiveAdUnitIdsStoreNothing() throws Exception {
        AtomicBoolean served = new AtomicBoolean();
        // Binding port 0 on loopback picks a free port; the served flag is set only after the
        // whole reply has been written.
        shortLine = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        shortLine.createContext("/", exchange -> {
            byte[] body = "a::b::c::d\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            served.set(true);
        });
        shortLine.start();
        Constant.adUnitIdsUrl = "http://127.0.0.1:" + shortLine.getAddress().getPort() + "/ids";
        splash();
        waitFor(served::get);
        // Ten rounds of a 50 ms sleep plus a main looper idle give any reply handling time to
        // finish, so the empty preferences show that four fields store no key at all.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(prefs().getAll().isEmpty());
    }

    @Test
    public void tokenIsPostedWithCountryVersionAndName() throws Exception {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The country ISO set here must come back as userCountry in the single posted
        // registration, next to the Firebase token, version and app name.
        shadowOf(tm).setNetworkCountryIso("de");
        splash();
        waitFor(() -> !backend.getRegistrations().isEmpty() && !ShadowLog.getLogsForTag("response3").isEmpty());
        List<JSONObject> posted = backend.getRegistrations();
        assertEquals(1, posted.size());
        JSONObject body = posted.get(0);
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), body.getString("deviceToken"));
        assertEquals("de", body.getString("userCountry"));
        assertEquals("14", body.getString("appVersion"));
        assertEquals("Auto Contact Backup & Restore", body.getString("appName"));
        assertTrue(ShadowLog.getLogsForTag("response3").get(0).msg.contains("\"status\":\"ok\""));
    }

    @Test
    public void unreachableBackendGoesToErrorListenerAndTheSplashGoesOn() throws Exception {
        // With the backend stopped the requests fail and log under "responseError", yet
        // MainActivity still opens by 13.1 s.
        backend.stop();
        splash();
        waitFor(() -> !ShadowLog.getLogsForTag("responseError").isEmpty());
        assertFalse(ShadowLog.getLogsForTag("responseError").isEmpty());
        idleFor(13100);
        assertOpened(MainActivity.class);
    }
}
