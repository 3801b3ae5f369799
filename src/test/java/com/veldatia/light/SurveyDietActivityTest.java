/*
 * Follows a change of breakfast preferences from the profile tab through to the plan tab. With a
 * 28-day program, the plan tab first lists a default breakfast; the diet screen then adds a
 * standby dish and a searched one, saves them, and the main screen returns to the plan tab, which
 * plans breakfast again with those dishes. Opening the diet screen again shows the saved choice.
 * The main activity is destroyed in a finally block, since the tab fragments are shared instances.
 */
package com.veldatia.light;

import static com.veldatia.light.ServerFixture.idleUntil;
import static com.veldatia.light.ServerFixture.seedProgram;
import static com.veldatia.light.ServerFixture.signIn;
import static com.veldatia.light.ServerFixture.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.veldatia.light.fragment.AddMealFragment;
import com.veldatia.light.fragment.LoseWeightPlanFragment;
import com.veldatia.light.model.LosePlanDietData;
import com.veldatia.light.model.LosePlanDietItem;
import com.veldatia.light.model.Meal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SurveyDietActivityTest {

    /** The dishes of the plan's breakfast as the plan tab lists them. */
    private static List<String> breakfast(ListView plan) {
        List<String> names = new ArrayList<>();
        // The adapter counts header rows, so the item at the header count is the first data row,
        // which is taken as breakfast.
        LosePlanDietData meal = (LosePlanDietData) plan.getAdapter().getItem(plan.getHeaderViewsCount());
        for (LosePlanDietItem item : meal.items) {
            names.add(item.name);
        }
        return names;
    }

    @Test
    public void standbyAndSearchedDishesBecomeBreakfastPreferencesAndThePlanTabReloads() throws Exception {
        signIn("light@example.com");
        seedProgram(28);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            MainActivity main = controller.get();
            // The pager's adapter is set only after the main screen finishes loading.
            idleUntil(() -> main.getViewPager().getAdapter() != null);
            // The plan fragment is a shared instance, and the pull-to-refresh wrapper holds the
            // actual ListView.
            ListView plan = ((PullToRefreshListView) LoseWeightPlanFragment.getInstance().getView()
                    .findViewById(R.id.listView)).getRefreshableView();
            // Waiting for more than two rows means the plan's meals have arrived on top of the
            // list's own rows.
            idleUntil(() -> plan.getAdapter().getCount() > 2);
            // The default breakfast before any preference is saved.
            assertEquals(Arrays.asList("全麦面包", "煮鸡蛋", "豆浆"), breakfast(plan));
            // The diet screen is opened from a view on the third tab.
            main.findViewById(R.id.tab_three).performClick();
            main.findViewById(R.id.tv_diet).performClick();
            Intent dietIntent = started(main, SurveyDietActivity.class);

            SurveyDietActivity diet = Robolectric.buildActivity(SurveyDietActivity.class, dietIntent).setup().get();
            AddMealFragment morning = (AddMealFragment) diet.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.pager + ":0");
            GridView standby = morning.mealView.findViewById(R.id.gv);
            idleUntil(() -> standby.getAdapter() != null);
            for (int i = 0; i < standby.getAdapter().getCount(); i++) {
                if ("牛奶".equals(((Meal) standby.getAdapter().getItem(i)).name)) {
                    // A standby dish is chosen by clicking its grid view; only the dish named 牛奶
                    // is clicked.
                    standby.getAdapter().getView(i, null, standby).performClick();
                }
            }
            // the "add" row under the chosen dishes opens the search
            ListAdapter chosen = ((ListView) morning.mealView.findViewById(R.id.lv)).getAdapter();
            chosen.getView(chosen.getCount() - 1, null, null).performClick();
            Intent searchIntent = started(diet, SearchSurveyActivity.class);

            SearchSurveyActivity search = Robolectric.buildActivity(SearchSurveyActivity.class, searchIntent).setup().get();
            ((EditText) search.findViewById(R.id.et_search)).setText("玉米");
            // The search runs as a request, so results are awaited before the first one is picked.
            search.findViewById(R.id.bt_search).performClick();
            ListView found = search.findViewById(R.id.lv_result);
            idleUntil(() -> found.getAdapter().getCount() > 0);
            found.performItemClick(null, 0, 0);
            // Picking a result finishes the search with the dish as its result.
            assertTrue(search.isFinishing());
            shadowOf(diet).receiveResult(searchIntent, shadowOf(search).getResultCode(),
                    shadowOf(search).getResultIntent());
            // The searched dish follows the standby dish, at index 1 of the chosen list.
            assertEquals("玉米", ((Meal) chosen.getItem(1)).name);

            // Menu item 1 saves the choices, and the screen finishes with a result for main.
            shadowOf(diet).clickMenuItem(1);
            idleUntil(diet::isFinishing);
            shadowOf(main).receiveResult(dietIntent, shadowOf(diet).getResultCode(),
                    shadowOf(diet).getResultIntent());
            // Receiving the result switches main back to the plan tab, item 0.
            assertEquals(0, main.getViewPager().getCurrentItem());
            // the plan is planned again with the preferred dishes
            idleUntil(() -> breakfast(plan).contains("玉米"));
            // 玉米 and 牛奶 take the places of 全麦面包 and 豆浆, and 煮鸡蛋 stays.
            assertEquals(Arrays.asList("玉米", "煮鸡蛋", "牛奶"), breakfast(plan));
            // the screen opens again with the dishes chosen
            diet = Robolectric.buildActivity(SurveyDietActivity.class).setup().get();
            morning = (AddMealFragment) diet.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.pager + ":0");
            chosen = ((ListView) morning.mealView.findViewById(R.id.lv)).getAdapter();
            assertEquals("玉米", ((Meal) chosen.getItem(1)).name);
        } finally {
            // the tab pages are shared instances: they must leave this activity
            controller.pause().stop().destroy();
        }
    }
}
