/*
 * Shows a splash screen that, when online, fetches ad unit ids from a remote text file into
 * preferences, sends the messaging token to a server, and after a fixed delay either loads an
 * interstitial ad or opens MainActivity. Only the id fetch depends on the online check; the token
 * step and the delayed ad step run either way. The fetch runs on a background thread and writes
 * preferences on the UI thread, while the interstitial path reads ADMOB_interstitial ten seconds
 * after onCreate, so it sees a new id only if the fetch finished first. openMainActivity clears
 * adInProgress and replaces the splash with MainActivity.
 */
package com.valnetor.contactbackup.contactrestore.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.firebase.messaging.FirebaseMessaging;
import com.valnetor.contactbackup.contactrestore.R;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.tasks.OnSuccessListener;
import com.valnetor.contactbackup.contactrestore.listeners.InterstitialLoadCallback;
import com.valnetor.contactbackup.contactrestore.listeners.InterstitialTimeoutRunnable;
import com.valnetor.contactbackup.contactrestore.listeners.MainOpenRunnable;
import com.valnetor.contactbackup.contactrestore.listeners.NoInternetExitListener;
import com.valnetor.contactbackup.contactrestore.listeners.NoInternetRetryListener;
import com.valnetor.contactbackup.contactrestore.Utils.ConstantMethod;
import com.valnetor.contactbackup.contactrestore.Utils.Constant;
import com.valnetor.contactbackup.contactrestore.Utils.PreferenceHelper;
import com.valnetor.contactbackup.contactrestore.Interface.AppCallback;
import com.valnetor.contactbackup.contactrestore.listeners.ErrorListener;
import com.valnetor.contactbackup.contactrestore.Utils.RequestManager;
import com.valnetor.contactbackup.contactrestore.listeners.ResponseListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity implements AppCallback {
    /**
     * Wait before opening MainActivity when ads are off: 3 gives 3000 ms after the ten-second
     * delay, about 13 seconds in all.
     */
    public int splashDelaySeconds = 3;
    /**
     * Set true just before the interstitial load and back to false in openMainActivity.
     */
    public boolean adInProgress = false;
    public static final int initialCode = 0;
    public InterstitialAd interstitialAd;
    public AdRequest adRequest;
    public PreferenceHelper preferences;
    public TextView versionText;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // From API 30 the window is laid out edge to edge through setDecorFitsSystemWindows; older
        // versions get the fullscreen flag. Both are applied before setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setDecorFitsSystemWindows(false);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ConstantMethod.BottomNavigationColor(this);
        preferences = new PreferenceHelper(this);
        versionText=(TextView) findViewById(R.id.txt_version_code);
        versionText.setText("3.14.3.14.4.4");
        // no internet connection
        if (!ConstantMethod.isOnline(SplashActivity.this)) {
            final Dialog dialog = new Dialog(SplashActivity.this,
                    R.style.TransparentBackground);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_nointernet);
            dialog.setCancelable(false);
            final Button yes = (Button) dialog.findViewById(R.id.dialog_conform_btn_yes);
            final Button no = (Button) dialog.findViewById(R.id.dialog_conform_btn_no);
            yes.setOnClickListener(new NoInternetRetryListener (this,dialog));
            no.setOnClickListener(new NoInternetExitListener (this,dialog));
            dialog.show();
        } else {
            // Network reads must stay off the main thread, so the fetch runs on a plain Thread and
            // posts back with runOnUiThread before writing preferences.
            new Thread(new Runnable() {
                public void run() {

                    final List<String> result = readUrlLines(Constant.adUnitIdsUrl);
                    SplashActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed fetch returns null from readUrlLines, so nothing is written
                            // and ids saved earlier stay.
                            if (result != null && result.size() > 0) {
                                Log.d("debugis", "" + result.get(0));
                                // ad unit ids arrive as one "::"-separated line
                                String[] adUnitIds = result.get(0).split("::");
                                // With fewer than five parts no key is changed; parts after the
                                // fifth are ignored. Example: "a::b::c::d::e" stores a as banner,
                                // b as interstitial, c as native, d as rectangle banner and e as
                                // app open.
                                if (adUnitIds.length >= 5) {
                                    preferences.editor.putString("ADMOB_banner", adUnitIds[0]);
                                    preferences.editor.commit();
                                    preferences.editor.putString("ADMOB_interstitial", adUnitIds[1]);
                                    preferences.editor.commit();
                                    preferences.editor.putString("ADMOB_native", adUnitIds[2]);
                                    preferences.editor.commit();
                                    preferences.editor.putString("ADMOB_rectangle_banner", adUnitIds[3]);
                                    preferences.editor.commit();
                                    preferences.editor.putString("ADMOB_appopen", adUnitIds[4]);
                                    preferences.editor.commit();
                                }
                            }
                        }
                    });
                }
            }).start();
        }

        // device token get start
        try {
            // The country is read before the token request so the success callback can capture it;
            // any exception in this block is printed and the splash carries on.
            final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            final String countryCode = tm.getNetworkCountryIso();

            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener() {
                @Override
                public void onSuccess(Object result) {
                    String token = (String) result;
                    Log.e("newToken1", token);
                    final JSONObject object = new JSONObject();
                    try {
                        object.put("userCountry", countryCode);
                        object.put("deviceToken", token);
                        object.put("appVersion", "14");
                        object.put("appName", "Auto Contact Backup & Restore");

                        Log.d("objectsplash", object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The progress dialog is not shown here; it is passed to both the response and
                    // the error listener.
                    ProgressDialog progressDialog = new ProgressDialog(SplashActivity.this);
                    progressDialog.setCancelable(false);
                    JsonObjectRequest jsObjRequest = new JsonObjectRequest
                            (Request.Method.POST, Constant.deviceTokenUrl, object, new ResponseListener(progressDialog, SplashActivity.this, 3), new ErrorListener(progressDialog, SplashActivity.this));
                    // 60-second timeout, one retry and a backoff multiplier of 1.0, so the retry
                    // also gets 60 seconds.
                    jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1,
                            1.0f));
                    RequestManager.getInstance(SplashActivity.this).addToRequestQueue(jsObjRequest);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // device token get end

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                    //admob ad
                    new Handler(Looper.getMainLooper()).postDelayed(new InterstitialTimeoutRunnable(SplashActivity.this), 15000);
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                        AdRequest.Builder requestBuilder = new AdRequest.Builder();
                        requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                        adRequest = requestBuilder.build();
                    } else {
                        AdRequest.Builder requestBuilder = new AdRequest.Builder();
                        adRequest = requestBuilder.build();
                    }

                    adInProgress = true;

                    // An empty unit id is passed on if the fetch never saved ADMOB_interstitial.
                    InterstitialAd.load(SplashActivity.this,preferences.sharedPreferences.getString("ADMOB_interstitial", ""), adRequest, new InterstitialLoadCallback(SplashActivity.this));
                } else {
                    new Handler(Looper.getMainLooper()).postDelayed(new MainOpenRunnable(SplashActivity.this), splashDelaySeconds * 1000);
                }
            }
        }, 10000);
    }
    /**
     * Static and taking the activity so classes outside it can hand over to MainActivity; finish()
     * keeps back from returning to the splash.
     */
    public static void openMainActivity(SplashActivity splashActivity) {
        splashActivity.adInProgress = false;
        splashActivity.startActivity(new Intent(splashActivity, MainActivity.class));
        splashActivity.finish();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back on the splash ends the app process rather than only this screen.
        moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
    /**
     * Reads every line at the URL as UTF-8 and returns them, or null on any failure, so callers
     * can tell a failed read (null) from an empty file (empty list).
     */
    public List<String> readUrlLines(String url) {
        List<String> fileLines = null;
        try {
            List<String> lines = new ArrayList<String>();
            InputStream is = new URL(url).openConnection().getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;

            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            is.close();
            fileLines = lines;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileLines;
    }
}
