/*
 * Holds static helpers for the survey flow: starting a new program on the server, building the
 * survey request body, filling and styling wheel pickers, producing value lists and stage labels,
 * and filtering rapid repeat clicks. A new program is started by a POST whose success handler
 * stores the returned program and resets local survey state before opening SurveyStartActivity.
 * buildSurveyParams turns one stored survey JSON string into two objects that share the same
 * source keys. The wheel helpers are meant to be used together: styleWheel for looks, an adapter
 * setter for the values, and selectWheelItem to place the selection.
 */
package com.veldatia.light.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.veldatia.light.BaseActivity;
import com.veldatia.light.R;
import com.veldatia.light.SurveyStartActivity;
import com.veldatia.light.model.Meal;
import com.veldatia.light.model.Program;
import com.veldatia.light.model.SurveyDetection;
import com.veldatia.light.view.LosePlanDialog;
import com.veldatia.light.view.SurveyScroller;
import com.veldatia.light.volley.JsonCallback;
import com.veldatia.light.volley.JsonParams;
import com.veldatia.light.volley.LightRequest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyUtils {
    /**
     * One timestamp shared by every caller of isFastClick, so a click on any view can suppress a
     * click on a different view within the window.
     */
    private static long lastClickTime = 0;

    /**
     * Issues a GET for the current program; the response or failure goes only to the given
     * callback.
     */
    public static void requestCurrentProgram(Activity activity, JsonCallback callback) {
        LightRequest.get("/api/v1/programs/current",callback,activity);
    }

    /**
     * The activity must be a BaseActivity, since the loading indicator is shown and hidden through
     * a cast. The POST carries no body.
     */
    public static void startNewProgram(final Activity activity) {
        ((BaseActivity) activity).showLoading();
        LightRequest.post("/api/v1/programs", null, new JsonCallback(activity) {
            @Override
            public void onSuccess(JSONObject response) {
                // Reads the "program" member of the response into a Program; the raw JSON string
                // of the same member is what gets stored below.
                Program program = FastJsonUtils.parseObject(response,
                        "program", Program.class);
                ((BaseActivity) activity).hideLoading();
                // An id of zero or less, or a missing program, leaves the activity open.
                if (program != null && program.id > 0) {
                    // The program, restart flag and stage are written, and earlier survey answers
                    // and the same-stage flag cleared, all before SurveyStartActivity is launched.
                    PrefUtils.setProgram(response.optString("program"));
                    PrefUtils.setRestartSurvey(true);
                    PrefUtils.setProgramStage(program.stage);
                    PrefUtils.clearSurveyDetection();
                    AccountUtils.clearSameStageFlag();
                    // The assets database is copied again only when the helper has an instance;
                    // otherwise this step is skipped without error.
                    if (AssetsDatabaseHelper.getInstance() != null) {
                        AssetsDatabaseHelper.getInstance().copyDatabaseFromAssets("light.sqlite");
                    }
                    activity.startActivity(new Intent(activity,
                            SurveyStartActivity.class));
                    // Finishing closes the calling activity, so back navigation from the survey
                    // does not return to it.
                    activity.finish();
                }
            }

            @Override
            public void onFailure(String msg) {
                // The base callback's failure handling runs first; the loading indicator is then
                // hidden, so it never stays up after an error.
                super.onFailure(msg);
                ((BaseActivity) activity).hideLoading();
            }
        }, activity);
    }

    /**
     * Opens a confirmation dialog: the first listener restarts the program, the second only
     * dismisses.
     */
    public static void showRestartPlanDialog(final Activity activity) {
        final LosePlanDialog dialog = new LosePlanDialog(activity,
                R.style.LoseWeightPlanDialog);
        dialog.showButtons("确定要重新开始减肥计划吗？",
                "确定", "取消",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A second startNewProgram call can follow before this one's response
                        // arrives; the dialog is dismissed after the request starts.
                        startNewProgram(activity);
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Returns true when the previous accepted click was less than 500 ms ago. Example: last
     * accepted at 1000, call at 1300 gives elapsed 300, so true; a call at 1600 gives 600, so
     * false, and 1600 becomes the new reference.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long elapsed = time - lastClickTime;
        if (0 < elapsed && elapsed < 500) {
            return true;
        }
        // Only accepted clicks move the reference, so a burst of fast clicks is measured from the
        // first one, not from each other. An elapsed time of zero or below also counts as
        // accepted.
        lastClickTime = time;
        return false;
    }

    public static void setViewPagerScroller(ViewPager viewPager){
        try {
            // Swaps the pager's private mScroller by reflection so page changes use SurveyScroller
            // with an accelerating curve.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(viewPager, new SurveyScroller(viewPager.getContext(),
                    new AccelerateInterpolator()));
        } catch (NoSuchFieldException e) {
            // On any of these failures the trace is printed and the pager keeps its own scroller.
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a JSON array of meal ids in list order; a null or empty list yields an empty array.
     */
    public static JSONArray mealIdsToJson(List<Meal> meals){
        JSONArray array = new JSONArray();
        if (meals == null || meals.size() == 0) return array;
        for (int i = 0; i < meals.size(); i++) {
            array.put(meals.get(i).id);
        }

        return array;
    }

    /**
     * Lists every integer from from to to inclusive, each followed by suffix. Example: 40, 42,
     * "kg" gives "40kg", "41kg", "42kg". If to is below from, the result is empty.
     */
    public static String[] buildNumericRange(int from, int to, String suffix) {
        List<String> data = new ArrayList<String>();
        int len = to - from;
        for (int i = 0; i <= len; i++) {
            // i + from is summed as ints before the suffix is appended, because the expression is
            // evaluated left to right.
            data.add(i + from + suffix);
        }
        return data.toArray(new String[data.size()]);
    }

    public static float calculateMinNormalWeight(float height) {
        // Applies BMI 18.5 to a height in centimetres; the division by 10000 converts cm² to m².
        // Example: 170 gives 18.5 × 28900 / 10000 = 53.465.
        return (float) (18.5 * Math.pow(height, 2) / 10000);
    }

    /**
     * Yields ten fractional labels, ".0kg" through ".9kg", for a second wheel next to the
     * whole-kilogram one.
     */
    public static String[] buildDecimalWeights() {
        List<String> data = new ArrayList<String>();
        for (int i = 0; i <= 9; i++) {
            data.add("." + i + "kg");
        }
        return data.toArray(new String[data.size()]);
    }

    /**
     * Parses the stored survey string and wraps the two derived objects under "survey" and
     * "prefer" in one JsonParams.
     */
    public static JsonParams buildSurveyParams(String surveyString){
        JsonParams params = null;
        JSONObject dataObject = null;
        try {
            dataObject = new JSONObject(surveyString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject surveyObject = buildSurveyObject(dataObject);
        JSONObject preferObject = buildPreferObject(dataObject);

        if (surveyObject != null && preferObject != null) {
            params = new JsonParams();
            params.put("survey", surveyObject);
            params.put("prefer", preferObject);
        }

        return  params;
    }

    /**
     * build the api v2 params survey
     */
    private static JSONObject buildSurveyObject(JSONObject data) {
        // Each key is copied with opt, and org.json's put drops a key whose value is null, so
        // answers missing from the input are absent from the output rather than sent as null.
        JSONObject surveyObject = new JSONObject();
        try {
            surveyObject.put("version", "v2");
            surveyObject.put("gender", data.opt("gender"));
            surveyObject.put("age", data.opt("age"));
            surveyObject.put("height", data.opt("height"));
            surveyObject.put("weight", data.opt("weight"));
            // Source and target keys come from the same enum constant's name, so each answer keeps
            // its key unchanged.
            surveyObject.put(SurveyDetection.SURVEY_DETECTION.greasy.
                    name(), data.opt(SurveyDetection.SURVEY_DETECTION.greasy.name()));
            surveyObject.put(SurveyDetection.SURVEY_DETECTION.snacks.
                    name(), data.opt(SurveyDetection.SURVEY_DETECTION.snacks.name()));
            surveyObject.put(SurveyDetection.SURVEY_DETECTION.drinks.
                    name(), data.opt(SurveyDetection.SURVEY_DETECTION.drinks.name()));
            surveyObject.put(SurveyDetection.SURVEY_DETECTION.party.
                    name(), data.opt(SurveyDetection.SURVEY_DETECTION.party.name()));
            surveyObject.put(SurveyDetection.SURVEY_DETECTION.sports.
                    name(), data.opt(SurveyDetection.SURVEY_DETECTION.sports.name()));
            surveyObject.put(SurveyDetection.SURVEY_DETECTION.sports_duration.
                    name(), data.opt(SurveyDetection.SURVEY_DETECTION.sports_duration.name()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return surveyObject;
    }

    /**
     * build the api v2 params prefer
     */
    private static JSONObject buildPreferObject(JSONObject data) {
        JSONObject preferObject = new JSONObject();
        try {
            // Holds the preference answers under the same "v2" version tag as the survey object,
            // using the same key-copy rule.
            preferObject.put("version", "v2");
            preferObject.put(SurveyDetection.SURVEY_DETECTION.motivation.
                    name(), data.opt(SurveyDetection.SURVEY_DETECTION.motivation.name()));
            preferObject.put(SurveyDetection.SURVEY_DETECTION.aim_weight.
                    name(), data.opt(SurveyDetection.SURVEY_DETECTION.aim_weight.name()));
            preferObject.put(SurveyDetection.SURVEY_DETECTION.days.
                    name(), data.opt(SurveyDetection.SURVEY_DETECTION.days.name()));
            preferObject.put(SurveyDetection.SURVEY_DETECTION.diet_control.
                    name(), data.opt(SurveyDetection.SURVEY_DETECTION.diet_control.name()));
            preferObject.put(SurveyDetection.SURVEY_DETECTION.diet_date.
                    name(), data.opt(SurveyDetection.SURVEY_DETECTION.diet_date.name()));
            preferObject.put(SurveyDetection.SURVEY_DETECTION.diet_time.
                    name(), data.opt(SurveyDetection.SURVEY_DETECTION.diet_time.name()));
            preferObject.put(SurveyDetection.SURVEY_DETECTION.diet_degree.
                    name(), data.opt(SurveyDetection.SURVEY_DETECTION.diet_degree.name()));
            preferObject.put(SurveyDetection.SURVEY_DETECTION.sport_plan.
                    name(), data.opt(SurveyDetection.SURVEY_DETECTION.sport_plan.name()));
            preferObject.put(SurveyDetection.SURVEY_DETECTION.sport_type.
                    name(), data.opt(SurveyDetection.SURVEY_DETECTION.sport_type.name()));
            preferObject.put(SurveyDetection.SURVEY_DETECTION.need_tip.
                    name(), data.opt(SurveyDetection.SURVEY_DETECTION.need_tip.name()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return preferObject;
    }

    /**
     * Selects the item at value minus base, falling back to defaultIndex when the difference is
     * negative. Example: value 165, base 100 selects 65; value 90 selects defaultIndex. There is
     * no upper-bound check.
     */
    public static void selectWheelItem(WheelView wheelView, int value, int base, int defaultIndex) {
        int position = value - base;
        position = position >= 0 ? position : defaultIndex;
        wheelView.setCurrentItem(position);
    }

    public static void styleWheel(WheelView wheelView) {
        // Shadows are turned off, and the wheel's background and the band behind the selected
        // value come from drawables.
        wheelView.setDrawShadows(false);
        wheelView.setWheelBackground(R.drawable.wheel_bg);
        wheelView.setWheelForeground(R.drawable.wheel_val);
    }

    /**
     * Both adapter setters give the text the survey wheel colour and size 20, so array and numeric
     * wheels look alike.
     */
    public static void setWheelArrayAdapter(WheelView wheelView, Context context, String[] values) {
        ArrayWheelAdapter adapter = new ArrayWheelAdapter<String>(context, values);
        adapter.setTextColor(context.getResources().
                getColor(R.color.survey_wheel_text));
        adapter.setTextSize(20);
        wheelView.setViewAdapter(adapter);
    }

    public static void setWheelNumericAdapter(WheelView wheelView, Context context, int min, int max) {
        NumericWheelAdapter adapter = new NumericWheelAdapter(context, min, max);
        adapter.setTextColor(context.getResources().
                getColor(R.color.survey_wheel_text));
        adapter.setTextSize(20);
        wheelView.setViewAdapter(adapter);
    }

    /**
     * Maps a stage number to the page label shown to the user. Stages up to 6 show stage + 1
     * (stage 3 gives "4"). Stages 7 to 17 map to fixed labels, some with sub-pages (stage 12 gives
     * "11-1"), and any higher stage gives an empty string.
     */
    public static String getStageLabel(int stage) {
        String pageMofN = "";
        if (stage > 6) {
            switch (stage) {
                case 7:
                    pageMofN = "7-1";
                    break;
                case 8:
                    pageMofN = "8";
                    break;
                case 9:
                    pageMofN = "9";
                    break;
                case 10:
                    pageMofN = "10";
                    break;
                case 11:
                    pageMofN = "11";
                    break;
                case 12:
                    pageMofN = "11-1";
                    break;
                case 13:
                    pageMofN = "11-2";
                    break;
                case 14:
                    pageMofN = "11-3";
                    break;
                case 15:
                    pageMofN = "12";
                    break;
                case 16:
                    pageMofN = "12-1";
                    break;
                case 17:
                    pageMofN = "13";
                    break;
                default:
                    break;
            }
        } else {
            pageMofN = "" + (stage + 1);
        }

        return pageMofN;
    }
}
