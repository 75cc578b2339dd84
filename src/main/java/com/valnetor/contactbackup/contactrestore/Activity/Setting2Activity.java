/*
 * Runs the secondary settings screen: a privacy policy link, an open-source licenses dialog, a
 * fixed version label, and a one-time in-app purchase that removes ads, plus the same optional
 * AdMob banner logic as the other screens. A Play Billing client is built in onCreate, and both
 * its setup callback and an immediate purchase query look for an owned ad-removal item. The
 * confirm dialog queries that item's details and launches the billing flow. Results come back
 * through onPurchasesUpdated, which acknowledges the purchase, saves the REMOVE_ADS flag in
 * FastSave and hides the ad views. That flag is what the resume-time ad chain reads, so a purchase
 * stops ads on this screen at once and on other screens when they next resume.
 */
package com.valnetor.contactbackup.contactrestore.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.valnetor.contactbackup.contactrestore.R;
import com.valnetor.contactbackup.contactrestore.Utils.Constant;
import com.valnetor.contactbackup.contactrestore.Utils.ConstantMethod;

import de.psdev.licensesdialog.LicensesDialog;

import java.util.ArrayList;
import java.util.List;

public class Setting2Activity extends AppCompatActivity implements View.OnClickListener, PurchasesUpdatedListener {

    ImageView iv_back;
    RelativeLayout rl_app_free, rl_licenses, rl_privacy_policy;
    TextView txt_version_code;

    //Billing Work..............
    private BillingClient mBillingClient;

    //Ad Units........
    RelativeLayout rel_ad_layout_rectangle_banner;
    AdView adView_rectangle_banner;
    AdRequest rectangle_banner_adRequest;

    /**
     * Null until the first onResume, after which it refers to this activity.
     */
    public Activity other_settings_activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        // Registering this activity as the listener routes every purchase result to
        // onPurchasesUpdated. Because pending purchases are enabled, results can arrive in a
        // PENDING state, and isRemoveAdsPurchase rejects those.
        mBillingClient = BillingClient.newBuilder(Setting2Activity.this).enablePendingPurchases().setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Once setup finishes, the in-app purchases held by the client are checked, and
                // the ad views are hidden at the first purchased remove-ads item. This path only
                // hides views and does not save the flag.
                Purchase.PurchasesResult purchasesResult_2 = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                List<Purchase> purchases_2 = purchasesResult_2.getPurchasesList();

                if (purchases_2 != null) {
                    for (Purchase purchase : purchases_2) {
                        if (isRemoveAdsPurchase(purchase)) {
                            HideViews();
                            break;
                        }
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        // Called right after startConnection rather than from the setup callback, so it is a
        // separate attempt to persist REMOVE_ADS. The null checks inside cover a result or list
        // that is absent at this point.
        queryPurchases();
        rl_privacy_policy = findViewById(R.id.rl_privacy_policy);
        rl_privacy_policy.setOnClickListener(this);
        rl_licenses = findViewById(R.id.rl_licenses);
        rl_licenses.setOnClickListener(this);
        txt_version_code = findViewById(R.id.txt_version_code);
        txt_version_code.setText("1.2");
        rl_app_free = findViewById(R.id.rl_app_free);
        rl_app_free.setOnClickListener(this);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.rl_app_free:
                ConformPurchaseDialog();
                break;
            case R.id.rl_licenses:
                try {
                    LicenseAgreement();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_privacy_policy:
                PrivacyPolicyScreen();
                break;
        }
    }

    private void PrivacyPolicyScreen() {
        startActivity(new Intent(Setting2Activity.this, PrivacyPolicyActivity.class));
    }

    private void LicenseAgreement() {
        final LicensesDialog licensesDialog = new LicensesDialog.Builder(Setting2Activity.this)
                .setNotices(R.raw.notices)
                .build();
        licensesDialog.show();
    }

    /**
     * Builds a custom-styled confirmation dialog on the rate layout, with its texts replaced. Only
     * the Buy button starts billing; Cancel just dismisses.
     */
    private void ConformPurchaseDialog() {
        final Dialog conform_dialog = new Dialog(Setting2Activity.this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);

        Button btn_Yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_No = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        Typeface typeface = Typeface.createFromAsset(getAssets(), Constant.roboto_font_path);

        btn_Yes.setTypeface(typeface);
        btn_No.setTypeface(typeface);
        txt_header.setTypeface(typeface);
        txt_message.setTypeface(typeface);

        txt_header.setText("Confirm Your In-App Purchase");
        txt_message.setText("With purchasing this item all ads from application will be removed.");
        btn_Yes.setText("Buy");
        btn_No.setText("Cancel");

        btn_Yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    //Purchase Process.......
                    {
                        // The details query names a single SKU, the remove-ads item; its type must
                        // be INAPP to match the queries used to detect ownership.
                        List<String> skuList = new ArrayList<>();
                        skuList.add(Constant.remove_ads_sku);
                        final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                        mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                if (skuDetailsList == null) {
                                    return;
                                }
                                // The billing flow is launched only for the entry whose SKU equals
                                // the remove-ads id; a null list, for example when the query
                                // fails, launches nothing.
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    String sku = skuDetails.getSku();
                                    if (Constant.remove_ads_sku.equals(sku)) {
                                        BillingFlowParams purchaseParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                                        mBillingClient.launchBillingFlow(Setting2Activity.this, purchaseParams).getResponseCode();
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The dialog is dismissed right after the asynchronous query is issued, without
                // waiting for it, so the billing sheet appears after the dialog has closed.
                conform_dialog.dismiss();
            }
        });

        btn_No.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }

