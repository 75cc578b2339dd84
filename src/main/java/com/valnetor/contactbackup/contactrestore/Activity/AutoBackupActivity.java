/*
 * Lets the user pick a daily, weekly, monthly or never schedule for contact backups, saves the
 * choice as four boolean preferences and sets or cancels a repeating AlarmManager alarm that
 * broadcasts to AlarmTriggerBroadcastReceiver. onCreate restores the checkboxes from those
 * preferences, and onClick keeps exactly one box checked, then on save writes the preferences and
 * reads them back to choose the alarm interval. The "now" button only asks for the contact
 * permissions through Dexter, handing this activity to the listeners. ContactBackupTask writes the
 * vCard of every contact that has a phone number into one file, driving the progress views that
 * onBackPressed checks before leaving. A medium-rectangle banner is rebuilt on each resume and
 * destroyed on pause.
 */
package com.valnetor.contactbackup.contactrestore.Activity;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterBuilder;
import com.valnetor.contactbackup.contactrestore.R;
import com.valnetor.contactbackup.contactrestore.Service.AlarmTriggerBroadcastReceiver;
import com.valnetor.contactbackup.contactrestore.listeners.BackupPermissionErrorListener;
import com.valnetor.contactbackup.contactrestore.listeners.BackupPermissionListener;
import com.valnetor.contactbackup.contactrestore.Utils.ConstantMethod;
import com.valnetor.contactbackup.contactrestore.Utils.Constant;
import com.valnetor.contactbackup.contactrestore.Utils.PreferenceHelper;

import com.appizona.yehiahd.fastsave.FastSave;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.util.Date;

/**
 * Handles every click itself, so the checkboxes, their cards and the three buttons all route
 * through the single onClick switch.
 */
