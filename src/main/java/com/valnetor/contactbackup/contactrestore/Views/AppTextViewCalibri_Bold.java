/*
 * A TextView whose every constructor applies a bold font read from the app's assets, so layouts
 * using it need no typeface setup.
 */
package com.valnetor.contactbackup.contactrestore.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class AppTextViewCalibri_Bold extends TextView {

    public AppTextViewCalibri_Bold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public AppTextViewCalibri_Bold(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AppTextViewCalibri_Bold(Context context) {
        super(context);
        init();
    }

    public void init(){
        // Each instance reloads the asset; Typeface.BOLD makes TextView draw a synthetic bold if
        // the loaded face is not itself bold.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "CALIBRIB_BOLD.TTF"), Typeface.BOLD);
    }
}
