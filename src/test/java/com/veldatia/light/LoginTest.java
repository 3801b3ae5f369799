/*
 * Drives the login and registration screen under Robolectric against a local server that setUp
 * starts before each test, covering sign-up, password login, social logins and the terms link.
 * Helpers build the screen, type into fields and click. reaches then waits until the activity
 * either finishes into MainActivity with a logged-in account or shows a given server message.
 * register and login wrap one attempt each and return whether it got through, so a test can sign
 * up the same name twice or try a wrong password and assert each outcome.
 */
package com.veldatia.light;

import static com.veldatia.light.ServerFixture.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.veldatia.light.util.AccountUtils;
import com.veldatia.light.util.PrefUtils;
import com.xiaomi.account.openauth.AuthorizeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        // Started before each test so that every registration and login below has a server to
        // answer it.
        ServerFixture.startServer();
    }

    /**
     * Builds and sets up a fresh activity. With register true it clicks options menu item 1, which
     * the test below shows switches the screen to btn_register with btn_login hidden.
     */
    private static LoginAndRegisterActivity screen(boolean register) {
        LoginAndRegisterActivity activity = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
        if (register) {
            shadowOf(activity).clickMenuItem(1);
        }
        return activity;
    }

    private static void type(LoginAndRegisterActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * After the click, all posted main-looper work is run so toasts and state set by the click are
     * visible to the next assertion. Server replies may still be pending, and reaches waits for
     * those.
     */
    private static void click(LoginAndRegisterActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the main screen, or for the server's message (if given) shown on the screen. */
    private static boolean reaches(final LoginAndRegisterActivity activity, final String message) throws Exception {
        // Filled by findViewsWithText while polling; a non-empty list means the message is on
        // screen.
        final ArrayList<View> found = new ArrayList<>();
        idleUntil(() -> {
            if (message != null) {
                // With a null message nothing is searched, so only a finishing activity ends the
                // wait.
                activity.getWindow().getDecorView().findViewsWithText(found, message, View.FIND_VIEWS_WITH_TEXT);
            }
            return activity.isFinishing() || !found.isEmpty();
        });
        // An activity that is not finishing means the wait ended on the message, so the attempt
        // failed and the caller gets false.
        if (!activity.isFinishing()) {
            assertFalse(found.isEmpty());
            return false;
        }
        // A finished activity must have started MainActivity and left the account logged in.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AccountUtils.isLoggedIn());
        return true;
    }

    private static boolean register(String name) throws Exception {
        LoginAndRegisterActivity activity = screen(true);
        type(activity, R.id.et_username, name);
        type(activity, R.id.et_account, name + "@example.com");
        type(activity, R.id.et_password, "secret1");
        click(activity, R.id.btn_register);
        return reaches(activity, "用户名已被占用");
    }

    @Test
    public void registerChecksProvisionAndTakenName() throws Exception {
        LoginAndRegisterActivity activity = screen(true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_register).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_login).getVisibility());
        ((CheckBox) activity.findViewById(R.id.cb_provision)).setChecked(false);
        // With the provision box unchecked, the register click only shows the warning toast.
        click(activity, R.id.btn_register);
        assertEquals(activity.getString(R.string.register_provision_warning), ShadowToast.getTextOfLatestToast());

        // The first sign-up of lena succeeds. After logout the same name is refused, so reaches
        // finds the message and returns false.
        assertTrue(register("lena"));
        AccountUtils.logout();
        assertFalse(register("lena"));
    }

    /**
     * Returns true when the login reaches MainActivity and false when the wrong-password message
     * is shown.
     */
    private static boolean login(String user, String password) throws Exception {
        LoginAndRegisterActivity activity = screen(false);
        type(activity, R.id.et_username, user);
        type(activity, R.id.et_password, password);
        click(activity, R.id.btn_login);
        return reaches(activity, "密码错误");
    }

    @Test
    public void passwordLogin() throws Exception {
        register("lena");
        AccountUtils.logout();
        LoginAndRegisterActivity activity = screen(false);
        // Clicking login with empty fields gives the username hint toast instead of a request.
        click(activity, R.id.btn_login);
        assertEquals(activity.getString(R.string.login_username_hint), ShadowToast.getTextOfLatestToast());

        // A wrong password fails and leaves the account logged out.
        assertFalse(login("lena", "wrong-password"));
        assertFalse(AccountUtils.isLoggedIn());
        // The email given at registration also works as the login name.
        assertTrue(login("lena@example.com", "secret1"));
    }

    /**
     * Logs out, opens the login screen and taps one social login button. It then returns the
     * stored user key so callers can compare which account each login landed on.
     */
    private static String sns(int id) throws Exception {
        AccountUtils.logout();
        LoginAndRegisterActivity activity = screen(false);
        click(activity, id);
        if (id == R.id.tv_mi) {
            // the Xiaomi authorize page answers through onActivityResult
            ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            // The authorize activity is built from the intent the login screen started for a
            // result. Its result code and data are then handed back to the login screen by hand.
            AuthorizeActivity page = Robolectric.buildActivity(AuthorizeActivity.class, request.intent).setup().get();
            shadowOf(activity).receiveResult(request.intent, shadowOf(page).getResultCode(),
                    shadowOf(page).getResultIntent());
        }
        // A null message means only a successful login ends the wait.
        assertTrue(reaches(activity, null));
        return PrefUtils.getUserKey();
    }

    @Test
    public void snsLoginFindsTheSameAccountAgain() throws Exception {
        // A package with this name is installed in the shadow package manager before the social
        // logins run, including tv_wechat.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);

        // Two tv_weibo logins give the same user key. The tv_wechat and tv_mi logins each give a
        // key different from the tv_weibo one, and the tv_mi login also stores an access token.
        String weibo = sns(R.id.tv_weibo);
        assertEquals(weibo, sns(R.id.tv_weibo));
        assertFalse(weibo.equals(sns(R.id.tv_wechat)));
        assertFalse(weibo.equals(sns(R.id.tv_mi)));
        assertTrue(PrefUtils.getXiaomiAccessToken() != null);
    }

    @Test
    public void termsOpenInBrowser() {
        LoginAndRegisterActivity activity = screen(true);
        click(activity, R.id.tv_provision);
        // Tapping tv_provision must start BrowserActivity. That same intent builds the browser so
        // its loaded URL and title can be checked.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        BrowserActivity browser = controller.get();
        WebView web = browser.findViewById(R.id.webview);
        assertEquals("http://shop.example/store/pages/privacy", shadowOf(web).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.register_provision), browser.getTitle());
        // the page paused while the screen is away runs again on return
        controller.pause().resume();
        assertTrue(shadowOf(web).wasOnResumeCalled());
    }
}
