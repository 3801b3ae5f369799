/*
 * Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent), which no registry serves.
 * It checks no server for a new version: the call is only written to the log.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

    public static void silentUpdate(Context context) {
        Log.d("UmengUpdateAgent", "silentUpdate");
    }
}
