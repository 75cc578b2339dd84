package com.valnetor.contactbackup.contactrestore.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import c.b.c.k;
import c.p.x;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.valnetor.contactbackup.contactrestore.R;

import app.common.config.prefs.ConfigManager;
import d.d.b.b.a.f_2;
import d.d.b.b.a.g_2;
import d.d.b.b.a.i_2;
import app.contacts.backup.core.listener.InterstitialDismissListener;
import app.contacts.backup.core.listener.InterstitialLoadListener;
import app.contacts.backup.core.util.AdsConsentHelper;
import app.contacts.backup.core.util.AppState;
import app.contacts.backup.core.util.PreferenceHelper;

/**
 * Menu screen that opens auto backup, backup or restore, or goes back. For
 * GOOGLE_PLAY_STORE_USER_ONLY users, every choice passes through showInterstitialThenOpen.
 */
public class HomeActivity extends k implements View.OnClickListener {
    /**
     * Holds the target of the last tap. openSelectedScreen compares it case-insensitively with the
     * four action strings below.
     */
    public String selectedAction = "back";
    public String backAction = "back";
    public String autoBackupAction = "auto_backup";
    public String backupAction = "backup";
    public String restoreAction = "restore";
    public RelativeLayout adLayout;
    public f_2 bannerAdRequest;
    public i_2 adView;
    public f_2 interstitialAdRequest;
    public d.d.b.b.a.c0.a interstitialAd;
    public RelativeLayout backLayout;
    public RelativeLayout autoBackupLayout;
    public RelativeLayout backupLayout;
    public RelativeLayout restoreLayout;
    public PreferenceHelper preferenceHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        AdsConsentHelper.setup(this);
        this.preferenceHelper = new PreferenceHelper(this);

        AppState.adAllowed = true;

        this.backLayout = (RelativeLayout) findViewById(R.id.iv_back);
        this.backLayout.setOnClickListener(this);
        this.autoBackupLayout = (RelativeLayout) findViewById(R.id.rl_auto_backup);
        this.autoBackupLayout.setOnClickListener(this);
        this.backupLayout = (RelativeLayout) findViewById(R.id.rl_backup);
        this.backupLayout.setOnClickListener(this);
        this.restoreLayout = (RelativeLayout) findViewById(R.id.rl_restore);
        this.restoreLayout.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        t.a();
        // Back is routed through the same selection as the other buttons, so it can also be
        // preceded by an interstitial.
        this.selectedAction = this.backAction;
        if (ConfigManager.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            showInterstitialThenOpen();
        } else {
            openSelectedScreen();
        }

    }

    @Override
    public void onClick(View v) {
        // The flag is read once per click and decides whether the interstitial path is tried.
        boolean in_app = ConfigManager.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                return;
            case R.id.rl_auto_backup:
                this.selectedAction = this.autoBackupAction;
                if (in_app) {
                    showInterstitialThenOpen();
                    return;
                } else {
                    openSelectedScreen();
                    return;
                }
            case R.id.rl_backup:
                this.selectedAction = this.backupAction;
                if (in_app) {
                    showInterstitialThenOpen();
                    return;
                } else {
                    openSelectedScreen();
                    return;
                }
            case R.id.rl_restore:
                this.selectedAction = this.restoreAction;
                if (in_app) {
                    showInterstitialThenOpen();
                    return;
                } else {
                    openSelectedScreen();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ConfigManager.getInstance().getBoolean("REMOVE_ADS", false)) {
            hideAds();
        } else if (!AdsConsentHelper.isNetworkAvailable(this)) {
            hideAds();
        } else if (ConfigManager.getInstance().getBoolean("EEA_USER", false) && !ConfigManager.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
            AdsConsentHelper.requestConsent(this, this);
        } else {
            loadAds();
        }
    }

    public final void loadAds() {
        // The banner and the interstitial are requested in separate try blocks, so a banner
        // failure does not stop the interstitial load.
        if (ConfigManager.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("npa", "1");
                if (ConfigManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                    f_2.a builder = new f_2.a();
                    builder.a(AdMobAdapter.class, bundle);
                    this.bannerAdRequest = new f_2(builder);
                } else {
                    f_2.a builder2 = new f_2.a();
                    this.bannerAdRequest = new f_2(builder2);
                }

                this.adLayout = (RelativeLayout) findViewById(R.id.ad_layout_rectangle_banner);
                this.adLayout.setVisibility(View.VISIBLE);
                this.adLayout.removeAllViews();
                this.adView = new i_2(this);
                this.adView.setAdSize(g_2.e);
                this.adView.setAdUnitId(this.preferenceHelper.preferences.getString("ADMOB_rectangle_banner", ""));
                this.adView.b(this.bannerAdRequest);
                RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                this.adLayout = (RelativeLayout) findViewById(R.id.ad_layout_rectangle_banner);
                this.adLayout.addView(this.adView, adParams);


            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Bundle bundle = new Bundle();
                bundle.putString("npa", "1");
                if (ConfigManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                    f_2.a builder = new f_2.a();
                    builder.a(AdMobAdapter.class, bundle);
                    this.interstitialAdRequest = new f_2(builder);
                } else {
                    f_2.a builder2 = new f_2.a();
                    this.interstitialAdRequest = new f_2(builder2);
                }
                // The load result goes to InterstitialLoadListener. While interstitialAd is null,
                // showInterstitialThenOpen opens the screen without an ad.
                d.d.b.b.a.c0.a.b(this, this.preferenceHelper.preferences.getString("ADMOB_interstitial", ""), this.interstitialAdRequest, new InterstitialLoadListener(this));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } else {
            hideAds();
        }
    }


    public final void hideAds() {
        this.adLayout = (RelativeLayout) findViewById(R.id.ad_layout_rectangle_banner);
        this.adLayout.setVisibility(View.GONE);
    }


    public final void openSelectedScreen() {
        // A value matching none of the actions opens nothing.
        if (this.selectedAction.equalsIgnoreCase(this.backAction)) {
            AppState.adAllowed = true;
            finish();
            // Back finishes this screen with the reverse slide, mirroring the forward transition.
            overridePendingTransition(R.anim.activity_slide_from_left, R.anim.activity_slide_to_right);
            return;
        } else if (this.selectedAction.equalsIgnoreCase(this.autoBackupAction)) {
            startActivity(new Intent(this, AutoBackupActivity.class));
            return;
        } else if (this.selectedAction.equalsIgnoreCase(this.backupAction)) {
            startActivity(new Intent(this, ContactBackupActivity.class));
            return;
        } else if (this.selectedAction.equalsIgnoreCase(this.restoreAction)) {
            startActivity(new Intent(this, RestoreActivity.class));
            return;
        }
    }

    // Shows the interstitial only while the app process is at least started
    public final void showInterstitialThenOpen() {
        d.d.b.b.a.c0.a interstitial = this.interstitialAd;
        // Without a loaded ad, or below STARTED, the target opens directly.
        if (interstitial != null && x.n.t.b.compareTo(c.p.k.b_2.STARTED) >= 0) {
            if (interstitial != null) {
                interstitial.c(new InterstitialDismissListener(this));
            }
            // The target screen is opened before the ad is shown, so the ad appears over it. For
            // back, this screen is already finishing.
            openSelectedScreen();
            this.interstitialAd.e(this);
            // Ads stay disallowed after an interstitial until a screen's onCreate or a back action
            // sets the flag true again.
            AppState.adAllowed = false;
            return;
        }
        openSelectedScreen();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.adView != null) {
            this.adView.a();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.adView != null) {
            this.adView.a();
        }
    }
}