public class AutoBackupActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Layouts for the back, backup-now and save buttons, plus the container that holds the banner
     * ad.
     */
    public RelativeLayout backLayout, nowLayout, saveLayout, adLayout;
    /**
     * Exactly one of these four is checked after onCreate and after each onClick on a box or card.
     */
    public CheckBox dailyCheck, weeklyCheck, monthlyCheck, neverCheck;
    public CardView dailyCard, weeklyCard,monthlyCard,neverCard;
    /**
     * Its editor and sharedPreferences hold the "daily", "weekly", "monthly" and "never" flags
     * that drive the schedule.
     */
    public PreferenceHelper prefs;

    public AdView adView;
    public AdRequest adRequest;

    /**
     * Both are reused by the save handler: scheduledIntent stays null until a schedule is first
     * saved in this activity instance, so the cancel before each new alarm only applies after
     * that.
     */
    public AlarmManager alarmManager=null;
    public PendingIntent scheduledIntent=null;
    public static final int NONE=0;
    public Intent receiverIntent;

    //Simple Backup Code Variables...!!
    public ProgressBar progressBar;
    /**
     * Made visible by ContactBackupTask.onPreExecute and hidden by its onPostExecute;
     * onBackPressed reads progressBar's visibility to tell whether a backup is running.
     */
    public TextView backupingText,progressText;
    /**
     * Set by doInBackground to the formatted start time of the run; it forms the backup file name.
     */
    public String backupDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_backup);

        ConstantMethod.BottomNavigationColor(AutoBackupActivity.this);

        // Taken from the application context, so the alarm service is not tied to this activity's
        // lifetime.
        alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
        prefs=new PreferenceHelper(this);
        Constant.internalNavigation = true;

        //Simple Backup Code Variables...!!
        progressBar = findViewById(R.id.progress);
        backupingText = findViewById(R.id.tv_backuping);
        progressText = findViewById(R.id.tv_progress);

        backLayout = findViewById(R.id.iv_back);
        nowLayout  = findViewById(R.id.rl_now);
        saveLayout = findViewById(R.id.rl_save);
        dailyCheck = findViewById(R.id.cb_daily);
        weeklyCheck = findViewById(R.id.cb_weekly);
        monthlyCheck = findViewById(R.id.cb_monthly);
        neverCheck = findViewById(R.id.cb_never);
        dailyCard = findViewById(R.id.cv_daily);
        weeklyCard = findViewById(R.id.cv_weekly);
        monthlyCard = findViewById(R.id.cv_monthly);
        neverCard = findViewById(R.id.cv_never);

        backLayout.setOnClickListener(this);
        nowLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
        dailyCheck.setOnClickListener(this);
        weeklyCheck.setOnClickListener(this);
        monthlyCheck.setOnClickListener(this);
        neverCheck.setOnClickListener(this);
        dailyCard.setOnClickListener(this);
        weeklyCard.setOnClickListener(this);
        monthlyCard.setOnClickListener(this);
        neverCard.setOnClickListener(this);

        // Preferences are checked in the order daily, weekly, monthly, so if several flags were
        // true the first one wins. When none of the three is set, "never" is stored as true and
        // committed, which makes a fresh install show "never" checked.
        if (prefs.sharedPreferences.getBoolean("daily",false)==false &&
                prefs.sharedPreferences.getBoolean("weekly",false)==false &&
                prefs.sharedPreferences.getBoolean("monthly",false)==false){

            prefs.editor.putBoolean("never",true);
            prefs.editor.commit();

            neverCheck.setChecked(true);
            monthlyCheck.setChecked(false);
            weeklyCheck.setChecked(false);
            dailyCheck.setChecked(false);
        }
        else if (prefs.sharedPreferences.getBoolean("daily",false)){
            dailyCheck.setChecked(true);
            weeklyCheck.setChecked(false);
            monthlyCheck.setChecked(false);
            neverCheck.setChecked(false);
        }
        else if (prefs.sharedPreferences.getBoolean("weekly",false)){
            weeklyCheck.setChecked(true);
            dailyCheck.setChecked(false);
            monthlyCheck.setChecked(false);
            neverCheck.setChecked(false);
        }
        else if (prefs.sharedPreferences.getBoolean("monthly",false)){
            monthlyCheck.setChecked(true);
            weeklyCheck.setChecked(false);
            dailyCheck.setChecked(false);
            neverCheck.setChecked(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Three cases, tried in order: ads removed or the device offline hides the banner; an EEA
        // user without a stored consent starts the consent flow instead of loading; anything else
        // loads the banner.
        if(FastSave.getInstance().getBoolean("REMOVE_ADS", false) || !ConstantMethod.isOnline(this)) {
            // 1. Ads removed from the app or not allowed
            hideBannerAd();

        } else if(FastSave.getInstance().getBoolean("EEA_USER", false) && !FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
            // 2. User is EEA user && Ads consent is not set
            ConstantMethod.DoConsentProcess(AutoBackupActivity.this, this);

        } else {
            // 3. Other than the first two cases Load Banner Ads..!!
            loadBannerAd();

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The banner is destroyed on every pause; onResume builds a fresh AdView through
        // loadBannerAd, so a paused screen never keeps the old ad.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Builds and attaches a new AdView each call. The non-personalized flag is passed to the AdMob
     * adapter only when SHOW_NON_PERSONALIZE_ADS is stored.
     */
    public final void loadBannerAd() {
        // Banners load only when GOOGLE_PLAY_STORE_USERS_ONLY is true. Otherwise the ad area is
        // hidden.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {

            try {
                Bundle extras = new Bundle();
                // "npa" set to "1" is the AdMob extra asking for non-personalized ads; the bundle
                // is built either way but attached only in the branch below.
                extras.putString("npa", "1");

                if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                    AdRequest.Builder builder = new AdRequest.Builder();
                    builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                    adRequest = builder.build();
                } else {
                    AdRequest.Builder builder = new AdRequest.Builder();
                    adRequest = builder.build();
                }

                adLayout =  findViewById(R.id.ad_layout_rectangle_banner);
                adLayout.setVisibility(View.VISIBLE);
                // Clears any earlier AdView from the container so repeated resumes do not stack
                // several banners.
                adLayout.removeAllViews();

                adView = new AdView(this);
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);

                // The ad unit id comes from preferences, falling back to an empty string when the
                // key was never stored.
                adView.setAdUnitId(prefs.sharedPreferences.getString("ADMOB_rectangle_banner", ""));

                adView.loadAd(adRequest);

                RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                adLayout = findViewById(R.id.ad_layout_rectangle_banner);
                adLayout.addView(adView, adParams);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            hideBannerAd();
        }
    }

    /**
     * Looks the container up again rather than relying on adLayout, which is still null if
     * loadBannerAd never ran.
     */
    public final void hideBannerAd() {
        adLayout =  findViewById(R.id.ad_layout_rectangle_banner);
        adLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {

        // Leaving is allowed only while the progress bar is gone, meaning no ContactBackupTask is
        // between onPreExecute and onPostExecute.
        if (progressBar.getVisibility()==View.GONE){
            Constant.internalNavigation = true;
            finish();
            overridePendingTransition(R.anim.activity_slide_from_left, R.anim.activity_slide_to_right);
        }else {
            Toast.makeText(this,"Please wait to complete backup..!!!",Toast.LENGTH_SHORT).show();
        }
    }

   @Override
   public void onClick(View view) {
       // Each card and its checkbox share one case, so tapping either selects that option; every
       // option case checks its own box and unchecks the other three, which keeps the choice
       // exclusive without a RadioGroup.
       switch (view.getId()){

           case R.id.iv_back:
               onBackPressed();
               break;

           case R.id.cv_daily:
           case R.id.cb_daily:

               dailyCheck.setChecked(true);
               weeklyCheck.setChecked(false);
               monthlyCheck.setChecked(false);
               neverCheck.setChecked(false);
               break;

           case R.id.cv_weekly:
           case R.id.cb_weekly:

               weeklyCheck.setChecked(true);
               dailyCheck.setChecked(false);
               monthlyCheck.setChecked(false);
               neverCheck.setChecked(false);
               break;

           case R.id.cv_monthly:
           case R.id.cb_monthly:

               monthlyCheck.setChecked(true);
               dailyCheck.setChecked(false);
               weeklyCheck.setChecked(false);
               neverCheck.setChecked(false);
               break;

           case R.id.cv_never:
           case R.id.cb_never:

               neverCheck.setChecked(true);
               monthlyCheck.setChecked(false);
               dailyCheck.setChecked(false);
               weeklyCheck.setChecked(false);
               break;

           case R.id.rl_now:

               // Requests both contact permissions together. What happens once they are granted or
               // denied is decided by BackupPermissionListener and BackupPermissionErrorListener,
               // which receive this activity.
               DexterBuilder.MultiPermissionListener permission =
                       Dexter.withContext(this)
                       .withPermissions(Manifest.permission.WRITE_CONTACTS,
                                       Manifest.permission.READ_CONTACTS);

               permission
                       .withListener(new BackupPermissionListener(AutoBackupActivity.this))
                       .withErrorListener(new BackupPermissionErrorListener(AutoBackupActivity.this))
                       .onSameThread()
                       .check();

               break;

           case R.id.rl_save:

               // Stores the checked option as four flags with exactly one true, committing after
               // each write. If no box were checked, no flag changes and the stored schedule is
               // applied again below.
               if (dailyCheck.isChecked()==true){
                   prefs.editor.putBoolean("daily",true);
                   prefs.editor.commit();
                   prefs.editor.putBoolean("weekly",false);
                   prefs.editor.commit();
                   prefs.editor.putBoolean("monthly",false);
                   prefs.editor.commit();
                   prefs.editor.putBoolean("never",false);
                   prefs.editor.commit();

               }
               else if (weeklyCheck.isChecked()==true){
                   prefs.editor.putBoolean("weekly",true);
                   prefs.editor.commit();
                   prefs.editor.putBoolean("daily",false);
                   prefs.editor.commit();
                   prefs.editor.putBoolean("monthly",false);
                   prefs.editor.commit();
                   prefs.editor.putBoolean("never",false);
                   prefs.editor.commit();
               }
               else if (monthlyCheck.isChecked()==true){
                   prefs.editor.putBoolean("monthly",true);
                   prefs.editor.commit();
                   prefs.editor.putBoolean("daily",false);
                   prefs.editor.commit();
                   prefs.editor.putBoolean("weekly",false);
                   prefs.editor.commit();
                   prefs.editor.putBoolean("never",false);
                   prefs.editor.commit();
               }
               else if (neverCheck.isChecked()==true){
                   prefs.editor.putBoolean("never",true);
                   prefs.editor.commit();
                   prefs.editor.putBoolean("monthly",false);
                   prefs.editor.commit();
                   prefs.editor.putBoolean("daily",false);
                   prefs.editor.commit();
                   prefs.editor.putBoolean("weekly",false);
                   prefs.editor.commit();
               }

               // The schedule is chosen from the freshly committed preferences, not from the
               // checkboxes, in the order daily, weekly, monthly, never.
               if (prefs.sharedPreferences.getBoolean("daily",false)){

                   if(scheduledIntent!=null){
                       alarmManager.cancel(scheduledIntent);
                   }
                   receiverIntent = new Intent(this, AlarmTriggerBroadcastReceiver.class);
                   // Create a PendingIntent to be triggered when the alarm goes off
                   scheduledIntent = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ?
                           PendingIntent.getBroadcast(getApplicationContext(), NONE, receiverIntent,
                           PendingIntent.FLAG_UPDATE_CURRENT) : PendingIntent.getBroadcast(getApplicationContext(),
                           NONE, receiverIntent,
                           PendingIntent.FLAG_IMMUTABLE);

                   // The first trigger time is the current moment, so RTC_WAKEUP fires a backup
                   // almost immediately after saving and then repeats every interval.
                   Long atTime= System.currentTimeMillis();
                   Long ONE_DAY_INTERVAL = AlarmManager.INTERVAL_DAY;

                   // Configure the alarm to be triggered so as to run repetitive alarm everyday
                   alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, atTime,
                           ONE_DAY_INTERVAL, scheduledIntent);
                   Toast.makeText(getApplicationContext(),
                           "Daily Schedule Backup Enable..!",Toast.LENGTH_LONG).show();
               }

               else if (prefs.sharedPreferences.getBoolean("weekly",false)){

                   if(scheduledIntent!=null){
                       alarmManager.cancel(scheduledIntent);
                   }
                   receiverIntent = new Intent(this, AlarmTriggerBroadcastReceiver.class);
                   // Create a PendingIntent to be triggered when the alarm goes off
                   scheduledIntent = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ?
                           PendingIntent.getBroadcast(getApplicationContext(), NONE, receiverIntent,
                           PendingIntent.FLAG_UPDATE_CURRENT) : PendingIntent.getBroadcast(getApplicationContext(),
                           NONE, receiverIntent,
                           PendingIntent.FLAG_IMMUTABLE);

                   Long atTime= System.currentTimeMillis();
                   // 1000 * 60 * 60 * 24 is 86,400,000 and still fits in an int; multiplying by 7L
                   // promotes to long, giving 604,800,000 ms for one week.
                   Long ONE_WEEK_INTERVAL = 1000 * 60 * 60 * 24 * 7L;

                   // Configure the alarm to be triggered so as to run repetitive alarm weekly
                   alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, atTime,
                           ONE_WEEK_INTERVAL, scheduledIntent);
                   Toast.makeText(getApplicationContext(),
                           "Weekly Schedule Backup Enable..!",Toast.LENGTH_LONG).show();
               }

               else if (prefs.sharedPreferences.getBoolean("monthly",false)){

                   if(scheduledIntent!=null){
                       alarmManager.cancel(scheduledIntent);
                   }
                   receiverIntent = new Intent(this, AlarmTriggerBroadcastReceiver.class);
                   // Create a PendingIntent to be triggered when the alarm goes off
                   scheduledIntent = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ?
                           PendingIntent.getBroadcast(getApplicationContext(), NONE, receiverIntent,
                           PendingIntent.FLAG_UPDATE_CURRENT) : PendingIntent.getBroadcast(getApplicationContext(),
                           NONE, receiverIntent,
                           PendingIntent.FLAG_IMMUTABLE);

                   Long atTime= System.currentTimeMillis();
                   // 30 days is 30 × 86,400,000 = 2,592,000,000 ms, which is larger than
                   // Integer.MAX_VALUE (2,147,483,647), so the value is parsed as a long.
                   Long ONE_MONTH_INTERVAL = Long.parseLong("2592000000");

                   // Configure the alarm to be triggered so as to run repetitive alarm every 30 days
                   alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, atTime,
                           ONE_MONTH_INTERVAL, scheduledIntent);
                   Toast.makeText(getApplicationContext(),
                           "Monthly Schedule Backup Enable..!",Toast.LENGTH_LONG).show();
               }
               else if (prefs.sharedPreferences.getBoolean("never",false)){
                   // The same broadcast that a schedule set, so the alarm saved earlier is cancelled.
                   alarmManager.cancel(PendingIntent.getBroadcast(getApplicationContext(), NONE,
                           new Intent(this, AlarmTriggerBroadcastReceiver.class), PendingIntent.FLAG_IMMUTABLE));
                   Toast.makeText(this,"Schedule Backup Disable..!!.",Toast.LENGTH_LONG).show();
               }
               break;
       }
   }

    //Simple Backup Code Here..!!
    public class ContactBackupTask extends AsyncTask<Void, Integer, String> {

        @Override
        public void onPreExecute(){
            // Shows the progress views and sets a determinate 0 to 100 range; showing progressBar
            // here is what blocks onBackPressed until onPostExecute.
            backupingText.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            progressBar.setMax(100);
            progressBar.setIndeterminate(false);
        }

        @Override
        public String doInBackground(Void... voids) {

            // The locale date-time string becomes the file name prefix, its slashes (folder
            // separators) made dashes. Every contact in this run is appended to that one file.
            backupDate = DateFormat.getDateTimeInstance().format(new Date()).replace('/', '-');
            File directory;

            String fileName = backupDate.concat("_ContactsRestore.vcf");
            // Selects only contacts whose HAS_PHONE_NUMBER is above zero; the null projection
            // returns every column, including LOOKUP_KEY used below.
            Cursor c = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    null, ContactsContract.Contacts.HAS_PHONE_NUMBER + " > 0", null, null);

            int i;
            // Stays null when every contact is written; onPostExecute claims success only then.
            String failure = null;
            // With no matching contacts the cursor is closed, a toast is posted and the activity
            // finishes; failure stays null, and onPostExecute then skips the success toast because
            // isFinishing() is true.
            if (c.getCount() == 0) {
                c.close();
                // Toasts must be shown from the UI thread
                runOnUiThread(() -> Toast.makeText(AutoBackupActivity.this, "No Data found to be backed up!", Toast.LENGTH_LONG).show());
                finish();
            } else {
                c.moveToFirst();
                int totalPhones = c.getCount();
                // One row per contact with a phone number, so each vCard is written once.
                for (i = 0; i < c.getCount(); i++) {
                    // Integer division of the count done so far: with three contacts the values
                    // are 0, 33 and 66, since the percentage is published before each contact is
                    // written.
                    final int percent=i*100/totalPhones;
                    publishProgress(percent);
                    // Views must be touched from the UI thread
                    runOnUiThread(() -> progressText.setText(" " + percent + "%"));

                    // The lookup key appended to CONTENT_VCARD_URI addresses that single contact's
                    // vCard, which the provider streams through an asset file descriptor.
                    String lookupKey = c.getString(c.getColumnIndex(ContactsContract.Data.LOOKUP_KEY));
                    Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);
                    AssetFileDescriptor fd;

                    try {
                        fd = getContentResolver().openAssetFileDescriptor(uri, "r");
                        FileInputStream fis = fd.createInputStream();
                        // readBytes drains the stream to its end, so buf holds the whole vCard
                        // before the stream is closed.
                        byte[] buf = readBytes(fis);
                        fis.read(buf);
                        fis.close();
                        fd.close();
                        // Decodes the bytes with the platform default charset.
                        String VCard = new String(buf);

                        // The app-specific external folder "ContactBackup"; mkdirs below creates
                        // it when it does not exist yet.
                        directory = getExternalFilesDir("ContactBackup");

                        String folder = directory.getAbsolutePath() + File.separator;

                        File writeFileFolder = new File(folder);
                        if (!writeFileFolder.exists()) {
                            writeFileFolder.mkdirs();
                        }

                        // Append so every contact ends up in the same backup file
                        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(new File(folder, fileName), true));
                        try {
                            outputStreamWriter.append(VCard);
                        } finally {
                            outputStreamWriter.close();
                        }

                        // Only the vCard length is logged, not its contents.
                        Log.d("Vcard=", VCard.length() + " chars");

                        // True only on the final pass, where i + 1 equals the contact count.
                        if (c.getCount() == i + 1) {
                            Log.d("===contactdata==", "success" + i);
                        }
                    } catch (FileNotFoundException e) {
                        failure = "Error:Could not create backup file!";
                        runOnUiThread(() -> Toast.makeText(AutoBackupActivity.this, "Error:Could not create backup file!", Toast.LENGTH_LONG).show());
                    } catch (IOException e) {
                        failure = "Error:error while writing to file!";
                        runOnUiThread(() -> Toast.makeText(AutoBackupActivity.this, "Error:error while writing to file!", Toast.LENGTH_LONG).show());
                    }
                    // The cursor moves on either way, so a contact that fails is skipped.
                    c.moveToNext();
                }
                c.close();
            }
            // Null when every contact was written; otherwise it holds the message of the most
            // recent failure, since later errors overwrite earlier ones.
            return failure;
        }

        @Override
        public void onProgressUpdate (Integer... args){
            // Receives the percentage from publishProgress on the UI thread; progressText is
            // updated separately through runOnUiThread.
            progressBar.setProgress(args[0]);
        }

        @Override
        public void onPostExecute(String result) {
            // The success toast appears only while the progress UI is still showing, the screen
            // is not closing for lack of contacts and no contact failed (result holds a failure).
            if (progressBar.getVisibility()==View.VISIBLE && !isFinishing()){
                backupingText.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                if (result == null)
                    Toast.makeText(AutoBackupActivity.this,
                        "Contacts Backed up Successfully!", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Copies the stream in 1024-byte reads until read returns -1; a 2,500-byte vCard arrives
         * as 1024, 1024 and 452 bytes and comes back as one 2,500-byte array.
         */
        private byte[] readBytes(InputStream inputStream) throws IOException {
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
            int buffersize = 1024;
            byte[] buffer = new byte[buffersize];

            int len;
            while((len = inputStream.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }

            return byteBuffer.toByteArray();
        }
    }
}
