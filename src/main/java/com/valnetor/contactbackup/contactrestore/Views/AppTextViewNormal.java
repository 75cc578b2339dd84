/*
 * A TextView whose every constructor applies a font read from the app's assets, so layouts using
 * it need no typeface setup.
 */
package com.valnetor.contactbackup.contactrestore.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class AppTextViewNormal extends TextView {

    public AppTextViewNormal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public AppTextViewNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AppTextViewNormal(Context context) {
        super(context);
        init();
    }

    public void init(){
        // The asset is read again for each instance, and a missing file makes the view's
        // construction fail.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "ROCK.TTF"), Typeface.NORMAL);
    }
}
