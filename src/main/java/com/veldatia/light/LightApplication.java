/*
 * Sets up the process on startup. It stores the application context in a static field for
 * getAppContext, turns Umeng analytics debug mode off, refreshes its online config and initializes
 * XMPush with that context. getAppContext returns null until onCreate has run.
 */
package com.veldatia.light;

import android.app.Application;
import android.content.Context;

import com.veldatia.light.push.XMPush;
import com.umeng.analytics.MobclickAgent;

public class LightApplication extends Application {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * A process-wide flag with no logic of its own here; it starts false and is only changed
     * through setMainStarted.
     */
    private static boolean mainStarted = false;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        MobclickAgent.setDebugMode(false);
        MobclickAgent.updateOnlineConfig(getApplicationContext());
        XMPush.init(appContext);
    }

    public static boolean isMainStarted() {
        return mainStarted;
    }

    public static void setMainStarted(boolean mainStarted) {
        LightApplication.mainStarted = mainStarted;
    }
}
