/*
 * Shows weight-loss progress as a circular bar with rising numbers for weight lost, percent
 * finished and target, plus a horizontally scrollable line chart of weight records for one date
 * range. The schedule comes from JSON cached in preferences, or is fetched as the default schedule
 * and then cached. It supplies the start and aim weights and the end date, and startDate is
 * endDate shifted by -1 through DateFormatUtils. loadWeightRecords requests records for startDate
 * to endDate, and renderChart rebuilds points, labels and viewports from them, then registers the
 * chart listeners. The listeners, the network callbacks and renderChart all share the dates, the
 * viewport bounds and the overscroll flags; scrolling past either edge shifts the range and
 * reloads.
 */
package com.veldatia.light.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldatia.light.MainActivity;
import com.veldatia.light.R;
import com.veldatia.light.WeightAddActivity;
import com.veldatia.light.WeightGalleryActivity;
import com.veldatia.light.model.Program;
import com.veldatia.light.model.Schedule;
import com.veldatia.light.model.WeightPhoto;
import com.veldatia.light.model.WeightRecord;
import com.veldatia.light.util.BitmapUtils;
import com.veldatia.light.util.DateFormatUtils;
import com.veldatia.light.util.DateUtils;
import com.veldatia.light.util.FastJsonUtils;
import com.veldatia.light.util.PrefUtils;
import com.veldatia.light.util.SurveyUtils;
import com.veldatia.light.util.UmengEvent;
import com.veldatia.light.view.CircularProgressBar;
import com.veldatia.light.view.WeightPopWindow;
import com.veldatia.light.view.risenumber.RiseNumberTextView;
import com.veldatia.light.volley.JsonCallback;
import com.veldatia.light.volley.LightRequest;
import com.veldatia.light.volley.RecordRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import lecho.lib.hellocharts.formatter.SimpleLineChartValueFormatter;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.listener.ViewportChangeListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public class ProgressFragment extends BaseFragment implements View.OnClickListener {

    /**
     * bindViews looks these views up, so they stay null until onViewCreated has run;
     * updateProgressViews checks loseTitleText for that reason before touching any of them.
     */
    CircularProgressBar progressBar;
    LinearLayout        chartContainer;
    RiseNumberTextView  loseText;
    RiseNumberTextView  finishText;
    RiseNumberTextView  targetText;
    TextView            loseTitleText;
    Button              currentButton;

    /**
     * onCreateView inflates this view separately from the fragment layout, and renderChart adds it
     * to chartContainer after clearing the container on every render.
     */
    LineChartView chartView;
    Schedule      schedule;
    /**
     * endDate and startDate bound the range that is loaded and drawn. They move on overscroll or
     * on the current button, while scheduleDate keeps the schedule's own date for comparison.
     */
    String endDate;
    String startDate;
    /**
     * Each successful load clears and refills this list, and buildChartPoints then reorders it
     * before the chart reads it.
     */
    List<WeightRecord> records      = new ArrayList<>();
    /**
     * Duration handed to the three rising-number views in updateProgressViews.
     */
    private long                     animDuration = 1500l;
    /**
     * Held in a static field, so every getInstance call returns the same fragment object once it
     * has been created.
     */
    private static ProgressFragment instance;
    private float                    aimWeight;
    private float                    startWeight;
    private float                    currentWeight;
    private String     scheduleDate;
    /**
     * One entry per date of the current range; a record's x position is its index in this list.
     */
    private List<String> dateList;
    /**
     * cachePhoto fills this during buildChartPoints and buildAxisValues reads it afterwards, so
     * label i gets the photo of the last record placed at x i. loadWeightRecords clears it before
     * each request.
     */
    private Map<Integer, String> photoUrls = new HashMap<>();// Map<x轴值, photo_url>
    List<AxisValue> axisValues = new ArrayList<>();
    private List<PointValue> pointValues = new ArrayList<>();

    /**
     * These flags block a second overscroll load while one is running, and the request's onFinish
     * clears both. The earlier flag starts true, so no earlier range can load before the first
     * record request has finished.
     */
    boolean earlierLoadPending     = true;
    boolean laterLoadPending       = false;
    /**
     * Count qualifying overscroll callbacks at each edge; a load fires on every third one, and
     * onFinish resets both counters to zero.
     */
    int     earlierOverscrollCount = 0;
    int     laterOverscrollCount   = 0;
    /**
     * Both set to 0 means no saved position, which makes renderChart choose the initial viewport;
     * otherwise they hold the horizontal range to restore on the next render.
     */
    float   viewportLeft           = 0;
    float   viewportRight          = 0;
    /**
     * Weights of the points just built, used only to size the vertical viewport and cleared right
     * after that.
     */
    private List<Float> weightValues = new ArrayList<>();

    public static ProgressFragment getInstance() {
        if (instance == null) {
            instance = new ProgressFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent because renderChart attaches it to chartContainer itself; it
        // is not part of the returned layout.
        chartView = (LineChartView) inflater.inflate(R.layout.view_progress_linechart, null);
        return inflater.inflate(R.layout.fragment_progress, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        bindClickListeners(view);
    }

    private void bindClickListeners(View view) {
        view.findViewById(R.id.btn_add_weight).setOnClickListener(this);
        view.findViewById(R.id.btn_current).setOnClickListener(this);
    }

    private void bindViews(View view) {
        progressBar = (CircularProgressBar) view.findViewById(R.id.progress_bar);
        chartContainer = (LinearLayout) view.findViewById(R.id.ll_linechart);
        loseText = (RiseNumberTextView) view.findViewById(R.id.tv_has_lose);
        finishText = (RiseNumberTextView) view.findViewById(R.id.tv_has_finish);
        targetText = (RiseNumberTextView) view.findViewById(R.id.tv_target);
        loseTitleText = (TextView) view.findViewById(R.id.tv_has_lose_title);
        currentButton = (Button) view.findViewById(R.id.btn_current);
    }

    /**
     * Used when there are no records: a flat line at 40 across the whole range. The bounds 30 and
     * 60 make the vertical viewport run from 25 to 65, and a dateCount of 1 puts both points at x
     * 0.
     */
    private List<PointValue> buildPlaceholderPoints(int dateCount) {
        weightValues.clear();
        List<PointValue> points = new ArrayList<>();
        points.add(new PointValue(0, 40));
        points.add(new PointValue(dateCount - 1, 40));
        weightValues.add(30.0f);
        weightValues.add(60.0f);
        return points;
    }

    /**
     * Returns without any change when the date list is null or empty. With records it draws
     * points, labels and the line; without records it draws only the placeholder line.
     */
    final void renderChart() {
        dateList = DateFormatUtils.getDateList(startDate, endDate);
        if (dateList == null) {
            return;
        }
        if (dateList.size() == 0) {
            return;
        }
        if (records != null && records.size() != 0) {
            pointValues = buildChartPoints(records);
        } else {
            pointValues = buildPlaceholderPoints(dateList.size());
        }
        axisValues = buildAxisValues();
        Line line = new Line(pointValues);
        line.setColor(getResources().getColor(R.color.common_white));
        line.setPointColor(getResources().getColor(R.color.global_blue_sky));
        line.setCubic(true);
        if (records != null && records.size() != 0) {
            line.setHasPoints(true);
            line.setHasLabels(true);
            line.setHasLines(true);
        } else {
            line.setHasPoints(false);
            line.setHasLabels(false);
            line.setHasLines(true);
        }
        line.setFormatter(new SimpleLineChartValueFormatter().setDecimalDigitsNumber(1));
        List<Line> lines = new ArrayList<>();
        lines.add(line);
        LineChartData data = new LineChartData(lines);
        Axis xAxis = new Axis(axisValues);
        xAxis.setHasLines(true);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setLineColor(Color.WHITE);
        data.setAxisXBottom(xAxis);

        chartView.setViewportCalculationEnabled(false);
        chartView.setZoomEnabled(false);
        // A saved position is reused. Otherwise the last seven dates are shown: 10 labels give 3
        // to 10, and fewer than seven labels give -1 to 6.
        if (viewportLeft == 0 && viewportRight == 0) {
            if (axisValues.size() < 7) {
                viewportLeft = -1;
                viewportRight = 6;
            } else {
                viewportLeft = axisValues.size() - 7;
                viewportRight = axisValues.size();
            }
        }
        // The viewport adds 5 above and below the extremes, so weights 58.0 and 60.5 give a
        // vertical range from 53.0 to 65.5. The maximum viewport runs from x -1 to the label
        // count, so scrolling reaches just past both ends, which is what the overscroll listener
        // detects.
        float maxWeight = Collections.max(weightValues);
        float minWeight = Collections.min(weightValues);
        weightValues.clear();
        chartContainer.removeAllViews();
        Viewport maxViewport = new Viewport(-1, maxWeight + 5, axisValues.size(), minWeight - 5);
        Viewport currentViewport = new Viewport(viewportLeft, maxWeight + 5, viewportRight, minWeight - 5);
        chartView.setMaximumViewport(maxViewport);
        chartView.setCurrentViewport(currentViewport);
        chartView.setZoomEnabled(false);
        chartView.setLineChartData(data);
        chartContainer.addView(chartView);
        // The jump-back button is hidden only when the range already ends on the schedule's date.
        if (TextUtils.equals(endDate, scheduleDate)) {
            currentButton.setVisibility(View.GONE);
        } else {
            currentButton.setVisibility(View.VISIBLE);
        }
        // The listeners are registered again on each render and read the fields when they fire,
        // not values captured here.
        bindChartListeners();
    }

    /**
     * Uses the schedule JSON cached in preferences when there is one; otherwise it fetches the
     * default schedule, and that request also loads the records.
     */
    private void loadSchedule() {
        String scheduleJson = PrefUtils.getSchedule();
        if (TextUtils.isEmpty(scheduleJson)) {
            loadDefaultSchedule();
        } else {
            schedule = FastJsonUtils.parseObject(scheduleJson, Schedule.class);
            applySchedule();
        }
    }

    /**
     * Does nothing without a schedule or program, and loads no records itself; it only sets the
     * weights and dates and updates the progress views.
     */
    final void applySchedule() {
        if (schedule != null) {
            Program program = schedule.getProgram();
            if (program != null) {
                aimWeight = program.aim_weight;
                // The current weight comes from preferences, not from the schedule.
                currentWeight = PrefUtils.getLastWeight();
                startWeight = program.start_weight;
                endDate = schedule.getDate();
                scheduleDate = endDate;
                startDate = DateFormatUtils.formatDate(DateFormatUtils.shiftDate(endDate, -1), DateUtils.DATE_PATTERN);
                updateProgressViews();
            }
        }
    }

    final void loadWeightRecords() {
        photoUrls.clear();
        // Without a date range nothing is loaded, so no loading indicator is shown.
        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
            return;
        }
        showLoading();
        String url = String.format("/api/v2/weights/search?date_begin=%s&date_end=%s&token=%s", startDate, endDate, PrefUtils.getUserToken());
        RecordRequest.get(url, new JsonCallback(getActivity()) {

            @Override
            public void onSuccess(JSONObject json) {
                super.onSuccess(json);
                PrefUtils.setWeightEdit(false);
                List<WeightRecord> loadedRecords = FastJsonUtils.parseList(json.optString("records"),
                        WeightRecord.class);
                // An empty or missing list still re-renders, which replaces the chart with the
                // placeholder line.
                if (loadedRecords != null && loadedRecords.size() > 0) {
                    records.clear();
                    records.addAll(loadedRecords);
                    renderChart();
                } else {
                    records.clear();
                    renderChart();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
                // Reopens overscroll loading: both counters go back to zero and both pending flags
                // are cleared, including the earlier flag that starts true.
                laterOverscrollCount = 0;
                earlierOverscrollCount = 0;
                earlierLoadPending = false;
                laterLoadPending = false;
            }
        }, getActivity());
    }

    private void loadDefaultSchedule() {
        showLoading();
        // Only reached when no schedule is cached.
        LightRequest.get(String.format("/api/v1/schedules/date/%s.json?", "default"), new JsonCallback(getActivity()) {
            @Override
            public void onSuccess(JSONObject json) {
                super.onSuccess(json);
                schedule = FastJsonUtils.parseObject(json, Schedule.class);
                // Caching the response lets later loadSchedule calls parse it locally. Records are
                // loaded here because refresh's own loadWeightRecords call can return early while
                // the dates are still unset.
                PrefUtils.setSchedule(json.toString());
                applySchedule();
                loadWeightRecords();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        }, getActivity());
    }

    /**
     * Does nothing while the fragment is detached. With a cached schedule the dates are set
     * synchronously, so the record load that follows uses them.
     */
    public void refresh() {
        if (getActivity() != null) {
            loadSchedule();
            loadWeightRecords();
        }
    }

    /**
     * Returns early until the views are bound. With start 70, current 65 and aim 60, 5 of 10 is
     * lost, giving 50%; current 59 gives 100%. Current 72, or an aim at or above the start weight,
     * takes the other branch and shows the absolute difference with 0%. A current weight of 0
     * counts as nothing lost.
     */
    private void updateProgressViews() {
        if (loseTitleText == null) {
            return;
        }
        float has_lost = 0;
        float plan_lost;
        float aim_lost;
        float finishPercent;
        if (currentWeight > 0) {
            has_lost = startWeight - currentWeight;
        }
        plan_lost = has_lost;
        aim_lost = startWeight - aimWeight;
        if (plan_lost >= 0 && aim_lost > 0) {
            loseTitleText.setText("已减");
            if (currentWeight > 0 && currentWeight - aimWeight <= 0) {
                finishPercent = 100;
            } else {
                finishPercent = plan_lost / aim_lost * 100;
            }
        } else {
            loseTitleText.setText("已增");
            plan_lost = Math.abs(has_lost);
            finishPercent = 0;
        }
        targetText.withFloatNumber(aimWeight).setDuration(animDuration).start();
        loseText.withFloatNumber(plan_lost).setDuration(animDuration).start();
        // The percent is truncated, so 47.9 shows as 47.
        finishText.withNumber((int) finishPercent).setDuration(animDuration).start();
        progressBar.animateProgress((int) finishPercent);
    }

    /**
     * Builds one point per record that has a weight, placed at the index of its date; a record
     * whose date is empty or outside the range lands at x 0.
     */
    private ArrayList<PointValue> buildChartPoints(List<WeightRecord> records) {
        weightValues.clear();
        // Reverses the shared records list in place and drops records without a weight, so the tap
        // handlers index records in this reversed order, one per point.
        Collections.reverse(records);
        ArrayList<PointValue> pointValues = new ArrayList<>();
        for (int i = 0; i < records.size(); i++) {
            WeightRecord record = records.get(i);
            if (TextUtils.isEmpty(record.weight)) {
                // i-- keeps the loop on the element that shifted into slot i after the removal.
                records.remove(i--);
                continue;
            }
            int xPosition = indexOfDate(dateList, record.record_on);
            pointValues.add(new PointValue(xPosition, Float.parseFloat(record.weight)));
            weightValues.add(Float.parseFloat(record.weight));
            cachePhoto(record, xPosition);
        }
        return pointValues;
    }

    /**
     * Keeps only the first photo's thumbnail URL, keyed by the record's x position.
     */
    private void cachePhoto(WeightRecord record, int xPosition) {
        List<WeightPhoto> recordPhotos = record.photos;
        if (recordPhotos != null && recordPhotos.size() > 0) {
            String url = recordPhotos.get(0).thumb_photo_url;
            photoUrls.put(xPosition, url);
        }
    }

    /**
     * Returns 0 both for the first date and for an empty or unmatched date.
     */
    private int indexOfDate(List<String> dateList, String recordOn) {
        int index = 0;
        if (!TextUtils.isEmpty(recordOn)) {
            for (int i = 0; i < dateList.size(); i++) {
                if (recordOn.equals(dateList.get(i))) {
                    return i;
                }
            }
            return index;
        }
        return index;
    }

    /**
     * Builds one label for each entry from DateFormatUtils.getAxisLabels, indexed from 0. A label
     * whose index has a cached photo URL carries that URL, so the photo appears under that point.
     * Returns null when no labels come back.
     */
    private List<AxisValue> buildAxisValues() {
        List<AxisValue> axisValues = new ArrayList<>();
        ArrayList<String> dateList = DateFormatUtils.getAxisLabels(startDate, endDate);
        if (dateList == null) {
            return null;
        }
        int length = dateList.size();
        for (int i = 0; i < length; i++) {
            if (photoUrls != null && photoUrls.containsKey(i)) {
                axisValues.add(new AxisValue(i, dateList.get(i).toCharArray(), photoUrls.get(i)));
            } else {
                axisValues.add(new AxisValue(i, dateList.get(i).toCharArray()));
            }
        }
        return axisValues;
    }

    private void bindChartListeners() {
        chartView.setOnValueTouchListener(new LineChartOnValueSelectListener() {
            @Override
            public void onValueSelected(int lineIndex, int pointIndex, PointValue pointValue) {
                if (SurveyUtils.isFastClick()) {// 防止多次点击
                    return;
                }
                if (records == null || records.size() == 0) {
                    return;
                }
                // Saving the viewport lets the next render, such as the one after adding a weight,
                // reopen at this position.
                viewportLeft = chartView.getCurrentViewport().left;
                viewportRight = chartView.getCurrentViewport().right;
                // pointIndex counts chart points, which match records one to one.
                WeightRecord weightRecord = records.get(pointIndex);
                if (weightRecord != null) {
                    // The capture of the fragment's view is blurred over light grey and used as
                    // the popup background; when no bitmap is made, no popup is shown.
                    Bitmap blurBitmap = BitmapUtils.captureViewBlur(getActivity(), getView(), Color
                            .parseColor("#fff5f5f5"));
                    if (blurBitmap != null) {
                        WeightPopWindow popWindow = WeightPopWindow.getInstance();
                        // Tapping a point while the popup is open only closes the popup.
                        if (popWindow.isPopShowing()) {
                            popWindow.dismissPop();
                        } else {
                            popWindow.setup(getActivity(), weightRecord, blurBitmap);
                            popWindow.showPop();
                        }
                    }
                }

            }

            @Override
            public void onValueDeselected() {

            }

            @Override
            public void onPhotoLabelSelected(int lineIndex, int pointIndex, PointValue pointValue) {
                if (SurveyUtils.isFastClick()) {// 防止多次点击
                    return;
                }
                // Opens the gallery only for a record that has photos, passing the record under
                // key_weight_record.
                WeightRecord targetWeightRecord = records.get(pointIndex);
                if (targetWeightRecord != null) {
                    List<WeightPhoto> recordPhotos = targetWeightRecord.photos;
                    if (recordPhotos != null && recordPhotos.size() > 0) {
                        startActivity(new Intent(getActivity(), WeightGalleryActivity.class).putExtra
                                ("key_weight_record", targetWeightRecord));
                    }
                }
            }
        });
        chartView.setViewportChangeListener(new ViewportChangeListener() {
            // A left edge at -1 or below means the view sits at the maximum viewport's left edge,
            // and a right edge at the label count means it sits at the right edge. The pending
            // flag is checked before the increment, so callbacks during a load are not counted.
            // The later branch is skipped once endDate reaches today.
            @Override
            public void onViewportChanged(Viewport newViewport) {
                // every third overscroll past an edge loads the neighbouring date range
                if (newViewport.left <= -1 && !earlierLoadPending && ++earlierOverscrollCount % 3 == 0) {
                    // Moves the range one step back, with the old start becoming the new end. The
                    // viewport is set to the last seven positions of the current label count, so
                    // the earlier range opens at its latest dates.
                    earlierLoadPending = true;
                    endDate = startDate;
                    startDate = DateFormatUtils.formatDate(DateFormatUtils.shiftDate(endDate, -1), DateUtils.DATE_PATTERN);
                    viewportLeft = axisValues.size() - 7;
                    viewportRight = axisValues.size();
                    loadWeightRecords();
                } else if (newViewport.right >= axisValues.size() && !laterLoadPending && ++laterOverscrollCount % 3 == 0
                        && !DateFormatUtils.reachesToday(endDate)) {
                    // Moves the range one step forward, with the old end becoming the new start,
                    // and opens it at its first dates, -1 to 6.
                    laterLoadPending = true;
                    startDate = endDate;
                    endDate = DateFormatUtils.formatDate(DateFormatUtils.shiftDate(startDate, 1), DateUtils.DATE_PATTERN);
                    viewportLeft = -1;
                    viewportRight = 6;
                    loadWeightRecords();
                }
            }
        });
        // Requires the host to be MainActivity. While a finger is down or moving on the chart, the
        // pager may not intercept, so horizontal chart drags do not switch pages; up or cancel
        // gives control back. Returning false leaves the event to the chart.
        chartView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ViewPager viewPager = ((MainActivity) getActivity()).getViewPager();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        viewPager.requestDisallowInterceptTouchEvent(false);
                        break;
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        viewPager.requestDisallowInterceptTouchEvent(true);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_weight:
                UmengEvent.logEvent(getActivity(), "progress_record");
                if (chartView != null) {
                    // The viewport is saved so that the chart reopens here when it is redrawn
                    // after the add.
                    viewportLeft = chartView.getCurrentViewport().left;
                    viewportRight = chartView.getCurrentViewport().right;
                }
                // Without a schedule date, the add screen opens for today's date.
                if (TextUtils.isEmpty(scheduleDate)) {
                    scheduleDate = DateFormatUtils.formatDate(new Date(), DateUtils.DATE_PATTERN);
                }
                getActivity().startActivityForResult(new Intent(getActivity(), WeightAddActivity.class)
                        .putExtra("key_date", scheduleDate), 0);
                break;
            case R.id.btn_current:
                // Jumps back to the range that ends on the schedule date, or on today when there
                // is no schedule date.
                if (TextUtils.isEmpty(scheduleDate)) {
                    endDate = DateFormatUtils.formatDate(new Date(), DateUtils.DATE_PATTERN);
                } else {
                    endDate = scheduleDate;
                }
                startDate = DateFormatUtils.formatDate(DateFormatUtils.shiftDate(endDate, -1), DateUtils.DATE_PATTERN);
                viewportLeft = 0;// 置空是为了重选initialViewport
                viewportRight = 0;
                loadWeightRecords();
                // The slide-in animation starts at once, while the record load is still running.
                Animation chartAnim = AnimationUtils
                        .loadAnimation(getActivity(), R.anim.chart_left_in);
                chartContainer.startAnimation(chartAnim);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the add-weight launch in onClick.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            refresh();
        }
    }
}
