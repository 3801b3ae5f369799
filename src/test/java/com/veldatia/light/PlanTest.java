/*
 * Exercises the day plan of the main screen's first tab inside MainActivity: loading a day,
 * switching days, calories, meal and exercise confirmation, breakfast feedback, weight entry, the
 * period flag and band steps. setUp signs in and seeds a two-day program. openPlan builds the
 * activity and waits until the fragment's list has rows and its date text is filled. Helpers find
 * views in the fragment and map plan item i to its shown list row. click plus settle pump the main
 * looper while real time passes, so server replies and delayed reloads land before assertions.
 * today() fetches the day's schedule from the server so a test can check what the app sent. The
 * tall screen qualifier gives room for every row, which matters because row reads laid-out list
 * children.
 */
package com.veldatia.light;

import static com.veldatia.light.ServerFixture.GET;
import static com.veldatia.light.ServerFixture.PUT;
import static com.veldatia.light.ServerFixture.call;
import static com.veldatia.light.ServerFixture.idleUntil;
import static com.veldatia.light.ServerFixture.seedProgram;
import static com.veldatia.light.ServerFixture.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.veldatia.keyboard.R.id;
import com.veldatia.light.fragment.LoseWeightPlanFragment;
import com.veldatia.light.model.Schedule;
import com.veldatia.light.util.PrefUtils;
import com.veldatia.stub.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

