/*
 * Supplies MaskedImage with an oval mask that fills the view's bounds, so the drawn image shows
 * only inside that oval, a circle when width equals height.
 */
package com.veldatia.light.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircularImage extends MaskedImage {

    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Builds a new view-sized ARGB bitmap that is transparent except for an anti-aliased opaque
     * oval; only its alpha matters to the DST_IN paint that applies it. A zero width or height
     * makes createBitmap throw.
     */
    @Override
    public Bitmap createMask() {
        Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        float width = getWidth();
        float height = getHeight();
        RectF rect = new RectF(0, 0, width, height);
        canvas.drawOval(rect, paint);
        return mask;
    }
}
