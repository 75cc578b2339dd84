/*
 * Image view that clips all its drawing to a rounded rectangle the size of the view, with a corner
 * radius of 15 canvas pixels.
 */
package com.valnetor.contactbackup.contactrestore.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundedCornerImageView extends AppCompatImageView {
    public RectF bounds;
    public Path clipPath = new Path();

    public float cornerRadius = 15;

    public RoundedCornerImageView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas){
        // Rebuilt on every draw from the current width and height, so a resized view keeps its
        // corners. The clip is set before super.onDraw so the image is drawn inside it.
        bounds = new RectF(0, 0, this.getWidth(), this.getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }

}
