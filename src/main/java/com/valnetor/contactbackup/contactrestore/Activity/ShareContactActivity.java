/*
 * Lists the device's contacts that have a phone number, lets the user pick some by row checks,
 * search or a select-all box, and sends the picks as a vCard file or as plain SMS text. Each slow
 * step runs in loaderOperation, an AsyncTask whose mode picks the work: 0 loads contacts, 1 to 3
 * write the vCard file, and 4 builds the SMS body. Its onPostExecute then fills the list or starts
 * the matching send intent on the main thread. The selection lives in the static
 * ContactListAdapter.lstChk, which the adapter, the select-all handler and the writers all read,
 * so onCreate resets it first. The resume and pause callbacks decide from saved flags whether to
 * load, show or hide a banner ad, and build or remove it.
 */
package com.valnetor.contactbackup.contactrestore.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.valnetor.contactbackup.contactrestore.Adapter.ContactListAdapter;
import com.valnetor.contactbackup.contactrestore.DataClass.ContactListDataClass;
import com.valnetor.contactbackup.contactrestore.Interface.Contact_Check_Interface;
import com.valnetor.contactbackup.contactrestore.R;
import com.valnetor.contactbackup.contactrestore.Utils.Constant;
import com.valnetor.contactbackup.contactrestore.Utils.ConstantMethod;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShareContactActivity extends AppCompatActivity implements View.OnClickListener,Contact_Check_Interface, CompoundButton.OnCheckedChangeListener {
    ImageView iv_back;
    RecyclerView rv_contact_share;
    ContactListAdapter listAdapter;
    /**
     * All loaded contacts sorted by lowercase name; search filters this list, the adapter shows
     * it, and its models carry the checked flag.
     */
    List<ContactListDataClass> contactlist;
    /**
     * Holds the same model objects as contactlist but sorted by exact, case-sensitive name;
     * select-all copies it into the shared selection.
     */
    List<ContactListDataClass> contactlist_new;
    SearchView searchView;
    RelativeLayout rl_email, rl_whatsapp, rl_share, rl_message;

    /**
     * Mode handed to each new loaderOperation: 0 loads contacts, 1 and 2 write a vCard for one
     * fixed app package each, 3 writes one for the system chooser, 4 builds SMS text.
     */
    int loader_mode;

    /**
     * Set by vcf_file on the worker thread and read by the share methods from onPostExecute, so a
     * share only runs after a write in the same task.
     */
    File vcfFile;

    String vfile;

    AlertDialog.Builder builder;

    CheckBox chk_select_all;

    /**
     * Last list the adapter reported through check_contact_list; only its size is compared with
     * contactlist.
     */
    List<ContactListDataClass> selected_contactlist = new ArrayList<>();

    /**
     * Written by ShareMessage on the worker thread and read by the delayed SMS intent after the
     * task ends.
     */
    String smsContact = "";

    AdView adView;
    RelativeLayout rel_ad_layout;

    AdRequest banner_adRequest;

    Activity share_contact_activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_contact);
        ConstantMethod.BottomNavigationColor(this);//change bottom navigation color method

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        rv_contact_share = findViewById(R.id.recyclerview_list);
        chk_select_all = findViewById(R.id.chk_select_all);

        rl_email = findViewById(R.id.rl_mail_share);
        rl_whatsapp = findViewById(R.id.rl_whatsapp_share);
        rl_share = findViewById(R.id.rl_all_app_share);
        rl_message = findViewById(R.id.rl_message_share);

        searchView = findViewById(R.id.searchview);
        contactlist = new ArrayList<>();
        contactlist_new = new ArrayList<>();
        // Each visit starts with no selection; the shared list would otherwise keep the last visit's.
        ContactListAdapter.lstChk = new ArrayList<>();

        rl_email.setOnClickListener(this);

        rl_whatsapp.setOnClickListener(this);

        rl_share.setOnClickListener(this);

        rl_message.setOnClickListener(this);

        // Opens the search box expanded but then drops focus, so the field is shown open without
        // holding focus at start.
        searchView.setActivated(true);
        searchView.setQueryHint("Search Contacts");
        searchView.onActionViewExpanded();
        searchView.setIconified(false);
        searchView.clearFocus();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters the full contactlist, not the rows on screen, so deleting characters
                // widens the results again.
                List<ContactListDataClass> filteredContacts = filter(contactlist, newText);
                listAdapter.setItems(filteredContacts);
                listAdapter.notifyDataSetChanged();
                // A new result set starts at its first row.
                rv_contact_share.scrollToPosition(0);
                return true;
            }
        });

        // check_contact_list detaches and reattaches this listener so that setting the box from
        // code does not run select-all.
        chk_select_all.setOnCheckedChangeListener(this);

        loader_mode = 0;
        // Loading runs off the main thread; the list gets its adapter only when this task
        // finishes.
        new loaderOperation(loader_mode).execute();
    }

    /**
     * Keeps contacts whose lowercased, trimmed name contains the lowercased, trimmed query, in
     * input order. For example the query " AN " becomes "an" and matches both "Daniel" and "Anna".
     */
    private List<ContactListDataClass> filter(List<ContactListDataClass> pl, String query) {
        query = query.toLowerCase().trim();
        final List<ContactListDataClass> filteredModeList = new ArrayList<>();
        for (ContactListDataClass model : pl) {
            final String text = model.getContact_name().toLowerCase().trim();
            if (text.contains(query)) {
                filteredModeList.add(model);
            }
        }
        return filteredModeList;
    }

    /**
     * Every share button first checks the shared selection and shows a toast when it is empty.
     * Otherwise it asks for confirmation, and YES starts a loaderOperation with that button's
     * mode: all apps 3, mail 1, message 4, the other messaging button 2. CANCEL only closes the
     * dialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.rl_all_app_share:
                if (ContactListAdapter.lstChk.size() == 0) {
                    Toast.makeText(this, "Please Select Contact", Toast.LENGTH_SHORT).show();
                } else {
                    builder = new AlertDialog.Builder(this);
                    builder.setTitle("Are you want to share Contact? ").setCancelable(false);

                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loader_mode = 3;
                            new loaderOperation(loader_mode).execute();
                            dialog.cancel();
                        }
                    });
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    AlertDialog alert = builder.create();

                    alert.show();

                    // Dialog buttons exist only after show(), so their colors are set after it.
                    alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#00236a"));
                    alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#00236a"));
                }
                break;
            case R.id.rl_mail_share:
                if (ContactListAdapter.lstChk.size() == 0) {
                    Toast.makeText(this, "Please Select Contact", Toast.LENGTH_SHORT).show();
                } else {
                    builder = new AlertDialog.Builder(this);
                    builder.setTitle("Are you want to share Contact? ").setCancelable(false);

                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loader_mode = 1;
                            new loaderOperation(loader_mode).execute();
                            dialog.cancel();
                        }
                    });
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    AlertDialog alert = builder.create();

                    alert.show();

                    alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#00236a"));
                    alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#00236a"));
                }
                break;
            case R.id.rl_message_share:
                if (ContactListAdapter.lstChk.size() == 0) {
                    Toast.makeText(this, "Please Select Contact", Toast.LENGTH_SHORT).show();
                } else {
                    builder = new AlertDialog.Builder(this);
                    builder.setTitle("Are you want to share Contact? ").setCancelable(false);

                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loader_mode = 4;
                            new loaderOperation(loader_mode).execute();
                            dialog.cancel();
                        }
                    });
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    AlertDialog alert = builder.create();

                    alert.show();

                    alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#00236a"));
                    alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#00236a"));
                }
                break;
            case R.id.rl_whatsapp_share:
                if (ContactListAdapter.lstChk.size() == 0) {
                    Toast.makeText(this, "Please Select Contact", Toast.LENGTH_SHORT).show();
                } else {
                    builder = new AlertDialog.Builder(this);
                    builder.setTitle("Are you want to share Contact? ").setCancelable(false);

                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loader_mode = 2;
                            new loaderOperation(loader_mode).execute();
                            dialog.cancel();
                        }
                    });
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    AlertDialog alert = builder.create();

                    alert.show();

                    alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#00236a"));
                    alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#00236a"));
                }
                break;
        }
    }

    /**
     * Shares vcfFile through the app's FileProvider authority, the package name plus ".provider",
     * limited to one fixed app package. resolveActivity checks that this package can take the
     * intent before it starts, and shows a toast if not.
     */
    private void GmailShare() {

        Uri vcfUri = FileProvider.getUriForFile(ShareContactActivity.this,
                this.getApplicationContext().getPackageName() + ".provider",
                vcfFile);

        final Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/x-vcard");
        // These flags let the receiving app open the content URI.
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        i.putExtra(Intent.EXTRA_STREAM, vcfUri);
        i.setPackage("com.google.android.gm");
        if (i.resolveActivity(getPackageManager()) != null) {
            Toast.makeText(this, "Create VCF file Successfully ", Toast.LENGTH_SHORT).show();
            startActivity(i);
        } else {
            Toast.makeText(this, "Sorry ! Can not share it", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each instance runs one mode once, since an AsyncTask can execute only once; every button
     * press therefore creates a new one.
     */
    private class loaderOperation extends AsyncTask<Void, Integer, String> {

        ProgressDialog progressDialog;

        int mode = 0;

        public loaderOperation(int mode) {
            this.mode = mode;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Modes 1, 2 and 3 all write the same vCard file and differ only in how onPostExecute
            // sends it. An IOException is returned, and onPostExecute tells it instead of sending.
            if (mode == 0) {
                // Fills contactlist and contactlist_new and returns null, so onPostExecute builds
                // the adapter.
                VcardMethod();
            } else if (mode == 1) {
                try {
                    vcf_file();
                } catch (IOException e) {
                    e.printStackTrace();
                    return "Error:error while writing to file!";
                }
            } else if (mode == 2) {
                try {
                    vcf_file();
                } catch (IOException e) {
                    e.printStackTrace();
                    return "Error:error while writing to file!";
                }
            } else if (mode == 3) {
                try {
                    vcf_file();
                } catch (IOException e) {
                    e.printStackTrace();
                    return "Error:error while writing to file!";
                }
            } else if (mode == 4) {
                // Only builds the message text; the SMS screen opens from onPostExecute.
                ShareMessage();
            }
            return null;
        }


        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the dialog is up before any work
            // starts.
            initializeProgressBar();
        }

        private void initializeProgressBar() {
            // The dialog cannot be dismissed by the user and runs from 0 to 100; only mode 0
            // reports progress, so other modes stay at 0.
            progressDialog = new ProgressDialog(ShareContactActivity.this, R.style.MyAlertDialogStyle);
            progressDialog.setTitle("Contact Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(0);
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);

            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Receives the percentages sent by publishProgress, on the main thread.
            progressDialog.setProgress(values[0]);
        }

        private void updateProgressBar(int i, int total) {
            // Integer percent of rows passed: row 3 of 8 gives 300 / 8 = 37. It is called before i
            // grows, so the last row shows (total - 1) * 100 / total and never 100; total is the
            // cursor count, above 0 inside the loop.
            publishProgress(i * 100 / total);
            // The empty format hides the count shown beside the bar.
            progressDialog.setProgressNumberFormat("");
        }

        /**
         * Reads every contact and, for those flagged with a phone, queries the phone table by
         * contact id and keeps only the first number. Each kept contact becomes one model added to
         * both lists; contacts without a number are skipped but still counted for progress.
         */
        private void VcardMethod() {
            ContentResolver contentResolver = getContentResolver();
            final Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null,
                    null, null, null);
            // A null cursor counts as zero rows, so nothing is added.
            if ((cursor != null ? cursor.getCount() : 0) > 0) {
                int i = 0;
                while (cursor != null && cursor.moveToNext()) {
                    updateProgressBar(i, cursor.getCount());
                    @SuppressLint("Range") String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    @SuppressLint("Range") String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    // HAS_PHONE_NUMBER is 1 when the contact has at least one number and 0
                    // otherwise.
                    if (cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                        Cursor pCur = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                new String[]{id}, null);
                        // take only the first phone number of the contact
                        if (pCur.moveToNext()) {
                            // get phone number
                            @SuppressLint("Range") String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            Log.d("tag", "onCreate: name" + name);
                            Log.d("tag", "onCreate: number" + phoneNo);
                            ContactListDataClass model = new ContactListDataClass();
                            model.setContact_name(name);
                            model.setContact_number(phoneNo);
                            contactlist.add(model);
                            contactlist_new.add(model);
                            Log.d("tag", "onCreate: contactlist===" + contactlist.size());
                        }
                        // Both lists are sorted again after each contact with a phone, so when the
                        // loop ends contactlist is in lowercase order and contactlist_new in exact
                        // order. For example "bob" comes before "Carl" in contactlist but after it
                        // in contactlist_new, since uppercase letters compare lower.
                        Collections.sort(contactlist, new Comparator<ContactListDataClass>() {
                            @Override
                            public int compare(ContactListDataClass o1, ContactListDataClass o2) {
                                return o1.getContact_name().toLowerCase().compareTo(o2.getContact_name().toLowerCase());
                            }
                        });
                        Collections.sort(contactlist_new, new Comparator<ContactListDataClass>() {
                            @Override
                            public int compare(ContactListDataClass o1, ContactListDataClass o2) {
                                return o1.getContact_name().compareTo(o2.getContact_name());
                            }
                        });
                        // Closes each phone cursor inside the loop, so one is open at a time.
                        pCur.close();
                    }
                    i++;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        /**
         * Runs on the main thread and does nothing more if the dialog is no longer showing. A
         * returned error string is shown as a toast and nothing is sent. Mode 0 attaches the
         * adapter to contactlist, modes 1 to 3 send vcfFile, and mode 4 opens the SMS app after a
         * two-second delay.
         */
        @Override
        protected void onPostExecute(String s) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                if (s != null) {
                    Toast.makeText(ShareContactActivity.this, s, Toast.LENGTH_LONG).show();
                } else if (mode == 0) {
                    listAdapter = new ContactListAdapter(ShareContactActivity.this, contactlist);
                    RecyclerView.LayoutManager manager = new LinearLayoutManager(ShareContactActivity.this, RecyclerView.VERTICAL, false);
                    rv_contact_share.setLayoutManager(manager);
                    rv_contact_share.setAdapter(listAdapter);
                } else if (mode == 1) {
                    GmailShare();
                } else if (mode == 2) {
                    WhatsAppShare();
                } else if (mode == 3) {
                    AllShare();
                } else if (mode == 4) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The smsto: URI has no recipient, so the user chooses one in the SMS
                            // app; sms_body fills in the text built by ShareMessage.
                            Uri uri = Uri.parse("smsto:");
                            Intent smsSIntent = new Intent(Intent.ACTION_SENDTO, uri);
                            smsSIntent.putExtra("sms_body", smsContact);
                            startActivity(smsSIntent);
                        }
                    }, 2000);
                }
            }
        }
    }

    /**
     * Adapter callback with its current selection. It ticks the select-all box only when the
     * selection has as many entries as contactlist. The listener is removed around setChecked, so
     * changing the box here does not run onCheckedChanged and overwrite the selection.
     */
    @Override
    public void check_contact_list(List<ContactListDataClass> modelList) {
        selected_contactlist = modelList;
        chk_select_all.setOnCheckedChangeListener(null);
        if (selected_contactlist.size() == contactlist.size()) {
            chk_select_all.setChecked(true);
        } else {
            chk_select_all.setChecked(false);
        }
        chk_select_all.setOnCheckedChangeListener(this);
    }

    /**
     * Checking the box marks every contact and makes lstChk a copy of contactlist_new. Unchecking
     * clears the marks on the models and the selection.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (chk_select_all.isChecked()) {
            for (ContactListDataClass model : contactlist) {
                model.setChecked(true);
            }
            ContactListAdapter.lstChk = new ArrayList<>(contactlist_new);
        } else {
            for (ContactListDataClass model : contactlist) {
                model.setChecked(false);
            }
            ContactListAdapter.lstChk = new ArrayList<>();
        }
        // Redraws the rows so each shows its model's new checked flag.
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Uses the same FileProvider URI as the other vCard shares but wraps the intent in a chooser,
     * so any app that takes text/x-vcard can receive it.
     */
    private void AllShare() {
        Uri uri = FileProvider.getUriForFile(ShareContactActivity.this,
                this.getApplicationContext().getPackageName() + ".provider",
                vcfFile);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        share.setType("text/x-vcard");
        startActivity(Intent.createChooser(share, "Send Via..."));
    }

    /**
     * Targets one fixed package and relies on startActivity throwing ActivityNotFoundException
     * when that app is missing, which is shown as a toast.
     */
    private void WhatsAppShare() {
        Uri vcfUri = FileProvider.getUriForFile(ShareContactActivity.this,
                this.getApplicationContext().getPackageName() + ".provider",
                vcfFile);
        final Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/x-vcard");
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        i.putExtra(Intent.EXTRA_STREAM, vcfUri);
        i.setPackage("com.whatsapp");
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Whatsapp have not been installed.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds smsContact from the shared selection in selection order, each entry as name,
     * newline, number, blank line; picks Ann 123 and Bo 456 give "Ann\n123\n\nBo\n456\n\n". The
     * reset at the top keeps repeated sends from adding to the last text.
     */
    private void ShareMessage() {
        smsContact = "";
        for (int i = 0; i < ContactListAdapter.lstChk.size(); i++) {
            smsContact = smsContact + ContactListAdapter.lstChk.get(i).getContact_name() + "\n" + ContactListAdapter.lstChk.get(i).getContact_number() + "\n\n";
            System.getProperty("line.separator");
        }
        Log.d("tag", "ShareMessage: listttt==" + smsContact);
    }

    /**
     * Creates a file in the app's external files directory named Contacts_ plus the current
     * milliseconds, then adds one vCard 3.0 record per selected contact with an FN line and one
     * TEL line, each line ended by CRLF. The timestamped name makes each send write a new file
     * instead of adding to the previous one.
     */
    private void vcf_file() throws IOException {

        vfile = "Contacts_" + System.currentTimeMillis() + ".vcf";

        vcfFile = new File(getApplicationContext().getExternalFilesDir(null), vfile);

        for (int i = 0; i < ContactListAdapter.lstChk.size(); i++) {
            // Append mode makes each record add to what earlier passes wrote; closing after each
            // record flushes it to the file.
            FileWriter fw = new FileWriter(vcfFile, true);
            fw.write("BEGIN:VCARD\r\n");
            fw.write("VERSION:3.0\r\n");
            fw.write("FN:" + ContactListAdapter.lstChk.get(i).getContact_name() + "\r\n");
            fw.write("TEL;TYPE=HOME,VOICE:" + ContactListAdapter.lstChk.get(i).getContact_number() + "\r\n");
            fw.write("END:VCARD\r\n");
            fw.close();
        }
    }

    /**
     * The banner choice is made again on every resume, because onPause destroys the banner.
     */
    @Override
    protected void onResume() {
        try {
            super.onResume();
            share_contact_activity = this;
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Ads are hidden when REMOVE_ADS is set or the device is offline. Otherwise users not flagged
     * as EEA_USER go straight to AdsProcess, and flagged users need ADS_CONSENT_SET first; without
     * it the consent flow in ConstantMethod runs instead and the ad area is left as it is.
     */
    private void AdMobConsent() {
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            HideViews();
        } else {
            if (!ConstantMethod.isOnline(this)) {
                HideViews();
            } else {
                if (!FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    AdsProcess();
                } else {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        ConstantMethod.DoConsentProcess(this, this);
                    }
                }
            }
        }
    }

    /**
     * Loads the banner only when GOOGLE_PLAY_STORE_USERS_ONLY is saved as true; a missing flag
     * reads as false and hides the area.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            LoadAd();
        } else {
            HideViews();
        }
    }

    /**
     * Makes the container visible before the banner is added to it.
     */
    private void LoadAd() {
        try {
            rel_ad_layout = findViewById(R.id.ad_layout_banner);
            rel_ad_layout.setVisibility(View.VISIBLE);
            Load_Interstitial_Banner_Ad();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * GONE, not INVISIBLE, so the empty ad area takes no space in the layout.
     */
    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout_banner);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Builds a new AdView on each call and adds it to the container. The extras bundle is attached
     * only when SHOW_NON_PERSONALIZE_ADS is set, and the width comes from getAdSize. onPause
     * removes the view, so resumes do not stack banners.
     */
    private void Load_Interstitial_Banner_Ad() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
            }

            adView = new AdView(this);
            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
            adView.setAdUnitId(Constant.admob_banner_ad_unit);
            adView.loadAd(banner_adRequest);
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = findViewById(R.id.ad_layout_banner);
            rel_ad_layout.addView(adView, relativeParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the screen width from pixels into density-independent units, the unit the adaptive
     * size call takes: 1080 px at density 2.625 gives 411.4, cut to 411.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Create and return the banner ad size.
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adView stays null when no banner was ever built, as when ads are hidden.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The banner is destroyed and taken out of the layout on every pause, not only on
        // destroy. onResume builds a new one when the screen returns.
        if (adView != null) {
            adView.destroy();
            // Taking the view out leaves the container empty for the banner the next resume adds.
            rel_ad_layout.removeView(adView);
        }
    }
}
