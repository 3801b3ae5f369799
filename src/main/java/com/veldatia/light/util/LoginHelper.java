package com.veldatia.light.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.tencent.mm.sdk.openapi.WXAuth;
import com.veldatia.light.BaseActivity;
import com.veldatia.light.LoginAndRegisterActivity;
import com.veldatia.light.R;
import com.veldatia.light.volley.JsonCallback;
import com.veldatia.light.volley.JsonParams;
import com.veldatia.light.volley.PassportRequest;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import org.json.JSONObject;

/**
 * Signs a user in for an account screen. login and register (on the login screen) send the
 * password themselves and hand the reply to the screen, which saves the account and opens the main
 * screen. The Weibo, WeChat and Xiaomi sign-ins send the connection
 * (provider, identity, nickname, access_token, expires_at) to the caller's path with the caller's
 * callback: authenticate_sns signs in with it, user_connections links it to the signed-in account.
 * The loading dialog is shown before each request; the callback's onFinish hides it.
 */
public class LoginHelper {
    private final BaseActivity activity;

    // The Xiaomi sign-in answers through onActivityResult, so its request waits here.
    private int xiaomiRequestCode = -1;
    private String xiaomiPath;
    private JsonCallback xiaomiCallback;

    public LoginHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public void login(String user, String password) {
        if (TextUtils.isEmpty(user)) {
            ToastUtils.showShortToastRes(R.string.login_username_hint);
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showShortToastRes(R.string.login_password_not_blank);
        } else {
            JsonParams params = new JsonParams();
            params.put("login", user);
            params.put("password", password);
            signIn("/api/v1/users/login", params);
        }
    }

    /**
     * account is a cellphone number or an e-mail address.
     */
    public void register(String user, String account, String password) {
        if (TextUtils.isEmpty(user)) {
            ToastUtils.showShortToastRes(R.string.register_username_hint);
        } else if (TextUtils.isEmpty(account)) {
            ToastUtils.showShortToastRes(R.string.register_account_not_blank);
        } else if (!NumberUtils.isCellphone(account) && !NumberUtils.isEmail(account)) {
            ToastUtils.showShortToastRes(R.string.register_account_invalid);
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showShortToastRes(R.string.login_password_not_blank);
        } else if (password.length() < 6 || password.length() > 32) {
            ToastUtils.showShortToastRes(R.string.login_password_tip);
        } else {
            JsonParams params = new JsonParams();
            params.put("user_name", user);
            params.put("account", account);
            params.put("password", password);
            signIn("/api/v1/users/register", params);
        }
    }

    private void signIn(String path, JsonParams params) {
        activity.showLoading();
        PassportRequest.post(path, params, new JsonCallback(activity) {
            @Override
            public void onSuccess(JSONObject object) {
                super.onSuccess(object);
                ((LoginAndRegisterActivity) activity).handleLoginResult(object);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                activity.hideLoading();
            }
        }, activity);
    }

    public void loginSina(final String path, final JsonCallback callback) {
        WeiboAuth.authorize(new WeiboAuth.AuthListener() {
            @Override
            public void onComplete(Bundle values) {
                connect("sina_weibo", values, path, callback);
            }
        });
    }

    public void loginWeixin(final String path, final JsonCallback callback) {
        WXAuth.authorize(new WXAuth.AuthListener() {
            @Override
            public void onComplete(Bundle values) {
                connect("weixin", values, path, callback);
            }
        });
    }

    public void startXiaomiAuthorize(String path, Bundle options, int requestCode, JsonCallback callback) {
        xiaomiRequestCode = requestCode;
        xiaomiPath = path;
        xiaomiCallback = callback;
        XiaomiOAuthorize.startGetAccessToken(activity, options, requestCode);
    }

    /**
     * Takes the Xiaomi authorize page's result; a cancelled or foreign result is left alone.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == xiaomiRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            // The band step service is read with this token.
            PrefUtils.setXiaomiAccessToken(data.getStringExtra("access_token"));
            connect("xiaomi", data.getExtras(), xiaomiPath, xiaomiCallback);
        }
    }

    private void connect(String provider, Bundle values, String path, JsonCallback callback) {
        JsonParams params = new JsonParams();
        // Linking needs the signed-in account; signing in sends them as null.
        params.put("token", PrefUtils.getUserToken());
        params.put("user_key", PrefUtils.getUserKey());
        params.put("provider", provider);
        params.put("identity", values.getString("identity"));
        params.put("nickname", values.getString("nickname"));
        params.put("access_token", values.getString("access_token"));
        params.put("expires_at", values.getString("expires_at"));
        activity.showLoading();
        PassportRequest.post(path, params, callback, activity);
    }
}