/** Today's plan (LoseWeightPlanFragment on the main screen's first tab) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class PlanTest {

    /**
     * tearDown checks this for null because a test can fail before openPlan assigns it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * The fragment's shared instance, fetched from getInstance after the activity is set up.
     */
    private LoseWeightPlanFragment plan;

    /** A signed-in woman whose survey is done: a two-day program starting today. */
    @Before
    public void setUp() throws Exception {
        signIn("plan@example.com");
        seedProgram(2);
    }

    @After
    public void tearDown() {
        // the plan fragment is one shared instance: let it leave this activity
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private void openPlan() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        plan = LoseWeightPlanFragment.getInstance();
        // The wait needs the fragment's view, at least one plan row and a non-empty date text,
        // which together show the day's load has been applied.
        idleUntil(() -> plan.getView() != null && rows() > 0 && text(R.id.dateText).length() > 0);
    }

    private ListView list() {
        // The pull-to-refresh wrapper holds the real ListView, and that view carries the header
        // and the adapter.
        return ((PullToRefreshListView) plan.getView().findViewById(R.id.listView)).getRefreshableView();
    }

    /** The plan's rows (the list's own adapter, without header and footer). */
    private int rows() {
        // The header wraps the list's adapter in a HeaderViewListAdapter. Unwrapping it counts
        // plan items only, not header or footer.
        return ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter().getCount();
    }

    private View view(int viewId) {
        return plan.getView().findViewById(viewId);
    }

    private String text(int viewId) {
        return ((TextView) view(viewId)).getText().toString();
    }

    /** The shown row of plan item i (0-4 the meals, 5 the exercise). */
    private View row(int i) {
        ListView list = list();
        // Converts item i to a child index, since header views come first and children exist only
        // for visible positions. For example, with one header and first visible position 0, item 5
        // is child 6.
        return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
    }

    /** Clicks and lets the replies (and the 500 ms delayed reloads) arrive. */
    private static void click(View v) throws Exception {
        v.performClick();
        settle();
    }

    private static void settle() throws Exception {
        // Forty rounds of 50 ms each advance 2 s of looper time, well past the 500 ms delayed
        // reloads. The 15 ms real sleep each round gives replies from other threads time to
        // arrive.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(15);
        }
    }

    /** Opens the weight keyboard, clears the shown weight, types the digits and submits. */
    private void typeWeight(String digits) throws Exception {
        click(view(R.id.weightEditBtn));
        // The weight keyboard is read as the latest popup window shown by the application.
        View keys = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        int[] digitKeys = {id.bt_zero, id.bt_one, id.bt_two, id.bt_three, id.bt_four, id.bt_five,
                id.bt_six, id.bt_seven, id.bt_eight, id.bt_nine};
        keys.findViewById(id.bt_delete).performClick();
        keys.findViewById(id.bt_delete).performClick();
        for (char c : digits.toCharArray()) {
            // A '.' presses bt_dot and each digit d presses digitKeys[d]. For example, "66.5"
            // presses six, six, dot, five.
            keys.findViewById(c == '.' ? id.bt_dot : digitKeys[c - '0']).performClick();
        }
        // Submit goes through click so the save and the following reload settle before the caller
        // asserts.
        click(keys.findViewById(id.bt_submit));
    }

    private JSONObject today() throws Exception {
        // Reads the current day's schedule from the server. Tests check its meals, exercises,
        // program and menses fields.
        return call(GET, "/api/v1/schedules/date/default.json?", null);
    }

    @Test
    public void aDayLoadsWithItsGuideAndLinksAndTheDayChangesWithRollback() throws Exception {
        openPlan();
        // On day 1 of a program starting today, the header shows day 1 with 0.0kg lost and
        // previous day is disabled.
        assertEquals("今天", text(R.id.dateText));
        assertEquals("减肥第1天", text(R.id.loseWeightState));
        assertEquals("减肥第1天，已减去0.0kg", text(R.id.userStateText));
        assertEquals("轻卡减重方案", text(R.id.tv_check_report));
        // Six rows: the five meals at 0 to 4 and the exercise at 5, matching row's numbering.
        assertEquals(6, rows());
        assertEquals("早餐", ((TextView) row(0).findViewById(R.id.tv_meal_name)).getText().toString());
        assertEquals("运动", ((TextView) row(5).findViewById(R.id.tv_meal_name)).getText().toString());
        assertFalse(view(R.id.previousDayBtn).isEnabled());

        // the guide shows over the first plan; a tap closes it for good
        PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(guide.isShowing());
        click(guide.getContentView().findViewById(R.id.iv_bg));
        assertFalse(guide.isShowing());
        assertTrue(PrefUtils.isGuideSchedule());

        // the header opens the profile and the report
        click(view(R.id.userAvart));
        // Each header tap is checked through the next activity the main screen started.
        assertEquals(ProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(view(R.id.tv_check_report));
        assertEquals(LightPlanActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        click(view(R.id.nextDayBtn));
        assertEquals("明天", text(R.id.dateText));
        assertEquals("减肥第2天", text(R.id.loseWeightState));
        // The day offset is held statically by the fragment; moving to tomorrow sets it to 1.
        assertEquals(1, LoseWeightPlanFragment.getDayOffset());
        // a future day cannot be confirmed
        assertFalse(row(0).findViewById(R.id.checkBox).isEnabled());

        // the program has two days: the server refuses the third and the plan stays on day 2
        click(view(R.id.nextDayBtn));
        assertEquals(1, LoseWeightPlanFragment.getDayOffset());
        assertEquals("明天", text(R.id.dateText));
        // The next button stays enabled even though the server refused the third day.
        assertTrue(view(R.id.nextDayBtn).isEnabled());

        click(view(R.id.previousDayBtn));
        assertEquals("今天", text(R.id.dateText));
        assertEquals(0, LoseWeightPlanFragment.getDayOffset());
        // Back on offset 0, previous day is disabled again, as on first load.
        assertFalse(view(R.id.previousDayBtn).isEnabled());
    }

    @Test
    public void caloriesFollowTheStoredFlagAndTheSwitch() throws Exception {
        // The flag is stored before the fragment loads, so the toggle starts checked and the
        // calories are fully opaque.
        PrefUtils.setShowUnit(true);
        openPlan();
        TextView calory = (TextView) row(2).findViewById(R.id.tv_total_calory);
        assertTrue(((ToggleButton) view(R.id.tb_show_calory)).isChecked());
        assertEquals(1f, calory.getAlpha(), 0.01f);
        // The regex accepts any positive whole number followed by 大卡, for example 450大卡.
        assertTrue(calory.getText().toString().matches("[1-9][0-9]*大卡"));

        click(view(R.id.tb_show_calory));
        assertFalse(PrefUtils.isShowUnit());
        // row(2) is looked up again instead of reusing calory, since the list may have rebuilt its
        // row views.
        assertEquals(0f, row(2).findViewById(R.id.tv_total_calory).getAlpha(), 0.01f);
    }

    @Test
    public void confirmAndUnconfirmAMealAndTheExercise() throws Exception {
        openPlan();
        // The progress text starts with two leading spaces, for a total of four characters.
        assertEquals("  0%", text(R.id.tv_progress));

        // Checking meal 0 marks the first meal all_done on the server, changes the progress text
        // and relabels the more button to 查看反馈.
        click(row(0).findViewById(R.id.checkBox));
        assertTrue(((CheckBox) row(0).findViewById(R.id.checkBox)).isChecked());
        assertTrue(today().getJSONArray("meals").getJSONObject(0).getBoolean("all_done"));
        assertNotEquals("  0%", text(R.id.tv_progress));
        assertEquals("查看反馈", ((TextView) row(0).findViewById(R.id.moreBtn)).getText().toString());

        // Checking the exercise row sets all_done on the server's exercises object.
        click(row(5).findViewById(R.id.checkBox));
        assertTrue(((CheckBox) row(5).findViewById(R.id.checkBox)).isChecked());
        assertTrue(today().getJSONObject("exercises").getBoolean("all_done"));

        // Unchecking the first meal clears it on the server and brings the progress back to its
        // starting text.
        click(row(0).findViewById(R.id.checkBox));
        assertFalse(((CheckBox) row(0).findViewById(R.id.checkBox)).isChecked());
        assertFalse(today().getJSONArray("meals").getJSONObject(0).getBoolean("all_done"));
        assertEquals("  0%", text(R.id.tv_progress));
        // a later meal saves the plan's schedule, which today's analysis reads, exercise done
        assertTrue(Schedule.parse(PrefUtils.getSchedule()).exercises.all_done);
    }

    @Test
    public void feedbackOfABigBreakfastAdjustsTheLaterMeals() throws Exception {
        // The schedule id is fetched first so the morning engorgement can be marked on today's
        // schedule before the plan loads.
        int scheduleId = today().getInt("id");
        call(PUT, "/api/v1/schedules/" + scheduleId + "/engorgement/morning", null);
        openPlan();
        // Lunch text before the feedback, compared after the suggestion is accepted.
        String lunch = ((TextView) row(2).findViewById(R.id.contentText)).getText().toString();
        click(row(0).findViewById(R.id.checkBox));

        click(row(0).findViewById(R.id.moreBtn));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.textView)).getText().toString().contains("建议调整"));

        // leftBtn closes the dialog and changes row 2's content.
        click(dialog.findViewById(R.id.leftBtn));
        assertFalse(dialog.isShowing());
        assertNotEquals(lunch, ((TextView) row(2).findViewById(R.id.contentText)).getText().toString());
    }

    @Test
    public void todaysWeightIsRecordedAndAWrongOneRefused() throws Exception {
        openPlan();
        // The seeded weight shows before any entry.
        assertEquals("70.0 kg", text(R.id.weightNumberText));

        // 25 is refused with a toast and the shown weight stays at 70.0.
        typeWeight("25");
        assertEquals("体重输入有误", ShadowToast.getTextOfLatestToast());
        assertEquals("70.0 kg", text(R.id.weightNumberText));

        typeWeight("66.5");
        assertEquals("66.5 kg", text(R.id.weightNumberText));
        // 70.0 minus 66.5 gives the 3.5kg lost shown in the header.
        assertEquals("减肥第1天，已减去3.5kg", text(R.id.userStateText));
        // the keyboard opens with the decimals: submitting it unchanged keeps them
        click(view(R.id.weightEditBtn));
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(id.bt_submit));
        // The server still holds 66.5 after the unchanged resubmit, so no precision was lost.
        assertEquals(66.5f, (float) today().getJSONObject("program").getDouble("latest_weight"), 0.01f);
    }

    @Test
    public void periodFlagIsSentForTheDay() throws Exception {
        openPlan();
        // The period row shows for this account and starts on rb_no.
        assertEquals(View.VISIBLE, view(R.id.peroidLayout).getVisibility());
        assertTrue(((RadioButton) view(R.id.rb_no)).isChecked());

        // Each radio tap sends the flag for the day, and the server's menses value follows it.
        click(view(R.id.rb_yes));
        assertTrue(today().getBoolean("menses"));
        click(view(R.id.rb_no));
        assertFalse(today().getBoolean("menses"));
    }

    @Test
    public void bandStepsAreShownAndRecorded() throws Exception {
        // With a stored band token the plan asks for steps. setSteps makes the server answer 8123
        // for that token on today's date.
        PrefUtils.setXiaomiAccessToken("band-token");
        StubServer.setSteps("band-token", LocalDate.now().toString(), 8123);
        openPlan();
        // The step row only turns visible after the step reply arrives, so the test polls for it.
        idleUntil(() -> view(R.id.ll_step).getVisibility() == View.VISIBLE);
        assertEquals("8123步", text(R.id.tv_step_count));
        // settle lets the step record reach the server before today's schedule is read back.
        settle();
        // Item 1 of today's exercise items holds the recorded walk, with the asserted activity id
        // and an amount equal to the step count.
        JSONObject walk = today().getJSONObject("exercises").getJSONArray("items").getJSONObject(1);
        assertEquals(342, walk.getInt("activity_id"));
        assertEquals(8123, walk.getInt("amount"));
        assertTrue(walk.getBoolean("recorded"));
    }
}
