/*
 * Draws a RoundedCornerImageView filled red at 100 by 60 into a cleared bitmap and checks that the
 * corners stay transparent while the rest is red. Clipping only shows with native graphics, so the
 * test runs in that mode on a plain Application.
 */
package com.valnetor.contactbackup.contactrestore.Utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.valnetor.contactbackup.contactrestore.AppTestBase;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Clipping shows only in native graphics; the plain Application keeps native-lib out of this second sandbox. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class RoundedCornerImageViewTest extends AppTestBase {

    @Test
    public void drawsClippedToRoundedCorners() {
        RoundedCornerImageView view = new RoundedCornerImageView(app, null);
        view.setImageDrawable(new ColorDrawable(Color.RED));
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 60);
        Bitmap bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        // The bitmap starts transparent, so these pixels show that drawing skipped them; even
        // (2,2) is cut off, so each corner is cut in by more than two pixels.
        for (int[] corner : new int[][]{{0, 0}, {99, 0}, {0, 59}, {99, 59}, {2, 2}}) {
            assertEquals(Color.TRANSPARENT, bitmap.getPixel(corner[0], corner[1]));
        }
        // Red edge midpoints show only the corners are clipped, and red at (15,15) shows the
        // rounding does not reach that far.
        for (int[] inside : new int[][]{{50, 30}, {50, 0}, {0, 30}, {15, 15}}) {
            assertEquals(Color.RED, bitmap.getPixel(inside[0], inside[1]));
        }
    }
}
