/*
 * Forwards an analytics event id, with its context, to MobclickAgent.
 */
package com.veldatia.light.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public final class UmengEvent {
    public static void logEvent (Context context, String eventId){
        MobclickAgent.onEvent(context, eventId);
    }
}
