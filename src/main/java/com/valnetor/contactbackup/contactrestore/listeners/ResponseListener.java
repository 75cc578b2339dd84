package com.valnetor.contactbackup.contactrestore.listeners;

import android.app.ProgressDialog;
import android.util.Log;

import com.android.volley.Response;
import com.valnetor.contactbackup.contactrestore.Interface.AppCallback;

import org.json.JSONObject;

/**
 * The backend's answer to a request (requestCode 3: SplashActivity's device-token post): the
 * progress dialog closes and the answer is logged.
 */
public class ResponseListener implements Response.Listener<JSONObject> {
    public ProgressDialog progressDialog;
    public AppCallback appCallback;
    public int requestCode;

    public ResponseListener(ProgressDialog progressDialog, AppCallback appCallback, int requestCode) {
        this.progressDialog = progressDialog;
        this.appCallback = appCallback;
        this.requestCode = requestCode;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Log.d("response" + requestCode, response.toString());
    }
}
