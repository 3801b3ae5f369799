/*
 * A single screen that switches between signing in and registering, driven by an integer mode that
 * comes from the launching intent and is flipped by an action-bar item. onCreate sets the layout,
 * injects the views and only then applies the mode, so updateModeViews can rely on the fields
 * being set. Clicks arrive in onClick, which hands credentials or a social sign-in to a
 * LoginHelper. Social callbacks pass the server reply to handleLoginResult, which saves the user
 * and opens the main screen.
 */
package com.veldatia.light;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veldatia.light.model.User;
import com.veldatia.light.util.AccountUtils;
import com.veldatia.light.util.AppUtils;
import com.veldatia.light.util.FastJsonUtils;
import com.veldatia.light.util.KeyBoardUtils;
import com.veldatia.light.util.LoginHelper;
import com.veldatia.light.util.PrefUtils;
import com.veldatia.light.util.ToastUtils;
import com.veldatia.light.util.UmengEvent;
import com.veldatia.light.volley.JsonCallback;

import org.json.JSONObject;

public class LoginAndRegisterActivity extends BaseActivity {

    /**
     * These fields carry no private modifier because the generated injector in the same package
     * assigns them directly.
     */
    EditText    usernameInput;
    EditText    accountInput;
    EditText    passwordInput;
    TextView    forgetPasswordView;
    TextView    tipView;
    LinearLayout snsLayout;
    FrameLayout innerFrame;
    LinearLayout provisionLayout;
    View         dividerView;
    Button       registerButton;
    Button       loginButton;

