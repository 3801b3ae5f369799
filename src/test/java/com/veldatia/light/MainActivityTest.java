/*
 * Checks which screen MainActivity shows for each state of the signed-in account's program: none,
 * an unfinished survey, a finished program, a running one, and a failed load. setUp signs in
 * before each test. Each test seeds the server through call or seedProgram, then open builds the
 * activity. started checks the next launched activity, and storedProgram reads back the program
 * the app saved in preferences. Every test calls open, so tearDown always has a controller to shut
 * down.
 */
package com.veldatia.light;

import static com.veldatia.light.ServerFixture.POST;
import static com.veldatia.light.ServerFixture.call;
import static com.veldatia.light.ServerFixture.idleUntil;
import static com.veldatia.light.ServerFixture.seedProgram;
import static com.veldatia.light.ServerFixture.signIn;
import static com.veldatia.light.ServerFixture.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.veldatia.light.model.Program;
import com.veldatia.light.util.FastJsonUtils;
import com.veldatia.light.util.PrefUtils;
import com.veldatia.light.volley.JsonParams;
import com.veldatia.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set by open and used by tearDown to move the activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;

    /**
     * Parses the program JSON the app saved in PrefUtils, so tests see what the app last stored
     * rather than what the server holds.
     */
    static Program storedProgram() {
        return FastJsonUtils.parseObject(PrefUtils.getProgram(), Program.class);
    }

    @Before
    public void setUp() throws Exception {
        // Every test here runs as this account.
        signIn("light@example.com");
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
        // With no program on the server, opening creates one with a positive id and stage 0, sets
        // the restart-survey flag, and finishes into the survey start screen.
        MainActivity activity = open();
        Intent next = started(activity, SurveyStartActivity.class);
        assertTrue(activity.isFinishing());
        Program program = storedProgram();
        assertTrue(program.id > 0);
        assertEquals(0, program.stage);
        assertTrue(PrefUtils.isRestartSurvey());

        // The intent MainActivity started is used to build the survey start, so its button can be
        // pressed and its next screen checked.
        SurveyStartActivity start = Robolectric.buildActivity(SurveyStartActivity.class, next).setup().get();
        start.findViewById(R.id.btn_survey_start).performClick();
        started(start, SurveyDetectionActivity.class);
        assertTrue(start.isFinishing());
    }

    @Test
    public void anUnfinishedSurveyIsContinued() throws Exception {
        // A program is created with no body before the activity opens, so the screen offers to
        // continue the survey and keeps the tab pager hidden.
        call(POST, "/api/v1/programs", null);
        MainActivity activity = open();
        // The continue button only appears once the program has loaded, so the test polls for it.
        idleUntil(() -> activity.findViewById(R.id.btn_survey_continue) != null);
        assertEquals(View.GONE, activity.getViewPager().getVisibility());

        activity.findViewById(R.id.btn_survey_continue).performClick();
        started(activity, SurveyDetectionActivity.class);
        // Continuing keeps MainActivity open, unlike the new-program path, which finishes it.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aFinishedProgramShowsItsResultAndIsKeptOrStartedAgain() throws Exception {
        // A 28-day program plus a posted weight of 60 leads to the result the regex below expects:
        // 10 kg lost, 100 % of the goal.
        seedProgram(28);
        JsonParams weight = new JsonParams();
        weight.put("weight", "60");
        call(POST, "/api/v2/weights", weight);
        MainActivity activity = open();
        // The result view is looked up once, before polling, and the wait then checks its text
        // length.
        TextView result = activity.findViewById(R.id.tvResult);
        idleUntil(() -> result != null && result.length() > 0);

        assertEquals(View.GONE, activity.getViewPager().getVisibility());
        // The expected period runs from today to 28 days later. For example, a start on 3 March
        // gives 3月3日 至 3月31日.
        LocalDate start = LocalDate.now();
        LocalDate end = start.plusDays(28);
        assertEquals("本期计划：" + start.getMonthValue() + "月" + start.getDayOfMonth() + "日 至 "
                + end.getMonthValue() + "月" + end.getDayOfMonth() + "日",
                ((TextView) activity.findViewById(R.id.tvTime)).getText().toString());
        // The \s* parts let the check ignore spacing around the numbers and units.
        assertTrue(result.getText().toString().matches("共减重\\s*10 kg\\s*，完成目标的\\s*100 %\\s*"));

        // keep: the program goes on as a keep-weight one and the report opens
        activity.findViewById(R.id.viewMaintain).performClick();
        started(activity, LightPlanActivity.class);
        assertEquals(1, storedProgram().status);
        // Saved so the start-again path can be shown to create a newer program with a larger id.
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
        // A seeded 28-day program with no final weight makes the screen show the tab pager instead
        // of the result container.
        seedProgram(28);
        MainActivity activity = open();
        ViewPager pager = activity.getViewPager();
        idleUntil(() -> pager.getAdapter() != null);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.container).getVisibility());
        assertEquals(3, pager.getAdapter().getCount());
        // the bundled alarms that are on (breakfast, lunch, dinner) are set again at the start
        assertEquals(3, shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());

        // Each tab view selects a pager page: tab_three selects 2, tab_two selects 1 and tab_one
        // selects 0.
        activity.findViewById(R.id.tab_three).performClick();
        assertEquals(2, pager.getCurrentItem());
        activity.findViewById(R.id.tab_two).performClick();
        assertEquals(1, pager.getCurrentItem());
        activity.findViewById(R.id.tab_one).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aFailedLoadShowsTheErrorPageAndRetryLoadsAgain() throws Exception {
        seedProgram(28);
        // the server is unreachable (nothing listens there); the next StubServer.start() points back
        System.setProperty("light.api.base", "http://127.0.0.1:1");
        // The first load fails, so the retry button appears and the pager stays hidden.
        MainActivity activity = open();
        idleUntil(() -> activity.findViewById(R.id.btn_retry) != null);
        assertNotNull(activity.findViewById(R.id.btn_retry));
        // The server is started again before retry is tapped, so the second load can succeed.
        StubServer.start();
        assertEquals(View.GONE, activity.getViewPager().getVisibility());

        activity.findViewById(R.id.btn_retry).performClick();
        idleUntil(() -> activity.getViewPager().getAdapter() != null);
        assertEquals(View.VISIBLE, activity.getViewPager().getVisibility());
        // After the retried load, the program saved in preferences is at stage 3.
        assertEquals(3, storedProgram().stage);
    }
}
