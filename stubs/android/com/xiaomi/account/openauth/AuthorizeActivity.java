/*
 * Stand-in for the Xiaomi account SDK's authorize page, which no registry serves. No Xiaomi account
 * or network is involved: it grants at once for one fixed Xiaomi account and finishes with RESULT_OK
 * and the extras identity, nickname, access_token (the token the band step service takes) and
 * expires_at (seconds since 1970, 30 days ahead). The identity is the same on every call, so a later
 * sign-in finds the same account.
 */
package com.xiaomi.account.openauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AuthorizeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("identity", "1000000001");
        result.putExtra("nickname", "小米用户");
        result.putExtra("access_token", "xiaomi-access-1000000001");
        result.putExtra("expires_at", String.valueOf(System.currentTimeMillis() / 1000 + 30 * 24 * 3600));
        setResult(RESULT_OK, result);
        finish();
    }
}
