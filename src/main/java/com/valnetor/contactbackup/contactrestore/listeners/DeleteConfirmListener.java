package com.valnetor.contactbackup.contactrestore.listeners;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.valnetor.contactbackup.contactrestore.Activity.RestoreActivity;
import com.valnetor.contactbackup.contactrestore.Adapter.RestoreAdapter;
import com.valnetor.contactbackup.contactrestore.DataClass.FileItem;

import java.io.File;
import java.util.ArrayList;

/**
 * OK of RestoreActivity's delete dialog: deletes the selected backups from the "ContactBackup"
 * folder, clears the selection and refreshes the list.
 */
public class DeleteConfirmListener implements View.OnClickListener {
    public Context context;
    public RestoreActivity restoreActivity;
    public Dialog dialog;

    public DeleteConfirmListener(Context context, RestoreActivity restoreActivity, Dialog dialog) {
        this.context = context;
        this.restoreActivity = restoreActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        File backupDir = context.getExternalFilesDir("ContactBackup");
        for (FileItem fileItem : RestoreAdapter.selectedItems) {
            new File(backupDir, fileItem.name).delete();
        }
        // The deleted items are no longer selected; after "select all" the old selection is the
        // list that refreshFileList refills.
        RestoreAdapter.selectedItems = new ArrayList<FileItem>();
        dialog.dismiss();
        RestoreActivity.refreshFileList(restoreActivity);
    }
}
