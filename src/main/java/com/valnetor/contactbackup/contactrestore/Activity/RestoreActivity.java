/*
 * Lists the files in the app's external ContactBackup directory so the user can pick backups to
 * share or delete, and shows a medium-rectangle banner ad when settings allow. onCreate scans the
 * directory, sorts the names and binds the shared static fileItems list to a RestoreAdapter.
 * refreshFileList repeats that scan from outside the activity through the static view and adapter
 * fields, so it depends on onCreate having run first. The selection lives in
 * RestoreAdapter.selectedItems, which the select-all checkbox swaps between fileItems and
 * noFileItems, and the share and delete buttons act on it. onResume decides each time whether to
 * build or hide the banner.
 */
package com.valnetor.contactbackup.contactrestore.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.valnetor.contactbackup.contactrestore.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.valnetor.contactbackup.contactrestore.listeners.DeleteCancelListener;
import com.valnetor.contactbackup.contactrestore.listeners.DeleteConfirmListener;
import com.appizona.yehiahd.fastsave.FastSave;
import com.valnetor.contactbackup.contactrestore.Adapter.RestoreAdapter;
import com.valnetor.contactbackup.contactrestore.Utils.ConstantMethod;
import com.valnetor.contactbackup.contactrestore.Utils.Constant;
import com.valnetor.contactbackup.contactrestore.DataClass.FileItem;
import com.valnetor.contactbackup.contactrestore.Utils.PreferenceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Registered as the listener of the select-all checkbox in onCreate, so onCheckedChanged below
 * serves only that box.
 */
