/*
 * Lists saved backup files; each row shows the file's name, path, creation time and an icon, and
 * tapping a row opens a per-file action dialog. The static FilesListActivity.VCF flag picks the
 * mode for every row. vCard rows offer mail sharing, restoring through a viewing app, and
 * deletion; PDF rows offer opening, sharing through a chooser, and deletion. Each file is handed
 * to other apps as a content URI from FileProvider under the authority of the package name plus
 * ".provider". Deleting removes the file from disk first and only then removes the row from
 * datalist.
 */
package com.valnetor.contactbackup.contactrestore.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.valnetor.contactbackup.contactrestore.Activity.FilesListActivity;
import com.valnetor.contactbackup.contactrestore.DataClass.FileListDataClass;
import com.valnetor.contactbackup.contactrestore.R;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.ViewHolder> {
    LayoutInflater inflater;
    Activity activity;
    List<FileListDataClass> datalist;
    /**
     * Holds the builder for the restore confirmation; it is recreated on each restore tap.
     */
    AlertDialog.Builder builder;

    public FileListAdapter(FilesListActivity activity, List<FileListDataClass> datalist, Boolean isVCF) {
        this.activity = activity;
        // The list is kept by reference, so rows removed on delete also disappear from the list
        // the activity passed in.
        this.datalist = datalist;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.contact_file_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT_WATCH)
    @Override
    public void onBindViewHolder(@NonNull @NotNull final ViewHolder holder, int position) {

        // The stored creation time is a string of milliseconds since the epoch; a non-numeric
        // value makes parseLong throw NumberFormatException and the bind fails.
        long time = Long.parseLong(datalist.get(position).getFile_create_time());
        // The pattern gives a short month name, the day, the year and a 24-hour time, formatted in
        // the device's default time zone and locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd,yyyy HH:mm");
        Date resultdate = new Date(time);
        String formate = simpleDateFormat.format(resultdate);
        Log.d("Constraints", "onBindViewHolder: " + simpleDateFormat.format(resultdate));

        holder.filename.setText(datalist.get(position).getFile_name());
        holder.filepath.setText(datalist.get(position).getFile_path());
        holder.filedate.setText(simpleDateFormat.format(resultdate));

        // The flag is static and read at bind time, so all rows follow one mode; rows bound before
        // the flag changes keep their old icon and listener until they are rebound.
        if (FilesListActivity.VCF) {
            Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_vcf);
            holder.iv_icon.setImageDrawable(drawable);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A fresh bottom dialog is built on each tap, and all of its actions act on
                    // this row's bound position.
                    Dialog dialog = new Dialog(activity, R.style.TransparentBackground);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.bottom_dialog_restore_application);
                    dialog.setCancelable(true);

                    TextView tv_filename = dialog.findViewById(R.id.tv_fileName);
                    tv_filename.setText(datalist.get(position).getFile_name());

                    TextView email_share = dialog.findViewById(R.id.tv_Email_share);
                    TextView restore_contacts = dialog.findViewById(R.id.tv_restore_contacts);
                    TextView delete_file = dialog.findViewById(R.id.tv_delete_file);

                    email_share.setOnClickListener(new View.OnClickListener() {
                        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                        @Override
                        public void onClick(View view) {
                            // The authority must match a FileProvider declared for this package,
                            // and the path must lie under its configured paths, or getUriForFile
                            // throws IllegalArgumentException.
                            Uri uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName()
                                    + ".provider", new File(datalist.get(position).getFile_path()));
                            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            emailIntent.setType("text/x-vcard");
                            emailIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
                            // Limits the send to one mail app package, so no chooser appears; if
                            // that package is absent, startActivity throws
                            // ActivityNotFoundException.
                            emailIntent.setPackage("com.google.android.gm");
                            emailIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            activity.startActivity(emailIntent);
                            // Closes the action dialog after handing the file off; the mail app
                            // runs as a separate activity.
                            dialog.dismiss();
                        }
                    });

                    restore_contacts.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            builder = new AlertDialog.Builder(activity);
                            builder.setMessage("New contact(s) will be added automatically.\n" +
                                    "+ Full duplicate contact(s) will be discarded automatically.\n" +
                                    "+ Partially duplicate contact(s) will be needed permission to take action like replace , merge or ignore.")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            // Hands the vCard to whichever app views that type;
                                            // any import and duplicate handling described in the
                                            // message happens in that app, not in this code.
                                            Uri uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", new File(datalist.get(position).getFile_path()));
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            intent.setDataAndType(uri, "text/x-vcard");
                                            activity.startActivity(intent);
                                            // Here dialog is the confirmation, which shadows the
                                            // outer action dialog; the action dialog is already
                                            // closed by this point.
                                            dialog.dismiss();
                                        }
                                    });
                            builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.setTitle("Are you sure want to restore file?");
                            alert.show();
                            // getButton returns the buttons only after show(), which is why the
                            // colours are set here and not on the builder.
                            Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                            nbutton.setTextColor(Color.parseColor("#00236a"));
                            Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                            pbutton.setTextColor(Color.parseColor("#00236a"));
                            // Closes the action dialog at once, leaving only the confirmation on
                            // screen.
                            dialog.dismiss();
                        }
                    });

                    delete_file.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.d("Constraints", "onClick: path==" + datalist.get(position).getFile_path());
                            File file = new File(datalist.get(position).getFile_path());
                            // If the file is already gone or cannot be removed, nothing happens: the
                            // row stays and the dialog stays open.
                            if (file.delete()) {
                                Log.d("Constraints", "onClick: deletetd file==" + file);
                                Toast.makeText(activity, "File Deleted : " + datalist.get(position).getFile_name(), Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                // Captured before removal, because afterwards the index no longer
                                // refers to this item.
                                String removeelement = String.valueOf(datalist.get(position));
                                datalist.remove(position);
                                // notifyItemRemoved animates the row away, and
                                // notifyItemRangeChanged then rebinds the rows that shifted up so
                                // their listeners capture their new positions. For example,
                                // removing index 2 of 5 leaves 4 items and rebinds from index 2
                                // onward.
                                notifyItemRemoved(position);
                                notifyItemRangeChanged(position, datalist.size());
                                Log.d("Constraints", "onClick: file postion ==" + removeelement);
                            }
                        }
                    });
                    dialog.show();
                }
            });

        } else if (!FilesListActivity.VCF) {
            Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_pdf);
            holder.iv_icon.setImageDrawable(drawable);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.N)
                @Override
                public void onClick(View view) {
                    // Each radio button acts on a single click with no confirm step, so delete
                    // runs as soon as it is tapped.
                    Dialog pdfdialog = new Dialog(activity, R.style.TransparentBackground);
                    pdfdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    pdfdialog.setContentView(R.layout.pdf_restore_dialog);

                    RadioButton rdobtn_open = pdfdialog.findViewById(R.id.rdobtn_open_file);
                    RadioButton rdobtn_share = pdfdialog.findViewById(R.id.rdobtn_share_file);
                    RadioButton rdobtn_delete = pdfdialog.findViewById(R.id.rdobtn_delete_file);

                    rdobtn_open.setOnClickListener(new View.OnClickListener() {
                        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                        @Override
                        public void onClick(View view) {
                            // Opens the PDF in a viewing app; the URI carries read permission so
                            // that app can open the private file.
                            Uri uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", new File(datalist.get(position).getFile_path()));
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(uri, "application/pdf");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            activity.startActivity(intent);
                            pdfdialog.dismiss();
                        }
                    });

                    rdobtn_share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            File myfiles = new File(datalist.get(position).getFile_path());
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("application/pdf");
                            // The chooser lets the user pick any app that accepts a PDF stream.
                            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", myfiles));
                            activity.startActivity(Intent.createChooser(intent, "Share Contact.."));
                            pdfdialog.dismiss();
                        }
                    });

                    rdobtn_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.d("Constraints", "onClick: path==" + datalist.get(position).getFile_path());
                            File file = new File(datalist.get(position).getFile_path());
                            // Uses the same delete path as the vCard dialog: the row is removed
                            // only when the file was actually deleted.
                            if (file.delete()) {
                                Log.d("Constraints", "onClick: deletetd file==" + file);
                                Toast.makeText(activity, "File Deleted : " + datalist.get(position).getFile_name(), Toast.LENGTH_SHORT).show();
                                pdfdialog.dismiss();
                                String removeelement = String.valueOf(datalist.get(position));
                                datalist.remove(position);
                                notifyItemRemoved(position);
                                notifyItemRangeChanged(position, datalist.size());
                                Log.d("Constraints", "onClick: file postion ==" + removeelement);
                            }
                        }
                    });
                    pdfdialog.show();
                }
            });
        }
    }
    @Override
    public int getItemCount() {
        return datalist.size();
    }

    /**
     * Holds the three text views and the icon of one file row, looked up once when the row view is
     * created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView filename,filepath,filedate;
        ImageView iv_icon;

        public ViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            filename = itemView.findViewById(R.id.tv_file_name);
            filepath = itemView.findViewById(R.id.tv_file_path);
            filedate = itemView.findViewById(R.id.tv_create_file_time);
            iv_icon = itemView.findViewById(R.id.iv_icon);
        }
    }
}
