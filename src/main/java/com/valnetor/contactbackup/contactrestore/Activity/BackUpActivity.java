/*
 * Backs up the phone's contacts, either as a vCard file or as a two-column PDF table on external
 * storage, and then shares, lists or opens the result. onClick turns the checked option and the
 * format icon into a mode from 1 to 4 and starts a loaderOperation task, which builds the file in
 * the background behind a percentage progress dialog. onPostExecute acts on the same mode: 1
 * shares the vCard through data(), 2 and 3 open FilesListActivity, and 4 opens the PDF in a
 * viewer. The task and the activity share fields such as vfile, vcf_path and file_pdf, so vfile
 * must be set before a vCard task starts. Separately, each onResume decides from stored flags
 * whether to show a banner ad, and onPause destroys that banner.
 */
package com.valnetor.contactbackup.contactrestore.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.valnetor.contactbackup.contactrestore.R;
import com.valnetor.contactbackup.contactrestore.Utils.Constant;
import com.valnetor.contactbackup.contactrestore.Utils.ConstantMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class BackUpActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView iv_back, iv_select_pdf, iv_select_vcf;
    RadioButton rdo_Email, rdo_Device_Memory, rdo_Print;
    Button btn_backup_data;
    //-------------------------------------- ( Check Variable-----)
    int loader_mode;
    /**
     * Boxed so it can stay null, and read only by the device-memory branch of the backup button.
     */
    Boolean img_select;
    //-------------------------------------------( VCF and PDF Variable)
    ArrayList<String> vCard;
    /**
     * Holds the contacts query of the current vCard run and is closed at the end of
     * getVcardString.
     */
    Cursor cursor;
    ArrayList<String> pdfCard;
    /**
     * Set by createPdf to the PDF just written; mode 4 opens this file after the task ends.
     */
    File file_pdf;
    File dir;
    /**
     * Name of the vCard file for the current run. onClick gives it a fresh timestamped name before
     * each vCard task, and get appends every contact of that run into it.
     */
    String vfile;
    /**
     * Points to the file written in the current vCard run; data() reads it to decide whether there
     * is anything to share.
     */
    File vcf_path;
    //-------------------------------( storage path)
    String storage_path;
    String PDF_path;
    /**
     * Zero-based position of the contact being read, used only to compute progress.
     */
    int contactIndex;


    //------------PDF
    public String DEST = "Contact_List" + System.currentTimeMillis() + ".pdf";

    private static Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD);
    private static Font redFont = new Font(Font.FontFamily.TIMES_ROMAN, 12,
            Font.NORMAL, BaseColor.RED);
    private static Font subFont = new Font(Font.FontFamily.TIMES_ROMAN, 16,
            Font.BOLD);
    private static Font smallBold = new Font(Font.FontFamily.TIMES_ROMAN, 12,
            Font.BOLD);

    Activity backup_activity = null;

    AdView adView;

    /**
     * Looks up the views and sends all their clicks to onClick, which holds all the behaviour of
     * this screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_up);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        ConstantMethod.BottomNavigationColor(this);

        //--------------------------( id)
        rdo_Email = findViewById(R.id.chk_email);
        rdo_Device_Memory = findViewById(R.id.chk_device_memory);
        rdo_Print = findViewById(R.id.chk_print);
        btn_backup_data = findViewById(R.id.btn_BackUpData);

        iv_select_vcf = findViewById(R.id.iv_select_vcf);
        iv_select_vcf.setOnClickListener(this);
        iv_select_pdf = findViewById(R.id.iv_select_pdf);
        iv_select_pdf.setOnClickListener(this);

        //--------------------------(onclick)
        rdo_Email.setOnClickListener(this);
        rdo_Device_Memory.setOnClickListener(this);
        rdo_Print.setOnClickListener(this);
        btn_backup_data.setOnClickListener(this);

    }

    /**
     * Dispatches on the view id. The backup button maps the checked option to a task mode, the
     * radio cases keep one option checked and show which format icons apply, and the icon cases
     * record the chosen format in img_select.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_BackUpData:

                // Email always makes a vCard (mode 1), whichever icon was tapped; vfile gets a new
                // name first because the task appends into that file.
                if (rdo_Email.isChecked()) {
                    vfile = "Contacts_" + System.currentTimeMillis() + ".vcf";
                    loader_mode = 1;
                    new loaderOperation(loader_mode).execute();
                } else {

                    if (rdo_Device_Memory.isChecked()) {

                        // img_select is set only by tapping the VCF icon (true) or the PDF icon
                        // (false). With device memory checked, false means PDF (mode 3); true, or
                        // neither icon tapped yet (null), means VCF (mode 2).
                        if (Boolean.FALSE.equals(img_select)) {
                            loader_mode = 3;
                            new loaderOperation(loader_mode).execute();
                        } else {
                            vfile = "Contacts_" + System.currentTimeMillis() + ".vcf";
                            loader_mode = 2;
                            new loaderOperation(loader_mode).execute();
                        }

                    } else {
                        // Print builds a PDF as in mode 3 but opens it afterwards; with no option
                        // checked, the button does nothing.
                        if (rdo_Print.isChecked()) {
                            loader_mode = 4;
                            new loaderOperation(loader_mode).execute();
                        }
                    }
                }

                break;

            // Email allows only vCard, so the PDF icon is greyed and disabled; the VCF icon is
            // shown as selected, but img_select is not changed.
            case R.id.chk_email:
                if (rdo_Email.isChecked()) {
                    rdo_Device_Memory.setChecked(false);
                    rdo_Print.setChecked(false);

                    Drawable vcfSelected = getResources().getDrawable(R.drawable.vcf_select);
                    iv_select_vcf.setImageDrawable(vcfSelected);

                    Drawable pdfDisabled = getResources().getDrawable(R.drawable.pdf_disable);
                    iv_select_pdf.setImageDrawable(pdfDisabled);
                    iv_select_pdf.setEnabled(false);

                } else {
                    // Reached when the button reports unchecked after the click: all three options
                    // are enabled again and the icons are reset.
                    rdo_Email.setEnabled(true);
                    rdo_Device_Memory.setEnabled(true);
                    rdo_Print.setEnabled(true);

                    Drawable vcfSelected = getResources().getDrawable(R.drawable.vcf_select);
                    iv_select_vcf.setImageDrawable(vcfSelected);

                    Drawable pdfDisabled = getResources().getDrawable(R.drawable.pdf_disable);
                    iv_select_pdf.setImageDrawable(pdfDisabled);

                }
                break;

            // Device memory allows both formats, so both icons become enabled and tappable.
            case R.id.chk_device_memory:
                if (rdo_Device_Memory.isChecked()) {

                    rdo_Email.setChecked(false);
                    rdo_Print.setChecked(false);

                    Drawable vcfEnabled = getResources().getDrawable(R.drawable.vcf_enable);
                    iv_select_vcf.setImageDrawable(vcfEnabled);

                    Drawable pdfEnabled = getResources().getDrawable(R.drawable.pdf_enable);
                    iv_select_pdf.setImageDrawable(pdfEnabled);

                    iv_select_vcf.setEnabled(true);
                    iv_select_pdf.setEnabled(true);


                } else {
                    rdo_Email.setEnabled(true);
                    rdo_Device_Memory.setEnabled(true);
                    rdo_Print.setEnabled(true);

                    Drawable vcfEnabled = getResources().getDrawable(R.drawable.vcf_enable);
                    iv_select_vcf.setImageDrawable(vcfEnabled);

                    Drawable pdfEnabled = getResources().getDrawable(R.drawable.pdf_enable);
                    iv_select_pdf.setImageDrawable(pdfEnabled);

                    iv_select_vcf.setEnabled(true);
                    iv_select_pdf.setEnabled(true);
                }
                break;

            // Print allows only PDF, so the VCF icon is disabled and PDF is shown as selected.
            case R.id.chk_print:
                if (rdo_Print.isChecked()) {
                    rdo_Device_Memory.setChecked(false);
                    rdo_Email.setChecked(false);

                    Drawable vcfDisabled = getResources().getDrawable(R.drawable.vcf_disable);
                    iv_select_vcf.setImageDrawable(vcfDisabled);

                    Drawable pdfSelected = getResources().getDrawable(R.drawable.pdf_select);
                    iv_select_pdf.setImageDrawable(pdfSelected);

                    iv_select_vcf.setEnabled(false);

                } else {

                    rdo_Email.setEnabled(true);
                    rdo_Device_Memory.setEnabled(true);
                    rdo_Print.setEnabled(true);

                    Drawable vcfEnabled = getResources().getDrawable(R.drawable.vcf_enable);
                    iv_select_vcf.setImageDrawable(vcfEnabled);

                    Drawable pdfEnabled = getResources().getDrawable(R.drawable.pdf_enable);
                    iv_select_pdf.setImageDrawable(pdfEnabled);

                }
                break;

            // Records VCF as the format and swaps the icon images to show that choice.
            case R.id.iv_select_vcf:

                img_select = true;

                Drawable vcfSelected = getResources().getDrawable(R.drawable.vcf_select);
                iv_select_vcf.setImageDrawable(vcfSelected);

                Drawable pdfEnabled = getResources().getDrawable(R.drawable.pdf_enable);
                iv_select_pdf.setImageDrawable(pdfEnabled);
                break;

            // Records PDF as the format; this only changes the mode while device memory is
            // checked, because print always builds a PDF and email always a vCard.
            case R.id.iv_select_pdf:

                img_select = false;

                Drawable pdfSelected = getResources().getDrawable(R.drawable.pdf_select);
                iv_select_pdf.setImageDrawable(pdfSelected);

                Drawable vcfEnabled = getResources().getDrawable(R.drawable.vcf_enable);
                iv_select_vcf.setImageDrawable(vcfEnabled);
                break;

            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Runs one backup off the UI thread. Modes 1 and 2 write a vCard file, modes 3 and 4 a PDF,
     * and onPostExecute acts on the result. failure is the task's return value, so a write error
     * reaches onPostExecute as the message to show.
     */
    private class loaderOperation extends AsyncTask<Void, Integer, String> {

        int mode;
        ProgressDialog progressDialog;
        // The error to show instead of the next step; stays null while every write succeeds.
        String failure;

        /**
         * mode is the mode number described above.
         */
        public loaderOperation(int mode) {
            this.mode = mode;
        }

        /**
         * Modes 1 and 2, and modes 3 and 4, do the same work here and differ only in
         * onPostExecute; a mode outside 1 to 4 writes nothing and returns null.
         */
        @Override
        protected String doInBackground(Void... strings) {
            if (mode == 1) {
                getVcardString();

            } else if (mode == 2) {
                getVcardString();

            } else if (mode == 3) {
                createPdf();

            } else if (mode == 4) {
                createPdf();
            }

            return failure;
        }

        @Override
        protected void onPreExecute() {
            initializeProgressBar();
        }

        /**
         * Builds a horizontal 0 to 100 dialog that the user cannot cancel, so it stays open until
         * onPostExecute dismisses it.
         */
        private void initializeProgressBar() {
            progressDialog = new ProgressDialog(BackUpActivity.this, R.style.MyAlertDialogStyle);
            progressDialog.setTitle("Creating File...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(0);
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread with the percentage published by updateProgressBar.
            progressDialog.setProgress(values[0]);
        }

        //----------------------------VCF-------------------------------
        private void getVcardString() {

            // Starts a fresh list for this run. The query asks only for each contact's lookup key,
            // sorted by display name, and get turns each key into vCard text.
            vCard = new ArrayList<>();
            // Set again by get() once this run writes a file; data() shares nothing while null.
            vcf_path = null;

            cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts.LOOKUP_KEY},
                    null,
                    null,
                    ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

            contactIndex = 0;
            // An empty or failed query only logs a message and writes nothing, which leaves
            // vcf_path null.
            if (cursor != null && cursor.getCount() > 0) {

                while (cursor.moveToNext()) {
                    // Progress is reported before each contact, so it runs from 0 to (n-1)*100/n.
                    // With 4 contacts it shows 0, 25, 50 and 75, and the dialog closes without
                    // ever showing 100.
                    updateProgressBar(contactIndex, cursor.getCount());
                    //--------VCF
                    get(cursor);
                    contactIndex++;
                }
                Log.d("TAG", "getVcardString: total contact=" + cursor.getCount());

            } else {
                Log.d("TAG", "No Contacts in Your Phone");
            }
            if (cursor != null)
                cursor.close();

        }

        //--------VCF
        public void get(Cursor cursor) {

            // Reads the row the cursor is on, so it must be called only inside the moveToNext
            // loop. The lookup key, appended to the vCard content URI, asks the contacts provider
            // for that one contact as vCard text.
            String lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
            Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);

            try {
                AssetFileDescriptor fd = getContentResolver().openAssetFileDescriptor(uri, "r");
                FileInputStream fis = fd.createInputStream();

                byte[] buf;

                // Before Android N, the declared length sizes the buffer and a single read fills
                // it; from N on, readBytes reads until the end of the stream.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    buf = new byte[(int) fd.getDeclaredLength()];
                    fis.read(buf);
                } else {
                    buf = readBytes(fis);
                }
                fis.close();
                fd.close();

                // Decodes with the platform default charset, and getBytes below encodes it back
                // with the same charset when writing.
                String vcardstring = new String(buf);
                vCard.add(vcardstring);

                //---------- ( Write content in  sdcard/  vcf_Folder)
                storage_path = Environment.getExternalStorageDirectory().getAbsolutePath();
                // The folder is created on the first contact and reused after that; the mkdir
                // result only decides a log line, so writing still goes ahead, and opening the
                // file below throws if the folder is missing.
                dir = new File(storage_path, "vcf_Folder");
                boolean success = true;
                if (!dir.exists()) {
                    success = dir.mkdir();
                }
                if (success) {
                    Log.d("Folder", "Already Created");
                }

                // Opened in append mode, so each contact's vCard is added after the previous ones
                // in a single file per run.
                vcf_path = new File(dir + File.separator + vfile);
                FileOutputStream stream = new FileOutputStream(vcf_path, true);

                try {
                    stream.write(vcardstring.getBytes());
                } finally {
                    stream.close();
                }

            } catch (Exception e) {
                // A failure on one contact records the error message, but the loop goes on with
                // the remaining contacts.
                e.printStackTrace();
                failure = "Error:error while writing to file!";
            }
        }

        //----------( when user select vcf)
        public byte[] readBytes(InputStream is) throws IOException {
            // Copies the stream in 1024-byte chunks; a read error stops the copy and returns the
            // bytes read so far.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try {
                int nRead;
                byte[] data = new byte[1024];
                while ((nRead = is.read(data)) != -1) {
                    buffer.write(data, 0, nRead);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return buffer.toByteArray();
        }

        //----------------------------PDF-------------------------------
        public void createPdf() {

            // Unlike the vCard path, each run creates its own timestamped file under pdf_Folder
            // and writes all contacts in a single pass.
            PDF_path = Environment.getExternalStorageDirectory().getAbsolutePath();
            File dir = new File(PDF_path, "pdf_Folder");

            boolean success = true;
            if (!dir.exists()) {
                success = dir.mkdir();
            }
            if (success) {
                Log.d("Folder", "Already Created");
            }
            file_pdf = new File(dir + File.separator + "Contact_List" + System.currentTimeMillis() + ".pdf");
            Document document = new Document();

            try {
                PdfWriter.getInstance(document, new FileOutputStream(file_pdf));
                document.open();

                // With two columns, cells fill row by row: a name, then its number.
                PdfPTable table = new PdfPTable(2);

                // The header row is always added, so a document with no contacts still has a page.
                {
                    table.addCell("Name");
                    table.addCell("ContactNo");
                }//name and contact

                ContentResolver contentResolver = getContentResolver();
                // A second query lists all contacts unsorted; total is zero for a null cursor, so
                // the loop is skipped.
                Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
                int total = cursor != null ? cursor.getCount() : 0;
                int index = 0;
                if (total > 0) {

                    while (cursor != null && cursor.moveToNext()) {
                        updateProgressBar(index, total);
                        String contact_id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        String Name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                        // Contacts without a phone number still count toward progress but get no
                        // row.
                        if (cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {

                            // Looks up the phone rows for this contact id; only the first row
                            // returned is used.
                            Cursor cursor2 = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contact_id}, null);

                            // only the first number of each contact goes into the table
                            if (cursor2.moveToNext()) {

                                String phoneNumber = cursor2.getString(cursor2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                table.addCell(Name);
                                table.addCell(phoneNumber);

                            }

                            cursor2.close();

                        }
                        index++;
                    }
                }
                if (cursor != null)
                    cursor.close();

                // The table is added only once it is filled, and closing the document finishes the
                // PDF file.
                document.add(table);
                document.close();


            } catch (DocumentException e) {
                // A PDF layout error and a failed file open give different messages.
                e.printStackTrace();
                failure = "Error:error while writing to file!";
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                failure = "Error:Could not create backup file!";
            }

        }


        private void updateProgressBar(int progress, int max) {
            // Turns a zero-based index into a whole percentage: for example, index 3 of 8 gives
            // 3*100/8 = 37. Both callers pass a max greater than zero.
            int completed = progress * 100 / max;
            publishProgress(new Integer[]{completed});
            progressDialog.setProgressNumberFormat("");
        }

        @Override
        protected void onPostExecute(String s) {

            // The result is handled only while the dialog is still showing.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();

                // A failed write is told instead of sharing or listing a partial file.
                if (s != null) {
                    Toast.makeText(BackUpActivity.this, s, Toast.LENGTH_LONG).show();
                } else if (mode == 1) {

                    // Mode 1 shares the vCard file through data().
                    data();

                } else if (mode == 2) {

                    // Modes 2 and 3 open the file list, telling it which file type to show through
                    // the VCF_File extra.
                    Intent intent_vcf = new Intent(BackUpActivity.this, FilesListActivity.class);
                    intent_vcf.putExtra("VCF_File", "vcf");
                    startActivity(intent_vcf);

                } else if (mode == 3) {

                    Intent send_pdf = new Intent(BackUpActivity.this, FilesListActivity.class);
                    send_pdf.putExtra("VCF_File", "pdf");
                    startActivity(send_pdf);

                } else if (mode == 4) {

                    // Mode 4 waits 2000 ms, then opens file_pdf in an app that views PDFs, using
                    // the app's FileProvider authority (package name plus .provider) and granting
                    // that app read access.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Uri uri = FileProvider.getUriForFile(BackUpActivity.this, getApplicationContext().getPackageName() + ".provider", file_pdf);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(uri, "application/pdf");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(intent);
                        }
                    }, 2000);
                }
            }
        }
    }

    //-----------------------( send selected VCF file to google mail)
    private void data() {

        // No contact was written, so there is no file of this run to share.
        if (vcf_path == null) {
            Toast.makeText(this, "No Data found to be backed up!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Exposes the file through the FileProvider authority so the receiving app can read it
        // with the granted permission.
        Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", vcf_path);
        Intent contact_gmail = new Intent(Intent.ACTION_SEND);
        contact_gmail.setType("text/x-vcard");
        contact_gmail.putExtra(Intent.EXTRA_STREAM, uri);
        contact_gmail.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Restricts the send to a single package; if no activity resolves for it, a toast is shown
        // and nothing is sent.
        contact_gmail.setPackage("com.google.android.gm");
        if (contact_gmail.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "Sorry ! Can not share it", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Create VCF file Successfully ", Toast.LENGTH_SHORT).show();
            startActivity(contact_gmail);
        }

    }

    @Override
    protected void onResume() {
        try {
            // Runs the ad decision again on every resume, because onPause removes the banner.
            super.onResume();

            backup_activity = this;
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    private void AdMobConsent() {

        // Hides the banner when ads were removed or the device is offline. Otherwise, a non-EEA
        // user, or an EEA user whose consent is already set, goes on to AdsProcess, and an EEA
        // user without consent goes through the consent process instead.
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            HideViews();

        } else if (!ConstantMethod.isOnline(BackUpActivity.this)) {
            HideViews();

        } else {
            if (!FastSave.getInstance().getBoolean("EEA_USER", false)) {
                AdsProcess();
            } else {

                if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {

                    AdsProcess();
                } else {
                    //USER IS OF EEA COUNTRY.
                    //CONSENT IS NOT SET.

                    ConstantMethod.DoConsentProcess(BackUpActivity.this, BackUpActivity.this);
                }
            }
        }
    }

    RelativeLayout rel_ad_layout;

    private void AdsProcess() {

        // Loads the banner only when GOOGLE_PLAY_STORE_USERS_ONLY is stored as true; otherwise it
        // hides the banner.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            LoadAd();

        } else {
            HideViews();
        }

    }

    private void LoadAd() {

        try {
            // Makes the container visible before the ad view is added to it.
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout_banner);
            rel_ad_layout.setVisibility(View.VISIBLE);

            Load_Interstitial_Banner_Ad();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void HideViews() {

        rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout_banner);
        rel_ad_layout.setVisibility(View.GONE);

    }

    AdRequest banner_adRequest;

    private void Load_Interstitial_Banner_Ad() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            // The extras bundle is attached only when SHOW_NON_PERSONALIZE_ADS is set. Either way,
            // an adaptive banner sized by getAdSize is built and added across the full width of
            // the banner container.
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {

                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {

                banner_adRequest = new AdRequest.Builder()
                        .build();
            }

            adView = new AdView(BackUpActivity.this);
            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
            adView.setAdUnitId(Constant.admob_banner_ad_unit);
            adView.loadAd(banner_adRequest);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout_banner);
            rel_ad_layout.addView(adView, params);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Converts the screen width from pixels to density-independent units (for example, 1080 px
        // at density 3.0 gives 360) and asks for an adaptive banner of that width in the current
        // orientation.
        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys a banner that is still attached when the activity ends.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The ad is destroyed and taken out of the layout on every pause, and onResume loads a
        // fresh one through AdMobConsent.
        if (adView != null) {
            adView.destroy();
            // rel_ad_layout is always set by the time adView exists, because
            // Load_Interstitial_Banner_Ad is reached only through LoadAd, which assigns the
            // container first.
            rel_ad_layout.removeView(adView);
        }
    }
}
