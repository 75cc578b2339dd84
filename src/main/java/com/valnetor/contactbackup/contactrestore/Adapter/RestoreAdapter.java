package com.valnetor.contactbackup.contactrestore.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valnetor.contactbackup.contactrestore.Activity.RestoreActivity;
import com.valnetor.contactbackup.contactrestore.DataClass.FileItem;
import com.valnetor.contactbackup.contactrestore.R;

import java.util.ArrayList;

/**
 * Rows of RestoreActivity's backup list: the file name and a checkbox. Ticking a row adds its item
 * to selectedItems, unticking removes it; share and delete act on selectedItems.
 */
public class RestoreAdapter extends RecyclerView.Adapter<RestoreAdapter.ViewHolder> {
    public static ArrayList<FileItem> selectedItems = new ArrayList<FileItem>();
    ArrayList<FileItem> fileItems;
    RestoreActivity restoreActivity;

    /**
     * A new screen starts with nothing selected. Rows are inflated with the screen's theme, so the
     * application context and the adapter of the screen before (null on the first creation) are
     * not used.
     */
    public RestoreAdapter(Context context, ArrayList<FileItem> fileItems, RestoreActivity restoreActivity, RestoreAdapter previousAdapter) {
        this.fileItems = fileItems;
        this.restoreActivity = restoreActivity;
        selectedItems = new ArrayList<FileItem>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(restoreActivity).inflate(R.layout.restore_file_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final FileItem fileItem = fileItems.get(position);
        holder.fileName.setText(fileItem.name);
        // The listener is taken off while the box shows the item's state, so binding never
        // changes the selection.
        holder.selectBox.setOnCheckedChangeListener(null);
        holder.selectBox.setChecked(fileItem.selected);
        holder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                fileItem.selected = isChecked;
                // After "select all" the selection is the screen's own list: a row change works
                // on a copy, so the list shown keeps every file.
                if (selectedItems == fileItems) {
                    selectedItems = new ArrayList<FileItem>(fileItems);
                }
                if (isChecked) {
                    if (!selectedItems.contains(fileItem)) {
                        selectedItems.add(fileItem);
                    }
                } else {
                    selectedItems.remove(fileItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return fileItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView fileName;
        CheckBox selectBox;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            fileName = itemView.findViewById(R.id.tv_file_name);
            selectBox = itemView.findViewById(R.id.chk_select);
        }
    }
}
