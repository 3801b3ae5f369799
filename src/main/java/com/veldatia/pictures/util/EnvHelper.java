package com.veldatia.pictures.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the running app.
 */
public class EnvHelper {

    /**
     * The app's versionName, "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
