/*
 * Shows the signed-in user's linked accounts and lets the user link or unlink them, change the
 * password or edit the profile. onCreate binds the views and calls initHelper, which builds a
 * LoginHelper and fetches the connections. showConnections then fills the three provider rows and
 * caches one UserConnection per provider. A click on a provider row goes through onClick to
 * bindOrUnbind, which starts that provider's authorization when the cached connection is null, and
 * otherwise asks for confirmation before calling unbindConnection. markUnbound clears a cached
 * connection after a successful delete, and onActivityResult hands every result to loginHelper.
 */
package com.veldatia.light;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.veldatia.light.model.UserConnection;
import com.veldatia.light.util.AppUtils;
import com.veldatia.light.util.LoginHelper;
import com.veldatia.light.util.PrefUtils;
import com.veldatia.light.util.ToastUtils;
import com.veldatia.light.volley.JsonCallback;
import com.veldatia.light.volley.JsonParams;
import com.veldatia.light.volley.PassportRequest;

import org.json.JSONObject;

import java.util.List;

public class AccountSettingActivity extends BaseActivity {

    /**
     * These fields are filled by the injector and stay null until ButterKnife.inject runs. A
     * linked provider row shows its nickname in red, and an unlinked one shows the unbind string
     * in gray.
     */
    TextView wechatUnbind;
    TextView weiboUnbind;
    TextView xiaomiUnbind;
    TextView changePassword;

