package com.valnetor.contactbackup.contactrestore.listeners;

import android.content.Context;
import android.widget.Toast;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;

/**
 * Tells the user when the contacts permission request of a backup screen fails.
 */
public class BackupPermissionErrorListener implements PermissionRequestErrorListener {
    public Context context;

    public BackupPermissionErrorListener(Context context) {
        this.context = context;
    }

    @Override
    public void onError(DexterError error) {
        Toast.makeText(context, "Error occurred! " + error.toString(), Toast.LENGTH_SHORT).show();
    }
}
