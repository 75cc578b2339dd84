/*
 * Presents the hub screen with back, backup, restore and share buttons, and puts an interstitial
 * ad in front of each of these actions unless REMOVE_ADS is set. A click stores the chosen action
 * in action_name. ShowInterstitialAd then either shows a loaded interstitial, whose onAdClosed
 * listener calls NextScreen, or calls NextScreen at once. NextScreen reads action_name to finish
 * or to start the matching activity. On every resume, consent and flag checks decide whether to
 * load a native ad into native_ad_layout and a fresh interstitial, and onPause destroys the native
 * ad and clears its frame.
 */
package com.valnetor.contactbackup.contactrestore.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.valnetor.contactbackup.contactrestore.R;
import com.valnetor.contactbackup.contactrestore.Utils.Constant;
import com.valnetor.contactbackup.contactrestore.Utils.ConstantMethod;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView iv_back;
    Button btn_backup,btn_restore,btn_share;

    /**
     * Holds the action waiting behind an interstitial. It must be set before ShowInterstitialAd,
     * because NextScreen may run later from the ad's close callback and reads only this field. It
     * starts as BACK.
     */
    String action_name="back";
    String BACK="back";
    String BACKUP_CONTACT="backup_contact";
    String RESTORE_CONTACT="restore_contact";
    String SHARE_CONTACT="share_contact";

    RelativeLayout rel_native_ad;
    AdRequest native_ad_request;

    UnifiedNativeAd unified_native_ad;

    private InterstitialAd mInterstitialAd;
    AdRequest interstitial_adRequest;

    public Activity main_activity=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ConstantMethod.BottomNavigationColor(this);

        iv_back=findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        btn_backup=findViewById(R.id.btn_Backup);
        btn_backup.setOnClickListener(this);

        btn_restore=findViewById(R.id.btn_Restore);
        btn_restore.setOnClickListener(this);

        btn_share=findViewById(R.id.btn_share);
        btn_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Read on every click, so a change to REMOVE_ADS takes effect without recreating the
        // activity.
        boolean remove_ad= FastSave.getInstance().getBoolean("REMOVE_ADS",false);

        switch (v.getId())
        {
            case R.id.iv_back:
                onBackPressed();
                break;

            // Without ads the target screen opens directly; with ads the same target is reached
            // through NextScreen once action_name is set.
            case R.id.btn_Backup:
                action_name=BACKUP_CONTACT;

                if(!remove_ad)
                {
                    ShowInterstitialAd();
                }
                else
                {
                    BackUpContactScreen();
                }
                break;

            case R.id.btn_Restore:
                action_name=RESTORE_CONTACT;

                if(!remove_ad)
                {
                    ShowInterstitialAd();
                }
                else
                {
                    RestoreContactScreen();
                }
                break;

            case R.id.btn_share:
                action_name=SHARE_CONTACT;

                if(!remove_ad)
                {
                    ShowInterstitialAd();
                }
                else
                {
                    ShareContactScreen();
                }
                break;
        }
    }


    public void BackUpContactScreen()
    {
        Intent backup_intent=new Intent(MainActivity.this, BackUpActivity.class);
        startActivity(backup_intent);
    }

    public void RestoreContactScreen()
    {
        Intent restore_intent=new Intent(MainActivity.this, ApplicationRestoreActivity.class);
        startActivity(restore_intent);
    }


    public void ShareContactScreen()
    {
        Intent share_intent=new Intent(MainActivity.this, ShareContactActivity.class);
        startActivity(share_intent);
    }


    /**
     * Replaces the default back handling. super is not called, so the activity closes only through
     * finish, either here or from NextScreen once an interstitial is closed or unavailable.
     */
    @Override
    public void onBackPressed()
    {
        action_name=BACK;

        boolean remove_ad= FastSave.getInstance().getBoolean("REMOVE_ADS",false);

        if(!remove_ad)
        {
            ShowInterstitialAd();
        }
        else
        {
            finish();
        }
    }


    @Override
    protected void onResume() {

        try
        {
            super.onResume();

            main_activity=this;

            AdMobConsent();
        }
        catch (Exception e)
        {
            e.toString();
        }
    }


    /**
     * Uses the same decision chain as the banner screen. REMOVE_ADS or being offline hides the ad
     * container. EEA users without ADS_CONSENT_SET go to ConstantMethod.DoConsentProcess. The rest
     * reach AdsProcess, which loads ads only when GOOGLE_PLAY_STORE_USERS_ONLY is set.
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

    /**
     * Both ads are requested only from here. When this path is skipped, mInterstitialAd keeps its
     * earlier value, which is null on a first resume, and ShowInterstitialAd then goes straight to
     * NextScreen.
     */
    private void LoadAd()
    {
        try
        {
            rel_native_ad=(RelativeLayout)findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.VISIBLE);

            LoadUnifiedNativeAd();

            Load_Interstitial_Banner_Ad();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds an AdLoader for the native unit, with videos starting muted. When an ad arrives it
     * inflates native_ad_unified_small, fills it and puts it in as the only child of
     * native_ad_layout. A failed load only logs and leaves the frame as it was.
     */
    private void LoadUnifiedNativeAd()
    {
        AdLoader.Builder builder = new AdLoader.Builder(this, Constant.ad_mob_native_ad_id);

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {

                FrameLayout native_ad_frame_layout = findViewById(R.id.native_ad_layout);
                UnifiedNativeAdView native_ad_view=(UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified_small, null);

                PopulateUnifiedNativeAdView(ad,native_ad_view);
                // Clearing first keeps at most one ad view in the frame when a later resume
                // delivers another ad.
                native_ad_frame_layout.removeAllViews();
                native_ad_frame_layout.addView(native_ad_view);
            }

        });

        VideoOptions videoOption = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOption)
                    .build();

        builder.withNativeAdOptions(adOptions);


        AdLoader adLoader = builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        Log.e("Unified Native:","Failed to load native ad!");

                    }
                }).build();


        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false))
        {
            native_ad_request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        else
        {
            native_ad_request = new AdRequest.Builder()
                    .build();
        }

        adLoader.loadAd(native_ad_request);
    }


    /**
     * Keeps the ad in unified_native_ad so that onPause and onDestroy can destroy it. It then
     * registers each asset view with the ad view, copies the headline, body and call-to-action
     * text, and sets the visibility of each optional asset.
     */
    public void PopulateUnifiedNativeAdView(UnifiedNativeAd unifiedNativeAd,UnifiedNativeAdView native_ad_view)
    {
        unified_native_ad=unifiedNativeAd;

        VideoController video_controller=unifiedNativeAd.getVideoController();

        video_controller.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks()
        {
            @Override
            public void onVideoEnd()
            {
                super.onVideoEnd();
            }
        });

        View ad_icon=native_ad_view.findViewById(R.id.ad_app_icon);
        View ad_title=native_ad_view.findViewById(R.id.ad_headline);
        View ad_body=native_ad_view.findViewById(R.id.ad_body);
        View ad_star_rating=native_ad_view.findViewById(R.id.ad_stars);
        View ad_price=native_ad_view.findViewById(R.id.ad_price);
        View ad_store=native_ad_view.findViewById(R.id.ad_store);
        View ad_advertiser=native_ad_view.findViewById(R.id.ad_advertiser);
        View call_to_action_btn=native_ad_view.findViewById(R.id.ad_call_to_action);

        native_ad_view.setIconView(ad_icon);
        native_ad_view.setHeadlineView(ad_title);
        native_ad_view.setBodyView(ad_body);
        native_ad_view.setStarRatingView(ad_star_rating);
        native_ad_view.setPriceView(ad_price);
        native_ad_view.setStoreView(ad_store);
        native_ad_view.setAdvertiserView(ad_advertiser);
        native_ad_view.setCallToActionView(call_to_action_btn);

        MediaView mediaView = (MediaView) native_ad_view.findViewById(R.id.ad_media);
        native_ad_view.setMediaView(mediaView);

        ((TextView) ad_title).setText(unifiedNativeAd.getHeadline());
        ((TextView) ad_body).setText(unifiedNativeAd.getBody());
        ((Button) call_to_action_btn).setText(unifiedNativeAd.getCallToAction());

        // Icon, price, store, star rating and advertiser may be null, and each null check hides
        // its view: GONE for the icon, and INVISIBLE, which keeps the layout space, for the rest.
        if(unifiedNativeAd.getIcon() == null)
        {
            ad_icon.setVisibility(View.GONE);
        }
        else
        {
            ((ImageView) ad_icon).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            ad_icon.setVisibility(View.VISIBLE);
        }

        if(unifiedNativeAd.getPrice() == null)
        {
            ad_price.setVisibility(View.INVISIBLE);
        }
        else
        {
            ad_price.setVisibility(View.VISIBLE);
            ((TextView) ad_price).setText(unifiedNativeAd.getPrice());
        }

        if(unifiedNativeAd.getStore() == null)
        {
            ad_store.setVisibility(View.INVISIBLE);
        }
        else
        {
            ad_store.setVisibility(View.VISIBLE);
            ((TextView) ad_store).setText(unifiedNativeAd.getStore());
        }

        if(unifiedNativeAd.getStarRating() == null)
        {
            ad_star_rating.setVisibility(View.INVISIBLE);
        }
        else
        {
            ((RatingBar) ad_star_rating).setRating(unifiedNativeAd.getStarRating().floatValue());
            ad_star_rating.setVisibility(View.VISIBLE);
        }

        if(unifiedNativeAd.getAdvertiser() == null)
        {
            ad_advertiser.setVisibility(View.INVISIBLE);
        }
        else
        {
            ((TextView) ad_advertiser).setText(unifiedNativeAd.getAdvertiser());
            ad_advertiser.setVisibility(View.VISIBLE);
        }

        // These calls run after the null checks and set the final state regardless of them: body,
        // stars and advertiser end visible, and store and price end gone. A missing star rating
        // therefore leaves a visible RatingBar showing whatever rating the inflated layout gave
        // it.
        ad_body.setVisibility(View.VISIBLE);
        ad_star_rating.setVisibility(View.VISIBLE);
        ad_advertiser.setVisibility(View.VISIBLE);
        ad_store.setVisibility(View.GONE);
        ad_price.setVisibility(View.GONE);

        // Binds the ad only after every asset view has been registered and filled.
        native_ad_view.setNativeAd(unifiedNativeAd);
    }

    private void HideViews()
    {
        rel_native_ad=(RelativeLayout)findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);
    }



    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (unified_native_ad != null)
        {
            Log.e("Destroy :","Native Ad destroyed...");
            unified_native_ad.destroy();
        }
    }


    @Override
    protected void onPause()
    {
        super.onPause();

        // Setting the field to null after destroy stops onDestroy from destroying the same ad
        // again when a pause is followed by destruction. Emptying the frame means no view of a
        // destroyed ad stays on screen.
        if (unified_native_ad != null)
        {
            Log.e("Pause :","Native Ad destroyed...");
            unified_native_ad.destroy();
            unified_native_ad = null;
            ((FrameLayout) findViewById(R.id.native_ad_layout)).removeAllViews();
        }
    }


    /**
     * Creates a new InterstitialAd on every call, replacing the one from the previous resume, and
     * requests it with or without the npa extra, in the same way as the native request.
     */
    private void Load_Interstitial_Banner_Ad()
    {
        try
        {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false))
            {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
            else
            {
                interstitial_adRequest = new AdRequest.Builder()
                        .build();
            }


            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(Constant.admob_interstial_ad_id);

            mInterstitialAd.loadAd(interstitial_adRequest);

            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                // The only path from a shown interstitial to the user's action: closing the ad
                // runs NextScreen with the action_name stored at click time.
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    NextScreen();
                }

            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Falls back to NextScreen whenever no ad is ready, either because none was created or because
     * it has not finished loading, so a click never waits on the network.
     */
    private void ShowInterstitialAd()
    {
        if (mInterstitialAd != null)
        {
            if (mInterstitialAd.isLoaded())
            {
                mInterstitialAd.show();
            }
            else
            {
                NextScreen();
            }
        }
        else
        {
            NextScreen();
        }
    }



    /**
     * Compares action_name with the four constants by value, and any other value does nothing.
     * BACK finishes the activity; each other action starts a new activity and leaves this one in
     * place.
     */
    public void NextScreen()
    {
        if(action_name.equals(BACK))
        {
            finish();
        }
        else if(action_name.equals(BACKUP_CONTACT))
        {
            BackUpContactScreen();
        }
        else if(action_name.equals(RESTORE_CONTACT))
        {
            RestoreContactScreen();
        }
        else if(action_name.equals(SHARE_CONTACT))
        {
            ShareContactScreen();
        }
    }

}