    private LoginHelper loginHelper;
    /**
     * A null value means no link is cached for that provider, so a click on the row starts binding
     * instead of unbinding.
     */
    private UserConnection weiboConnection;
    private UserConnection wechatConnection;
    private UserConnection xiaomiConnection;
    /**
     * Holds the last list parsed from the server and stays null until the first successful load.
     */
    List<UserConnection> connections;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.account_setting);
        setContentView(R.layout.activity_account_setting);
        // inject must run after setContentView so the ids exist in the layout. It must also run
        // before onResume, whose updatePasswordText writes to changePassword.
        ButterKnife.inject(this);
        initHelper();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume rather than once, so the label follows the stored user type
        // each time the screen comes back to the foreground.
        updatePasswordText();
    }

    public void initHelper() {
        loginHelper = new LoginHelper(this);
        loadConnections();
    }

    // user type 1 has no password yet, user type 0 can change an existing one
    private void updatePasswordText() {
        // Any user type other than 0 or 1 leaves the label as it is.
        if (PrefUtils.getUserType() == 1) {
            changePassword.setText(getString(R.string.account_set_password));
        } else if (PrefUtils.getUserType() == 0) {
            changePassword.setText(getString(R.string.account_change_password));
        }
    }

    public void loadConnections() {
        // showLoading is balanced by hideLoading in the callback's onFinish.
        showLoading();
        JsonParams params = new JsonParams();
        params.put("token", PrefUtils.getUserToken());
        params.put("user_key", PrefUtils.getUserKey());
        PassportRequest.get("/api/v1/user_connections", params, new JsonCallback(this) {

            @Override
            public void onSuccess(JSONObject json) {
                super.onSuccess(json);
                connections = JSON.parseArray(json.optString("user_connections"),
                        UserConnection.class);
                // showConnections returns early on a null or empty list. It only updates rows for
                // providers present in the list, so absent providers keep their earlier text and
                // cached connection.
                showConnections();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        }, context);
    }

    /**
     * The provider strings must match the conn.provider values the server returns. When connection
     * is null and the provider is none of the three, nothing happens.
     */
    public void bindOrUnbind(final String provider, final UserConnection connection) {
        if (connection == null) {
            if ("sina_weibo".equals(provider)) {
                // Binding posts to the same user_connections path. On success the list is reloaded
                // from the server, which refreshes both the row and the cached connection.
                loginHelper.loginSina("/api/v1/user_connections", new JsonCallback(this) {

                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        loadConnections();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideLoading();
                    }
                });
            } else if ("weixin".equals(provider)) {
                loginHelper.loginWeixin("/api/v1/user_connections", new JsonCallback(
                        this) {

                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        loadConnections();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideLoading();
                    }
                });
            } else if ("xiaomi".equals(provider)) {
                // Uses the same callback pattern as the other two providers: reload on success,
                // hide loading on finish.
                loginHelper.startXiaomiAuthorize("/api/v1/user_connections", new Bundle(), 10001, new JsonCallback(
                        this) {

                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        loadConnections();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideLoading();
                    }
                });
            }
        } else {
            String message = "";
            if ("sina_weibo".equals(provider)) {
                // account_delete_bind_message is a format string that receives the provider's
                // display name.
                message = String.format(getString(R.string.account_delete_bind_message), getString(R.string.account_bind_weibo));
            } else if ("weixin".equals(provider)) {
                message = String.format(getString(R.string.account_delete_bind_message), getString(R.string.account_bind_wechat));
            } else if ("xiaomi".equals(provider)) {
                message = String.format(getString(R.string.account_delete_bind_message), getString(R.string.account_bind_xiaomi));
            }
            // Because setCancelable(false) is set, only the two buttons close the dialog. The
            // positive button proceeds to unbindConnection, and the negative one just cancels.
            new AlertDialog.Builder(this).setTitle(R.string.account_delete_bind_title).setMessage(message).setCancelable(false)
                    .setPositiveButton(R.string.global_exit, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            unbindConnection(provider, connection);
                        }
                    }).setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            }).show();
        }
    }

    /**
     * Sends a DELETE to the connection's own path. For example, a connection id of 42 gives
     * "/api/v1/user_connections/42".
     */
    final void unbindConnection(final String provider, final UserConnection connection) {
        showLoading();
        JsonParams params = new JsonParams();
        params.put("token", PrefUtils.getUserToken());
        params.put("user_key", PrefUtils.getUserKey());
        PassportRequest.delete(String.format("/api/v1/user_connections/%d", connection.id), params, new JsonCallback(
                this) {

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                ToastUtils.showShortToastRes(R.string.account_delete_bind_success);
                // Nothing is reloaded here. markUnbound resets the row and clears the cached
                // connection, so the next click on that row binds again.
                markUnbound(provider);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        }, context);
    }

    final void showConnections() {
        // An empty or missing list leaves all rows and cached connections untouched.
        if (connections == null || connections.size() == 0) {
            return;
        }
        // If the list has two entries for one provider, the later one wins for both the row text
        // and the cache.
        for (UserConnection conn : connections) {
            if ("sina_weibo".equals(conn.provider)) {
                weiboUnbind.setText(conn.nickname);
                weiboUnbind.setTextColor(getResources().getColor(R.color.global_red_tomato));
                weiboConnection = conn;
            } else if ("weixin".equals(conn.provider)) {
                wechatUnbind.setText(conn.nickname);
                wechatUnbind.setTextColor(getResources().getColor(R.color.global_red_tomato));
                wechatConnection = conn;
            } else if ("xiaomi".equals(conn.provider)) {
                xiaomiUnbind.setText(conn.nickname);
                xiaomiUnbind.setTextColor(getResources().getColor(R.color.global_red_tomato));
                xiaomiConnection = conn;
            }
        }
    }

    private void markUnbound(String provider) {
        if ("sina_weibo".equals(provider)) {
            weiboUnbind.setText(R.string.account_unbind);
            weiboUnbind.setTextColor(this.getResources().getColor(R.color.global_gray_light));
            weiboConnection = null;
        } else if ("weixin".equals(provider)) {
            wechatUnbind.setText(R.string.account_unbind);
            wechatUnbind.setTextColor(this.getResources().getColor(R.color.global_gray_light));
            wechatConnection = null;
        } else if ("xiaomi".equals(provider)) {
            xiaomiUnbind.setText(R.string.account_unbind);
            xiaomiUnbind.setTextColor(this.getResources().getColor(R.color.global_gray_light));
            xiaomiConnection = null;
        }
    }

    /**
     * Handles all five views the injector wires up, dispatching on the view id.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_change_username:
                startActivity(new Intent(this, ChangeProfileActivity.class));
                break;
            case R.id.tv_change_password:
                // Follows the same user type rule as updatePasswordText. ChangePasswordActivity
                // receives key_type_password as 4 for type 1 and as 1 for type 0, and other types
                // start nothing.
                if (PrefUtils.getUserType() == 1) {
                    startActivity(new Intent(this, ChangePasswordActivity.class).putExtra("key_type_password", 4));
                } else if (PrefUtils.getUserType() == 0) {
                    startActivity(new Intent(this, ChangePasswordActivity.class).putExtra("key_type_password", 1));
                }
                break;
            case R.id.rl_bind_wechat:
                // Binding and unbinding on this row both require the package com.tencent.mm to be
                // installed. Otherwise only a toast is shown.
                if (AppUtils.isAppInstalled(context, "com.tencent.mm")) {
                    bindOrUnbind("weixin", wechatConnection);
                } else {
                    ToastUtils.showShortToastRes(R.string.login_wechat_tip);
                }
                break;
            case R.id.rl_bind_weibo:
                bindOrUnbind("sina_weibo", weiboConnection);
                break;
            case R.id.rl_bind_xiaomi:
                bindOrUnbind("xiaomi", xiaomiConnection);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever its requestCode, so loginHelper decides which results
        // it handles.
        loginHelper.onActivityResult(requestCode, resultCode, data);
    }
}
