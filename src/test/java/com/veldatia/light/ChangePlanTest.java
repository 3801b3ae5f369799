/*
 * Tests the plan tab's change screens from end to end: changing a meal, changing the exercise,
 * searching with history, and today's analysis, plus the ingredient list. Each test signs in and
 * seeds a program through ServerFixture. It then hosts LoseWeightPlanFragment in a bare
 * FragmentActivity and taps through to ChangeFoodActivity, ChangeExerciseActivity,
 * SearchExtraActivity or TodayAnalysisActivity. Results are checked on screen and also in today's
 * schedule, read back with GET. Started intents are taken from shadows and replayed into newly
 * built activities, and replies go back with receiveResult. The h2000dp qualifier makes the screen
 * tall enough for list rows to exist as children, so getChildAt can reach them.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.veldatia.keyboard.model.Unit;
import com.veldatia.light.fragment.LoseWeightPlanFragment;
import com.veldatia.light.model.DietItem;
import com.veldatia.light.model.IngredientInfo;
import com.veldatia.light.model.ReplaceFood;
import com.veldatia.light.util.PrefUtils;
import com.veldatia.light.volley.JsonParams;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Changing a meal or the exercise, searching, and today's analysis, each opened from the plan tab
 * of a user whose survey is done, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ChangePlanTest {

    /**
     * Host of the plan fragment. openPlanTab sets it, and planRow and openFromPlan read it, so
     * those helpers work only after openPlanTab.
     */
    private FragmentActivity host;
    /**
     * The Intent the last search screen was started with. searchScreen stores it so that
     * returnPick can deliver the pick as the reply to that same request.
     */
    private Intent searchIntent;

    @Before
    public void setUp() throws Exception {
        signIn("plan@example.com");
        seedProgram(60);
    }

    static JSONObject today() throws Exception {
        // Today's schedule as the server holds it. The tests compare against it to prove that a
        // change was saved, not just shown.
        return call(GET, "/api/v1/schedules/date/default.json?", null);
    }

    /**
     * Finds the meal whose meals_order matches and fails with an AssertionError naming the order
     * when there is none.
     */
    static JSONObject meal(JSONObject schedule, String mealsOrder) throws Exception {
        JSONArray meals = schedule.getJSONArray("meals");
        for (int i = 0; i < meals.length(); i++) {
            if (mealsOrder.equals(meals.getJSONObject(i).getString("meals_order"))) {
                return meals.getJSONObject(i);
            }
        }
        throw new AssertionError(mealsOrder);
    }

    static JSONArray items(JSONObject schedule, String mealsOrder) throws Exception {
        return meal(schedule, mealsOrder).getJSONArray("items");
    }

    /** Opens the plan tab and waits for today's schedule in its rows. */
    private void openPlanTab() throws Exception {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new LoseWeightPlanFragment()).commitNow();
        // Waits until the schedule is cached in PrefUtils and the exercise row has been laid out,
        // then idles another 100 ms so delayed posts settle before rows are clicked.
        idleUntil(() -> PrefUtils.getSchedule() != null && planRow("运动") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private View planRow(String title) {
        // Only rows that are currently laid out are scanned. Children without a meal name view are
        // skipped by the null check, and null is returned until the row exists, which the wait in
        // openPlanTab relies on.
        ListView list = ((PullToRefreshListView) host.findViewById(R.id.listView)).getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_meal_name);
            if (name != null && title.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps "more" on a row of the plan tab and returns the screen it starts. */
    private <T extends Activity> T openFromPlan(String title, Class<T> screen) throws Exception {
        openPlanTab();
        planRow(title).findViewById(R.id.moreBtn).performClick();
        // The more button starts its screen for a result. The class is checked before the intent
        // is replayed into a new activity of the expected type.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void click(View view) {
        // Idling after the click runs the handlers that the click posted, so the next step sees
        // their effects.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View keyboard() {
        // The number keyboard is a PopupWindow. Each call takes the latest popup the application
        // has shown, so a keyboard opened again is picked up.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void press(int... keys) {
        for (int key : keys) {
            // The keyboard is looked up again for each key, so a key that replaces the popup does
            // not leave later presses on a stale view.
            keyboard().findViewById(key).performClick();
        }
    }

    /** The unit row of the keyboard once the food's units came from the server (grams first). */
    private static ViewGroup units() throws Exception {
        // A one-slot array lets the lambda hand out the row it found, because a lambda cannot
        // assign a local variable.
        final ViewGroup[] row = new ViewGroup[1];
        idleUntil(() -> {
            ViewGroup unitView = (ViewGroup) keyboard().findViewById(com.veldatia.keyboard.R.id.view_unitview);
            row[0] = (ViewGroup) ((ViewGroup) unitView.getChildAt(0)).getChildAt(0);
            // Grams is the first entry. A count above one means the server's units have been added
            // after it, so the units below can be tapped.
            return row[0].getChildCount() > 1;
        });
        return row[0];
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Waits until the screen's loading indicator is gone. */
    private static void settle(final FragmentActivity screen) throws Exception {
        // Idles first so the loading fragment is added before the wait for its removal; otherwise
        // the wait could pass before loading even started. Another 100 ms then lets the reply's
        // posted updates run.
        shadowOf(Looper.getMainLooper()).idle();
        idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("loading") == null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Searches in the search screen and waits for the reply. */
    private static void search(SearchExtraActivity screen, String keyword) throws Exception {
        ((EditText) screen.findViewById(R.id.et_search)).setText(keyword);
        // The search icon starts the query. settle then waits through the loading indicator until
        // the results are shown.
        click(screen.findViewById(R.id.iv_search));
        settle(screen);
    }

    private static int results(SearchExtraActivity screen) {
        ListView results = (ListView) screen.findViewById(R.id.lv_result);
        // A hidden result list counts as zero rows, even if its adapter still holds rows from an
        // earlier query.
        return results.getVisibility() == View.VISIBLE ? results.getAdapter().getCount() : 0;
    }

    private static List<String> history(SearchExtraActivity screen) {
        List<String> shown = new ArrayList<>();
        ViewGroup entries = (ViewGroup) screen.findViewById(R.id.ll_history_content);
        for (int i = 0; i < entries.getChildCount(); i++) {
            // Reads each history entry's title in display order, so the list's order is the order
            // shown on screen.
            shown.add(text(entries.getChildAt(i), R.id.tv_title));
        }
        return shown;
    }

    /** The search screen as a change screen starts it (request code 690). */
    private SearchExtraActivity searchScreen(Activity from) {
        // A change screen starts the search with request code 690. The intent is kept for
        // returnPick before the search screen is built from it.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(690, started.requestCode);
        searchIntent = started.intent;
        return Robolectric.buildActivity(SearchExtraActivity.class, searchIntent).setup().get();
    }

    private SearchExtraActivity reopenSearch(ChangeFoodActivity meal) throws Exception {
        // The bottom bar starts a new search screen, which reads the stored history again. That is
        // how the tests see history saved by earlier searches.
        click(meal.viewBottom);
        return searchScreen(meal);
    }

    /** The search screen's pick, handed back to the screen that opened it. */
    private void returnPick(Activity from, SearchExtraActivity search) {
        // The search screen must already have finished with its result before that result is
        // delivered to the opener.
        assertTrue(search.isFinishing());
        shadowOf(from).receiveResult(searchIntent, shadowOf(search).getResultCode(),
                shadowOf(search).getResultIntent());
    }

    @Test
    public void changeAMeal() throws Exception {
        final ChangeFoodActivity screen = openFromPlan("午餐", ChangeFoodActivity.class);
        final ListView list = screen.mainListView;
        // Waits until the three lunch foods are both loaded and laid out as more than three
        // children, so the rows used below exist.
        idleUntil(() -> screen.dietItems.size() == 3 && list.getChildCount() > 3);

        // edit the amount of the first food in one of its units, loaded from the server
        click(list.getChildAt(0).findViewById(R.id.ivEdit));
        // Child 1 of the unit row is the first server unit after grams. Its tag holds the Unit,
        // whose id, name and weight the checks use.
        View unitItem = units().getChildAt(1);
        Unit unit = (Unit) unitItem.getTag();
        click(unitItem);
        // Delete, 2, submit enters two of the chosen unit, so the saved weight is twice the unit's
        // weight; a unit of 50 gives 100.
        press(com.veldatia.keyboard.R.id.bt_delete, com.veldatia.keyboard.R.id.bt_two,
                com.veldatia.keyboard.R.id.bt_submit);
        int firstId = screen.dietItems.get(0).origin.id;
        // The row shows "2.0" plus the unit name once the change is saved. The server item keeps
        // the same id and now holds the unit id and the doubled weight, within 0.01.
        idleUntil(() -> text(list.getChildAt(0), R.id.tvFoodUnitWeight).equals("2.0" + unit.unit_name));
        JSONObject first = items(today(), "noon").getJSONObject(0);
        assertEquals(firstId, first.getInt("id"));
        assertEquals(unit.id, first.getInt("unit_id"));
        assertEquals(2 * Float.parseFloat(unit.weight), (float) first.getDouble("weight"), 0.01f);
        // The change screen has set RESULT_OK, so the plan tab receives a result saying that
        // something changed.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // more candidates for the second food, then swap it for the first candidate
        final DietItem second = screen.dietItems.get(1);
        final String before = second.replaces.get(0).name;
        ViewGroup candidates = (ViewGroup) list.getChildAt(1).findViewById(R.id.tflFoodList);
        // The last child of the candidate row fetches another batch. The wait ends once the first
        // candidate's name differs from before.
        click(candidates.getChildAt(candidates.getChildCount() - 1));
        idleUntil(() -> !before.equals(second.replaces.get(0).name));
        final ReplaceFood candidate = second.replaces.get(0);
        candidates = (ViewGroup) list.getChildAt(1).findViewById(R.id.tflFoodList);
        // Tapping the name of the first candidate swaps the second food for it. Both the row and
        // the server's second lunch item must then name that food.
        click(candidates.getChildAt(0).findViewById(R.id.tv_food_name));
        idleUntil(() -> text(list.getChildAt(1), R.id.tvFoodName).equals(candidate.name));
        assertEquals(candidate.food_id, items(today(), "noon").getJSONObject(1).getInt("food_id"));

        // a candidate's picture opens its shop page when the server links one (the first), else its details
        candidates = (ViewGroup) list.getChildAt(1).findViewById(R.id.tflFoodList);
        // The first candidate has a shop link, so its picture opens BrowserActivity with the URL
        // under key_url. The second candidate has no link and opens DetailInfoActivity, which
        // shows its name.
        click(candidates.getChildAt(0).findViewById(R.id.iv_food_icon));
        Intent shop = shadowOf(screen).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("http://shop.example/goods/15", shop.getStringExtra("key_url"));
        click(candidates.getChildAt(1).findViewById(R.id.iv_food_icon));
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(DetailInfoActivity.class.getName(), detail.getComponent().getClassName());
        final DetailInfoActivity info = Robolectric.buildActivity(DetailInfoActivity.class, detail).setup().get();
        final ReplaceFood shown = screen.dietItems.get(1).replaces.get(1);
        idleUntil(() -> text(info.getWindow().getDecorView(), R.id.tv_name).equals(shown.name));

        // delete the third food: edit mode, then confirm
        shadowOf(screen).clickMenuItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        click(list.getChildAt(2).findViewById(R.id.ivDelItem));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        // After the dialog is confirmed, both the screen and the server must hold two lunch foods.
        idleUntil(() -> screen.dietItems.size() == 2);
        assertEquals(2, items(today(), "noon").length());

        // add a food through the search screen: 150 g of the first result
        click(screen.viewBottom);
        SearchExtraActivity search = searchScreen(screen);
        search(search, "米");
        shadowOf((ListView) search.findViewById(R.id.lv_result)).performItemClick(0);
        // Waiting for the server's units makes sure the keyboard is ready. The keys then enter 150
        // in the unit that is selected first, and the server's third item must weigh exactly 150.
        units();
        press(com.veldatia.keyboard.R.id.bt_one, com.veldatia.keyboard.R.id.bt_five,
                com.veldatia.keyboard.R.id.bt_zero, com.veldatia.keyboard.R.id.bt_submit);
        returnPick(screen, search);
        idleUntil(() -> screen.dietItems.size() == 3);
        JSONObject added = items(today(), "noon").getJSONObject(2);
        assertEquals("米饭", added.getString("name"));
        assertEquals(150f, (float) added.getDouble("weight"), 0f);

        // the big-meal switch: on closes the screen; opened again for the big meal, off loads the
        // foods again
        click(screen.eatBigCheckBox);
        // Turning the big-meal switch on finishes the screen and stores engorgement as true. A
        // screen opened again with key_is_engorgement shows no bottom bar and no foods. Turning
        // the switch off there loads the three foods again, shows the bar and clears the flag.
        idleUntil(screen::isFinishing);
        assertTrue(meal(today(), "noon").getBoolean("engorgement"));
        final ChangeFoodActivity big = Robolectric.buildActivity(ChangeFoodActivity.class,
                new Intent(screen.getIntent()).putExtra("key_is_engorgement", true)).setup().get();
        assertEquals(View.GONE, big.viewBottom.getVisibility());
        assertTrue(big.dietItems.isEmpty());
        click(big.eatBigCheckBox);
        idleUntil(() -> big.dietItems.size() == 3);
        assertEquals(View.VISIBLE, big.viewBottom.getVisibility());
        assertFalse(meal(today(), "noon").getBoolean("engorgement"));
    }

    @Test
    public void changeTheExercise() throws Exception {
        final ChangeExerciseActivity screen = openFromPlan("运动", ChangeExerciseActivity.class);
        final RecyclerView list = screen.recyclerView;
        // The seeded program holds two exercises, so the wait ends when both rows are laid out.
        idleUntil(() -> list.getChildCount() == 2);

        // edit the first exercise on the number keyboard
        click(list.getChildAt(0).findViewById(R.id.ivEdit));
        assertEquals("分钟", text(keyboard(), com.veldatia.keyboard.R.id.tv_unit));
        // Two deletes, then 4, 5 and submit must leave 45 on the row and as the amount on the
        // server, and set RESULT_OK.
        press(com.veldatia.keyboard.R.id.bt_delete, com.veldatia.keyboard.R.id.bt_delete,
                com.veldatia.keyboard.R.id.bt_four, com.veldatia.keyboard.R.id.bt_five,
                com.veldatia.keyboard.R.id.bt_submit);
        idleUntil(() -> text(list.getChildAt(0), R.id.tvValue).equals("45"));
        JSONArray exercises = today().getJSONObject("exercises").getJSONArray("items");
        assertEquals(45, exercises.getJSONObject(0).getInt("amount"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // delete the walk: edit mode, then confirm
        shadowOf(screen).clickMenuItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        click(list.getChildAt(1).findViewById(R.id.ivDelete));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // Deleting the second row uses the same edit-mode-then-confirm path as for foods, and
        // leaves one exercise on the screen and on the server.
        idleUntil(() -> screen.exercises.size() == 1);
        assertEquals(1, today().getJSONObject("exercises").getJSONArray("items").length());

        // add 20 minutes of the first sport found
        click(screen.findViewById(R.id.view_bottom));
        SearchExtraActivity search = searchScreen(screen);
        search(search, "跑");
        // Picking a sport opens the keyboard in its unit at once, with no server unit row to wait
        // for. The item 20 is typed and sent back as the reply to the change screen.
        shadowOf((ListView) search.findViewById(R.id.lv_result)).performItemClick(0);
        press(com.veldatia.keyboard.R.id.bt_two, com.veldatia.keyboard.R.id.bt_zero,
                com.veldatia.keyboard.R.id.bt_submit);
        returnPick(screen, search);
        idleUntil(() -> screen.exercises.size() == 2);
        JSONObject added = today().getJSONObject("exercises").getJSONArray("items").getJSONObject(1);
        assertEquals("慢跑", added.getString("name"));
        assertEquals(20, added.getInt("amount"));
        assertEquals("分钟", added.getString("unit"));

        // the sport search keeps its own history; clearing it there clears that one
        click(screen.findViewById(R.id.view_bottom));
        search = searchScreen(screen);
        // The search screen opened from the exercise screen lists only the sport keyword, and
        // clearing it leaves the sport history null or empty.
        assertEquals(Arrays.asList("跑"), history(search));
        click(search.findViewById(R.id.rl_history_clear));
        assertTrue(PrefUtils.getSportHistory() == null || PrefUtils.getSportHistory().isEmpty());
    }

    @Test
    public void searchWithHistory() throws Exception {
        ChangeFoodActivity meal = openFromPlan("早餐", ChangeFoodActivity.class);
        click(meal.viewBottom);
        SearchExtraActivity screen = searchScreen(meal);
        // Before any search, the history block is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_history).getVisibility());

        // results come ten to a page; scrolling to the end loads the next page (a blank query finds
        // the whole catalogue of the stand-in server)
        search(screen, " ");
        assertEquals(10, results(screen));
        // Each idle scroll state on the result list asks for the next page. Counts go 10, 20, then
        // 22 once the catalogue runs out, and stay at 22 when nothing more comes.
        for (int count : new int[]{20, 22, 22}) {
            screen.onScrollStateChanged((ListView) screen.findViewById(R.id.lv_result),
                    AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            settle(screen);
            assertEquals(count, results(screen));
        }

        // the history keeps the last five searches with results, newest first
        for (String keyword : Arrays.asList("米", "鸡", "奶", "菜", "豆", "无结果")) {
            search(screen, keyword);
        }
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_null).getVisibility());
        screen = reopenSearch(meal);
        assertEquals(Arrays.asList("豆", "菜", "奶", "鸡", "米"), history(screen));
        // Entry 3 of that list is the second keyword searched, and clicking it runs that search
        // again, which finds three results.
        click(((ViewGroup) screen.findViewById(R.id.ll_history_content)).getChildAt(3));
        settle(screen);
        assertEquals(3, results(screen));

        // picking a food asks for the amount in one of its units from the server
        shadowOf((ListView) screen.findViewById(R.id.lv_result)).performItemClick(1);
        View unitItem = units().getChildAt(1);
        Unit unit = (Unit) unitItem.getTag();
        click(unitItem);
        press(com.veldatia.keyboard.R.id.bt_delete, com.veldatia.keyboard.R.id.bt_two,
                com.veldatia.keyboard.R.id.bt_submit);
        assertTrue(screen.isFinishing());
        // The pick arrives as a JSON string under key_add_data. It holds the food's name, the
        // chosen unit id and twice that unit's weight.
        JSONObject picked = new JSONObject(shadowOf(screen).getResultIntent().getStringExtra("key_add_data"));
        assertEquals("鸡胸肉", picked.getString("name"));
        assertEquals(unit.id, picked.getInt("unit_id"));
        assertEquals(2 * Float.parseFloat(unit.weight), (float) picked.getDouble("weight"), 0.01f);

        // a cleared history stays cleared
        screen = reopenSearch(meal);
        click(screen.findViewById(R.id.rl_history_clear));
        search(screen, "苹果");
        // After the history is cleared, one new search stores only its keyword, each entry
        // followed by "##".
        assertEquals("苹果##", PrefUtils.getSearchHistory());
    }

    @Test
    public void todaysAnalysis() throws Exception {
        int scheduleId = today().getInt("id");
        // Breakfast is confirmed as eaten on the server before the tab opens, so that today's
        // intake is above zero.
        call(PUT, "/api/v1/schedules/" + scheduleId + "/diet_confirm/morning", new JsonParams());
        openPlanTab();
        click(host.findViewById(R.id.rl_float));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(TodayAnalysisActivity.class.getName(), intent.getComponent().getClassName());
        final TodayAnalysisActivity screen = Robolectric.buildActivity(TodayAnalysisActivity.class, intent)
                .setup().get();
        idleUntil(() -> screen.findViewById(R.id.ll_analysis_nutrients).getVisibility() == View.VISIBLE);
        // The nutrient block becoming visible shows the data has arrived. Three more seconds let
        // delayed updates finish before values are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View shown = screen.getWindow().getDecorView();

        JSONObject schedule = today();
        int eaten = (int) schedule.getDouble("current_energy");
        int budget = (int) schedule.getDouble("aim_energy");
        assertTrue(eaten > 0);
        assertEquals(String.valueOf(eaten), text(shown, R.id.tv_has_in));
        assertEquals(String.valueOf(budget), text(shown, R.id.tv_analysis_budget));
        assertEquals("0", text(shown, R.id.tv_analysis_use_up));
        // The remaining energy is the float difference cut to an int, as the screen shows it; for
        // example 1500.0 minus 420.5 shows "1079".
        int left = (int) ((float) schedule.getDouble("aim_energy") - (float) schedule.getDouble("current_energy"));
        assertEquals(String.valueOf(left), text(shown, R.id.tv_analysis_can_in));

        // only breakfast eaten: all of the day's intake so far
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_analysis_meals).getVisibility());
        // With only breakfast eaten, breakfast makes up 100% of the intake and is rated with the
        // first state label. Lunch is at 0% with the second label.
        assertEquals("100%", text(shown, R.id.tv_meals_morning));
        assertEquals("偏高", text(shown, R.id.tv_meals_morning_state));
        assertEquals("0%", text(shown, R.id.tv_meals_noon));
        assertEquals("偏低", text(shown, R.id.tv_meals_noon_state));

        JSONObject trends = call(GET, "/api/v1/schedules/" + scheduleId + "/trends/", null);
        // The protein value on screen must equal the second entry of the trends' weight series,
        // formatted to one decimal place.
        assertEquals(String.format("%.1f", trends.getJSONArray("weight").getJSONObject(1).getDouble("value")),
                text(shown, R.id.tv_analysis_protein));
    }

    @Test
    public void ingredientsShownFromTheList() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty list shows a toast and starts no screen, so the later intent check finds null.
        IngredientInfoActivity.start(from, new ArrayList<IngredientInfo>());
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(from).getNextStartedActivity());

        IngredientInfo protein = new IngredientInfo();
        protein.name = "蛋白质";
        protein.value = "13.3";
        protein.unit = "克";
        protein.memo = "每100克";
        IngredientInfo fibre = new IngredientInfo();
        fibre.name = "膳食纤维";
        fibre.value = "--";
        fibre.unit = "克";
        IngredientInfoActivity.start(from, Arrays.asList(protein, fibre));
        IngredientInfoActivity screen = Robolectric.buildActivity(IngredientInfoActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_main);
        // Each row joins value and unit with a space and shows the memo. A "--" value is shown
        // alone, without its unit.
        assertEquals(2, list.getChildCount());
        assertEquals("蛋白质", text(list.getChildAt(0), R.id.tv_name));
        assertEquals("13.3 克", text(list.getChildAt(0), R.id.tv_value));
        assertEquals("每100克", text(list.getChildAt(0), R.id.tv_memo));
        assertEquals("--", text(list.getChildAt(1), R.id.tv_value));
    }
}