    /**
     * A purchase counts only if both its SKU and its state match. A PENDING purchase of the
     * remove-ads SKU returns false, and so does a PURCHASED purchase of any other SKU.
     */
    private boolean isRemoveAdsPurchase(Purchase purchase) {
        return purchase.getSku().equals(Constant.remove_ads_sku)
                && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
    }

    /**
     * For each qualifying purchase, acknowledges it when needed, then saves REMOVE_ADS and hides
     * the ad row and the buy row. Non-matching or pending purchases are ignored.
     */
    private void handlePurchase(Purchase purchase) {
        if (isRemoveAdsPurchase(purchase)) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                // Acknowledgement is requested only once per purchase, and the response is not
                // inspected; the flag is saved in the next step regardless of the acknowledgement
                // outcome.
                mBillingClient.acknowledgePurchase(acknowledgeParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    }
                });
            }
            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
            HideViews();
        }
    }

    /**
     * Saves REMOVE_ADS when any owned purchase qualifies but never clears the flag, so an empty or
     * null result leaves a previously saved value in place.
     */
    private void queryPurchases() {
        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (purchasesResult == null) {
            return;
        }
        List<Purchase> purchases = purchasesResult.getPurchasesList();
        if (purchases == null) {
            return;
        }
        if (!purchases.isEmpty()) {
            for (Purchase purchase : purchases) {
                if (isRemoveAdsPurchase(purchase)) {
                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                }
            }
        }
    }

    /**
     * An OK result hands each returned purchase to handlePurchase. Other response codes, such as a
     * user cancel, change nothing except ITEM_ALREADY_OWNED, which is treated as proof of
     * ownership.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // An already-owned error carries no purchase to check, so the flag is saved directly,
            // with no SKU or state test.
            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
            Toast.makeText(Setting2Activity.this, "3", Toast.LENGTH_SHORT).show();
            HideViews();
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // Because the ad chain runs on each resume, a REMOVE_ADS flag saved by a purchase is
            // honoured the next time this screen resumes, even though onPause removed the banner.
            other_settings_activity = this;
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * The check order matches the permissions screen: a saved purchase, then offline, then EEA
     * consent, then the store-only flag; the first matching case decides whether ads are hidden,
     * consent is requested or an ad is loaded.
     */
    private void AdMobConsent() {
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            HideViews();
        } else {
            if (!ConstantMethod.isOnline(Setting2Activity.this)) {
                HideViews();
            } else {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        ConstantMethod.DoConsentProcess(Setting2Activity.this, this);
                    }
                } else {
                    AdsProcess();
                }
            }
        }
    }

    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            LoadAd();
        } else {
            HideViews();
        }
    }

    private void LoadAd() {
        try {
            rel_ad_layout_rectangle_banner = findViewById(R.id.ad_layout_rectangle_banner);
            rel_ad_layout_rectangle_banner.setVisibility(View.VISIBLE);
            Load_Interstitial_Banner_Ad();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void Load_Interstitial_Banner_Ad() {
        try {
            Bundle extras = new Bundle();
            // The AdMob adapter receives the extras bundle only when SHOW_NON_PERSONALIZE_ADS is
            // true; otherwise a plain request is built.
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                rectangle_banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                rectangle_banner_adRequest = new AdRequest.Builder().build();
            }
            // Each resume builds a new AdView and adds it to the container; onPause removes it, so
            // each resume starts with an empty container.
            adView_rectangle_banner = new AdView(this);
            adView_rectangle_banner.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView_rectangle_banner.setAdUnitId(Constant.ad_mob_rectangle_banner_ad_id);
            adView_rectangle_banner.loadAd(rectangle_banner_adRequest);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel_ad_layout_rectangle_banner = findViewById(R.id.ad_layout_rectangle_banner);
            rel_ad_layout_rectangle_banner.addView(adView_rectangle_banner, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the permissions screen, this also hides the buy row, so whenever ads are hidden here,
     * for any reason, the purchase option disappears too.
     */
    private void HideViews() {
        rel_ad_layout_rectangle_banner = findViewById(R.id.ad_layout_rectangle_banner);
        rel_ad_layout_rectangle_banner.setVisibility(View.GONE);
        rl_app_free.setVisibility(View.GONE);
    }

    /**
     * Releases the last banner built by the ad load.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView_rectangle_banner != null) {
            adView_rectangle_banner.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The ad view is destroyed on pause as well as in onDestroy, and leaves the container on
        // pause; the next resume adds a new one.
        if (adView_rectangle_banner != null) {
            adView_rectangle_banner.destroy();
            rel_ad_layout_rectangle_banner.removeView(adView_rectangle_banner);
        }
    }
}
