package com.veldatia.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.veldatia.light.model.Program;
import com.veldatia.light.model.User;
import com.veldatia.light.util.AccountUtils;
import com.veldatia.light.util.FastJsonUtils;
import com.veldatia.light.util.PrefUtils;
import com.veldatia.light.volley.JsonCallback;
import com.veldatia.light.volley.JsonParams;
import com.veldatia.light.volley.LightRequest;
import com.veldatia.light.volley.PassportRequest;
import com.veldatia.stub.StubServer;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.LocalDate;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static final int GET = 0, POST = 1;

    private ActivityController<MainActivity> controller;

    static void idleUntil(Callable<Boolean> done) throws Exception {
        // idles at least once, so what a click posted (ButterKnife enabling clicks again) runs
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Registers an account on the stand-in server and stores it as the signed-in one. */
    static void signIn() throws Exception {
        StubServer.start();
        StubServer.reset();
        Crouton.cancelAllCroutons();
        JsonParams params = new JsonParams();
        params.put("user_name", "小轻");
        params.put("account", "light@example.com");
        params.put("password", "secret1");
        final JSONObject[] reply = new JSONObject[1];
        PassportRequest.post("/api/v1/users/register", params, new JsonCallback(null) {
            @Override
            public void onSuccess(JSONObject response) {
                reply[0] = response;
            }
        }, "test");
        idleUntil(() -> reply[0] != null);
        User user = FastJsonUtils.parseObject(reply[0], "user", User.class);
        user.token = reply[0].getString("token");
        AccountUtils.saveUser(RuntimeEnvironment.getApplication(), user);
    }

    /** Sends a request as the signed-in user, the way the app does, and returns the reply. */
    static JSONObject call(int method, String path, JsonParams params) throws Exception {
        final JSONObject[] reply = new JSONObject[1];
        LightRequest.request(method, path, params, new JsonCallback(null) {
            @Override
            public void onSuccess(JSONObject response) {
                reply[0] = response;
            }
        }, "test");
        idleUntil(() -> reply[0] != null);
        return reply[0];
    }

    /** A running program: survey and preferences sent today, 70 kg to 60 kg in 28 days. */
    static void seedProgram() throws Exception {
        call(POST, "/api/v1/programs", null);
        JsonParams survey = new JsonParams();
        survey.put("gender", "female");
        survey.put("age", 30);
        survey.put("height", 165);
        survey.put("weight", 70);
        JsonParams prefer = new JsonParams();
        prefer.put("aim_weight", 60);
        prefer.put("days", 28);
        JsonParams body = new JsonParams();
        body.put("survey", survey);
        body.put("prefer", prefer);
        call(POST, "/api/v1/surveys", body);
    }

    /** Waits for the next screen started from the activity, checks which it is and returns it. */
    static Intent started(Activity from, Class<?> expected) throws Exception {
        ShadowActivity shadow = shadowOf(from);
        idleUntil(() -> shadow.peekNextStartedActivity() != null);
        Intent next = shadow.getNextStartedActivity();
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    static Program storedProgram() {
        return FastJsonUtils.parseObject(PrefUtils.getProgram(), Program.class);
    }

    @Before
    public void setUp() throws Exception {
        signIn();
    }

    @After
    public void tearDown() {
        // the tab pages are shared instances: they must leave this activity
        controller.pause().stop().destroy();
    }

    private MainActivity open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    @Test
    public void withoutProgramANewOneIsMadeAndTheSurveyStartOpensTheSurvey() throws Exception {
        MainActivity activity = open();
        Intent next = started(activity, SurveyStartActivity.class);
        assertTrue(activity.isFinishing());
        Program program = storedProgram();
        assertTrue(program.id > 0);
        assertEquals(0, program.stage);
        assertTrue(PrefUtils.isRestartSurvey());

        SurveyStartActivity start = Robolectric.buildActivity(SurveyStartActivity.class, next).setup().get();
        start.findViewById(R.id.btn_survey_start).performClick();
        started(start, SurveyDetectionActivity.class);
        assertTrue(start.isFinishing());
    }

    @Test
    public void anUnfinishedSurveyIsContinued() throws Exception {
        call(POST, "/api/v1/programs", null);
        MainActivity activity = open();
        idleUntil(() -> activity.findViewById(R.id.btn_survey_continue) != null);
        assertEquals(View.GONE, activity.getViewPager().getVisibility());

        activity.findViewById(R.id.btn_survey_continue).performClick();
        started(activity, SurveyDetectionActivity.class);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aFinishedProgramShowsItsResultAndIsKeptOrStartedAgain() throws Exception {
        seedProgram();
        JsonParams weight = new JsonParams();
        weight.put("weight", "60");
        call(POST, "/api/v2/weights", weight);
        MainActivity activity = open();
        TextView result = activity.findViewById(R.id.tvResult);
        idleUntil(() -> result != null && result.length() > 0);

        assertEquals(View.GONE, activity.getViewPager().getVisibility());
        LocalDate start = LocalDate.now();
        LocalDate end = start.plusDays(28);
        assertEquals("本期计划：" + start.getMonthValue() + "月" + start.getDayOfMonth() + "日 至 "
                + end.getMonthValue() + "月" + end.getDayOfMonth() + "日",
                ((TextView) activity.findViewById(R.id.tvTime)).getText().toString());
        assertTrue(result.getText().toString().matches("共减重\\s*10 kg\\s*，完成目标的\\s*100 %\\s*"));

        // keep: the program goes on as a keep-weight one and the report opens
        activity.findViewById(R.id.viewMaintain).performClick();
        started(activity, LightPlanActivity.class);
        assertEquals(1, storedProgram().status);
        int kept = storedProgram().id;

        // start again: a new program and the survey start
        activity.findViewById(R.id.viewContinue).performClick();
        started(activity, SurveyStartActivity.class);
        assertTrue(activity.isFinishing());
        assertTrue(storedProgram().id > kept);
        assertEquals(0, storedProgram().stage);
    }

    @Test
    public void aRunningProgramShowsTheThreeTabs() throws Exception {
        seedProgram();
        MainActivity activity = open();
        ViewPager pager = activity.getViewPager();
        idleUntil(() -> pager.getAdapter() != null);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.container).getVisibility());
        assertEquals(3, pager.getAdapter().getCount());

        activity.findViewById(R.id.tab_three).performClick();
        assertEquals(2, pager.getCurrentItem());
        activity.findViewById(R.id.tab_two).performClick();
        assertEquals(1, pager.getCurrentItem());
        activity.findViewById(R.id.tab_one).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aFailedLoadShowsTheErrorPageAndRetryLoadsAgain() throws Exception {
        seedProgram();
        // the server is unreachable (nothing listens there); the next StubServer.start() points back
        System.setProperty("light.api.base", "http://127.0.0.1:1");
        MainActivity activity = open();
        idleUntil(() -> activity.findViewById(R.id.btn_retry) != null);
        assertNotNull(activity.findViewById(R.id.btn_retry));
        StubServer.start();
        assertEquals(View.GONE, activity.getViewPager().getVisibility());

        activity.findViewById(R.id.btn_retry).performClick();
        idleUntil(() -> activity.getViewPager().getAdapter() != null);
        assertEquals(View.VISIBLE, activity.getViewPager().getVisibility());
        assertEquals(3, storedProgram().stage);
    }
}
