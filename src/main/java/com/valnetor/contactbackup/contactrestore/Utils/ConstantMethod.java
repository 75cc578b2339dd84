package com.valnetor.contactbackup.contactrestore.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.appizona.yehiahd.fastsave.FastSave;
import com.valnetor.contactbackup.contactrestore.R;

/**
 * Helpers shared by the screens: connectivity, EEA ad consent, bar colours and a font.
 */
public class ConstantMethod
{
    public static boolean isOnline(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Asks an EEA user which ads to show and stores the answer: ADS_CONSENT_SET, and
     * SHOW_NON_PERSONALIZE_ADS for the second choice. Callers pass the asking screen twice; the
     * dialog shows on it, and the screen applies the answer on its next resume.
     */
    public static void DoConsentProcess(Activity activity, Activity current_activity)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(current_activity);
        builder.setCancelable(false);
        builder.setTitle("Ads");
        builder.setMessage("This app is free thanks to ads. Do you allow ads picked for you, or only ads that are not personalised?");
        builder.setPositiveButton("Personalised ads", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                SaveConsent(false);
            }
        });
        builder.setNegativeButton("Non-personalised ads", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                SaveConsent(true);
            }
        });
        builder.create().show();
    }

    private static void SaveConsent(boolean non_personalize)
    {
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalize);
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
    }

    public static void BottomNavigationColor(Activity activity)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.colorPrimaryDark));
            activity.getWindow().setNavigationBarColor(activity.getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    public static Typeface ChangeTypeFaceGOTHICB(Context context)
    {
        return Typeface.createFromAsset(context.getAssets(), "fonts/GOTHICB.TTF");
    }
}
