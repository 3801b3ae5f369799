package com.veldatia.light.push;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Registers the app with the Xiaomi push service once the application has started.
 */
public class XMPush {
    // The app's push credentials are not part of the project; set them here for a real build.
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_KEY = "YOUR_APP_KEY";

    public static void init(Context context) {
        MiPushClient.registerPush(context, APP_ID, APP_KEY);
    }
}
