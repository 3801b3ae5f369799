/*
 * Draws its drawable stretched over the whole view, then cuts it to the alpha of a mask that a
 * subclass builds in createMask. The drawing happens in an offscreen layer, where a DST_IN paint
 * keeps image pixels only where the mask is opaque, and the layer is then composited back. The
 * paint and the mask are made on the first draw and reused afterwards.
 */
package com.veldatia.light.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public abstract class MaskedImage extends ImageView {

    private Paint paint;
    private final static Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private Bitmap maskBitmap;

    public MaskedImage(Context context) {
        super(context);
    }

    public MaskedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces ImageView drawing entirely, so scale type and image matrix are not applied; with no
     * drawable nothing at all is drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        try {
            if (this.paint == null) {
                this.paint = new Paint();
                this.paint.setFilterBitmap(false);
                this.paint.setXfermode(xfermode);
            }

            // The layer confines the DST_IN step to this image, so the mask does not cut whatever
            // the canvas already holds beneath the view.
            int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                    | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);

            // The mask is rebuilt only when absent or recycled, not when the view changes size.
            if (maskBitmap == null || maskBitmap.isRecycled()) {
                maskBitmap = createMask();
            }
            canvas.drawBitmap(maskBitmap, 0f, 0f, this.paint);
            canvas.restoreToCount(saved);
        } catch (Exception e) {
            System.out.println("Attempting to draw with recycled bitmap. View ID = ");
        }
    }

    public abstract Bitmap createMask();
}
