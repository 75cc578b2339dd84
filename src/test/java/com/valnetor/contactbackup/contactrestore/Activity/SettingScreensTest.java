/*
 * Robolectric tests for the settings screen, the privacy policy screen, the licences dialog and
 * remove-ads purchase handling. Before each test the FastSave flag GOOGLE_PLAY_STORE_USERS_ONLY is
 * stored as true and then the activity is built, so the screen starts with the banner and the
 * remove-ads row visible. Purchase results are passed straight to onPurchasesUpdated, and each
 * test checks the REMOVE_ADS flag together with the visibility of both views.
 */
package com.valnetor.contactbackup.contactrestore.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.appizona.yehiahd.fastsave.FastSave;
import com.valnetor.contactbackup.contactrestore.AppTestBase;
import com.valnetor.contactbackup.contactrestore.R;
import com.valnetor.contactbackup.contactrestore.Utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class SettingScreensTest extends AppTestBase {

    private Setting2Activity settings;

    @Before
    public void openSettingsAsAStoreInstall() {
        // Saved before the activity is built, so the flag is already in place while the screen is
        // created.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        settings = Robolectric.buildActivity(Setting2Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        settings.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The banner and the remove-ads row must share one state: both VISIBLE while ads are shown and
     * both GONE once they are removed.
     */
    private void assertAdsShown(boolean shown) {
        int visibility = shown ? View.VISIBLE : View.GONE;
        assertEquals(visibility, settings.findViewById(R.id.ad_layout_rectangle_banner).getVisibility());
        assertEquals(visibility, settings.findViewById(R.id.rl_app_free).getVisibility());
    }

    /**
     * Builds a Purchase from JSON with the remove-ads product id, a token and the given
     * purchaseState; the constructor parses the JSON and can throw, hence the throws clause.
     */
    private static Purchase purchase(int state) throws Exception {
        return new Purchase("{\"productId\":\"" + Constant.remove_ads_sku + "\",\"purchaseToken\":\"t\",\"purchaseState\":"
                + state + "}", "sig");
    }

    @Test
    public void privacyPolicyRowOpensThePolicyScreenWhichLoadsThePolicyUrl() {
        click(R.id.rl_privacy_policy);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), next.getComponent().getClassName());
        // The policy activity is built from the intent the settings screen started, so it receives
        // the same extras.
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, next).setup().get();
        WebView web = policy.findViewById(R.id.webView);
        assertEquals(Constant.privacy_policy_url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void policyPageStartedTwiceLeavesNoLoadingDialogOnceFinished() {
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        WebView web = policy.findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Two page starts followed by one finish must leave every shown dialog closed, so a second
        // start must not leave an extra loading dialog open.
        client.onPageStarted(web, Constant.privacy_policy_url, null);
        client.onPageStarted(web, Constant.privacy_policy_url, null);
        client.onPageFinished(web, Constant.privacy_policy_url);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void licencesRowShowsTheNoticesOfResRaw() {
        click(R.id.rl_licenses);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The licences dialog's WebView is found by walking its decor view, since the test looks
        // it up without an id.
        WebView web = findWebView(dialog.getWindow().getDecorView());
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The HTML is passed as the message, so a failure prints what was loaded.
        assertTrue(html, html.contains("Dexter") && html.contains("JetBrains Java Annotations"));
    }

    /**
     * Depth-first search that returns the first WebView found, or null if the tree has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void showsTheVersionText() {
        assertEquals("1.2", ((TextView) settings.findViewById(R.id.txt_version_code)).getText().toString());
    }

    @Test
    public void buyingInTheRemoveAdsDialogLeavesTheUnpaidAppWithAds() {
        assertAdsShown(true);
        // YES in the purchase dialog closes it, but with no purchase result REMOVE_ADS stays false
        // and the ads remain.
        click(R.id.rl_app_free);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Confirm Your In-App Purchase",
                ((TextView) dialog.findViewById(R.id.dialog_conform_txt_header)).getText().toString());
        dialog.findViewById(R.id.dialog_conform_btn_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(FastSave.getInstance().getBoolean("REMOVE_ADS", false));
        assertAdsShown(true);
    }

    @Test
    public void onlyACompletedPurchaseRemovesTheAds() throws Exception {
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // A PENDING purchase changes nothing; only PURCHASED sets the flag, and the views are
        // checked after idling because the change shows up only after the main looper has run.
        settings.onPurchasesUpdated(ok, List.of(purchase(Purchase.PurchaseState.PENDING)));
        assertFalse(FastSave.getInstance().getBoolean("REMOVE_ADS", false));
        assertAdsShown(true);

        settings.onPurchasesUpdated(ok, List.of(purchase(Purchase.PurchaseState.PURCHASED)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FastSave.getInstance().getBoolean("REMOVE_ADS", false));
        assertAdsShown(false);
    }

    @Test
    public void anAlreadyOwnedAnswerRemovesTheAds() {
        BillingResult owned = BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED).build();
        // ITEM_ALREADY_OWNED alone is enough, even with a null purchase list, to set the flag and
        // hide both views.
        settings.onPurchasesUpdated(owned, null);
        assertTrue(FastSave.getInstance().getBoolean("REMOVE_ADS", false));
        assertAdsShown(false);
    }
}
