/*
 * Walks the detection survey page by page, checking what is stored locally, that a later visit
 * resumes at the page reached, which pages an answer skips, what the server holds once the survey
 * is sent, and how the report screen handles a restart. A second test answers the older two-part
 * survey, including a breakfast dish picked through search. The helpers find the shown page among
 * the pager's children, tap answers by their text, tap a page's finish button after the debounce
 * gap, and type digits on a page's keypad. setUp signs in and stores a freshly created program
 * before each test.
 */
package com.veldatia.light;

import static com.veldatia.light.ServerFixture.GET;
import static com.veldatia.light.ServerFixture.POST;
import static com.veldatia.light.ServerFixture.call;
import static com.veldatia.light.ServerFixture.idleUntil;
import static com.veldatia.light.ServerFixture.signIn;
import static com.veldatia.light.ServerFixture.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.veldatia.keyboard.R.id;
import com.veldatia.light.model.Meal;
import com.veldatia.light.model.Program;
import com.veldatia.light.model.SurveyDetection;
import com.veldatia.light.util.FastJsonUtils;
import com.veldatia.light.util.PrefUtils;
import com.veldatia.light.view.BaseSurveyView;
import com.veldatia.light.view.DoubleView;
import com.veldatia.light.volley.CaptureServer;
import com.veldatia.stub.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The detection survey and its report; the older two-part survey. */
@RunWith(RobolectricTestRunner.class)
public class SurveyDetectionActivityTest {

    /** The page the pager shows. */
    private static BaseSurveyView page(ViewPager pager) {
        // A ViewPager keeps neighbouring pages as children too, so the shown page is the one whose
        // index equals the current item.
        for (int i = 0; i < pager.getChildCount(); i++) {
            BaseSurveyView view = (BaseSurveyView) pager.getChildAt(i);
            if (view.index == pager.getCurrentItem()) {
                return view;
            }
        }
        // Reached when the current page is not attached as a child.
        throw new AssertionError("page " + pager.getCurrentItem() + " is not shown");
    }