public class RestoreActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    public RecyclerView recyclerView;
    public PreferenceHelper preferences;
    public RelativeLayout rectangleBannerLayout;
    public AdView adView;
    public AdRequest adRequest;
    public File backupDir;
    /**
     * Static so refreshFileList and onCreate fill the same list; it is cleared and refilled in
     * place rather than reassigned, so the reference handed to the adapter stays the one being
     * updated.
     */
    public static ArrayList<FileItem> fileItems = new ArrayList<FileItem>();
    /**
     * Never filled by this class; it becomes RestoreAdapter.selectedItems when select-all is
     * cleared, and it is cleared again when select-all is next checked.
     */
    public ArrayList<FileItem> noFileItems=new ArrayList<FileItem>();
    /**
     * These static views are assigned in onCreate and reused by refreshFileList; calling that
     * method before any onCreate would find them null.
     */
    public static LinearLayout shareRestoreButton;
    public static LinearLayout deleteButton;
    public RelativeLayout backButton;
    public static RestoreAdapter restoreAdapter;
    public static CheckBox restoreCheckBox;
    public static LinearLayout notFoundLayout;

    /**
     * Rescans the backup directory and rebuilds fileItems in place, then redraws through
     * restoreAdapter. The context is used only to locate the directory; views and adapter come
     * from the static fields set by the last onCreate. Example: files a.vcf and b.vcf give two
     * items ordered b.vcf, a.vcf.
     */
    public static void refreshFileList(Context context) {
        String path = context.getExternalFilesDir("ContactBackup").getAbsolutePath() + File.separator;
        File f = new File(path);
        File file[] = f.listFiles();
        // The empty state is chosen only for a listed directory with zero entries; a null listing
        // goes to the else branch and leaves the controls visible.
        if (file != null && file.length==0) {
            restoreCheckBox.setVisibility(View.GONE);
            shareRestoreButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            notFoundLayout.setVisibility(View.VISIBLE);
        }else{
            restoreCheckBox.setVisibility(View.VISIBLE);
            shareRestoreButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            notFoundLayout.setVisibility(View.GONE);
        }
        Log.d("Files", "Size: "+ file.length);
        // Cleared rather than replaced so every holder of this same list sees the new contents.
        if (fileItems != null && fileItems.size() > 0) {
            fileItems.clear();
        }
        for (int i = 0; i < file.length; i++) {
            FileItem fileItem = new FileItem(file[i].getName());
            fileItems.add(fileItem);
            Log.d("Files", "FileName:" + file[i].getName());
        }
        // newest backup names first
        Collections.sort(fileItems, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                FileItem fileItem1 = (FileItem) o1;
                FileItem fileItem2 = (FileItem) o2;
                // Comparing o2 to o1 reverses natural String order. Example: compare(a, b) returns
                // "b".compareTo("a"), which is positive, so b sorts ahead of a.
                return fileItem2.name.compareTo(fileItem1.name);
            }
        });
        // Only notifies; the adapter must already hold fileItems, which onCreate arranges.
        restoreAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore);
        ConstantMethod.BottomNavigationColor(this);
        preferences = new PreferenceHelper(this);
        Constant.navigationFlag=true;
        restoreCheckBox = (CheckBox) findViewById(R.id.chk_restore_contact);
        recyclerView = (RecyclerView) findViewById(R.id.restorecontact_recyclerview_list);
        shareRestoreButton = (LinearLayout) findViewById(R.id.lr_share_restore_btn);
        deleteButton = (LinearLayout) findViewById(R.id.txt_delete_btn);
        backButton=(RelativeLayout)findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        notFoundLayout=(LinearLayout)findViewById(R.id.ll_not_found);
        // Same directory as refreshFileList; the share button below rebuilds this path itself
        // instead of using backupDir.
        String path = getExternalFilesDir("ContactBackup").getAbsolutePath() + File.separator;
        backupDir = new File(path);
        File file[] = backupDir.listFiles();
        // Repeats the scan of refreshFileList inline because that method ends with
        // restoreAdapter.notifyDataSetChanged(), and the adapter for this screen is only created
        // after the list is built.
        if (file != null && file.length==0) {
            restoreCheckBox.setVisibility(View.GONE);
            shareRestoreButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
           notFoundLayout.setVisibility(View.VISIBLE);
        }else{
            restoreCheckBox.setVisibility(View.VISIBLE);
            shareRestoreButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            notFoundLayout.setVisibility(View.GONE);
        }
        Log.d("Files", "Size: "+ file.length);
        if (fileItems != null && fileItems.size() > 0) {
            fileItems.clear();
        }
        for (int i = 0; i < file.length; i++) {
            FileItem fileItem = new FileItem(file[i].getName());
            fileItems.add(fileItem);
            Log.d("Files", "FileName:" + file[i].getName());
        }
        Collections.sort(fileItems, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                FileItem fileItem1 = (FileItem) o1;
                FileItem fileItem2 = (FileItem) o2;
                return fileItem2.name.compareTo(fileItem1.name);
            }
        });
        restoreCheckBox.setOnCheckedChangeListener(this);
        // The last argument is the previous static restoreAdapter, read before the field is
        // overwritten; on first launch it is null.
        restoreAdapter = new RestoreAdapter(getApplicationContext(),fileItems,this,restoreAdapter);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Keeps up to 10000 off-screen rows cached rather than recycled.
        recyclerView.setItemViewCacheSize(10000);
        recyclerView.setAdapter(restoreAdapter);
        shareRestoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first selected file is shared, even when several are selected; an empty
                // selection only shows a toast.
                if (RestoreAdapter.selectedItems.size()>0){
                    String path = getExternalFilesDir("ContactBackup").getAbsolutePath() + File.separator;
                    File f = new File(path);
                    File newFile = new File(f, RestoreAdapter.selectedItems.get(0).name);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/x-vcard");
                    // The authority string must match a FileProvider declared for the app or
                    // getUriForFile throws; the content URI plus FLAG_GRANT_READ_URI_PERMISSION
                    // lets the receiving app open this one file.
                    Uri uri = FileProvider.getUriForFile(RestoreActivity.this, "com.valnetor.contactbackup.contactrestore.provider", newFile);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(intent, "Share using"));
                }else {
                    Toast.makeText(RestoreActivity.this, "Please select the file first..", Toast.LENGTH_LONG).show();
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RestoreAdapter.selectedItems.size()>0){

                    // What Ok and Cancel do is left to DeleteConfirmListener and
                    // DeleteCancelListener, which receive the activity and this dialog.
                    final RestoreActivity activity = RestoreActivity.this;
                    final Dialog dialog = new Dialog(activity, R.style.TransparentBackground);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_delete_file);
                    // Set after setContentView so the dialog spans the screen width while its
                    // height follows its layout.
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    final Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
                    final CardView okay = (CardView) dialog.findViewById(R.id.btn_ok);
                    cancel.setOnClickListener(new DeleteCancelListener (activity, dialog));
                    okay.setOnClickListener(new DeleteConfirmListener (RestoreActivity.this, activity, dialog));
                    dialog.show();

                }else {
                    Toast.makeText(RestoreActivity.this, "Please select the file first..", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Order of checks: REMOVE_ADS hides the banner outright; otherwise offline hides it, an
        // EEA user without ADS_CONSENT_SET goes to the consent flow instead of loading, and anyone
        // else loads. Running in onResume rebuilds the banner after onPause destroyed the previous
        // AdView.
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            hideBannerAd();
        } else {
            if (ConstantMethod.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false) && !FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                    ConstantMethod.DoConsentProcess(this, this);
                } else {
                    loadBannerAd();
                }
            } else {
                hideBannerAd();
            }
        }
    }
    /**
     * A banner is built only for GOOGLE_PLAY_STORE_USERS_ONLY. The "npa" = "1" extra is attached
     * only when SHOW_NON_PERSONALIZE_ADS is set. Any exception is printed and the screen carries
     * on without a banner.
     */
    public final void loadBannerAd() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            try {
                //Banner Ad start
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                    AdRequest.Builder requestBuilder = new AdRequest.Builder();
                    requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                    adRequest = requestBuilder.build();
                } else {
                    AdRequest.Builder requestBuilder = new AdRequest.Builder();
                    adRequest = requestBuilder.build();
                }
                rectangleBannerLayout = (RelativeLayout) findViewById(R.id.ad_layout_rectangle_banner);

                rectangleBannerLayout.setVisibility(View.VISIBLE);
                // Clearing first keeps repeated onResume calls from stacking AdViews in the
                // container.
                rectangleBannerLayout.removeAllViews();

                // A new AdView each time, since onPause destroys the old one.
                adView = new AdView(this);
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                // The unit id is the ADMOB_rectangle_banner preference that SplashActivity writes;
                // an empty string is used when it was never saved.
                String BANNER_AD_UNIT_ID = preferences.sharedPreferences.getString("ADMOB_rectangle_banner", "");
                adView.setAdUnitId(BANNER_AD_UNIT_ID);
                adView.loadAd(adRequest);


                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rectangleBannerLayout = (RelativeLayout) findViewById(R.id.ad_layout_rectangle_banner);
                rectangleBannerLayout.addView(adView, layoutParams);
                //Banner Ad end
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            hideBannerAd();
        }
    }
    public final void hideBannerAd() {
        // Looked up here because hideBannerAd can run before loadBannerAd has ever assigned the
        // field.
        rectangleBannerLayout = (RelativeLayout) findViewById(R.id.ad_layout_rectangle_banner);
        rectangleBannerLayout.setVisibility(View.GONE);
    }
    @Override
    public void onPause() {
        super.onPause();
        // The banner is destroyed on every pause, not only on exit; onResume builds a fresh one.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Constant.navigationFlag=true;
        finish();
        // The slide transition is set after finish so the screen leaves toward the right.
        overridePendingTransition(R.anim.activity_slide_from_left, R.anim.activity_slide_to_right);
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (restoreCheckBox.isChecked()){
            // This empties whichever list held the selection before it is replaced, unless that is
            // fileItems itself.
            if (RestoreAdapter.selectedItems != fileItems) {
                RestoreAdapter.selectedItems.clear();
            }
            for (FileItem item : fileItems) {
                item.selected = true;
            }
            // Aliasing the whole list makes every file count as selected; a share then sends
            // fileItems.get(0), the first name in descending order.
            RestoreAdapter.selectedItems = fileItems;
            Log.d("===","all chk=="+ RestoreAdapter.selectedItems.size());
        }else{
            for (FileItem item : fileItems) {
                item.selected = false;
            }
            // Unchecking points the selection at noFileItems instead of clearing it, since
            // clearing would empty fileItems, the list on screen.
            RestoreAdapter.selectedItems = noFileItems;
            Log.d("===","all chk=="+ RestoreAdapter.selectedItems.size());
        }
        // Redraws every row so the changed selected flags are shown.
        restoreAdapter.notifyDataSetChanged();
    }
}
