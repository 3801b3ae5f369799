/*
 * Drives the progress tab of the main screen against the stub server, from an account, a program
 * and three weigh-ins through to the chart and ring it shows. The single test checks the lose
 * ring's numbers, the chart's opening viewport, a point's details popup, the photo gallery opened
 * from a marked day label, paging back a month and returning, and adding a weight that reloads
 * ring and chart. The helpers post weights the way the app does, run the main looper so animations
 * finish, and turn chart values into window touches so taps pass through normal view dispatch.
 * Each step reads the viewport the previous step left, so the steps must stay in order.
 */
package com.veldatia.light;

import static com.veldatia.light.ServerFixture.POST;
import static com.veldatia.light.ServerFixture.call;
import static com.veldatia.light.ServerFixture.idleUntil;
import static com.veldatia.light.ServerFixture.seedProgramFromAnswers;
import static com.veldatia.light.ServerFixture.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.veldatia.light.util.DateUtils;
import com.veldatia.light.util.PrefUtils;
import com.veldatia.light.view.WeightPopWindow;
import com.veldatia.light.volley.JsonParams;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Date;

import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

@RunWith(RobolectricTestRunner.class)
public class ProgressTest {

    /**
     * Attached only to the weigh-in three days ago, so that day's axis label is the one that leads
     * to the gallery.
     */
    private static final String PHOTO = "drawable://" + R.drawable.ic_launcher;

    /**
     * Held in a field so tearDown can destroy the activity even when an assertion fails partway
     * through.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        // the tab fragments are shared instances: let them go with this screen
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Goes through call, so the post must succeed or the test fails here; record_on is today
     * shifted back by daysAgo, so daysAgo 3 gives the date three days before today.
     */
    private static void weigh(int daysAgo, float weight, String photo) throws Exception {
        JsonParams params = new JsonParams();
        params.put("weight", String.valueOf(weight));
        params.put("record_on", DateUtils.formatOffsetDate(new Date(), -daysAgo));
        // The photos array is sent only when a photo is given; a null photo leaves the key out.
        if (photo != null) {
            params.put("photos", new JSONArray().put(photo));
        }
        call(POST, "/api/v2/weights.json", params);
    }

