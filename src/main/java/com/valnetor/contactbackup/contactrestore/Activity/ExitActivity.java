/*
 * Asks the user whether to leave the app and, while the screen is in front, may show one native ad
 * under the buttons. On each onResume, AdMobConsent checks stored flags. It either calls
 * HideViews, or goes through AdsProcess to LoadAd, which requests an ad that
 * PopulateUnifiedNativeAdView draws and keeps in unified_native_ad. onPause destroys and removes
 * that ad, so a fresh request is made every time the screen comes back.
 */
package com.valnetor.contactbackup.contactrestore.Activity;

import android.annotation.SuppressLint;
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
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.valnetor.contactbackup.contactrestore.R;
import com.valnetor.contactbackup.contactrestore.Utils.Constant;
import com.valnetor.contactbackup.contactrestore.Utils.ConstantMethod;

/**
 * Confirmation screen shown on exit. "Yes" closes the app's task stack, while "no" or back returns
 * to MainActivity. A native ad fills the bottom area when the stored flags allow it.
 */
public class ExitActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate and never reset in this class.
     */
    public Activity exit_activity = null;
    Button btn_yes, btn_no;

    RelativeLayout rel_native_ad;
    AdRequest native_ad_request;
    UnifiedNativeAd unified_native_ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        exit_activity = this;

        btn_yes = findViewById(R.id.btn_yes);
        btn_yes.setOnClickListener(this);
        // Both buttons get the same typeface, and onClick tells them apart only by view id.
        btn_yes.setTypeface(ConstantMethod.ChangeTypeFaceGOTHICB(this));
        btn_no = findViewById(R.id.btn_no);
        btn_no.setOnClickListener(this);
        btn_no.setTypeface(ConstantMethod.ChangeTypeFaceGOTHICB(this));
        ConstantMethod.BottomNavigationColor(this);
    }

    @Override
    public void onClick(View view) {
        // Ids other than the two buttons are ignored. finishAffinity finishes this activity and
        // every activity below it in the task that shares its affinity, so Yes leaves the app
        // instead of returning to MainActivity.
        int id = view.getId();
        if (id == R.id.btn_no) {
            OpenMainActivity();
        } else if (id == R.id.btn_yes) {
            finishAffinity();
        }
    }

    /**
     * MainActivity is launched before this screen finishes, so the exit screen does not stay on
     * the back stack.
     */
    public void OpenMainActivity() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back behaves like No, so the default of only finishing this screen is never used.
        OpenMainActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only after onCreate, because onPause destroys the current ad;
        // without this the ad area would stay empty after coming back.
        AdMobConsent();
    }

    //AdMob Consent Process
    private void AdMobConsent() {
        // FastSave flags are read with false as the default, so a flag never stored counts as off.
        // For example, REMOVE_ADS false, online and EEA_USER false reach AdsProcess. EEA_USER true
        // with ADS_CONSENT_SET false goes to ConstantMethod.DoConsentProcess, and on that path
        // this method neither shows nor hides the ad area.
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            HideViews();
        } else {
            if (!ConstantMethod.isOnline(this)) {
                HideViews();
            } else if (!FastSave.getInstance().getBoolean("EEA_USER", false)) {
                AdsProcess();
            } else if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                AdsProcess();
            } else {
                ConstantMethod.DoConsentProcess(this,this);
            }
        }
    }

    private void AdsProcess() {
        // An ad loads only when GOOGLE_PLAY_STORE_USERS_ONLY is stored as true; when it is absent,
        // the false default hides the ad area.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            LoadAd();
        } else {
            HideViews();
        }
    }

    /* Start AdMob UnifiedNativeAd */
    private void LoadAd() {
        // Any exception from the lookup or loader setup is printed and not rethrown, so the exit
        // buttons stay usable without an ad.
        try {
            rel_native_ad = findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.VISIBLE);
            LoadUnifiedNativeAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void LoadUnifiedNativeAd() {
        // The load is asynchronous: the listener below receives the ad after this method returns,
        // and a failed load only logs, leaving the ad area visible but empty.
        AdLoader.Builder builder = new AdLoader.Builder(this, Constant.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                        FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                        @SuppressLint("InflateParams") UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified_small, null);
                        PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                        // Clearing the frame first keeps at most one ad view in it when several
                        // loads complete.
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);

                    }
                });

        // Video ads start muted.
        VideoOptions videoOptions =
                new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("Unified Native:", "Failed to load native ad!");
                    }
                }).build();

        // Non-Personalised Ad System
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        // The extras bundle with npa set to 1 is attached only when SHOW_NON_PERSONALIZE_ADS is
        // true; otherwise a plain request is sent.
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            native_ad_request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            native_ad_request = new AdRequest.Builder().build();
        }

        //Loading ad requests...
        adLoader.loadAd(native_ad_request);

    }

    /* Populate AdMob Unified Native Ad */
    public void PopulateUnifiedNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {

        // Kept in the field so onPause and onDestroy can destroy this ad later; each newly loaded
        // ad replaces the reference.
        unified_native_ad = unifiedNativeAd;
        VideoController vc = unified_native_ad.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        View ad_app_icon = adView.findViewById(R.id.ad_app_icon);
        View ad_headline = adView.findViewById(R.id.ad_headline);
        View ad_body = adView.findViewById(R.id.ad_body);
        View ad_stars = adView.findViewById(R.id.ad_stars);
        View ad_price = adView.findViewById(R.id.ad_price);
        View ad_store = adView.findViewById(R.id.ad_store);
        View ad_advertiser = adView.findViewById(R.id.ad_advertiser);
        View ad_call_to_action = adView.findViewById(R.id.ad_call_to_action);

        adView.setIconView(ad_app_icon);
        adView.setHeadlineView(ad_headline);
        adView.setBodyView(ad_body);
        adView.setStarRatingView(ad_stars);
        adView.setPriceView(ad_price);
        adView.setStoreView(ad_store);
        adView.setAdvertiserView(ad_advertiser);
        adView.setCallToActionView(ad_call_to_action);
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        ((TextView) ad_headline).setText(unifiedNativeAd.getHeadline());
        ((TextView) ad_body).setText(unifiedNativeAd.getBody());
        ((Button) ad_call_to_action).setText(unifiedNativeAd.getCallToAction());

        if (unifiedNativeAd.getIcon() == null) {
            ad_app_icon.setVisibility(View.GONE);
        } else {
            NativeAd.Image logoIcon = unifiedNativeAd.getIcon();
            ((ImageView) ad_app_icon).setImageDrawable(logoIcon.getDrawable());
            ad_app_icon.setVisibility(View.VISIBLE);
        }
        if (unifiedNativeAd.getPrice() == null) {
            ad_price.setVisibility(View.INVISIBLE);
        } else {
            ad_price.setVisibility(View.VISIBLE);
            ((TextView) ad_price).setText(unifiedNativeAd.getPrice());
        }
        if (unifiedNativeAd.getStore() == null) {
            ad_store.setVisibility(View.INVISIBLE);
        } else {
            ad_store.setVisibility(View.VISIBLE);
            ((TextView) ad_store).setText(unifiedNativeAd.getStore());
        }
        if (unifiedNativeAd.getStarRating() == null) {
            ad_stars.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) ad_stars).setRating(unifiedNativeAd.getStarRating().floatValue());
            ad_stars.setVisibility(View.VISIBLE);
        }
        if (unifiedNativeAd.getAdvertiser() == null) {
            ad_advertiser.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) ad_advertiser).setText(unifiedNativeAd.getAdvertiser());
            ad_advertiser.setVisibility(View.VISIBLE);
        }
        // These lines override the null checks above. Stars and advertiser always end VISIBLE,
        // even when their values were null and they were first set INVISIBLE, and store and price
        // always end GONE. For an ad with a null rating, the RatingBar is shown with the rating it
        // already had.
        ad_body.setVisibility(View.VISIBLE);
        ad_stars.setVisibility(View.VISIBLE);
        ad_advertiser.setVisibility(View.VISIBLE);
        ad_store.setVisibility(View.GONE);
        ad_price.setVisibility(View.GONE);
        // Bound last, once every asset view is registered and filled.
        adView.setNativeAd(unifiedNativeAd);

    }

    /* End AdMob UnifiedNativeAd */

    private void HideViews() {
        // Looks the container up again because this can run before LoadAd has assigned
        // rel_native_ad.
        rel_native_ad = findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onPause destroys the ad and nulls the field, so this only acts on an ad still held when
        // the activity is destroyed.
        if (unified_native_ad != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            unified_native_ad.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The ad is released and taken off the screen on every pause. The next onResume requests
        // a new one.
        if (unified_native_ad != null) {
            Log.e("Pause :", "Native Ad destroyed...");
            unified_native_ad.destroy();
            unified_native_ad = null;
            ((FrameLayout) findViewById(R.id.native_ad_layout)).removeAllViews();
        }
    }
}
