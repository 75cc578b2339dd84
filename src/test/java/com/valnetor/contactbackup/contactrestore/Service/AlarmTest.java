package com.valnetor.contactbackup.contactrestore.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.valnetor.contactbackup.contactrestore.Activity.Setting2Activity;
import com.valnetor.contactbackup.contactrestore.AppTestBase;
import com.valnetor.contactbackup.contactrestore.Utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;

public class AlarmTest extends AppTestBase {

    private Intent fireTrigger() {
        app.sendBroadcast(new Intent(app, AlarmTriggerBroadcastReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void triggerStartsTheBackupServiceUnlessNeverIsSaved() {
        assertEquals(ExampleService.class.getName(), fireTrigger().getComponent().getClassName());
        PreferenceHelper prefs = new PreferenceHelper(app);
        prefs.editor.putBoolean("never", true).commit();
        assertNull(fireTrigger());
    }

    @Test
    public void serviceWritesTheBackupAndShowsItsProgress() throws Exception {
        addContact("Ann", "111");
        addContact("Bob", "222");
        ExampleService service = Robolectric.buildService(ExampleService.class, new Intent(app, ExampleService.class))
                .create().startCommand(0, 1).get();
        assertEquals("Backuping Contacts...",
                shadowOf(shadowOf(service).getLastForegroundNotification()).getContentTitle().toString());
        waitFor(() -> shadowOf(service).isStoppedBySelf());

        File backup = onlyBackup();
                assertEquals(service.startDateTime + "_ContactsRestore.vcf", backup.getName());
        String vcf = read(backup);
        assertEquals(2, vcf.split("BEGIN:VCARD", -1).length - 1);
        assertTrue(vcf.contains("FN:Ann") && vcf.contains("FN:Bob"));

        Notification progress = notifications().getNotification(service.notificationId);
        assertEquals("50 %", shadowOf(progress).getContentText().toString());
        assertEquals(50, progress.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
    }

    @Test
    public void alarmNotificationOpensSettings() {
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        Notification fired = notifications().getNotification(1);
        assertEquals("Alarm Fired", shadowOf(fired).getContentTitle().toString());
        assertTrue((fired.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent tap = shadowOf(fired.contentIntent).getSavedIntent();
        assertEquals(Setting2Activity.class.getName(), tap.getComponent().getClassName());
        assertTrue(shadowOf(fired.contentIntent).isActivity());
    }
}
