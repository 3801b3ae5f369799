package com.veldatia.light.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.veldatia.light.LightApplication;

/**
 * Facts about this install, read through the application context.
 */
public class SystemUtils {

    private static final String ONE_PACKAGE = "com.veldatia.one";

    /**
     * The versionCode of this app, 0 when it cannot be read.
     */
    public static int getVersionCode() {
        Context context = LightApplication.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Whether the shop app (com.veldatia.one) that shows goods details is installed.
     */
    public static boolean isOneInstalled() {
        return AppUtils.isAppInstalled(LightApplication.getAppContext(), ONE_PACKAGE);
    }
}
