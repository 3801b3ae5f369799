package com.veldatia.light.util;

import android.content.Context;
import android.text.TextUtils;

import com.veldatia.light.model.User;

/**
 * The signed-in account: a stored token means logged in. Saving and clearing are synchronized, so
 * logout may run off the main thread.
 */
public class AccountUtils {

    public static synchronized boolean isLoggedIn() {
        return !TextUtils.isEmpty(PrefUtils.getUserToken());
    }

    /**
     * Stores what later requests and screens read: the token, the user key, the user type and the
     * profile JSON.
     */
    public static synchronized void saveUser(Context context, User user) {
        PrefUtils.setUserToken(user.token);
        PrefUtils.setUserKey(user.user_key);
        PrefUtils.setUserType(user.user_type);
        PrefUtils.setUserProfile(user.toString());
    }

    /**
     * Clears every stored value, the account and the data cached for it (program, schedule,
     * surveys, weights), so the next account starts clean. commit() writes before returning.
     */
    public static synchronized void logout() {
        PrefUtils.getPreferences().edit().clear().commit();
    }

    /**
     * A new program starts: the weight-edit flags of the program before no longer apply.
     */
    public static void clearSameStageFlag() {
        PrefUtils.getPreferences().edit().remove(PrefUtils.KEY_WEIGHT_EDIT)
                .remove(PrefUtils.KEY_WEIGHT_EDIT_PLAN).apply();
    }
}
