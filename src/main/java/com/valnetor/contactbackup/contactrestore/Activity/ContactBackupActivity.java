/*
 * Backs up every contact that has a phone number into one .vcf file and shows a banner ad on the
 * same screen. A tap on the backup row asks for both contact permissions through Dexter, and the
 * listener given that request decides what runs next; BackupTask does the copying off the UI
 * thread. The task and the screen share the progress views and backupDate. Whether the progress
 * bar is visible is the signal that onBackPressed and onPostExecute both read to tell if a backup
 * is running. onResume chooses between hiding ads, running the consent process and loading the
 * banner, and onPause and onDestroy destroy the banner view.
 */
package com.valnetor.contactbackup.contactrestore.Activity;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.karumi.dexter.Dexter;
import com.valnetor.contactbackup.contactrestore.R;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.valnetor.contactbackup.contactrestore.listeners.BackupPermissionErrorListener;
import com.valnetor.contactbackup.contactrestore.listeners.ContactBackupPermissionListener;
import com.valnetor.contactbackup.contactrestore.Utils.ConstantMethod;
import com.valnetor.contactbackup.contactrestore.Utils.Constant;
import com.valnetor.contactbackup.contactrestore.Utils.PreferenceHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.util.Date;

/**
 * Screen that writes the vCard of every contact with a phone number into one timestamped .vcf
 * file under the app's external "ContactBackup" folder.
 */
