/*
 * Shows one day's intake analysis in three sections: calories against a budget, the split of
 * calories across the morning, noon and evening meals, and the split across carbohydrates, protein
 * and fat. onCreate binds the views, reads the stored schedule, fills the calorie section from it
 * at once and then requests trend data for that schedule. The network callback stores the parsed
 * Trend and fills the nutrient and meal sections. Each section hides itself when its data is
 * missing or all zero; numbers count up through RiseNumberTextView and the pies are drawn through
 * ChartHelper.
 */
package com.veldatia.light;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veldatia.light.model.Schedule;
import com.veldatia.light.model.Trend;
import com.veldatia.light.model.TrendFloatItem;
import com.veldatia.light.model.TrendItem;
import com.veldatia.light.util.ChartHelper;
import com.veldatia.light.util.FastJsonUtils;
import com.veldatia.light.util.PrefUtils;
import com.veldatia.light.view.CircularProgressBar;
import com.veldatia.light.view.ObservableScrollView;
import com.veldatia.light.view.risenumber.RiseNumberTextView;
import com.veldatia.light.volley.JsonCallback;
import com.veldatia.light.volley.LightRequest;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieDataSet;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TodayAnalysisActivity extends BaseActivity implements ObservableScrollView.OnScrollChangedListener {
    static final String className = TodayAnalysisActivity.class.getSimpleName();
    RiseNumberTextView hasInText;
    CircularProgressBar progressBar;
    RiseNumberTextView budgetText;

    ObservableScrollView scrollView;

    RiseNumberTextView useUpText;
    RiseNumberTextView canInText;

    PieChart mealsPie;
    RiseNumberTextView morningText;
    ImageView morningIcon;
    TextView morningStateText;
    RiseNumberTextView noonText;
    ImageView noonIcon;
    TextView noonStateText;
    RiseNumberTextView dinnerText;
    ImageView dinnerIcon;
    TextView dinnerStateText;

    PieChart nutrientsPie;
    PieChart nutrientsBgPie;
    RiseNumberTextView carbohydratesText;
    RiseNumberTextView proteinText;
    RiseNumberTextView fatText;

    LinearLayout calorySection;
    LinearLayout mealsSection;
    LinearLayout nutrientsSection;

    private ChartHelper chartHelper;
    /**
     * Duration passed to every number animation on this screen, so all counters run in step.
     */
    long animDuration = 1500;
    /**
     * Read once from preferences by loadSchedule; it stays null when nothing is stored, which
     * hides the calorie section and stops the trend request.
     */
    private Schedule schedule;
    /**
     * Set only by a successful trend response; both trend-driven sections treat null as no data.
     */
    Trend trend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.analysis_today);
        setContentView(R.layout.activity_today_analysis);
        // Must run before anything touches the view fields, which stay null until ButterKnife
        // fills them.
        ButterKnife.inject(this);

        chartHelper = new ChartHelper(this);

        // Order matters: loadSchedule sets schedule, which updateCalorySection reads and
        // loadTrends needs for its URL.
        loadSchedule();
        updateCalorySection();
        loadTrends();

        scrollView.setOnScrollListener(this);
    }

    @Override
    public void onScrolled(int x, int y, int oldX, int oldY) {

    }

    private void loadSchedule() {
        String scheduleString = PrefUtils.getSchedule();
        // TextUtils.isEmpty covers both null and an empty string, and either one leaves schedule
        // null instead of being parsed.
        if (!TextUtils.isEmpty(scheduleString)) {
            schedule = Schedule.parse(scheduleString);
        }
    }

    public void loadTrends() {
        // Without a schedule there is no id to request, so the meal and nutrient sections keep
        // whatever visibility the layout gives them.
        if (schedule == null) {
            return;
        }

        // The id is formatted with %d, so it has to be an integer type for String.format to accept
        // it.
        String url = String.format("/api/v1/schedules/%d/trends/", schedule.id);
        LightRequest.get(url, new JsonCallback(this) {

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // The response is turned back into text and parsed into Trend; the two updates
                // below read this field, so it must be assigned before they run.
                trend = FastJsonUtils.parseObject(response.toString(), Trend.class);
                updateNutrientsSection();
                updateMealsSection();
            }
        }, this);
    }

    /**
     * Turns the per-meal calorie values in trend.meals into whole percentages of their sum, grades
     * each against its own normal band, then draws the pie from the raw values.
     */
    final void updateMealsSection() {
        if (trend == null) {
            mealsSection.setVisibility(View.GONE);
        } else {
            mealsSection.setVisibility(View.VISIBLE);

            List<TrendItem> meals = trend.meals;
            if (meals == null || meals.size() == 0) {
                mealsSection.setVisibility(View.GONE);
                return;
            }

            // Names other than these three are ignored, a repeated name overwrites the earlier
            // value, and each value string is parsed as a float.
            float morning = 0, noon = 0, evening = 0;
            for (int i = 0; i < meals.size(); i++) {
                if (meals.get(i).name.equals("morning")) {
                    morning = Float.parseFloat(meals.get(i).value);
                } else if (meals.get(i).name.equals("noon")) {
                    noon = Float.parseFloat(meals.get(i).value);
                } else if (meals.get(i).name.equals("evening")) {
                    evening = Float.parseFloat(meals.get(i).value);
                }
            }

            // This check also guards the division below, where a total of 0 would produce 0/0 for
            // every percentage.
            if (morning == 0 && noon == 0 && evening == 0) {
                mealsSection.setVisibility(View.GONE);
                return;
            }

            // Example: 300, 500 and 200 give a total of 1000 and 30, 50 and 20 percent. The int
            // casts truncate, so 1, 1 and 1 give 33 each and the three need not add up to 100.
            float total = morning + noon + evening;
            int morningPercent = (int) (morning / total * 100);
            int noonPercent = (int) (noon / total * 100);
            int eveningPercent = (int) (evening / total * 100);

            // Normal bands are 30 to 40 percent for morning, 35 to 45 for noon and 20 to 33 for
            // evening. With the example above, 30 is normal, 50 is high and 20 is normal.
            setMealState(morningStateText, morningIcon, 30, 40, morningPercent);
            setMealState(noonStateText, noonIcon, 35, 45, noonPercent);
            setMealState(dinnerStateText, dinnerIcon, 20, 33, eveningPercent);

            morningText.setText(morningPercent + "%");
            noonText.setText(noonPercent + "%");
            dinnerText.setText(eveningPercent + "%");


            // Both helpers skip meals of zero, so the label list and the entry list come out the
            // same length.
            ArrayList<String> labels = buildMealLabels(morning, noon, evening);
            PieDataSet dataSet = buildMealDataSet(morning, noon, evening);
            chartHelper.showMealsChart(mealsPie, labels, dataSet);
        }
    }

    /**
     * Both comparisons are strict, so a value equal to either bound counts as normal; for example,
     * 40 against the 30 to 40 band is normal.
     */
    private void setMealState(TextView stateText, ImageView icon, float tooLow, float tooHigh, float value) {
        if (value < tooLow) {
            stateText.setText(getString(R.string.analysis_low));
            icon.setImageResource(R.drawable.ic_meals_low);
        } else if (value > tooHigh) {
            stateText.setText(getString(R.string.analysis_high));
            icon.setImageResource(R.drawable.ic_meals_high);
        } else {
            stateText.setText(getString(R.string.analysis_normal));
            icon.setImageResource(R.drawable.ic_meals_normal);
        }
    }

    private void updateCalorySection() {
        if (schedule == null) {
            calorySection.setVisibility(View.GONE);
        } else {
            final float currentEnergy = schedule.current_energy; //今天已经摄入了多少热量
            final float aimEnergy = schedule.aim_energy; //今天摄入热量的预算

            // The section is hidden only when both values are zero; a zero budget with some intake
            // still shows it.
            if (currentEnergy == 0 && aimEnergy == 0) {
                calorySection.setVisibility(View.GONE);
                return;
            }

            calorySection.setVisibility(View.VISIBLE);

            hasInText.withNumber((int) currentEnergy).setDuration(animDuration).start();
            budgetText.withNumber((int) aimEnergy).setDuration(animDuration).start();

            // Burned calories count only when every exercise is marked done; otherwise, or with no
            // exercises, the text shows 0. A calory string that fails to parse is caught, and the
            // text is left untouched.
            if (schedule.exercises != null) {
                try {
                    if (schedule.exercises.all_done) {
                        int calory = (int)Float.parseFloat(schedule.exercises.calory);
                        useUpText.withNumber(calory).setDuration(animDuration).start();
                    } else {
                        useUpText.setText("0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                useUpText.setText("0");
            }

            // The progress bar and the remaining-calorie count start 500 ms after the other
            // numbers. The runnable reads the final locals captured here, not later changes to
            // schedule.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    float canIn = aimEnergy - currentEnergy;//还能摄入多少热量
                    // Example: 1200 of 1500 gives 80, so the bar animates to 80 and 300 remains.
                    // 1600 gives 106, which caps the bar at 100 in the title color; 1700 gives 113
                    // and turns the bar red. A zero budget with positive intake divides to
                    // infinity, which the cast turns into Integer.MAX_VALUE, so the bar shows full
                    // and red.
                    int percent = (int) (currentEnergy / aimEnergy * 100);//百分制的已摄入热量
                    if (percent < 100) {//小于100% 显示还可吃多少
                        progressBar.setProgressColor(getResources().getColor(R.color.analysis_title));
                        progressBar.animateProgress(percent, new OvershootInterpolator());
                        canInText.withNumber((int) canIn).setDuration(animDuration).start();
                    } else {//大于等于100% 进度条停在100%
                        if (percent >= 110) {//大于等于110% 变为红色
                            progressBar.setProgressColor(getResources().getColor(R.color.global_red_tomato));
                        } else {//100%到110%之间 保持标题色
                            progressBar.setProgressColor(getResources().getColor(R.color.analysis_title));
                        }
                        progressBar.animateProgress(100, new OvershootInterpolator());
                        canInText.setText("0");
                    }
                }
            }, 500);
        }
    }

    /**
     * Reads positions 0, 1 and 2 of trend.energy as carbohydrates, protein and fat for the pie,
     * and the same positions of trend.weight as the amounts shown in text; both lists need at
     * least three items.
     */
    final void updateNutrientsSection() {
        if (trend == null) {
            nutrientsSection.setVisibility(View.GONE);
        } else {
            nutrientsSection.setVisibility(View.VISIBLE);

            List<TrendFloatItem> energy = trend.energy;
            List<TrendItem> weight = trend.weight;
            if (energy == null || weight == null || energy.size() < 3 || weight.size() < 3) {
                nutrientsSection.setVisibility(View.GONE);
                return;
            }

            float carbohydrates = energy.get(0).value;
            float protein = energy.get(1).value;
            float fat = energy.get(2).value;

            if (carbohydrates == 0 && protein == 0 && fat == 0) {
                nutrientsSection.setVisibility(View.GONE);
                return;
            }

            // A weight string that fails to parse stops the remaining text animations at that
            // point, but the charts below are still drawn.
            try {
                carbohydratesText.withFloatNumber(Float.parseFloat(weight.get(0).value)).setDuration(animDuration).start();
                proteinText.withFloatNumber(Float.parseFloat(weight.get(1).value)).setDuration(animDuration).start();
                fatText.withFloatNumber(Float.parseFloat(weight.get(2).value)).setDuration(animDuration).start();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }


            // The background pie is drawn before the data pie on every update.
            chartHelper.showNutrientsBackground(nutrientsBgPie);

            ArrayList<String> labels = buildNutrientLabels(carbohydrates, protein, fat);
            PieDataSet dataSet = buildNutrientDataSet(carbohydrates, protein, fat);
            chartHelper.showNutrientsChart(nutrientsPie, labels, dataSet);
        }
    }

    /**
     * Adds a label only for a positive value, in morning, noon, evening order, to match the
     * entries buildMealDataSet creates.
     */
    private ArrayList<String> buildMealLabels(float morning, float noon, float evening) {
        ArrayList<String> labels = new ArrayList<>();
        if (morning > 0) {
            labels.add("早餐");
        }
        if (noon > 0) {
            labels.add("午餐");
        }
        if (evening > 0) {
            labels.add("晚餐");
        }
        return labels;
    }

    private PieDataSet buildMealDataSet(float morning, float noon, float evening) {
        ArrayList<Entry> entries = new ArrayList<>();

        // index counts only the entries actually added, so with noon at 0 the evening entry gets
        // index 1, matching its position in the label list.
        int index = 0;
        if (morning > 0) {
            entries.add(new Entry(morning, index++));
        }
        if (noon > 0) {
            entries.add(new Entry(noon, index++));
        }
        if (evening > 0) {
            entries.add(new Entry(evening, index++));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");

        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(context.getResources().getColor(R.color.analysis_morning));
        colors.add(context.getResources().getColor(R.color.analysis_noon));
        colors.add(context.getResources().getColor(R.color.analysis_dinner));
        dataSet.setColors(colors);
        return dataSet;
    }

    /**
     * Follows the same pattern as the meal labels: carbohydrates, protein and fat in that order,
     * and only for positive values.
     */
    private ArrayList<String> buildNutrientLabels(float carbohydrates, float protein, float fat) {
        ArrayList<String> labels = new ArrayList<>();
        if (carbohydrates > 0) {
            labels.add("\u78b3\u6c34\u5316\u5408\u7269");
        }
        if (protein > 0) {
            labels.add("\u86cb\u767d\u8d28");
        }
        if (fat > 0) {
            labels.add("\u8102\u80aa");
        }
        return labels;
    }

    private PieDataSet buildNutrientDataSet(float carbohydrates, float protein, float fat) {
        ArrayList<Entry> entries = new ArrayList<>();

        // As with meals, values of zero or below get no entry and the indices stay consecutive.
        int index = 0;
        if (carbohydrates > 0) {
            entries.add(new Entry(carbohydrates, index++));
        }
        if (protein > 0) {
            entries.add(new Entry(protein, index++));
        }
        if (fat > 0) {
            entries.add(new Entry(fat, index++));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");

        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(context.getResources().getColor(R.color.analysis_carbohydrates));
        colors.add(context.getResources().getColor(R.color.analysis_protein));
        colors.add(context.getResources().getColor(R.color.analysis_fat));
        dataSet.setColors(colors);
        return dataSet;
    }
}
