/*
 * Posts a notification when this broadcast arrives. The notification shows the arrival time and
 * uses a set vibration pattern. Tapping it opens Setting2Activity through a PendingIntent and
 * dismisses it. The id it is posted under is kept in a field and raised after each post.
 */
package com.valnetor.contactbackup.contactrestore.Service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.valnetor.contactbackup.contactrestore.Activity.Setting2Activity;
import com.valnetor.contactbackup.contactrestore.R;

public class AlarmReceiver extends BroadcastReceiver {
    public Integer notificationId = 1;
    @Override
    public void onReceive(Context context, Intent intent) {
        long when = System.currentTimeMillis();

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent settingintent = new Intent(context, Setting2Activity.class);
        // If Setting2Activity is already in the task, the activities above it are closed and it
        // comes to the front instead of a new copy.
        settingintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent, with
        // its extras replaced by this intent's.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,0,settingintent,PendingIntent.FLAG_UPDATE_CURRENT);
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context,(String) null);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setContentTitle("Alarm Fired");
        mBuilder.setContentText("Events to be Performed");
        mBuilder.setAutoCancel(true);
        mBuilder.setWhen(when);
        mBuilder.setContentIntent(pendingIntent);
        // The first value is the delay before vibrating, and later values alternate on and off:
        // wait 1 s, buzz 1 s, pause 1 s, buzz 1 s, pause 1 s.
        mBuilder.setVibrate(new long[] {1000,1000,1000,1000,1000});
        notificationManager.notify(notificationId, mBuilder.build());
        // Raised after posting, so a later call on this same object posts under a new id rather
        // than replacing the earlier notification.
        notificationId =notificationId + 1;
    }
}
