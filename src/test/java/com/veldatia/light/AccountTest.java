/*
 * Runs the account screens end to end in Robolectric against the local server that ServerFixture
 * starts. Each test starts logged out, creates its accounts through the server, then drives
 * activities by typing into fields, clicking views and menu items, and following each started
 * intent with next. Server calls finish asynchronously, so tests wait on a condition with
 * idleUntil instead of idling once. Verification codes are read from Outbox. Results are checked
 * on screen and again on the server, by logging in or by opening a screen anew with the cached
 * profile cleared.
 */
package com.veldatia.light;

import static com.veldatia.light.ServerFixture.PASSPORT;
import static com.veldatia.light.ServerFixture.call;
import static com.veldatia.light.ServerFixture.idleUntil;
import static com.veldatia.light.ServerFixture.saveUser;
import static com.veldatia.light.ServerFixture.seedProgramFromAnswers;
import static com.veldatia.light.ServerFixture.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veldatia.light.fragment.MineFragment;
import com.veldatia.light.util.AccountUtils;
import com.veldatia.light.util.PrefUtils;
import com.veldatia.light.volley.JsonParams;
import com.veldatia.stub.Outbox;
import com.xiaomi.account.openauth.AuthorizeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Password reset, change and set, SNS links, profile, log out, settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        // Every test needs a running server and no signed-in account left over from an earlier
        // test.
        ServerFixture.startServer();
        AccountUtils.logout();
    }

    /**
     * Reads the arguments as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException
     * on the missing value.
     */
    private static JsonParams params(String... keyValues) {
        JsonParams params = new JsonParams();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    /** Registers on the stand-in server; stores the account as the signed-in one if asked. */
    private static void register(String name, String account, boolean signIn) throws Exception {
        JSONObject reply = ServerFixture.register(name, account);
        // Only when asked is the reply stored as the signed-in account; otherwise the account
        // exists only on the server.
        if (signIn) {
            saveUser(reply);
        }
    }

    private static boolean canLogIn(String login, String password) throws Exception {
        // True only when the login reply is a JSONObject; any other result counts as refused.
        return send(PASSPORT, "/api/v1/users/login", params("login", login, "password", password)) instanceof JSONObject;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(View view) {
        view.performClick();
        // Idling the main looper runs whatever the click posted before the test checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the screen the activity asked for last, checking it is of that class. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
        // getNextStartedActivity consumes the intent, so each started screen can be followed only
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from the captured intent, so its extras reach the new activity.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Taps the menu action and waits for the screen to close. */
    private static void submit(Activity activity) throws Exception {
        // The tests use Menu.FIRST as the id of each screen's action item.
        shadowOf(activity).clickMenuItem(Menu.FIRST);
        // Submitting goes through the server, so the test waits until the screen closes itself.
        idleUntil(activity::isFinishing);
    }

    private static void confirmLatestDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void forgottenPasswordIsResetByCellphoneCodeOrByEmail() throws Exception {
        register("lena", "13800000001", false);
        register("mia", "mia@example.com", false);
        LoginAndRegisterActivity login = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
        click(login.findViewById(R.id.tv_forget_password));
        // The intent is only peeked here, because next consumes it and the email reset reuses it
        // later.
        Intent forget = shadowOf(login).peekNextStartedActivity();
        ChangePasswordActivity reset = next(login, ChangePasswordActivity.class).get();
        type(reset, R.id.et_account, "13800000001");
        shadowOf(reset).clickMenuItem(Menu.FIRST);
        // After the code is sent, the screen's type changes to 2 and the password fields appear.
        idleUntil(() -> reset.type == 2);
        assertEquals(View.VISIBLE, reset.findViewById(R.id.ll_password).getVisibility());
        // In this mode the old-password field takes the verification code sent to the phone
        // number.
        type(reset, R.id.et_old_password, Outbox.lastCode("13800000001"));
        type(reset, R.id.et_new_password, "newpass1");
        submit(reset);
        assertEquals(reset.getString(R.string.account_reset_password_success), ShadowToast.getTextOfLatestToast());
        // The reset is confirmed on the server by logging in with the new password.
        assertTrue(canLogIn("13800000001", "newpass1"));

        // A second reset screen opened from the same intent takes an email address, which gets a
        // tip toast and a code in Outbox.
        ChangePasswordActivity byMail = Robolectric.buildActivity(ChangePasswordActivity.class, forget).setup().get();
        type(byMail, R.id.et_account, "mia@example.com");
        submit(byMail);
        assertEquals(byMail.getString(R.string.account_reset_email_tip), ShadowToast.getTextOfLatestToast());
        assertNotNull(Outbox.lastCode("mia@example.com"));
    }

    @Test
    public void firstPasswordIsSetThenTheRowOffersChange() throws Exception {
        // an account made by a Weibo sign-in has no password yet
        saveUser(call(PASSPORT, "/api/v1/user_connections/authenticate_sns",
                params("provider", "sina_weibo", "identity", "2010000001", "nickname", "微博用户")));
        // The account signed in here was made by an SNS sign-in and has no password, so the row
        // offers to set one.
        ActivityController<AccountSettingActivity> controller =
                Robolectric.buildActivity(AccountSettingActivity.class).setup();
        AccountSettingActivity settings = controller.get();
        assertEquals(settings.getString(R.string.account_set_password), text(settings, R.id.tv_change_password));
        click(settings.findViewById(R.id.tv_change_password));
        ChangePasswordActivity set = next(settings, ChangePasswordActivity.class).get();
        type(set, R.id.et_set_password, "secret2");
        submit(set);

        // Pausing and resuming makes the settings screen refresh the row after the password is
        // set.
        controller.pause().resume();
        assertEquals(settings.getString(R.string.account_change_password), text(settings, R.id.tv_change_password));
        click(settings.findViewById(R.id.tv_change_password));
        ChangePasswordActivity change = next(settings, ChangePasswordActivity.class).get();
        type(change, R.id.et_old_password, "secret2");
        type(change, R.id.et_new_password, "secret3");
        submit(change);
        assertEquals(change.getString(R.string.account_change_password_success), ShadowToast.getTextOfLatestToast());
        // The SNS nickname works as the login name once a password exists.
        assertTrue(canLogIn("微博用户", "secret3"));
    }

    @Test
    public void snsAccountsAreLinkedAndUnlinked() throws Exception {
        register("lena", "lena@example.com", true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing this package lets the second binding row find its app on the device.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        AccountSettingActivity settings = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();

        click(settings.findViewById(R.id.rl_bind_weibo));
        // Each binding finishes asynchronously; the row shows the nickname once the server has
        // linked the account.
        idleUntil(() -> "微博用户".equals(text(settings, R.id.tv_weibo_unbind)));
        click(settings.findViewById(R.id.rl_bind_wechat));
        idleUntil(() -> "微信用户".equals(text(settings, R.id.tv_wechat_unbind)));
        click(settings.findViewById(R.id.rl_bind_xiaomi));
        // the Xiaomi authorize page answers through onActivityResult
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        AuthorizeActivity page = Robolectric.buildActivity(AuthorizeActivity.class, request.intent).setup().get();
        shadowOf(settings).receiveResult(request.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        idleUntil(() -> "小米用户".equals(text(settings, R.id.tv_xiaomi_unbind)));

        click(settings.findViewById(R.id.rl_bind_weibo));
        // Tapping a row that is already bound asks for confirmation, with the provider's name put
        // into the message.
        assertEquals(String.format(settings.getString(R.string.account_delete_bind_message),
                settings.getString(R.string.account_bind_weibo)),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirmLatestDialog();
        // After the unlink the row goes back to the unbound text.
        idleUntil(() -> settings.getString(R.string.account_unbind).equals(text(settings, R.id.tv_weibo_unbind)));

        // a new screen loads the two links the server kept
        AccountSettingActivity again = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        idleUntil(() -> "微信用户".equals(text(again, R.id.tv_wechat_unbind)));
        assertEquals("小米用户", text(again, R.id.tv_xiaomi_unbind));
        assertEquals(again.getString(R.string.account_unbind), text(again, R.id.tv_weibo_unbind));
    }

    @Test
    public void profileIsLoadedAndNameAndPhoneAreChanged() throws Exception {
        register("lena", "lena@example.com", true);
        // Clearing the cached profile makes the screen load it from the server.
        PrefUtils.setUserProfile("");
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity profile = controller.get();
        idleUntil(() -> "lena".equals(text(profile, R.id.tv_username)));

        click(profile.findViewById(R.id.ll_username));
        ChangeProfileActivity name = next(profile, ChangeProfileActivity.class).get();
        assertEquals("lena", text(name, R.id.et_username));
        type(name, R.id.et_username, "lena2");
        submit(name);
        click(profile.findViewById(R.id.ll_phone_number));
        CheckPhoneActivity phone = next(profile, CheckPhoneActivity.class).get();
        type(phone, R.id.et_phone, "13800000002");
        submit(phone);
        // The profile screen shows the new name and phone after a pause and resume.
        controller.pause().resume();
        assertEquals("lena2", text(profile, R.id.tv_username));
        assertEquals("13800000002", text(profile, R.id.tv_phone_number));

        // the server has them too
        PrefUtils.setUserProfile("");
        // A new screen with an empty cache must read the changed values back from the server.
        ProfileActivity again = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        idleUntil(() -> "13800000002".equals(text(again, R.id.tv_phone_number)));
        assertEquals("lena2", text(again, R.id.tv_username));
    }

    @Test
    public void logOutFromTheMineTab() throws Exception {
        register("lena", "lena@example.com", true);
        seedProgramFromAnswers(165, 62.5f, 55, 56);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // A one-element array lets the lambda below hand the fragment out.
        final Fragment[] mine = new Fragment[1];
        // The Mine tab is ready once its fragment exists with a view.
        idleUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MineFragment && f.getView() != null) {
                    mine[0] = f;
                }
            }
            return mine[0] != null;
        });
        assertEquals("lena", ((TextView) mine[0].getView().findViewById(R.id.tv_username)).getText().toString());

        // the tab is detached (as on a rotation) while the logout runs in the background
        List<Runnable> background = new ArrayList<>();
        // Background AsyncTask work is collected instead of run, so the tab can be removed before
        // the logout does its work.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        click(mine[0].getView().findViewById(R.id.btn_logout));
        confirmLatestDialog();
        // commitNow removes the fragment at once, before the collected work runs.
        main.getSupportFragmentManager().beginTransaction().remove(mine[0]).commitNow();
        // The logout must still finish the main screen and sign out even though its tab is gone.
        background.get(0).run();
        idleUntil(main::isFinishing);
        assertFalse(AccountUtils.isLoggedIn());
        Intent intent;
        // Other intents may have been started first; the loop skips them until the welcome screen,
        // and throws a NullPointerException, failing the test, if none is found.
        do {
            intent = shadowOf(main).getNextStartedActivity();
        } while (!WelcomeActivity.class.getName().equals(intent.getComponent().getClassName()));
        // as the system would, so the shared tab fragments are free for a later main screen
        controller.destroy();
    }

    @Test
    public void settingsAndHelpWorkWhenStartedWithAnIntent() throws Exception {
        register("lena", "lena@example.com", true);
        // no main screen ran in this process
        MainActivity.instance = null;
        // An explicit intent, as when the screen is opened from outside the main screen.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
        int[] rows = {R.id.tv_profile, R.id.tv_survey_report, R.id.tv_account_setting, R.id.tv_diet,
                R.id.tv_food_weight};
        Class[] screens = {ProfileActivity.class, LightPlanActivity.class, AccountSettingActivity.class,
                SurveyDietActivity.class, AssessmentActivity.class};
        // rows and screens are paired by index: each row must start the screen at the same
        // position.
        for (int i = 0; i < rows.length; i++) {
            click(settings.findViewById(rows[i]));
            assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }

        click(settings.findViewById(R.id.btn_logout));
        confirmLatestDialog();
        // Here the logout is checked right after the confirmation, without waiting.
        assertFalse(AccountUtils.isLoggedIn());
        assertTrue(settings.isFinishing());
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class)).setup().get();
        // The help screen sets its title from the help string resource even when started alone.
        assertEquals(help.getString(R.string.help), help.getTitle().toString());
    }
}