    /**
     * Created in initData and reused for every login, register and social request, and also handed
     * activity results.
     */
    private LoginHelper loginHelper;
    // 1: login mode, 2: register mode
    private int loginType       = 1;
    /**
     * Starts true, so registration is allowed until the provision box reports unchecked; only
     * onProvisionCheckedChanged changes it.
     */
    private boolean agreeProvision = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.login);
        setContentView(R.layout.activity_login_register);
        // Must come after setContentView and before initData, since updateModeViews dereferences
        // the injected fields.
        ButterKnife.inject(this);
        initData();
    }

    private void initData() {
        loginHelper = new LoginHelper(this);
        // A value other than 1 or 2 makes updateModeViews change nothing, so the layout's default
        // visibility stays and the menu item reads as login. The first toggle then moves it to 1.
        loginType = getIntent().getIntExtra("KEY_TYPE_LOGIN", 1);
        updateModeViews();
    }

    public void onClick(View view) {
        // Every click listener set by the injector leads here, so a new clickable view needs both
        // a listener and a case.
        switch (view.getId()) {
            case R.id.btn_login:
                UmengEvent.logEvent(this, "login_boohee");
                // Sends the raw field text; no trimming or empty check is done in this method.
                loginHelper.login(usernameInput.getText()
                        .toString(), passwordInput.getText()
                        .toString());
                break;
            case R.id.tv_forget_password:
                // Opens the password screen with type 3 under key_type_password.
                Intent intent = new Intent(this, ChangePasswordActivity.class).putExtra
                        ("key_type_password", 3);
                startActivity(intent);
                break;
            case R.id.tv_provision:
                // Shows the provision page in the in-app browser with a fixed address and the
                // provision string as its title.
                Intent provisionIntent = new Intent(this, BrowserActivity.class);
                provisionIntent.putExtra("key_url", "http://shop.example/store/pages/privacy");
                provisionIntent.putExtra("key_title", getString(R.string.register_provision));
                startActivity(provisionIntent);
                break;
            case R.id.btn_register:
                UmengEvent.logEvent(this, "register");
                // An unchecked provision box blocks the request and shows a warning toast instead.
                if (agreeProvision) {
                    loginHelper.register(usernameInput.getText()
                            .toString(), accountInput.getText()
                            .toString(), passwordInput.getText()
                            .toString());
                } else {
                    ToastUtils.showShortToastRes(R.string.register_provision_warning);
                }
                break;
            case R.id.tv_wechat:
                UmengEvent.logEvent(this, "login_wechat");
                // Checks that the app's package is installed before starting. If it is not, a
                // short toast is shown and no request is made.
                boolean isWeixinInstalled = AppUtils.isAppInstalled(context, "com.tencent.mm");
                if (!isWeixinInstalled) {
                    ToastUtils.showShortToast("请先安装微信");
                } else {
                    String path = "/api/v1/user_connections/authenticate_sns";
                    // Both social callbacks pass a successful reply to handleLoginResult and hide
                    // the loading indicator in onFinish.
                    loginHelper.loginWeixin(path, new JsonCallback(this) {
                        @Override
                        public void onSuccess(JSONObject object) {
                            super.onSuccess(object);
                            handleLoginResult(object);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Qualified with the outer class because this code runs inside the
                            // anonymous callback, where plain this is the callback.
                            LoginAndRegisterActivity.this.hideLoading();
                        }
                    });
                }
                break;
            case R.id.tv_weibo:
                UmengEvent.logEvent(this, "login_sina");
                loginHelper.loginSina("/api/v1/user_connections/authenticate_sns", new
                        JsonCallback(this) {
                            @Override
                            public void onSuccess(JSONObject object) {
                                super.onSuccess(object);
                                handleLoginResult(object);
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                LoginAndRegisterActivity.this.hideLoading();
                            }
                        });
                break;
            case R.id.tv_mi:
                // Passes an empty Bundle and request code 10001 along with the same path. Unlike
                // the other social cases, no analytics event is logged first.
                loginHelper.startXiaomiAuthorize("/api/v1/user_connections/authenticate_sns", new Bundle(),
                        10001, new JsonCallback(this) {
                            @Override
                            public void onSuccess(JSONObject object) {
                                super.onSuccess(object);
                                handleLoginResult(object);
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                LoginAndRegisterActivity.this.hideLoading();
                            }
                        });
                break;
        }
    }

    public void handleLoginResult(JSONObject object) {
        // Reads the object under the reply's user key. When parseObject returns null, nothing
        // happens: the screen stays open and no message is shown.
        User user = FastJsonUtils.parseObject(object, "user", User.class);
        if (user != null) {
            // The token sits beside user at the top level of the reply, not inside it. optString
            // does not throw when the key is absent.
            user.token = object.optString("token");
            PrefUtils.setUserType(user.user_type);
            // Stores the raw user JSON text, not the parsed object.
            PrefUtils.setUserProfile(object.optString("user"));
            AccountUtils.saveUser(context, user);
            MainActivity.start(context);
            // Finishing after starting the main screen means back does not return to login.
            finish();
        }
    }

    public void onProvisionCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        agreeProvision = isChecked;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only non-null result intents are forwarded, so a result that carries no data never
        // reaches loginHelper.
        if (data != null) {
            loginHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Id 1 is matched in onOptionsItemSelected. The label names the other mode, so login mode
        // offers register.
        menu.add(Menu.NONE, 1, 1, loginType == 1 ? R.string.register :
                R.string.login).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == android.R.id.home) {
            // Hides the keyboard and finishes before super runs, so the home button always closes
            // the screen.
            hideKeyboardAndFinish();
            result = super.onOptionsItemSelected(item);
        } else if (item.getItemId() == 1) {
            // Example: starting in login (1), a tap gives 2, the item is retitled to login and the
            // views switch to register. A second tap brings everything back.
            loginType = loginType == 1 ? 2 : 1;
            if (loginType == 2) {
                item.setTitle(R.string.login);
            } else {
                item.setTitle(R.string.register);
            }
            updateModeViews();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void hideKeyboardAndFinish() {
        KeyBoardUtils.hideSoftInput(this);
        finish();
    }

    /**
     * The two cases flip the same views to opposite visibility, and each also sets the action-bar
     * title, username hint and tip text for its mode.
     */
    private void updateModeViews() {
        switch (loginType) {
            case 1:
                getActionBar().setTitle(R.string.login);
                accountInput.setVisibility(View.GONE);
                provisionLayout.setVisibility(View.GONE);
                forgetPasswordView.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.GONE);
                usernameInput.setHint(R.string.login_username_hint);
                tipView.setText(R.string.login_tip);
                loginButton.setVisibility(View.VISIBLE);
                registerButton.setVisibility(View.GONE);
                snsLayout.setVisibility(View.VISIBLE);
                innerFrame.setVisibility(View.VISIBLE);
                break;
            case 2:
                getActionBar().setTitle(R.string.register);
                accountInput.setVisibility(View.VISIBLE);
                provisionLayout.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                forgetPasswordView.setVisibility(View.GONE);
                usernameInput.setHint(R.string.register_username_hint);
                tipView.setText(R.string.register_tip);
                registerButton.setVisibility(View.VISIBLE);
                loginButton.setVisibility(View.GONE);
                snsLayout.setVisibility(View.GONE);
                innerFrame.setVisibility(View.GONE);
                break;
        }
    }

    public static void start(Context context) {
        // A null context is ignored. The intent carries no KEY_TYPE_LOGIN extra, so the screen
        // opens in login mode.
        if (context != null) {
            context.startActivity(new Intent(context, LoginAndRegisterActivity.class));
        }
    }
}
