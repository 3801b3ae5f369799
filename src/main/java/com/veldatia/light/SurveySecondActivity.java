/*
 * Runs the second survey with the same pager pattern as the first, reading questions from
 * survey_second.json. It adds search questions, shown as AddMealView pages. Their add button opens
 * the food search screen with the matching meal slot, and the chosen meal comes back through
 * onActivityResult to the page being shown. On submit, the last view's answer JSON gets the four
 * meal preference lists from the shared model and is posted under "prefer". On success, arrive is
 * reset, the model is saved, the step becomes 3 and the plan screen opens.
 */
package com.veldatia.light;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.veldatia.light.adapter.SurveyPagerAdapter;
import com.veldatia.light.model.BaseSurvey;
import com.veldatia.light.model.Meal;
import com.veldatia.light.model.Survey;
import com.veldatia.light.model.SurveySecond;
import com.veldatia.light.util.AssetUtils;
import com.veldatia.light.util.KeyBoardUtils;
import com.veldatia.light.util.PrefUtils;
import com.veldatia.light.util.SurveyUtils;
import com.veldatia.light.view.AddMealView;
import com.veldatia.light.view.BaseSurveyView;
import com.veldatia.light.view.InputView;
import com.veldatia.light.view.NoGestureViewPager;
import com.veldatia.light.view.RadioView;
import com.veldatia.light.view.TimeView;
import com.veldatia.light.volley.JsonCallback;
import com.veldatia.light.volley.JsonParams;
import com.veldatia.light.volley.LightRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveySecondActivity extends BaseActivity {

    private NoGestureViewPager viewPager;

    private List<Survey> surveys = new ArrayList<>();

    SurveySecond survey;
    /**
     * Page views in question order, so each index is its pager position. Both onPageSelected and
     * onActivityResult depend on this.
     */
    List<BaseSurveyView> surveyViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.survey);
        setContentView(R.layout.activity_survey);

        viewPager = (NoGestureViewPager) findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (surveyViews != null && surveyViews.size() != 0) {
                    EditText input = (EditText) surveyViews.get(position).inputView;
                    // As in the first survey, the target and days ordinals in SURVEY_SECOND_CODE
                    // must equal the page positions of those questions in the asset.
                    if (SurveySecond.SURVEY_SECOND_CODE.target.ordinal() == position
                            || SurveySecond.SURVEY_SECOND_CODE.days.ordinal() == position) {
                        // 目标和天数页面自动弹出键盘
                        input.setFocusable(true);
                        input.setFocusableInTouchMode(true);
                        input.requestFocus();
                        KeyBoardUtils.openKeyboard(context, input);
                    } else {
                        KeyBoardUtils.closeKeyboard(context, input);
                    }
                }
            }
        });
        SurveyUtils.setViewPagerScroller(viewPager);
        loadSurvey();
    }

    private void loadSurvey() {
        String json = PrefUtils.getSurveySecond();
        // Saved progress is restored when present, otherwise a fresh model is used. isSurvey is
        // forced to true either way.
        if (TextUtils.isEmpty(json)) {
            survey = new SurveySecond();
            survey.isSurvey = true;
        } else {
            survey = JSON.parseObject(json, SurveySecond.class);
            survey.isSurvey = true;
        }

        List<Survey> loaded = loadSurveyFromAsset();
        if (loaded != null && loaded.size() > 0) {
            surveys.clear();
            surveys.addAll(loaded);
        }
        buildSurveyViews(viewPager, surveys, survey);
    }

    private List<Survey> loadSurveyFromAsset() {
        // This stays null when the asset is empty, and loadSurvey then keeps the empty list.
        List<Survey> surveys = null;
        String json = AssetUtils.readAsset(context, "json/survey_second.json");
        if (!TextUtils.isEmpty(json)) {
            surveys = JSON.parseArray(json, Survey.class);
        }
        return surveys;
    }

    private void buildSurveyViews(ViewPager viewPager, List<Survey> surveys, BaseSurvey survey) {
        int size = surveys.size();
        if (surveys == null || size == 0 || survey == null) {
            return;
        }
        for (int i = 0; i < size; i++) {
            BaseSurveyView view = null;
            // question is final because the add listener below reads its code when the button is
            // clicked.
            final Survey question = surveys.get(i);
            if (Survey.SURVEY_TYPE.date.name().equals(question.type)) {
                view = new TimeView(context);
                view.setup(viewPager, question, i, size, survey);
            } else if (Survey.SURVEY_TYPE.time.name().equals(question.type)) {
                view = new TimeView(context);
                view.setup(viewPager, question, i, size, survey);
            } else if (Survey.SURVEY_TYPE.single.name().equals(question.type)) {
                view = new RadioView(context);
                view.setup(viewPager, question, i, size, survey);
            } else if (Survey.SURVEY_TYPE.input.name().equals(question.type)) {
                view = new InputView(context);
                view.setup(viewPager, question, i, size, survey);
            } else if (Survey.SURVEY_TYPE.search.name().equals(question.type)) {
                // search questions get an AddMealView. It shares the model like the other views
                // and also carries an add button.
                view = new AddMealView(context);
                view.setup(viewPager, question, i, size, survey);
                ((AddMealView) view).setAddClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 按问卷题目传入对应的餐次
                        Intent intent = new Intent(context, SearchSurveyActivity.class);
                        // The question code decides the meal slot sent to the search screen. For
                        // example, breakfast_preference sends morning and extra_meal_preference
                        // sends snack. A code matching none of the four starts the search with no
                        // slot extra.
                        if (SurveySecond.SURVEY_SECOND_CODE.breakfast_preference.name().equals(question.code)) {
                            intent.putExtra("key_food_standby", Meal.MEAL.morning.name());
                        } else if (SurveySecond.SURVEY_SECOND_CODE.lunch_preference.name().equals(question.code)) {
                            intent.putExtra("key_food_standby", Meal.MEAL.noon.name());
                        } else if (SurveySecond.SURVEY_SECOND_CODE.dinner_preference.name().equals(question.code)) {
                            intent.putExtra("key_food_standby", Meal.MEAL.evening.name());
                        } else if (SurveySecond.SURVEY_SECOND_CODE.extra_meal_preference.name().equals(question.code)) {
                            intent.putExtra("key_food_standby", Meal.MEAL.snack.name());
                        }
                        // Request code 1 is the one onActivityResult checks before taking the
                        // meal.
                        startActivityForResult(intent, 1);
                    }
                });
            }

            // The last page hands its answers to submit, as in the first survey.
            if (i == size - 1) {
                view.setLastViewCallback(new BaseSurveyView.ILastViewCallback() {
                    @Override
                    public void onLastValue(String json) {
                        submit(json);
                    }
                });
            }
            surveyViews.add(view);
            viewPager.setAdapter(new SurveyPagerAdapter(surveyViews));
        }
        // This opens the page after arrive, capped at the last page.
        gotoNextPage(size);
    }

    public void submit(String json) {
        showLoading();
        JsonParams params = new JsonParams();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            // The four meal lists come from the shared model, not from the view JSON. Each one
            // replaces any key of the same name and is converted by SurveyUtils.mealIdsToJson.
            jsonObject.put(SurveySecond.SURVEY_SECOND_CODE.breakfast_preference.name(),
                    SurveyUtils.mealIdsToJson(survey.breakfast_preference));
            jsonObject.put(SurveySecond.SURVEY_SECOND_CODE.lunch_preference.name(),
                    SurveyUtils.mealIdsToJson(survey.lunch_preference));
            jsonObject.put(SurveySecond.SURVEY_SECOND_CODE.dinner_preference.name(),
                    SurveyUtils.mealIdsToJson(survey.dinner_preference));
            jsonObject.put(SurveySecond.SURVEY_SECOND_CODE.extra_meal_preference.name(),
                    SurveyUtils.mealIdsToJson(survey.extra_meal_preference));
        } catch (JSONException e) {
            // If the constructor fails, jsonObject stays null. If a later put fails, the keys
            // added up to that point remain. Either result is still posted.
            e.printStackTrace();
        }
        params.put("prefer", jsonObject);
        JsonCallback jsonCallback = new JsonCallback(SurveySecondActivity.this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // Resetting arrive to -1 makes the next visit start at page 0.
                survey.arrive = -1;
                PrefUtils.saveSurveySecond(JSON.toJSONString(survey));
                // Step 3 is above 1, so SettingActivity now shows the survey report entry.
                PrefUtils.setSurveyStep(3);
                Intent intent = new Intent(context, LightPlanActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFinish() {
                // Unlike the first survey, this callback calls super.onFinish before hiding the
                // loading indicator.
                super.onFinish();
                hideLoading();
            }
        };
        LightRequest.post("/api/v1/prefers", params, jsonCallback, context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request code 1 is handled. Its key_meal extra holds the chosen
        // Meal.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The meal is added to the page currently shown, which is cast to AddMealView. That
            // page is the one whose add button started the search.
            Meal meal = (Meal) data.getSerializableExtra("key_meal");
            ((AddMealView) surveyViews.get(viewPager.getCurrentItem())).addMeal(meal);

        }
    }

    private void gotoNextPage(int size) {
        // For example, with 10 pages, arrive 4 opens page 5 and arrive 9 stays on page 9.
        int offset = survey.arrive;
        if (offset < size - 1) {
            offset++;
        }
        viewPager.setCurrentItem(offset);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both lists are cleared on destroy, the same as in the first survey.
        if (surveys != null) {
            surveys.clear();
        }
        if (surveyViews != null) {
            surveyViews.clear();
        }
    }
}
