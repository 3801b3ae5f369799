/*
 * Stand-in for the Xiaomi account SDK's OAuth sign-in (XiaomiOAuthorize), which no registry
 * serves. Like the SDK, it opens the authorize page for a result; the page (AuthorizeActivity,
 * also a stand-in) hands the result back to the caller's onActivityResult.
 */
package com.xiaomi.account.openauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class XiaomiOAuthorize {

    /**
     * options (scopes and the like) change nothing here: the stand-in page grants one fixed account.
     */
    public static void startGetAccessToken(Activity activity, Bundle options, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AuthorizeActivity.class), requestCode);
    }
}
