/*
 * Closes RestoreActivity's delete dialog without touching any file or
 * RestoreAdapter.selectedItems, so the ticked rows stay selected for a later share or delete.
 */
package com.valnetor.contactbackup.contactrestore.listeners;

import android.app.Dialog;
import android.view.View;

import com.valnetor.contactbackup.contactrestore.Activity.RestoreActivity;

/**
 * Cancel of RestoreActivity's delete dialog: closes it and keeps the files.
 */
public class DeleteCancelListener implements View.OnClickListener {
    public RestoreActivity restoreActivity;
    public Dialog dialog;

    public DeleteCancelListener(RestoreActivity restoreActivity, Dialog dialog) {
        this.restoreActivity = restoreActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only the dialog closes; the screen stays open.
        dialog.dismiss();
    }
}
