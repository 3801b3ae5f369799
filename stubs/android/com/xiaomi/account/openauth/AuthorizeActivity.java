/*
 * Stand-in for the Xiaomi account SDK's authorize page, which no registry serves: it grants at
 * once for one fixed Xiaomi account, with no network, and finishes with the account's extras.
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
