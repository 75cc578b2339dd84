/*
 * Starts the contact backup service when the broadcast arrives, unless the "never" preference is
 * true. A missing preference reads as false, so the backup runs.
 */
package com.valnetor.contactbackup.contactrestore.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.valnetor.contactbackup.contactrestore.Utils.PreferenceHelper;

public class AlarmTriggerBroadcastReceiver extends BroadcastReceiver {


    public PreferenceHelper preferences;

    @Override
    public void onReceive(Context context, Intent intent) {

        preferences = new PreferenceHelper(context);
        boolean isNever = preferences.sharedPreferences.getBoolean("never", false);

        if(!isNever) {

            Log.d("Broadcast", "onReceive Start....");

            // From Android O the service must be started with startForegroundService.
            // ExampleService answers this by calling startForeground in onStartCommand.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, ExampleService.class));
            } else {
                context.startService(new Intent(context, ExampleService.class));
            }
        }
    }
}
