/*
 * onCreate saves the alarm and notification volumes and fixes the timestamp for the file name.
 * onStartCommand mutes those streams, shows a foreground notification and starts VcardExportTask.
 * The task reads each contact's vCard on a background thread, appends it to the file and publishes
 * percentages, which onProgressUpdate writes into that same notification. When the cursor is done
 * the task calls stopSelf, and onDestroy puts the saved volumes back. The volumes must be saved in
 * onCreate because it runs before the first onStartCommand mutes the streams.
 */
package com.valnetor.contactbackup.contactrestore.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.valnetor.contactbackup.contactrestore.Activity.MainActivity;
import com.valnetor.contactbackup.contactrestore.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.util.Date;

/**
 * Foreground service that appends the vCard of each contact with a phone number to one timestamped
 * .vcf file under app-specific external storage, updating notification progress as it goes.
 */
public class ExampleService extends Service{

    /**
     * Shared with VcardExportTask, which rebuilds it with new progress text. It is built in
     * onStartCommand, so it is null before the first start.
     */
    public NotificationCompat.Builder notificationBuilder;
    public NotificationManager notificationManager;
    /**
     * Equals the id passed to startForeground, so each progress notify replaces the foreground
     * notification instead of adding a second one.
     */
    public int notificationId = 1;
    public String startDateTime;
    // The alarm and notification volumes found at creation, put back when the service ends.
    public int alarmVolume, notificationVolume;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("Service", "Service Start Start....");

        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        // Mute alarm and notification streams while the backup runs; onDestroy restores them
        AudioManager audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

        notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // From Android O a notification must name a channel that exists, or startForeground fails
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("servicechannel",
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        notificationBuilder  = new NotificationCompat.Builder(this,"servicechannel");
        notificationBuilder.setContentTitle("Backuping Contacts...");
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setContentIntent(pendingIntent);

        Notification notification = notificationBuilder.build();
        startForeground(1, notification);


        // START_NOT_STICKY means the system does not recreate the service if its process is
        // killed, so an interrupted backup is not resumed.
        new VcardExportTask().execute();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AudioManager audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        alarmVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        notificationVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        DateFormat dateFormat = DateFormat.getDateTimeInstance();
        Date date=new Date();
        // Set once per service instance, so every row of a run lands in the same file; the format
        // follows the device locale, with its slashes (folder separators) made dashes.
        startDateTime =  dateFormat.format(date).replace('/', '-');
    }

    /**
     * Runs the export off the main thread. doInBackground publishes percentages, and AsyncTask
     * delivers them to onProgressUpdate on the main thread, where the notification is updated.
     */
    public class VcardExportTask extends AsyncTask<Void, Integer, String> {
        @Override
        public String doInBackground(Void... voids) {
            String fileName = startDateTime +"_ContactsRestore.vcf";
            // Only contacts whose HAS_PHONE_NUMBER is above 0 are selected. With no such contacts
            // the loop is skipped and no file is written.
            Cursor phones = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, ContactsContract.Contacts.HAS_PHONE_NUMBER + " > 0", null, null);
            if (phones.getCount() != 0) {
                phones.moveToFirst();
                for (int k = 0; k < phones.getCount(); k++) {
                    // Computed before the row is written. With 4 contacts the values are 0, 25, 50
                    // and 75, so 100 is never shown. Integer division rounds down, so 3 contacts
                    // give 0, 33 and 66.
                    int progress = k*100/phones.getCount();
                    publishProgress(progress);

                    String lookupKey = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY));
                    // The cursor holds one row per contact with a phone number, so each contact is
                    // exported once.
                    Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);
                    try {
                        FileInputStream fis = getContentResolver().openAssetFileDescriptor(uri, "r").createInputStream();
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int n = 0;
                        // Copies the vCard stream 1024 bytes at a time until read returns -1, so
                        // its size need not be known in advance.
                        while (-1 != (n = fis.read(buffer))) {
                            byteArrayOutputStream.write(buffer, 0, n);
                        }
                        byte[] vcardBytes = byteArrayOutputStream.toByteArray();
                        fis.read(vcardBytes);
                        fis.close();
                        String vcard = new String(vcardBytes);
                        // getExternalFilesDir is app-specific storage, which is removed when the
                        // app is uninstalled.
                        String folder = getExternalFilesDir("ContactBackup").getAbsolutePath() + File.separator;
                        File dir = new File(folder);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // The true argument opens the file in append mode, so each contact's vCard
                        // follows the earlier ones in this run's file. The writer is closed in
                        // finally, so a failed append still releases the file.
                        OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(new File(folder , fileName), true));
                        try {
                            osw.append(vcard);
                        } finally {
                            osw.close();
                        }
                        Log.d("Vcard=", vcard.length() + " chars");

                        if(phones.getCount() == k+1)
                            Log.d("===contactdata==", "success" + k);

                    } catch (IOException e) {
                        Log.e("Service", "A contact was not backed up", e);
                    }
                    // The cursor moves on either way, so a contact that fails is skipped.
                    phones.moveToNext();

                }
            }
            phones.close();
            // Ends the service once every row is handled, which removes the foreground
            // notification and leads to onDestroy restoring the volumes.
            stopSelf();

            return null;
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {
            // Max 100 with determinate progress, so the bar shows the percentage directly: for
            // example, 50 fills half the bar and the text reads "50 %".
            notificationBuilder.setProgress(100, values[0], false);
            notificationBuilder.setContentText(""+String.valueOf(values[0])+" %");
            notificationManager.notify(notificationId,  notificationBuilder.build());
        }

        @Override
        public void onPostExecute(String s) {

        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        AudioManager audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        // Flags 0 set the saved levels back without showing the volume panel or playing a sound.
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, alarmVolume, 0);
        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, notificationVolume, 0);
    }

}
