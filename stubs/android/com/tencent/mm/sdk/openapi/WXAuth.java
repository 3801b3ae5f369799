/*
 * Stand-in for the WeChat SDK's sign-in (an auth request to the WeChat app, whose code is then
 * exchanged for the user's open id and access token), which no registry serves. No WeChat app or
 * network is involved: it signs in one fixed WeChat account and hands its identity (open id),
 * nickname, access token and expiry (seconds since 1970, 2 hours ahead) to the listener on the main
 * thread. The identity is the same on every call, so a later sign-in finds the same account.
 */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class WXAuth {

    public interface AuthListener {
        void onComplete(Bundle values);
    }

    public static void authorize(final AuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bundle values = new Bundle();
                values.putString("identity", "oWx0000000000000000000001");
                values.putString("nickname", "微信用户");
                values.putString("access_token", "weixin-access-0001");
                values.putString("expires_at", String.valueOf(System.currentTimeMillis() / 1000 + 2 * 3600));
                listener.onComplete(values);
            }
        });
    }
}
