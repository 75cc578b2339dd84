/*
 * Runs a menu whose choice is stored in selectedAction and then carried out by openSelectedScreen.
 * The choice runs either directly or through showInterstitialThenOpen when
 * GOOGLE_PLAY_STORE_USERS_ONLY is set. loadAds, called from onResume, builds a banner and starts
 * an interstitial load, handing InterstitialLoadListener this screen. interstitialAd is read only
 * by showInterstitialThenOpen, which uses it only when non-null. Back finishes the screen, while
 * the other choices start AutoBackupActivity, ContactBackupActivity or RestoreActivity on top of
 * it.
 */
package com.valnetor.contactbackup.contactrestore.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.valnetor.contactbackup.contactrestore.R;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.valnetor.contactbackup.contactrestore.listeners.InterstitialDismissListener;
import com.valnetor.contactbackup.contactrestore.listeners.InterstitialLoadListener;
import com.valnetor.contactbackup.contactrestore.Utils.ConstantMethod;
import com.valnetor.contactbackup.contactrestore.Utils.Constant;
import com.valnetor.contactbackup.contactrestore.Utils.PreferenceHelper;

/**
 * Menu screen that opens auto backup, backup or restore, or goes back. For
 * GOOGLE_PLAY_STORE_USERS_ONLY users, every choice passes through showInterstitialThenOpen.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the pending choice. It must be set before openSelectedScreen or
     * showInterstitialThenOpen runs, since both act on its current value.
     */
    public String selectedAction = "back";
    /**
     * These values are compared with equalsIgnoreCase, so they must stay distinct even ignoring
     * case.
     */
    public String backAction = "back";
    public String autoBackupAction = "auto_backup";
    public String backupAction = "backup";
    public String restoreAction = "restore";
    public RelativeLayout adLayout;
    public AdRequest bannerAdRequest;
    public AdView adView;
    public AdRequest interstitialAdRequest;
    /**
     * Stays null until loaded; while it is null, choices open without an ad.
     */
    public InterstitialAd interstitialAd;
    public RelativeLayout backLayout;
    public RelativeLayout autoBackupLayout;
    public RelativeLayout backupLayout;
    public RelativeLayout restoreLayout;
    public PreferenceHelper preferenceHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ConstantMethod.BottomNavigationColor(this);
        this.preferenceHelper = new PreferenceHelper(this);

        // Shares the static flag that showInterstitialThenOpen clears after showing an ad.
        Constant.adAllowed = true;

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
        // Back goes through the same ad path as the menu rows, so an interstitial may show as the
        // screen closes.
        this.selectedAction = this.backAction;
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            showInterstitialThenOpen();
        } else {
            openSelectedScreen();
        }

    }

    @Override
    public void onClick(View v) {
        // Read once per click and used by all three menu cases.
        boolean playStoreUsersOnly = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                return;
            case R.id.rl_auto_backup:
                this.selectedAction = this.autoBackupAction;
                if (playStoreUsersOnly) {
                    showInterstitialThenOpen();
                    return;
                } else {
                    openSelectedScreen();
                    return;
                }
            case R.id.rl_backup:
                this.selectedAction = this.backupAction;
                if (playStoreUsersOnly) {
                    showInterstitialThenOpen();
                    return;
                } else {
                    openSelectedScreen();
                    return;
                }
            case R.id.rl_restore:
                this.selectedAction = this.restoreAction;
                if (playStoreUsersOnly) {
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
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            hideAds();
        } else if (!ConstantMethod.isOnline(this)) {
            hideAds();
        } else if (FastSave.getInstance().getBoolean("EEA_USER", false) && !FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
            ConstantMethod.DoConsentProcess(this, this);
        } else {
            loadAds();
        }
    }

    public final void loadAds() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("npa", "1");
                if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                    AdRequest.Builder builder = new AdRequest.Builder();
                    builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
                    this.bannerAdRequest = builder.build();
                } else {
                    AdRequest.Builder builder = new AdRequest.Builder();
                    this.bannerAdRequest = builder.build();
                }

                this.adLayout = (RelativeLayout) findViewById(R.id.ad_layout_rectangle_banner);
                this.adLayout.setVisibility(View.VISIBLE);
                // Cleared first so that repeated resumes leave only one banner in the layout.
                this.adLayout.removeAllViews();
                this.adView = new AdView(this);
                this.adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                this.adView.setAdUnitId(this.preferenceHelper.sharedPreferences.getString("ADMOB_rectangle_banner", ""));
                this.adView.loadAd(this.bannerAdRequest);
                RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                this.adLayout = (RelativeLayout) findViewById(R.id.ad_layout_rectangle_banner);
                this.adLayout.addView(this.adView, adParams);


            } catch (Exception e) {
                e.printStackTrace();
            }
            // A second request is built with the same npa rule and used for the full-screen ad.
            // Its failures are caught separately, so a banner error does not stop the interstitial
            // load.
            try {
                Bundle bundle = new Bundle();
                bundle.putString("npa", "1");
                if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                    AdRequest.Builder builder = new AdRequest.Builder();
                    builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
                    this.interstitialAdRequest = builder.build();
                } else {
                    AdRequest.Builder builder = new AdRequest.Builder();
                    this.interstitialAdRequest = builder.build();
                }
                // The ad unit id comes from shared preferences, and the load result goes to
                // InterstitialLoadListener.
                InterstitialAd.load(this, this.preferenceHelper.sharedPreferences.getString("ADMOB_interstitial", ""), this.interstitialAdRequest, new InterstitialLoadListener(this));
            } catch (Exception e) {
                e.printStackTrace();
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
        // Checked in order. A value that matches none of the four actions does nothing.
        if (this.selectedAction.equalsIgnoreCase(this.backAction)) {
            Constant.adAllowed = true;
            finish();
            // Only the back choice closes this screen; the others start a new screen on top and
            // keep this one.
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
        InterstitialAd interstitial = this.interstitialAd;
        // ProcessLifecycleOwner reports the whole app's state. A compareTo result of 0 or more
        // against STARTED means STARTED or RESUMED.
        if (interstitial != null && ProcessLifecycleOwner.get().getLifecycle().getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0) {
            if (interstitial != null) {
                interstitial.setFullScreenContentCallback(new InterstitialDismissListener(this));
            }
            // The target screen is opened first, and the interstitial is then shown over it, with
            // InterstitialDismissListener receiving the full-screen callbacks.
            openSelectedScreen();
            this.interstitialAd.show(this);
            // Cleared after showing; onCreate here and in the backup screen sets it true again.
            Constant.adAllowed = false;
            return;
        }
        // With no loaded ad, or with the app below STARTED, the choice opens at once.
        openSelectedScreen();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.adView != null) {
            // The banner is destroyed on each pause, and onResume may build a new one through
            // loadAds.
            this.adView.destroy();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.adView != null) {
            this.adView.destroy();
        }
    }
}
