package com.veldatia.light.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;

/**
 * Window setup and image addresses for the views.
 */
public class ViewUtils {

    /**
     * The keyboard pans the window instead of resizing it, so the bottom tabs stay in place, and
     * it is hidden when the screen opens.
     */
    public static void initWindow(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Turns an image name of the survey data into a URI ImageLoader can show: a full URL stays as
     * it is; a name such as "diet_control_1.png" becomes the drawable of that name
     * ("drawable://id") when the app has one, else the file of that path in the assets
     * ("assets://...").
     */
    public static String getImageUrl(Context context, String name) {
        if (TextUtils.isEmpty(name) || name.contains("://")) {
            return name;
        }
        String resName = name;
        int slash = resName.lastIndexOf('/');
        if (slash >= 0) {
            resName = resName.substring(slash + 1);
        }
        int dot = resName.lastIndexOf('.');
        if (dot > 0) {
            resName = resName.substring(0, dot);
        }
        int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
        if (resId != 0) {
            return "drawable://" + resId;
        }
        return "assets://" + name;
    }
}
