/*
 * Shows a screen that sends the user to the Gmail app, and on every resume decides whether to show
 * an adaptive banner ad. onResume runs AdMobConsent, which checks the REMOVE_ADS, online,
 * EEA_USER, ADS_CONSENT_SET and GOOGLE_PLAY_STORE_USERS_ONLY flags in that order and then either
 * hides ad_layout_banner or reaches LoadAd. LoadAd shows the container and builds a new AdView
 * sized to the screen width. onPause destroys and detaches that AdView, so the banner is rebuilt
 * each time the screen comes back.
 */
package com.valnetor.contactbackup.contactrestore.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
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

public class GmailRestoreActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView iv_back,iv_gmail_open;
    Button btn_open_gmail;

    Activity gmail_restore_activity=null;

    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gmail_restore);

        ConstantMethod.BottomNavigationColor(this);

        iv_back=findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        btn_open_gmail=findViewById(R.id.btn_go_to_gmail);
        btn_open_gmail.setOnClickListener(this);

        iv_gmail_open=findViewById(R.id.iv_gmail_detail);
        iv_gmail_open.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_back:
                onBackPressed();
                break;

            // Both ids fall through to one branch, so either view launches the same app, and a
            // null launch intent simply does nothing.
            case R.id.btn_go_to_gmail:
            case R.id.iv_gmail_detail:
                Intent gmail_intent = getPackageManager().getLaunchIntentForPackage("com.google.android.gm");
                // Gmail may not be installed
                if (gmail_intent != null)
                {
                    startActivity(gmail_intent);
                }
                break;

        }
    }


    @Override
    protected void onResume() {

        try
        {
            super.onResume();

            gmail_restore_activity=this;

            AdMobConsent();
        }
        catch (Exception e)
        {
            e.toString();
        }
    }


    /**
     * Chooses between hiding and loading the banner. Ads are hidden when REMOVE_ADS is set or the
     * device is offline. EEA users without ADS_CONSENT_SET are handed to
     * ConstantMethod.DoConsentProcess and get neither branch here. Everyone else goes on to
     * AdsProcess. Each flag counts as false when it is absent.
     */
    private void AdMobConsent()
    {
        if(FastSave.getInstance().getBoolean("REMOVE_ADS",false))
        {
            HideViews();
        }
        else if(ConstantMethod.isOnline(this))
        {
            if(FastSave.getInstance().getBoolean("EEA_USER",false))
            {
                if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false))
                {
                    AdsProcess();
                }
                else
                {
                    ConstantMethod.DoConsentProcess(this,this);
                }
            }
            else
            {
                AdsProcess();
            }
        }
        else
        {
            HideViews();
        }
    }

    /**
     * Loads the banner only when GOOGLE_PLAY_STORE_USERS_ONLY is true; with the default of false
     * the container is hidden instead.
     */
    private void AdsProcess()
    {
        if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false))
        {
            LoadAd();
        }
        else
        {
            HideViews();
        }
    }

    private void LoadAd()
    {
        try
        {
            rel_ad_layout=findViewById(R.id.ad_layout_banner);
            rel_ad_layout.setVisibility(View.VISIBLE);

            Load_Interstitial_Banner_Ad();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void HideViews()
    {
        rel_ad_layout=findViewById(R.id.ad_layout_banner);
        rel_ad_layout.setVisibility(View.GONE);
    }


    private void Load_Interstitial_Banner_Ad()
    {
        try
        {
            Bundle extras = new Bundle();
            // The npa extra asks AdMob for non-personalized ads; it is attached only when
            // SHOW_NON_PERSONALIZE_ADS is set, and otherwise a plain request is built.
            extras.putString("npa", "1");

            if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false))
            {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
            else
            {
                banner_adRequest = new AdRequest.Builder()
                        .build();
            }


            // Each call creates and adds a new AdView. onPause takes the previous one out of
            // ad_layout_banner.
            adView = new AdView(this);
            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
            adView.setAdUnitId(Constant.admob_banner_ad_unit);
            adView.loadAd(banner_adRequest);

            RelativeLayout.LayoutParams adParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            rel_ad_layout=findViewById(R.id.ad_layout_banner);

            rel_ad_layout.addView(adView, adParams);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Converts the display width from pixels to density-independent pixels for an adaptive banner.
     * For example, 1080 px at density 2.625 gives 411.43, which the int cast truncates to 411 dp.
     */
    private AdSize getAdSize()
    {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
    }




    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (adView != null)
            adView.destroy();
    }


    @Override
    protected void onPause()
    {
        super.onPause();

        // rel_ad_layout is already set whenever adView is non-null, because LoadAd assigns the
        // container before it calls the method that creates the AdView.
        if (adView != null)
        {
            adView.destroy();
            rel_ad_layout.removeView(adView);
        }
    }

}
