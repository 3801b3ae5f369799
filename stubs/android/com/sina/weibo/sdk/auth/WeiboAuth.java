/*
 * Stand-in for the Sina Weibo SDK's sign-in (its SSO handler and auth listener), which no registry
 * serves. No Weibo client or network is involved: it signs in one fixed Weibo account and hands its
 * identity, nickname, access token and expiry (seconds since 1970, 30 days ahead) to the listener on
 * the main thread. The identity is the same on every call, so a later sign-in finds the same account.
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
