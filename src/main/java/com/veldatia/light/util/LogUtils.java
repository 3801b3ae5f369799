/*
 * Sends debug messages to the Android log under the given tag.
 */
package com.veldatia.light.util;

import android.util.Log;

/**
 * Debug logging.
 */
public class LogUtils {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
