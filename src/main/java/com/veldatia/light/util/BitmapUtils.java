package com.veldatia.light.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

/**
 * Frosted-glass backgrounds for pop-ups.
 */
public class BitmapUtils {

    // The view is drawn at a quarter of its size, which makes the blur cheaper and wider.
    private static final int SCALE = 4;
    private static final int BLUR_RADIUS = 3;
    // Share of the tint laid over the blurred picture
    private static final float TINT_ALPHA = 0.7f;

    /**
     * Draws the view (the activity's window when view is null) into a bitmap of the view's size,
     * blurs it and lays the colour over it. Null when the view has no size yet.
     */
    public static Bitmap captureViewBlur(Activity activity, View view, int color) {
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        int smallWidth = Math.max(1, width / SCALE);
        int smallHeight = Math.max(1, height / SCALE);
        Bitmap small = Bitmap.createBitmap(smallWidth, smallHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        canvas.scale((float) smallWidth / width, (float) smallHeight / height);
        view.draw(canvas);

        int[] pixels = new int[smallWidth * smallHeight];
        small.getPixels(pixels, 0, smallWidth, 0, 0, smallWidth, smallHeight);
        boxBlur(pixels, smallWidth, smallHeight, BLUR_RADIUS);
        small.setPixels(pixels, 0, smallWidth, 0, 0, smallWidth, smallHeight);

        int tint = Color.argb((int) (Color.alpha(color) * TINT_ALPHA), Color.red(color),
                Color.green(color), Color.blue(color));
        new Canvas(small).drawColor(tint);
        Bitmap blurred = Bitmap.createScaledBitmap(small, width, height, true);
        if (blurred != small) {
            small.recycle();
        }
        return blurred;
    }

    /**
     * Averages each channel over a (2r+1) square, one horizontal and one vertical pass.
     */
    static void boxBlur(int[] pixels, int width, int height, int radius) {
        int[] temp = new int[pixels.length];
        blurPass(pixels, temp, width, height, radius, true);
        blurPass(temp, pixels, width, height, radius, false);
    }

    private static void blurPass(int[] in, int[] out, int width, int height, int radius,
                                 boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = horizontal ? in[line * width + k] : in[k * width + line];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                int index = horizontal ? line * width + i : i * width + line;
                out[index] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }
}
