/*
 * Lists the files of one folder at the root of external storage, chosen by the "VCF_File" intent
 * extra: "vcf" reads vcf_Folder and "pdf" reads pdf_Folder. onCreate builds one FileListDataClass
 * per entry, with its name, path and last-modified time, and hands the list to FileListAdapter
 * with the static VCF flag; a missing folder shows the no-data view instead. On each resume, the
 * same flag checks as the exit screen decide whether to load a native ad, and when they do, an
 * interstitial is loaded as well. Back shows that interstitial if it is ready, and the screen
 * finishes when it closes or when none is ready.
 */
package com.valnetor.contactbackup.contactrestore.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.valnetor.contactbackup.contactrestore.Adapter.FileListAdapter;
import com.valnetor.contactbackup.contactrestore.DataClass.FileListDataClass;
import com.valnetor.contactbackup.contactrestore.R;
import com.valnetor.contactbackup.contactrestore.Utils.Constant;
import com.valnetor.contactbackup.contactrestore.Utils.ConstantMethod;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FilesListActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * True after a vcf listing and false after a pdf listing, then passed to the adapter. Because
     * it is static, it is not set here when the folder is missing or the extra matches neither
     * value. It then keeps what an earlier instance set, or stays null if none did.
     */
    public static Boolean VCF;
    ImageView iv_back;
    RelativeLayout rl_no_data;
    RecyclerView recyclerView;
    FileListAdapter listAdapter;

    /**
     * Filled only in onCreate, in the order listFiles returns, with no sorting. It stays empty
     * when the folder is missing, cannot be read, or has no entries.
     */
    List<FileListDataClass> dataClassList = new ArrayList<>();
    public Activity files_list_activity = null;
    RelativeLayout rel_native_ad;
    AdRequest native_ad_request;
    UnifiedNativeAd unified_native_ad;
    /**
     * Created on each resume that loads ads. It stays null when ads are hidden, which makes back
     * finish at once.
     */
    private InterstitialAd mInterstitialAd;
    AdRequest interstitial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_files_list);

        ConstantMethod.BottomNavigationColor(this);

        recyclerView = findViewById(R.id.recyclerview);
        rl_no_data = findViewById(R.id.rl_no_data);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        // The caller must supply the VCF_File extra: getStringExtra returns null when it is
        // absent, and the equals call then throws. Any other value skips both branches and leaves
        // the list empty.
        if (getIntent().getStringExtra("VCF_File").equals("vcf")) {
            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "vcf_Folder");
            if (!dir.exists()) {
                rl_no_data.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);

            } else {
                // An existing but empty folder still shows the RecyclerView, with no rows, instead
                // of the no-data view.
                rl_no_data.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                File[] files = dir.listFiles();
                // listFiles() returns null when the folder can't be read
                if (files != null) {
                    Log.d("Files", "Size: " + files.length);
                    for (int i = 0; i < files.length; i++) {
                        String file_name = files[i].getName();
                        String file_path = files[i].getPath();
                        // File.lastModified gives milliseconds since the epoch, or 0 when the time
                        // can't be read, and is stored as decimal text, for example "0" in that
                        // case.
                        String file_create_time = String.valueOf(files[i].lastModified());
                        FileListDataClass fileListDataClass = new FileListDataClass();
                        fileListDataClass.setFile_name(file_name);
                        fileListDataClass.setFile_create_time(file_create_time);
                        fileListDataClass.setFile_path(file_path);
                        dataClassList.add(fileListDataClass);
                    }
                }
                VCF = true;
            }
        } else if (getIntent().getStringExtra("VCF_File").equals("pdf")) {
            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "pdf_Folder");

            if (!dir.exists()) {
                rl_no_data.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                rl_no_data.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                File[] files = dir.listFiles();
                // listFiles() returns null when the folder can't be read
                if (files != null) {
                    Log.d("Files", "Size: " + files.length);
                    for (int i = 0; i < files.length; i++) {
                        Log.d("Files", "FileName:" + files[i].getName());
                        String file_name = files[i].getName();
                        String file_path = files[i].getPath();
                        String file_create_time = String.valueOf(files[i].lastModified());
                        FileListDataClass fileListDataClass = new FileListDataClass();
                        fileListDataClass.setFile_name(file_name);
                        fileListDataClass.setFile_create_time(file_create_time);
                        fileListDataClass.setFile_path(file_path);
                        dataClassList.add(fileListDataClass);
                        Log.d("data", "onCreate: datalist" + dataClassList);
                    }
                }
                VCF = false;
            }
        }

        // Built on every path, so a missing folder gives the adapter an empty list and whatever
        // VCF already holds.
        listAdapter = new FileListAdapter(this, dataClassList, VCF);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(listAdapter);

    }


    /**
     * A dash picks the dash patterns and anything else the slash patterns. Each branch tries the
     * pattern with hours and minutes first, then the date-only one, which parses to midnight. If
     * both fail, the exceptions are printed and the current time is returned, since convertedDate
     * starts as new Date(). SimpleDateFormat.parse reads from the start and ignores trailing text,
     * so trying the date-only pattern first would drop the time from a full string.
     */
    private Date StringToDate(String dateString) {
        Date convertedDate = new Date();
        if (dateString.contains("-")) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
            try {
                convertedDate = sdf.parse(dateString);
            } catch (ParseException e) {
                sdf = new SimpleDateFormat("dd-MM-yyyy");
                try {
                    convertedDate = sdf.parse(dateString);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }
            return convertedDate;
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            try {
                convertedDate = sdf.parse(dateString);
            } catch (ParseException e) {
                sdf = new SimpleDateFormat("dd/MM/yyyy");
                try {
                    convertedDate = sdf.parse(dateString);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }
            return convertedDate;
        }
    }


    @Override
    public void onClick(View view) {
        // Only the back arrow is handled; routing it through onBackPressed makes the arrow and the
        // system back key share the interstitial step.
        if (view.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // With REMOVE_ADS set, the screen finishes directly. Otherwise ShowInterstitialAd decides,
        // and may defer finishing until the interstitial is closed.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            ShowInterstitialAd();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        // super.onResume and the ad setup share one try, and an exception is turned into a string
        // that is discarded, so the screen stays open without ads.
        try {
            super.onResume();
            files_list_activity = this;
            AdMobConsent();
        } catch (Exception exception) {
            exception.toString();
        }
    }

    //AdMob Consent Process
    private void AdMobConsent() {
        // Flags default to false when absent, so only a stored REMOVE_ADS true hides ads outright,
        // and an offline device hides them too. A non-EEA user, or an EEA user with
        // ADS_CONSENT_SET true, goes on to AdsProcess. An EEA user without stored consent is
        // handed to ConstantMethod.DoConsentProcess, and no ad is requested here.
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
                ConstantMethod.DoConsentProcess(this, this);
            }
        }
    }

    private void AdsProcess() {
        // GOOGLE_PLAY_STORE_USERS_ONLY must be stored as true for either the native ad or the
        // interstitial to load.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            LoadAd();
        } else {
            HideViews();
        }
    }

    /* Start AdMob UnifiedNativeAd */
    private void LoadAd() {
        try {
            rel_native_ad = findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.VISIBLE);
            LoadUnifiedNativeAd();
            // The interstitial is requested only on this path, after the native request starts. If
            // LoadUnifiedNativeAd throws, the catch skips this call and mInterstitialAd keeps its
            // previous value.
            Load_Interstitial_Banner_Ad();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void LoadUnifiedNativeAd() {
        // The load is asynchronous: the callback below fills the frame after this method returns,
        // and a failed load only logs, leaving the visible ad area empty.
        AdLoader.Builder builder = new AdLoader.Builder(this, Constant.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                        FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                        @SuppressLint("InflateParams") UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified_small, null);
                        PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                        // Removing the old views first leaves one ad in the frame even if loads
                        // from several resumes complete.
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);

                    }
                });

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
        // npa set to 1 is sent as AdMob network extras only when SHOW_NON_PERSONALIZE_ADS is true.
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

        // Stored so onPause and onDestroy can destroy it; each newly loaded ad replaces the
        // reference.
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
        // These settings win over the null checks above. Stars and advertiser end VISIBLE even for
        // null values, and store and price always end GONE; for example, a null price is first set
        // INVISIBLE and finally GONE.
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
        // Looked up again because HideViews can run before LoadAd has assigned the field.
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
        // Released and taken off the screen on every pause. onResume requests a new ad.
        if (unified_native_ad != null) {
            Log.e("Pause :", "Native Ad destroyed...");
            unified_native_ad.destroy();
            unified_native_ad = null;
            ((FrameLayout) findViewById(R.id.native_ad_layout)).removeAllViews();
        }
    }

    /* Start AdMob Interstitial Ad */
    private void Load_Interstitial_Banner_Ad() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            // Uses the same npa rule as the native ad request.
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            // Each call replaces any earlier InterstitialAd, so after a resume only the latest
            // request can be shown.
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(Constant.admob_interstial_ad_id);
            mInterstitialAd.loadAd(interstitial_adRequest);
            // Closing a shown interstitial calls NextScreen, which is how the screen finishes
            // after the ad. A failed load leaves isLoaded false, so ShowInterstitialAd goes
            // straight to NextScreen.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    NextScreen();
                }

                @Override
                public void onAdFailedToLoad(int i) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ShowInterstitialAd() {
        // There are three cases: no ad object because ads were hidden, an ad still loading or
        // failed, or a loaded ad. Only a loaded ad is shown, with finishing deferred to
        // onAdClosed; the other two finish immediately.
        if (mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                NextScreen();
            }
        } else {
            NextScreen();
        }
    }

    public void NextScreen() {
        // Reached when the interstitial closes or cannot be shown; it finishes this activity, so
        // the previous activity in the task comes back.
        finish();
    }
    /* End AdMob Interstitial Ad */

}
