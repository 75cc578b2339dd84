/*
 * A TextView whose every constructor applies a regular-weight font read from the app's assets, so
 * layouts using it need no typeface setup.
 */
package com.valnetor.contactbackup.contactrestore.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class AppTextViewCalibri_regular extends TextView {

    public AppTextViewCalibri_regular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public AppTextViewCalibri_regular(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AppTextViewCalibri_regular(Context context) {
        super(context);
        init();
    }

    public void init(){
        // Each instance reloads the asset; Typeface.NORMAL asks for no synthetic bold or skew on
        // top of the loaded face.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "CALIBRI_REGULAR.TTF"), Typeface.NORMAL);
    }
}