public class ContactBackupActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int DEFAULT_CODE = 0;
    public RelativeLayout backupLayout;
    public RelativeLayout backLayout;
    public String backupDate;
    public RelativeLayout adLayout;
    public AdRequest adRequest;
    public AdView adView;
    public PreferenceHelper preferenceHelper;
    public ProgressBar progressBar;
    public TextView backingUpText;
    public TextView progressText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_contact_backup);

        ConstantMethod.BottomNavigationColor(this);
        // The name stamp is fixed once per screen instance, so every contact in a run appends to
        // the same file, and a second run in the same instance appends to it again. A locale's
        // date slashes would be folder separators in the file name, so they become dashes.
        this.backupDate = DateFormat.getDateTimeInstance().format(new Date()).replace('/', '-');


        this.preferenceHelper = new PreferenceHelper(this);
        this.progressBar = (ProgressBar) findViewById(R.id.progress);
        this.backingUpText = (TextView) findViewById(R.id.tv_backuping);
        this.progressText = (TextView) findViewById(R.id.tv_progress);
        this.backupLayout = (RelativeLayout) findViewById(R.id.rl_backup);
        this.backupLayout.setOnClickListener(this);
        this.backLayout = (RelativeLayout) findViewById(R.id.iv_back);
        this.backLayout.setOnClickListener(this);

        // Constant.adAllowed is a shared static flag. This screen sets it true when created, and
        // HomeActivity clears it when it shows an interstitial.
        Constant.adAllowed = true;

    }

    /**
     * Copies each contact's vCard on a background thread. It returns null when every contact was
     * written, or else the message of the last failure.
     */
    public class BackupTask extends AsyncTask<Void, Integer, String> {

        @Override
        public void onPreExecute() {
            // The bar must become visible here, or onBackPressed would allow
            // leaving mid-backup and onPostExecute would skip the success message.
            ContactBackupActivity.this.backingUpText.setVisibility(View.VISIBLE);
            ContactBackupActivity.this.progressText.setVisibility(View.VISIBLE);
            ContactBackupActivity.this.progressBar.setVisibility(View.VISIBLE);
            // A determinate bar running 0 to 100 fits the whole percentages that doInBackground
            // passes to publishProgress.
            ContactBackupActivity.this.progressBar.setProgress(0);
            ContactBackupActivity.this.progressBar.setMax(100);
            ContactBackupActivity.this.progressBar.setIndeterminate(false);
        }


        @Override
        public String doInBackground(Void... params) {
            String vCard;

            OutputStreamWriter writer;
            String vfilename = ContactBackupActivity.this.backupDate + "_ContactsRestore.vcf";
            ContentResolver contentResolver = ContactBackupActivity.this.getContentResolver();
            // One row per contact that has a phone number, so each vCard is written once.
            Cursor cursor = contentResolver.query(Contacts.CONTENT_URI, null, Contacts.HAS_PHONE_NUMBER + " > 0", null, null);
            int lookupIdx;
            // Stays null when every contact is written; onPostExecute claims success only then.
            String failure = null;
            // With no matching contacts the screen is closed without creating any file, and the
            // task returns null.
            if (cursor.getCount() == 0) {
                cursor.close();
                // Toasts must be shown from the UI thread
                ContactBackupActivity.this.runOnUiThread(() -> Toast.makeText(ContactBackupActivity.this, "No Data found to be backed up!", Toast.LENGTH_LONG).show());
                ContactBackupActivity.this.finish();
            } else {
                cursor.moveToFirst();
                int row = 0;
                while (row < cursor.getCount()) {

                    // The percent is taken before the row is written, so with 4 contacts the bar
                    // shows 0, 25, 50 and 75 and never reaches 100 here. Multiplying first keeps
                    // integer division useful: 1*100/3 gives 33, while 1/3*100 would give 0.
                    publishProgress(row * 100 / cursor.getCount());

                    // Views must be touched from the UI thread
                    final int percent = (row * 100) / cursor.getCount();
                    // The label is set here while onProgressUpdate moves the bar, so both show the
                    // same value.
                    ContactBackupActivity.this.runOnUiThread(() -> ContactBackupActivity.this.progressText.setText(" " + String.valueOf(percent) + "%"));

                    // The "lookup" column holds the contact's lookup key. Appending it to
                    // CONTENT_VCARD_URI asks the contacts provider for that one contact's vCard.
                    lookupIdx = cursor.getColumnIndex("lookup");


                    Uri uri = Uri.withAppendedPath(Contacts.CONTENT_VCARD_URI, cursor.getString(lookupIdx));
                    try {
                        AssetFileDescriptor fd = contentResolver.openAssetFileDescriptor(uri, "r");
                        FileInputStream fis = fd.createInputStream();
                        ByteArrayOutputStream ba = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        // Reads in 1024-byte chunks until read returns -1, so a card of any length
                        // is held whole in memory before it is written.
                        while (true) {
                            int n = fis.read(buffer);
                            if (n == -1) {
                                break;
                            }
                            ba.write(buffer, 0, n);
                        }


                        byte[] vcardBytes = ba.toByteArray();
                        fis.read(vcardBytes);
                        fis.close();
                        fd.close();
                        // Decoded with the platform default charset, and written back out by
                        // OutputStreamWriter with that same default.
                        vCard = new String(vcardBytes);
                        // getExternalFilesDir gives app-specific external storage. mkdirs creates
                        // the folder, and any missing parents, on the first contact written.
                        String destPath = getExternalFilesDir("ContactBackup").getAbsolutePath() + File.separator;
                        File dir = new File(destPath);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // Every contact's vCard is added to the same backup file
                        writer = new OutputStreamWriter(new FileOutputStream(new File(destPath, vfilename), true));
                        try {
                            writer.append(vCard);
                        } finally {
                            writer.close();
                        }

                        Log.d("Vcard=", vCard.length() + " chars");
                        // Logged only when the last row is written without an exception.
                        if (cursor.getCount() == row + 1) {
                            Log.d("===contactdata==","success"+row);
                        }
                    } catch (FileNotFoundException e) {
                        // A failure on one contact is recorded and toasted, but the loop goes on
                        // to the next contact. A later failure replaces the message, so result
                        // carries only the last one.
                        failure = "Error:Could not create backup file!";
                        ContactBackupActivity.this.runOnUiThread(() -> Toast.makeText(ContactBackupActivity.this, "Error:Could not create backup file!", Toast.LENGTH_LONG).show());
                    } catch (IOException e) {
                        failure = "Error:error while writing to file!";
                        ContactBackupActivity.this.runOnUiThread(() -> Toast.makeText(ContactBackupActivity.this, "Error:error while writing to file!", Toast.LENGTH_LONG).show());
                    }

                    // row counts rows attempted and the cursor moves on either way, so a contact
                    // that fails is skipped and the loop ends after getCount passes.
                    cursor.moveToNext();
                    row++;
                }
                cursor.close();
            }
            return failure;
        }

        @Override
        public void onProgressUpdate(Integer... integers) {
            // Runs on the UI thread with the percentage that doInBackground sent to
            // publishProgress.
            ContactBackupActivity.this.progressBar.setProgress(integers[0].intValue());

        }

        @Override
        public void onPostExecute(String result) {

            {
                // The success toast shows when the bar was still visible, the screen is not
                // closing for lack of contacts and no contact failed (result holds a failure).
                if (ContactBackupActivity.this.progressBar.getVisibility() == View.VISIBLE && !ContactBackupActivity.this.isFinishing()) {
                    // Hiding the bar here is what lets onBackPressed close the screen again. This
                    // happens even when a contact failed; only the success toast depends on
                    // result.
                    ContactBackupActivity.this.backingUpText.setVisibility(View.GONE);
                    ContactBackupActivity.this.progressText.setVisibility(View.GONE);
                    ContactBackupActivity.this.progressBar.setVisibility(View.GONE);
                    if (result == null) {
                        Toast.makeText(ContactBackupActivity.this, "Contacts Backed up Successfully!", Toast.LENGTH_LONG).show();
                    }

                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Leaving is allowed only when no backup is showing progress; otherwise
        // the user is told to wait.
        if (this.progressBar.getVisibility() == View.GONE) {
            Constant.adAllowed = true;
            finish();
            // The slide animation is set right after finish so that the exit plays it.
            ContactBackupActivity.this.overridePendingTransition(R.anim.activity_slide_from_left, R.anim.activity_slide_to_right);
            return;
        }
        Toast.makeText(ContactBackupActivity.this, "Please wait to complete backup..!!!", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_backup:
                // Both contact permissions are requested together. What happens after the grant is
                // decided by ContactBackupPermissionListener. onSameThread delivers the callbacks on the
                // calling thread.
                Dexter.withContext(this)
                        .withPermissions("android.permission.WRITE_CONTACTS", "android.permission.READ_CONTACTS")
                        .withListener(new ContactBackupPermissionListener(this))
                        .withErrorListener(new BackupPermissionErrorListener(this))
                        .onSameThread()
                        .check();
                return;
            case R.id.iv_back:
                onBackPressed();
                return;
            default:
                return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ads stay hidden when REMOVE_ADS is set or the device is offline. An EEA_USER without
        // ADS_CONSENT_SET goes through the consent process instead; otherwise loadAds runs. This
        // check repeats on every resume.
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
        // Banners are shown only to users flagged GOOGLE_PLAY_STORE_USERS_ONLY; everyone else gets
        // the ad area hidden.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            try {
                Bundle bundle = new Bundle();
                // The npa=1 extra is attached only when SHOW_NON_PERSONALIZE_ADS is set; otherwise
                // a plain request is built.
                bundle.putString("npa", "1");
                if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                    AdRequest.Builder builder = new AdRequest.Builder();
                    builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
                    this.adRequest = builder.build();
                } else {
                    AdRequest.Builder builder = new AdRequest.Builder();
                    this.adRequest = builder.build();
                }

                this.adLayout = (RelativeLayout) findViewById(R.id.ad_layout_rectangle_banner);
                this.adLayout.setVisibility(View.VISIBLE);
                // Old child views are cleared before a new AdView is added, because loadAds runs
                // on each resume and would otherwise stack banners.
                this.adLayout.removeAllViews();
                this.adView = new AdView(this);
                this.adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                // The ad unit id is read from shared preferences and is an empty string when none
                // is stored.
                this.adView.setAdUnitId(this.preferenceHelper.sharedPreferences.getString("ADMOB_rectangle_banner", ""));
                this.adView.loadAd(this.adRequest);
                RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                this.adLayout = (RelativeLayout) findViewById(R.id.ad_layout_rectangle_banner);
                this.adLayout.addView(this.adView, adParams);


            } catch (Exception e) {
                // Any failure while building the banner is printed, and the screen carries on
                // without it.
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


    @Override
    public void onPause() {
        super.onPause();
        if (this.adView != null) {
            // The banner is destroyed on every pause rather than paused; the next onResume may
            // build a fresh one.
            this.adView.destroy();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the last banner view, if one was ever created.
        if (this.adView != null) {
            this.adView.destroy();
        }
    }


}