    /** Taps the answer with that text on a one-of-several page. */
    private static void choose(ViewPager pager, String answer) {
        ArrayList<View> found = new ArrayList<>();
        // TextView matches by containing the text, ignoring case, and only the first view found is
        // clicked; an answer with no match fails on get(0).
        page(pager).findViewsWithText(found, answer, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static void next(ViewPager pager) throws InterruptedException {
        // the page buttons drop a tap that comes within half a second of the last one
        Thread.sleep(510);
        // finishButton is the page's own button, which moves on to the next page.
        page(pager).finishButton.performClick();
    }

    /** Types the digits on the page's keyboard and submits them. */
    private static void type(ViewPager pager, int... keys) {
        BaseSurveyView page = page(pager);
        for (int key : keys) {
            // The keys are view ids from the keyboard module's R.id, not from the app's R.id.
            page.findViewById(key).performClick();
        }
        page.findViewById(id.bt_submit).performClick();
    }

    @Before
    public void setUp() throws Exception {
        signIn("light@example.com");
        // The survey screens work on the stored program, so its JSON is saved before any screen
        // opens.
        PrefUtils.setProgram(call(POST, "/api/v1/programs", null).getString("program"));
    }

    @Test
    public void theSurveyIsAnsweredResumedAndSentAndItsReportRestartsThePlan() throws Exception {
        ActivityController<SurveyDetectionActivity> firstVisit =
                Robolectric.buildActivity(SurveyDetectionActivity.class).setup();
        ViewPager pager = firstVisit.get().findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());
        next(pager); // female, 25 (the wheels' defaults)
        next(pager); // 160 cm, 55.0 kg
        // Four yes-or-no pages follow, and the left half of each answers yes.
        for (int i = 0; i < 4; i++) {
            ((DoubleView) page(pager)).leftLayout.performClick(); // yes
            next(pager);
        }
        choose(pager, "偶尔运动");
        choose(pager, "30分钟以内");
        choose(pager, "为了健康");
        // Typing 5 then 0 gives an aim weight of 50.
        type(pager, id.bt_five, id.bt_zero);
        // Pages 0 and 1, four yes-or-no pages, three choices and the typed page bring the pager
        // from 0 to 10.
        assertEquals(10, pager.getCurrentItem());
        // The answers so far are stored locally as JSON before anything is sent.
        SurveyDetection saved = FastJsonUtils.parseObject(PrefUtils.getSurveyDetection(), SurveyDetection.class);
        assertEquals(9, saved.arrive);
        assertEquals(55f, saved.weight, 0.01f);
        assertEquals("yes", saved.party);
        assertEquals("sometimes", saved.sports);
        assertEquals(50f, saved.aim_weight, 0.01f);

        // a later visit opens the page reached
        firstVisit.pause().stop().destroy();
        SurveyDetectionActivity survey = Robolectric.buildActivity(SurveyDetectionActivity.class).setup().get();
        pager = survey.findViewById(R.id.viewpager);
        assertEquals(10, pager.getCurrentItem());
        next(pager); // 28 days
        ((DoubleView) page(pager)).rightLayout.performClick(); // no over-eating: its 3 questions are skipped
        next(pager);
        // From page 11, answering no skips pages 12 to 14 and lands on 15.
        assertEquals(15, pager.getCurrentItem());
        choose(pager, "不运动"); // the sport type is skipped
        // No sport skips page 16, so the pager moves from 15 to 17.
        assertEquals(17, pager.getCurrentItem());
        next(pager); // no reminders; send
        Intent report = started(survey, LightPlanActivity.class);
        assertTrue(survey.isFinishing());
        JSONObject current = call(GET, "/api/v1/programs/current", null);
        // Stage 3 on the server follows sending the survey.
        assertEquals(3, current.getJSONObject("program").getInt("stage"));
        JSONObject answers = current.getJSONObject("survey");
        assertEquals(25, answers.getInt("age"));
        assertEquals(28, answers.getInt("days"));
        // The no on over-eating is sent as diet_control false.
        assertFalse(answers.getBoolean("diet_control"));
        assertEquals("none", answers.getString("sport_plan"));

        // the report shows the server's content; "restart" makes a new program
        LightPlanActivity plan = Robolectric.buildActivity(LightPlanActivity.class, report).setup().get();
        WebView web = plan.findViewById(R.id.webview);
        idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // The report's HTML is built from the answers: 160 cm and 55.0 kg, the wheels' defaults.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("身高160.0cm，体重55.0kg"));
        // the main screen reads the stage of the stored program: the report was read
        assertEquals(4, FastJsonUtils.parseObject(PrefUtils.getProgram(), Program.class).stage);
        // a reply without a new program leaves the report open, no longer loading
        CaptureServer empty = new CaptureServer(200, "{}");
        // Menu item 1 opens a confirmation dialog whose left button confirms the restart.
        shadowOf(plan).clickMenuItem(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.leftBtn).performClick();
        // The loading fragment goes away once the empty reply is handled, and the report stays
        // open.
        idleUntil(() -> plan.getSupportFragmentManager().findFragmentByTag("loading") == null);
        assertFalse(plan.isFinishing());
        empty.stop();
        // The stub server answers again, so the second restart creates a program.
        StubServer.start();
        shadowOf(plan).clickMenuItem(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.leftBtn).performClick();
        started(plan, SurveyStartActivity.class);
        assertTrue(plan.isFinishing());
        // The new program starts at stage 0, and the stored answers are cleared.
        assertEquals(0, call(GET, "/api/v1/programs/current", null).getJSONObject("program").getInt("stage"));
        assertTrue(TextUtils.isEmpty(PrefUtils.getSurveyDetection()));
    }

    @Test
    public void theOlderTwoPartSurveyIsSentAndOpensTheReport() throws Exception {
        SurveyFirstActivity first = Robolectric.buildActivity(SurveyFirstActivity.class).setup().get();
        ViewPager pager = first.findViewById(R.id.viewpager);
        choose(pager, "女");
        // The birthday wheel's default, 1990-01-01, is what the server receives.
        next(pager); // born 1990-01-01
        choose(pager, "165厘米");
        // Typing 6 then 2 gives the weight of 62 kg checked below.
        type(pager, id.bt_six, id.bt_two);
        for (int i = 0; i < 10; i++) {
            choose(pager, "是");
        }
        choose(pager, "偶尔运动");
        choose(pager, "30到60分钟");
        Intent report = started(first, LightPlanActivity.class);
        JSONObject current = call(GET, "/api/v1/programs/current", null);
        // After the first part only, the program is at stage 1.
        assertEquals(1, current.getJSONObject("program").getInt("stage"));
        assertEquals(62, current.getJSONObject("survey").getInt("weight"));
        assertEquals("1990-01-01", current.getJSONObject("survey").getString("birthday"));
        // the report has the body figures before the preferences
        WebView web = Robolectric.buildActivity(LightPlanActivity.class, report).setup().get().findViewById(R.id.webview);
        idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("身高165.0cm，体重62.0kg"));

        SurveySecondActivity second = Robolectric.buildActivity(SurveySecondActivity.class).setup().get();
        pager = second.findViewById(R.id.viewpager);
        choose(pager, "为了健康");
        // Together with the aim of 55 typed next, this is checked in the program once the second
        // part is sent.
        choose(pager, "56天");
        type(pager, id.bt_five, id.bt_five);
        choose(pager, "经常吃多");
        choose(pager, "1到2次");
        choose(pager, "3餐");
        choose(pager, "稍微多吃一点");
        choose(pager, "15到30分钟");
        choose(pager, "快走");
        next(pager); // sport time
        next(pager); // breakfast time
        // the breakfast page lists the breakfast dishes; one more is added through the search
        GridView standby = page(pager).findViewById(R.id.gv);
        idleUntil(() -> standby.getAdapter() != null);
        assertTrue(standby.getAdapter().getCount() > 0);
        ListAdapter chosen = ((ListView) page(pager).findViewById(R.id.lv)).getAdapter();
        // The last row of the chosen list is the one that opens the search.
        chosen.getView(chosen.getCount() - 1, null, null).performClick();
        Intent searchIntent = started(second, SearchSurveyActivity.class);
        // The extra tells the search which meal it is picking for.
        assertEquals("morning", searchIntent.getStringExtra("key_food_standby"));
        SearchSurveyActivity search = Robolectric.buildActivity(SearchSurveyActivity.class, searchIntent).setup().get();
        ListView found = search.findViewById(R.id.lv_result);
        idleUntil(() -> found.getAdapter().getCount() > 0);
        found.performItemClick(null, 0, 0);
        // The search's result is handed back by hand, since no real activity stack carries it.
        shadowOf(second).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // This dish's id is expected first in breakfast_preference on the server.
        int dish = ((Meal) chosen.getItem(0)).id;
        for (int i = 0; i < 7; i++) {
            // Seven more pages, the other meals' times and dishes, are passed with their defaults.
            next(pager); // the other meals' times and dishes
        }
        choose(pager, "需要");
        started(second, LightPlanActivity.class);
        current = call(GET, "/api/v1/programs/current", null);
        JSONObject program = current.getJSONObject("program");
        assertEquals(3, program.getInt("stage"));
        assertEquals(55, program.getInt("aim_weight"));
        assertEquals(56, program.getInt("days"));
        // The dish picked through search reaches the server as the first breakfast preference.
        assertEquals(dish, current.getJSONObject("survey").getJSONArray("breakfast_preference").getInt(0));
    }
}
