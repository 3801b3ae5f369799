/*
 * One screen that runs four password flows, chosen by the int extra "key_type_password": change
 * password (1), finish a reset with an SMS code (2), request a reset for a forgotten password (3)
 * and set a first password (4). onCreate reads the type, and configureViewsForType shows the
 * matching input block and opens the keyboard on it. onCreateOptionsMenu adds a single action item
 * titled for that type, and tapping it dispatches on the same field to one of four submit methods.
 * Each method checks its input, posts to a passport endpoint, shows loading until onFinish, and
 * finishes the screen on success. A cellphone reset in flow 3 turns the screen into flow 2 in
 * place by rewriting type, views and the menu title.
 */
package com.veldatia.light;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.veldatia.light.util.KeyBoardUtils;
import com.veldatia.light.util.NumberUtils;
import com.veldatia.light.util.PrefUtils;
import com.veldatia.light.util.ToastUtils;
import com.veldatia.light.volley.JsonCallback;
import com.veldatia.light.volley.JsonParams;
import com.veldatia.light.volley.PassportRequest;

import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity {
    /**
     * Set in onCreateOptionsMenu and kept so the cellphone reset callback can retitle the action
     * after switching to flow 2.
     */
    MenuItem               menuItem;
    @InjectView(R.id.ll_password)
    LinearLayout           passwordLayout;
    @InjectView(R.id.et_old_password)
    EditText               oldPasswordEdit;
    @InjectView(R.id.et_new_password)
    EditText               newPasswordEdit;
    @InjectView(R.id.ll_account)
    LinearLayout           accountLayout;
    @InjectView(R.id.et_account)
    EditText               accountEdit;
    @InjectView(R.id.ll_set_password)
    LinearLayout           setPasswordLayout;
    @InjectView(R.id.et_set_password)
    EditText               setPasswordEdit;
    // 1 = change password, 2 = reset with verification code, 3 = forgotten password, 4 = set password
    int                    type          = -1;
    /**
     * Written just before the reset request is sent and read in its onSuccess to choose between
     * the email toast and the in-place switch to code entry.
     */
    boolean                resetByEmail  = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.account_change_password);
        setContentView(R.layout.activity_change_password);
        ButterKnife.inject(this);
        // Must run after ButterKnife.inject, because configureViewsForType uses the injected
        // views.
        loadType();
    }

    private void loadType() {
        // With no extra the type stays -1: no branch below matches, layouts keep their XML
        // visibility, the action title is empty and tapping it submits nothing.
        type = getIntent().getIntExtra("key_type_password", -1);
        configureViewsForType();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Stays empty when type matches none of 1 to 4.
        String title = "";
        if (type == 1) {
            title = getString(R.string.global_commit);
            setTitle(R.string.account_change_password);
        } else if (type == 2) {
            title = getString(R.string.global_reset);
            setTitle(R.string.account_reset_password);
        } else if (type == 3) {
            title = getString(R.string.global_complete);
            setTitle(R.string.login_forget_password_tltle);
        } else if (type == 4) {
            title = getString(R.string.account_set);
            setTitle(R.string.account_set_password);
        }
        // Menu.FIRST is the id that onOptionsItemSelected routes to the submit methods.
        menuItem = menu.add(Menu.NONE, Menu.FIRST, 1, title);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == Menu.FIRST) {
            if (type == 1) {
                changePassword();
            } else if (type == 2) {
                finishResetPassword();
            } else if (type == 3) {
                requestPasswordReset();
            } else if (type == 4) {
                setPassword();
            }
            // The tap counts as handled even when type matches no flow.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Flows 1 and 2 use the same two fields and differ only in the first field's hint; in flow 2
     * that field takes the verification code, not an old password.
     */
    private void configureViewsForType() {
        if (type == 3) {
            passwordLayout.setVisibility(View.GONE);
            setPasswordLayout.setVisibility(View.GONE);
            accountLayout.setVisibility(View.VISIBLE);
            // Plain text because the field takes either a cellphone number or an email address.
            accountEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            KeyBoardUtils.openKeyboard(context, accountEdit);
        } else if (type == 2) {
            passwordLayout.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.GONE);
            setPasswordLayout.setVisibility(View.GONE);
            oldPasswordEdit.setHint(R.string.account_reset_password_hint);
            KeyBoardUtils.openKeyboard(context, oldPasswordEdit);
        } else if (type == 1) {
            passwordLayout.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.GONE);
            setPasswordLayout.setVisibility(View.GONE);
            oldPasswordEdit.setHint(R.string.account_input_old_password);
            KeyBoardUtils.openKeyboard(context, oldPasswordEdit);
        } else if (type == 4) {
            passwordLayout.setVisibility(View.GONE);
            accountLayout.setVisibility(View.GONE);
            setPasswordLayout.setVisibility(View.VISIBLE);
            KeyBoardUtils.openKeyboard(context, setPasswordEdit);
        }
    }

    public void changePassword() {
        String oldPassword = oldPasswordEdit.getText().toString().trim();
        String newPassword = newPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtils.showShortToastRes(R.string.account_old_password_not_blank);
        } else if (TextUtils.isEmpty(newPassword)) {
            ToastUtils.showShortToastRes(R.string.account_new_password_not_blank);
        } else if (newPassword.length() < 6 || newPassword.length() > 32) {
            ToastUtils.showShortToastRes(R.string.login_password_tip);
        } else if (newPassword.equals(oldPassword)) {
            ToastUtils.showShortToastRes(R.string.account_change_password_success);
            finish();
        } else {
            JsonParams params = new JsonParams();
            // The stored token and user key identify the signed-in user to the endpoint.
            params.put("token", PrefUtils.getUserToken());
            params.put("user_key", PrefUtils.getUserKey());
            params.put("old_password", oldPassword);
            params.put("new_password", newPassword);
            showLoading();
            // The screen closes only in onSuccess, so a failed request leaves the form filled in.
            // onFinish hides the loading shown just above.
            PassportRequest.post("/api/v1/users/change_password", params, new JsonCallback(this) {
                @Override
                public void onSuccess(JSONObject jo) {
                    super.onSuccess(jo);
                    ToastUtils.showShortToastRes(R.string.account_change_password_success);
                    finish();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    hideLoading();
                }
            }, context);
        }
    }

    public void requestPasswordReset() {
        String account = accountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showShortToastRes(R.string.register_account_not_blank);
            return;
        }
        String url = "";
        JsonParams params = new JsonParams();
        // Cellphone is tested first, so an input that both checks accept goes to the SMS reset.
        if (NumberUtils.isCellphone(account)) {
            url = "/api/v1/users/reset_password";
            params.put("cellphone", account);
            resetByEmail = false;
        } else if (NumberUtils.isEmail(account)) {
            url = "/api/v1/users/reset_password_by_email";
            params.put("email", account);
            resetByEmail = true;
        } else {
            ToastUtils.showShortToastRes(R.string.register_account_invalid);
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            showLoading();
            PassportRequest.post(url, params, new JsonCallback(this) {
                @Override
                public void onSuccess(JSONObject jo) {
                    super.onSuccess(jo);
                    if (resetByEmail) {
                        ToastUtils.showLongToastRes(R.string.account_reset_email_tip);
                        finish();
                    } else {
                        // a code was sent by SMS: switch to entering it with the new password
                        setTitle(R.string.account_reset_password);
                        passwordLayout.setVisibility(View.VISIBLE);
                        accountLayout.setVisibility(View.GONE);
                        oldPasswordEdit.setHint(R.string.account_reset_password_hint);
                        menuItem.setTitle(R.string.global_reset);
                        // From now on the action tap calls finishResetPassword instead of
                        // requestPasswordReset. menuItem must already exist, which holds once the
                        // options menu has been built.
                        type = 2;
                        ToastUtils.showShortToastRes(R.string.account_reset_cellphone_tip);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    hideLoading();
                }
            }, context);
        }
    }

    public void setPassword() {
        String password = setPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShortToastRes(R.string.login_password_not_blank);
        } else if (password.length() < 6 || password.length() > 32) {
            ToastUtils.showShortToastRes(R.string.login_password_tip);
        } else {
            JsonParams params = new JsonParams();
            // Only the user key is sent here, with no token, unlike changePassword.
            params.put("user_key", PrefUtils.getUserKey());
            params.put("password", password);
            showLoading();
            PassportRequest.post("/api/v1/users/set_password", params, new JsonCallback(this) {
                @Override
                public void onSuccess(JSONObject jo) {
                    super.onSuccess(jo);
                    // After success the stored user type is set to 0 before closing.
                    PrefUtils.setUserType(0);
                    finish();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    hideLoading();
                }
            }, context);
        }
    }

    public void finishResetPassword() {
        // In this flow the old-password field holds the SMS verification code.
        String verificationCode = oldPasswordEdit.getText().toString().trim();
        String newPassword = newPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(verificationCode)) {
            ToastUtils.showShortToastRes(R.string.account_verificate_not_blank);
            return;
        } else if (TextUtils.isEmpty(newPassword)) {
            ToastUtils.showShortToastRes(R.string.account_new_password_not_blank);
            return;
        } else {
            JsonParams params = new JsonParams();
            // The verification code is sent under the key "token".
            params.put("token", verificationCode);
            params.put("password", newPassword);
            showLoading();
            PassportRequest.post("/api/v1/users/finish_reset_password", params, new JsonCallback(this) {
                @Override
                public void onSuccess(JSONObject jo) {
                    super.onSuccess(jo);
                    ToastUtils.showShortToastRes(R.string.account_reset_password_success);
                    finish();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    hideLoading();
                }
            }, context);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard that configureViewsForType opened, so it does not stay up once the
        // screen is paused.
        KeyBoardUtils.hideSoftInput(this);
    }

}