    /** Lets the number and ring animations run to their end. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A touch at chart coordinates, dispatched through the window as a finger would. */
    private static void touch(LineChartView chart, int action, float x, float y) {
        // MotionEvent coordinates are taken relative to the window, so the chart's offset in the
        // window is added to the chart coordinates before dispatch.
        int[] at = new int[2];
        chart.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0);
        // Dispatching from the root view lets the chart's parents see the gesture first, as they
        // would for a real finger.
        chart.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** A tap at a chart value, mapped the way the chart lays out its content and axis band. */
    private static void tap(LineChartView chart, float value, float weight, boolean onLabel) {
        // bottom is where the test places the lower edge of the plot: the chart height less a 12sp
        // label band and a 16dp margin, e.g. 400 - 12 - 16 = 372 px at density 1.
        float density = chart.getResources().getDisplayMetrics().density;
        float bottom = chart.getHeight() - 12 * chart.getResources().getDisplayMetrics().scaledDensity
                - 16 * density;
        Viewport v = chart.getCurrentViewport();
        // Linear in the viewport: v.left maps to 0 and v.right to the width, so on a 700 px chart
        // with a 7-day viewport, a value one day in from the left lands at x = 100.
        float x = (value - v.left) / (v.right - v.left) * chart.getWidth();
        // On a label, the tap goes 8dp below bottom, into the axis band, and weight is ignored;
        // otherwise v.bottom maps to bottom and v.top maps to 4dp from the top.
        float y = onLabel ? bottom + 8 * density
                : bottom - (weight - v.bottom) / (v.top - v.bottom) * (bottom - 4 * density);
        touch(chart, MotionEvent.ACTION_DOWN, x, y);
        touch(chart, MotionEvent.ACTION_UP, x, y);
        // A down and an up at the same point make a click, and idling runs whatever the click
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void progressTabShowsRingChartDetailsPhotosAndAddsAWeight() throws Exception {
        signIn("light@example.com");
        // A program from 70 kg to 60 kg, so each kilogram lost is 10 percent of the goal.
        seedProgramFromAnswers(170, 70, 60, 56);
        // Forty days back falls outside the last month's range, so this weight appears only after
        // paging back.
        weigh(40, 71, null);
        weigh(3, 68.5f, PHOTO);
        weigh(0, 67, null);

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // the plan tab loads today's schedule, whose program gives the last weight
        idleUntil(() -> PrefUtils.getLastWeight() == 67);
        // The chart is added to ll_linechart only after its data loads, hence the wait on the
        // child count.
        main.findViewById(R.id.tab_two).performClick();
        ViewGroup chartBox = (ViewGroup) main.findViewById(R.id.ll_linechart);
        idleUntil(() -> chartBox.getChildCount() > 0);
        LineChartView chart = (LineChartView) chartBox.getChildAt(0);
        View page = chartBox.getRootView();
        settle();
        assertEquals("已减", text(page, R.id.tv_has_lose_title));
        // 70 - 67 = 3.0 kg lost, and 3 of the 10 kg goal is 30 percent finished.
        assertEquals("3.0", text(page, R.id.tv_has_lose));
        assertEquals("30", text(page, R.id.tv_has_finish));
        assertEquals("60.0", text(page, R.id.tv_target));

        // the range of the last month opens on its last seven days, 68.5 and 67 padded by 5 kg
        Viewport v = chart.getCurrentViewport();
        // The viewport's right edge is one past today's x value, so today = right - 1.
        int today = (int) v.right - 1;
        assertEquals(7, v.right - v.left, 0);
        // 68.5 + 5 = 73.5 at the top and 67 - 5 = 62 at the bottom; the weight of 71 from forty
        // days ago is out of this range.
        assertEquals(73.5f, v.top, 0);
        assertEquals(62, v.bottom, 0);
        // The button that returns to the current range stays hidden while that range is shown.
        assertEquals(View.GONE, page.findViewById(R.id.btn_current).getVisibility());

        // a point's details
        tap(chart, today - 3, 68.5f, false);
        assertTrue(WeightPopWindow.getInstance().isPopShowing());
        // The details popup is the last one the application shadow recorded, so its content view
        // holds the tapped point's date and weight.
        View details = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(DateUtils.formatOffsetDate(new Date(), -3), text(details, R.id.tv_date));
        assertEquals("68.5kg", text(details, R.id.tv_weight));
        WeightPopWindow.getInstance().dismissPop();

        // the photos of a day, from its marked label (taps less than 500 ms apart are dropped)
        Thread.sleep(600);
        tap(chart, today - 3, 0, true);
        ShadowActivity shadow = shadowOf(main);
        // The gallery is started from the main activity, so it is read from the main activity's
        // shadow.
        Intent gallery = shadow.getNextStartedActivity();
        assertEquals(WeightGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery is built from the captured intent, so it shows what the label tap passed for
        // that day.
        Activity photos = Robolectric.buildActivity(WeightGalleryActivity.class, gallery).setup().get();
        assertEquals("68.5kg", text(photos.getWindow().getDecorView(), R.id.tv_weight));

        // dragging past the left edge three times loads the month before
        touch(chart, MotionEvent.ACTION_DOWN, 10, 50);
        for (int i = 1; i <= 3; i++) {
            touch(chart, MotionEvent.ACTION_MOVE, 10 + i * 10 * chart.getWidth(), 50);
        }
        touch(chart, MotionEvent.ACTION_UP, 10 + 30 * chart.getWidth(), 50);
        // Only the weight of 71 lies in the month before: 71 + 5 = 76 at the top and 71 - 5 = 66
        // at the bottom.
        idleUntil(() -> chart.getCurrentViewport().top == 76);
        assertEquals(66, chart.getCurrentViewport().bottom, 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_current).getVisibility());
        // Returning to the current range brings back 73.5 at the top and today + 1 as the right
        // edge.
        page.findViewById(R.id.btn_current).performClick();
        idleUntil(() -> chart.getCurrentViewport().top == 73.5f);
        assertEquals(today + 1, chart.getCurrentViewport().right, 0);
        assertEquals(View.GONE, page.findViewById(R.id.btn_current).getVisibility());

        // a new weight for today: the ring and the chart reload with it
        page.findViewById(R.id.btn_add_weight).performClick();
        // The add screen is started for a result, so it is read from the for-result queue.
        Intent add = shadow.getNextStartedActivityForResult().intent;
        WeightAddActivity adding = Robolectric.buildActivity(WeightAddActivity.class, add).setup().get();
        ((EditText) adding.findViewById(R.id.et_weight)).setText("65");
        adding.findViewById(R.id.btn_save).performClick();
        idleUntil(adding::isFinishing);
        // RESULT_OK is what main is then handed through receiveResult, which triggers the reload.
        assertEquals(Activity.RESULT_OK, shadowOf(adding).getResultCode());
        shadow.receiveResult(add, Activity.RESULT_OK, null);
        // The new weight of 65 lowers the bottom to 65 - 5 = 60, while the top stays 68.5 + 5 =
        // 73.5.
        idleUntil(() -> chart.getCurrentViewport().bottom == 60);
        assertEquals(73.5f, chart.getCurrentViewport().top, 0);
        settle();
        // 70 - 65 = 5.0 kg lost, which is 50 percent of the 10 kg goal.
        assertEquals("5.0", text(page, R.id.tv_has_lose));
        assertEquals("50", text(page, R.id.tv_has_finish));
    }
}
