/*
 * Dexter callback for AutoBackupActivity's contact permissions. It acts only when the whole report
 * is granted, and it never shows its own rationale.
 */
package com.valnetor.contactbackup.contactrestore.listeners;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import com.valnetor.contactbackup.contactrestore.Activity.AutoBackupActivity;

import java.util.List;

/**
 * AutoBackupActivity's "backup now": once every contacts permission is granted, its
 * ContactBackupTask runs.
 */
public class BackupPermissionListener implements MultiplePermissionsListener {
    public AutoBackupActivity autoBackupActivity;

    public BackupPermissionListener(AutoBackupActivity autoBackupActivity) {
        this.autoBackupActivity = autoBackupActivity;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        // A partial or full denial does nothing, so no task runs and no backup file is written.
        if (report.areAllPermissionsGranted()) {
            // ContactBackupTask is an inner class, so it is created through the screen instance. A
            // fresh instance is built on each grant because an AsyncTask executes only once.
            autoBackupActivity.new ContactBackupTask().execute();
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Continuing at once lets the system permission dialog appear without any explanation step
        // in between.
        token.continuePermissionRequest();
    }
}
