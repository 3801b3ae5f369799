/*
 * Stand-in for the Sina Weibo SDK's sign-in (its SSO handler and auth listener), which no registry
 * serves: it signs in one fixed Weibo account, with no Weibo client or network.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class WeiboAuth {

    public interface AuthListener {
        void onComplete(Bundle values);
    }

    public static void authorize(final AuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bundle values = new Bundle();
                values.putString("identity", "2010000001");
                values.putString("nickname", "微博用户");
                values.putString("access_token", "weibo-access-2010000001");
                values.putString("expires_at", String.valueOf(System.currentTimeMillis() / 1000 + 30 * 24 * 3600));
                listener.onComplete(values);
            }
        });
    }
}
