/*
 * Follows the alarm path: AlarmTriggerBroadcastReceiver starts ExampleService unless the "never"
 * preference is saved, and the service writes every contact as a vCard into one backup file. While
 * it runs it shows a foreground notification and a progress notification and silences the alarm
 * stream, and destroying it restores the earlier volumes. Contacts come from the AppTestBase
 * helpers, and because the service works off the main thread each run polls until it has stopped
 * itself. A last test checks that AlarmReceiver posts an auto-cancelling notification that opens
 * Setting2Activity.
 */
package com.valnetor.contactbackup.contactrestore.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.valnetor.contactbackup.contactrestore.Activity.Setting2Activity;
import com.valnetor.contactbackup.contactrestore.AppTestBase;
import com.valnetor.contactbackup.contactrestore.Utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;

public class AlarmTest extends AppTestBase {

    /**
     * The broadcast is only delivered once the main looper idles; the result is the next
     * started-service intent, or null when the receiver started none.
     */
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
        // commit() writes at once, so the very next trigger already sees "never".
        prefs.editor.putBoolean("never", true).commit();
        assertNull(fireTrigger());
    }

    /** Runs the backup service until it stops itself. */
    private ServiceController<ExampleService> runService() throws InterruptedException {
        // startCommand(0, 1) passes no flags and start id 1; waitFor then polls up to 200 rounds,
        // roughly twenty seconds, for stopSelf.
        ServiceController<ExampleService> controller =
                Robolectric.buildService(ExampleService.class, new Intent(app, ExampleService.class)).create().startCommand(0, 1);
        waitFor(() -> shadowOf(controller.get()).isStoppedBySelf());
        return controller;
    }

    @Test
    public void serviceWritesTheBackupAndShowsItsProgress() throws Exception {
        addContact("Ann", "111");
        addContact("Bob", "222");
        // A second number for contact id 1; the file below still counts two vCards, so extra
        // numbers add no cards.
        addNumber(1, "333");
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 4, 0);
        ServiceController<ExampleService> controller = runService();
        ExampleService service = controller.get();
        assertEquals("Backuping Contacts...",
                shadowOf(shadowOf(service).getLastForegroundNotification()).getContentTitle().toString());
        // The service has stopped itself but is not destroyed yet, so the alarm stream is still
        // muted here; destroy() below brings back 5 and 4.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        assertTrue(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("servicechannel") != null);

        File backup = onlyBackup();
                assertEquals(service.startDateTime + "_ContactsRestore.vcf", backup.getName());
        String vcf = read(backup);
        // Splitting with limit -1 keeps empty trailing pieces, so pieces minus one is the number
        // of cards: two cards give three pieces, giving 2.
        assertEquals(2, vcf.split("BEGIN:VCARD", -1).length - 1);
        assertTrue(vcf.contains("FN:Ann") && vcf.contains("FN:Bob"));

        Notification progress = notifications().getNotification(service.notificationId);
        assertEquals("50 %", shadowOf(progress).getContentText().toString());
        assertEquals(50, progress.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertNoContactDataLogged();
        controller.destroy();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
    }

    @Test
    public void serviceWithNoContactsStopsItself() throws Exception {
        // With no contacts the service must still call stopSelf; otherwise runService would time
        // out and this assert fail.
        assertTrue(shadowOf(runService().get()).isStoppedBySelf());
    }

    @Test
    public void serviceSkipsAContactThatFailsAndLogsIt() throws Exception {
        addAnnFailingAndBob();
        runService();
        // Opening Ann's vCard throws, so the file holds only Bob and an error is logged under the
        // tag "Service".
        assertBackupHolds(1, "Bob");
        assertTrue(ShadowLog.getLogsForTag("Service").stream().anyMatch(log -> log.type == android.util.Log.ERROR));
    }

    @Test
    public void serviceUnderADateWithSlashesWritesOneFileAndKeepsNoFileOpen() throws Exception {
        addContacts(30);
        // Counts this process's descriptors in /proc/self/fd; fewer than ten extra after thirty
        // contacts means per-contact streams get closed.
        int before = openFiles();
        // Under the pt-PT locale dates carry slashes, yet the backup must still be a single file
        // named after startDateTime directly in the folder.
        ExampleService service = withSlashedDates(this::runService).get();
        assertTrue(openFiles() - before < 10);
        assertEquals(service.startDateTime + "_ContactsRestore.vcf", onlyBackup().getName());
        assertBackupHolds(30, "C29");
    }

    @Test
    public void alarmNotificationOpensSettings() {
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        Notification fired = notifications().getNotification(1);
        assertEquals("Alarm Fired", shadowOf(fired).getContentTitle().toString());
        assertTrue((fired.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent tap = shadowOf(fired.contentIntent).getSavedIntent();
        assertEquals(Setting2Activity.class.getName(), tap.getComponent().getClassName());
        // Confirms the tap intent was built as an activity PendingIntent, not a broadcast or
        // service one.
        assertTrue(shadowOf(fired.contentIntent).isActivity());
    }
}
