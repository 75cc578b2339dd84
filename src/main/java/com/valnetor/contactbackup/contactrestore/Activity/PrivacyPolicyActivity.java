/*
 * Shows the privacy policy page in a WebView with zoom and overview-mode scaling, and covers each
 * page load with a transparent loading dialog. MyWebViewClient opens the dialog when a page starts
 * and dismisses it when the page finishes. onDestroy dismisses any dialog that is still open.
 */
package com.valnetor.contactbackup.contactrestore.Activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valnetor.contactbackup.contactrestore.R;
import com.valnetor.contactbackup.contactrestore.Utils.Constant;
import com.valnetor.contactbackup.contactrestore.Utils.ConstantMethod;

public class PrivacyPolicyActivity extends AppCompatActivity {

    protected WebView webView;
    /**
     * Holds only the last dialog created.
     */
    private Dialog loading_dialog;
    private TextView loading_dialog_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_privacy_policy);

        ConstantMethod.BottomNavigationColor(this);


        webView=(WebView)findViewById(R.id.webView);

        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);

        // Constant.privacy_policy_url is the starting page; links followed from it also load here
        // because of shouldOverrideUrlLoading.
        webView.loadUrl(Constant.privacy_policy_url);
    }

    public void LoadingDialog(String message)
    {
        // A new dialog is created on every page start and replaces the reference, so the one
        // before is closed first; DismissLoadingDialog closes only the latest one.
        DismissLoadingDialog();
        loading_dialog = new Dialog(this,R.style.TransparentBackground);
        loading_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading_dialog.setContentView(R.layout.dialog_loading);

        loading_dialog_message=(TextView) loading_dialog.findViewById(R.id.dialog_loading_txt_message);

        // The font is read from assets again for every dialog, since a new dialog and a new text
        // view are built each time.
        Typeface font= Typeface.createFromAsset(getAssets(),Constant.roboto_font_path);
        loading_dialog_message.setTypeface(font);

        loading_dialog_message.setText(message);

        loading_dialog.show();
    }

    private void ShowLoadingDialog(String message)
    {
        LoadingDialog(message);
    }

    private void DismissLoadingDialog()
    {
        if(loading_dialog != null)
        {
            loading_dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DismissLoadingDialog();
    }

    private class MyWebViewClient extends WebViewClient
    {
        /**
         * Returning true after loading the URL in the same view keeps every link inside this
         * WebView instead of handing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            // A redirect or a followed link starts a new page, and LoadingDialog replaces the
            // dialog for it rather than stacking another one.
            ShowLoadingDialog("Fetching Privacy & Policy");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Dismisses the latest dialog. If a page never finishes, its dialog stays until the
            // next page start or onDestroy.
            DismissLoadingDialog();
        }
    }

}
