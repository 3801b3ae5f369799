/*
 * Stand-in for the WeChat SDK's sign-in (an auth request whose code is exchanged for an open id
 * and access token), which no registry serves: it signs in one fixed WeChat account, with no
 * WeChat app or network.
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
