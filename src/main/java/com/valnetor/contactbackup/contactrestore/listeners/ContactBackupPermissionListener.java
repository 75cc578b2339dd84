/*
 * Dexter callback for ContactBackupActivity's backup permissions. The task starts only when every
 * requested permission is granted, and the rationale step is skipped.
 */
package com.valnetor.contactbackup.contactrestore.listeners;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import com.valnetor.contactbackup.contactrestore.Activity.ContactBackupActivity;

import java.util.List;

/**
 * ContactBackupActivity's backup button: once every contacts permission is granted, its
 * BackupTask runs.
 */
public class ContactBackupPermissionListener implements MultiplePermissionsListener {
    public ContactBackupActivity contactBackupActivity;

    public ContactBackupPermissionListener(ContactBackupActivity contactBackupActivity) {
        this.contactBackupActivity = contactBackupActivity;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        // Any denied permission leaves this false, so nothing runs and the screen stays as it was.
        if (report.areAllPermissionsGranted()) {
            // BackupTask is an inner class of the screen, so it is created through that instance.
            // A new one is made on each grant because an AsyncTask can execute only once.
            contactBackupActivity.new BackupTask().execute();
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // No explanation is shown; the request goes straight on to the system dialog.
        token.continuePermissionRequest();
    }
}
