/*
 * Shows short or long toasts through the application context, so callers need no activity, and
 * shows croutons, which attach to a given activity.
 */
package com.veldatia.light.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.veldatia.light.LightApplication;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class ToastUtils {

    /**
     * One style instance with a fixed ARGB background, shared by every crouton this class shows.
     */
    private static final Style style = new Style.Builder().setBackgroundColorValue(0xCCFF4444).build();

    public static void showShortToast(String text) {
        Toast.makeText(LightApplication.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToastRes(int res) {
        Toast.makeText(LightApplication.getAppContext(), res, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String text) {
        Toast.makeText(LightApplication.getAppContext(), text, Toast.LENGTH_LONG).show();
    }

    public static void showLongToastRes(int res) {
        Toast.makeText(LightApplication.getAppContext(), res, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows nothing when the activity is null or the text is null or empty.
     */
    public static void showCrouton(Activity activity, String text) {
        if (activity != null && !TextUtils.isEmpty(text)) {
            Crouton.makeText(activity, text, style).show();
        }
    }

}
