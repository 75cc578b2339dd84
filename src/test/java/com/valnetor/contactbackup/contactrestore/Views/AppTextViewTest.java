/*
 * Builds each of three AppTextView subclasses and checks that it ends up with a typeface other
 * than Typeface.DEFAULT, and that the regular one keeps the NORMAL style.
 */
package com.valnetor.contactbackup.contactrestore.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Typeface;
import android.widget.TextView;

import com.valnetor.contactbackup.contactrestore.AppTestBase;

import org.junit.Test;

public class AppTextViewTest extends AppTestBase {

    @Test
    public void eachAppTextViewSetsItsAssetFont() {
        for (TextView view : new TextView[]{new AppTextViewCalibri_Bold(app), new AppTextViewCalibri_regular(app),
                new AppTextViewNormal(app)}) {
            Typeface font = view.getTypeface();
            // The class's simple name is the assertion message, so a failure names the view that
            // lacks its font.
            assertNotNull(view.getClass().getSimpleName(), font);
            assertNotEquals(view.getClass().getSimpleName(), Typeface.DEFAULT, font);
        }
        assertEquals(Typeface.NORMAL, new AppTextViewCalibri_regular(app).getTypeface().getStyle());
    }
}
