/*
 * Shows a restore menu whose buttons open a file list set to VCF or PDF backups or a Gmail restore
 * screen, and shows a medium-rectangle AdMob banner when allowed. On each resume, AdMobConsent
 * checks flags stored in FastSave. When ads are removed or the device is offline, the ad container
 * is hidden. Non-EEA users and users whose consent is set go to AdsProcess, and all other users
 * enter the consent process. AdsProcess loads the ad only when the installer-check flag is true.
 * onPause destroys the current AdView and detaches it.
 */
package com.valnetor.contactbackup.contactrestore.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.valnetor.contactbackup.contactrestore.R;
import com.valnetor.contactbackup.contactrestore.Utils.Constant;
import com.valnetor.contactbackup.contactrestore.Utils.ConstantMethod;

public class ApplicationRestoreActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView iv_back;
    Button btn_VCF_file, btn_PDF_file, btn_gmail;
    AdRequest rectangle_banner_adRequest;
    RelativeLayout rel_ad_layout_rectangle_banner;
    AdView adView_rectangle_banner;
    /**
     * Null until the first onResume, which sets it to this activity.
     */
    public Activity application_restore_activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_restore);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        btn_VCF_file = findViewById(R.id.btn_vcf_file);
        btn_VCF_file.setOnClickListener(this);

        btn_PDF_file = findViewById(R.id.btn_pdf_file);
        btn_PDF_file.setOnClickListener(this);

        btn_gmail = findViewById(R.id.btn_restore_from_gmail);
        btn_gmail.setOnClickListener(this);

        ConstantMethod.BottomNavigationColor(ApplicationRestoreActivity.this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.btn_vcf_file:
                Intent vcf_intent = new Intent(ApplicationRestoreActivity.this, FilesListActivity.class);
                // Both file buttons open the same list screen with the same extra key "VCF_File";
                // only the value, "vcf" or "pdf", tells that screen which file type to list.
                vcf_intent.putExtra("VCF_File", "vcf");
                startActivity(vcf_intent);
                break;

            case R.id.btn_pdf_file:
                Intent pdf_intent = new Intent(ApplicationRestoreActivity.this, FilesListActivity.class);
                pdf_intent.putExtra("VCF_File", "pdf");
                startActivity(pdf_intent);
                break;

            case R.id.btn_restore_from_gmail:
                Intent gmail_intent = new Intent(ApplicationRestoreActivity.this, GmailRestoreActivity.class);
                startActivity(gmail_intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // The ad flow runs on every resume rather than once in onCreate, because onPause tears
            // the banner down each time.
            application_restore_activity = this;
            AdMobConsent();
        } catch (Exception ex) {
            ex.toString();
        }
    }

    /**
     * Checks run in priority order: a user with REMOVE_ADS true never reaches the online or
     * consent checks, and an EEA user without ADS_CONSENT_SET goes to DoConsentProcess instead of
     * AdsProcess.
     */
    private void AdMobConsent() {
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            HideViews();
        } else if (!ConstantMethod.isOnline(this)) {
            HideViews();
        } else if (!FastSave.getInstance().getBoolean("EEA_USER", false)) {
            AdsProcess();
        } else if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
            AdsProcess();
        } else {
            ConstantMethod.DoConsentProcess(this, this);
        }
    }

    private void AdsProcess() {
        // This flag is saved at application start from the installer check, so for an install
        // whose installer is not accepted the container is hidden and no request is made.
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void Load_Interstitial_Banner_Ad() {
        try {

            Bundle extras = new Bundle();
            // The bundle with "npa" set to "1" is attached only when SHOW_NON_PERSONALIZE_ADS is
            // true; otherwise a plain request is built and the bundle goes unused.
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                rectangle_banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                rectangle_banner_adRequest = new AdRequest.Builder().build();
            }
            // A new AdView is built on each call, sized as a medium rectangle, and added at full
            // width and wrapped height to the container.
            adView_rectangle_banner = new AdView(ApplicationRestoreActivity.this);
            adView_rectangle_banner.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView_rectangle_banner.setAdUnitId(Constant.ad_mob_rectangle_banner_ad_id);
            adView_rectangle_banner.loadAd(rectangle_banner_adRequest);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            rel_ad_layout_rectangle_banner = findViewById(R.id.ad_layout_rectangle_banner);
            rel_ad_layout_rectangle_banner.addView(adView_rectangle_banner, params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void HideViews() {
        // The container is looked up here as well, because HideViews can run on a resume before
        // LoadAd has ever assigned the field.
        rel_ad_layout_rectangle_banner = findViewById(R.id.ad_layout_rectangle_banner);
        rel_ad_layout_rectangle_banner.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field stays null until LoadAd has run at least once, so the check covers activities
        // where ads were always hidden.
        if (adView_rectangle_banner != null) {
            adView_rectangle_banner.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The destroyed view leaves the container; the next resume adds a new one.
        if (adView_rectangle_banner != null) {
            // The field still points at the destroyed view after this block, so a later onDestroy
            // calls destroy on it again.
            adView_rectangle_banner.destroy();
            rel_ad_layout_rectangle_banner.removeView(adView_rectangle_banner);
        }
    }
}
