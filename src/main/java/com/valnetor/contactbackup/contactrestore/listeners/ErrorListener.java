package com.valnetor.contactbackup.contactrestore.listeners;

import android.app.ProgressDialog;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valnetor.contactbackup.contactrestore.Interface.AppCallback;

/**
 * A failed backend request: the progress dialog closes and the error is logged; the screen goes on.
 */
public class ErrorListener implements Response.ErrorListener {
    public ProgressDialog progressDialog;
    public AppCallback appCallback;

    public ErrorListener(ProgressDialog progressDialog, AppCallback appCallback) {
        this.progressDialog = progressDialog;
        this.appCallback = appCallback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Log.e("responseError", String.valueOf(error));
    }
}
