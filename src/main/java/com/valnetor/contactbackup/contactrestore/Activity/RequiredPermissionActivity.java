/*
 * Sets up the screen that explains the permissions the app needs, with a back button and an
 * optional medium-rectangle AdMob banner. Each onResume walks a chain of saved FastSave flags: a
 * saved ad-removal purchase, an offline device, and EEA consent state, and then a store-only flag.
 * That chain decides whether the banner container is hidden, the consent flow is started, or a new
 * AdView is built and added to the container. The banner view is shared by the lifecycle methods:
 * it is created on resume, destroyed and detached on pause, and destroyed again on destroy.
 */
package com.valnetor.contactbackup.contactrestore.Activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.valnetor.contactbackup.contactrestore.R;
import com.valnetor.contactbackup.contactrestore.Utils.Constant;
import com.valnetor.contactbackup.contactrestore.Utils.ConstantMethod;

public class RequiredPermissionActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView btnBack;

    //Ad Units........
    RelativeLayout rel_ad_layout_rectangle_banner;
    /**
     * Null until the first ad load, and each load replaces it with a newly built view; the pause
     * and destroy handlers act on whichever view it last held.
     */
    AdView adView_rectangle_banner;
    AdRequest rectangle_banner_adRequest;

    /**
     * Null until the first onResume, after which it refers to this activity.
     */
    Activity requires_permission_activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_required_permission);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // The ad decision runs on every resume, not once in onCreate, because onPause tears
            // the banner down; a REMOVE_ADS flag saved elsewhere is also picked up the next time
            // this screen resumes.
            requires_permission_activity = this;
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Checks run in a fixed order and the first match wins. For example, with REMOVE_ADS false,
     * the device online, EEA_USER true and ADS_CONSENT_SET false, the consent flow starts and no
     * ad is loaded on this resume.
     */
    private void AdMobConsent() {
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            HideViews();
        } else {
            if (!ConstantMethod.isOnline(RequiredPermissionActivity.this)) {
                HideViews();
            } else {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        ConstantMethod.DoConsentProcess(RequiredPermissionActivity.this, this);
                    }
                } else {
                    AdsProcess();
                }
            }
        }
    }

    /**
     * Even after consent checks pass, an ad is built only when GOOGLE_PLAY_STORE_USERS_ONLY is
     * saved as true; otherwise the container is hidden.
     */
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
            // The extras bundle is always filled, but it reaches the AdMob adapter only when
            // SHOW_NON_PERSONALIZE_ADS is true; otherwise a plain request is sent.
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                rectangle_banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                rectangle_banner_adRequest = new AdRequest.Builder().build();
            }
            // A fresh AdView is built on each call, so the container gets one new banner per
            // resume, and the old one is removed in onPause.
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
     * Looks the container up again instead of relying on the field, so it also works when no ad
     * has been loaded yet.
     */
    private void HideViews() {
        rel_ad_layout_rectangle_banner = findViewById(R.id.ad_layout_rectangle_banner);
        rel_ad_layout_rectangle_banner.setVisibility(View.GONE);
    }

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
