/*
 * Runs the first survey as a pager of question views. It restores any saved answers from
 * preferences and builds one view per question read from a bundled JSON asset. It then opens the
 * page after the last one reached. The single answer model, survey, is handed to every view
 * through setup. When the last view returns the collected answers as JSON, they are posted to the
 * server. On success, arrive is reset, the model is saved, the survey step becomes 1 and the plan
 * screen replaces this one.
 */
package com.veldatia.light;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.veldatia.light.adapter.SurveyPagerAdapter;
import com.veldatia.light.model.BaseSurvey;
import com.veldatia.light.model.Survey;
import com.veldatia.light.model.SurveyFirst;
import com.veldatia.light.util.AssetUtils;
import com.veldatia.light.util.KeyBoardUtils;
import com.veldatia.light.util.PrefUtils;
import com.veldatia.light.util.SurveyUtils;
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

public class SurveyFirstActivity extends BaseActivity {

    private NoGestureViewPager viewPager;

    /**
     * Question definitions parsed from the asset. The list starts empty rather than null, so a
     * missing asset leaves nothing to build instead of failing.
     */
    private List<Survey> surveys = new ArrayList<>();

    /**
     * Page views in question order. Each index equals its pager position, and onPageSelected
     * relies on that.
     */
    List<BaseSurveyView> surveyViews = new ArrayList<>();
    SurveyFirst survey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.survey);
        setContentView(R.layout.activity_survey);

        viewPager = (NoGestureViewPager) findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // This list is still empty until buildSurveyViews has added views.
                if (surveyViews != null && surveyViews.size() != 0) {
                    EditText input = (EditText) surveyViews.get(position).inputView;
                    // Enum ordinals are compared with page positions. The height and weight codes
                    // must therefore sit at the same index in SURVEY_FIRST_CODE as their questions
                    // in survey_first.json. If they do not, the keyboard opens on the wrong pages.
                    if (SurveyFirst.SURVEY_FIRST_CODE.height.ordinal() == position
                            || SurveyFirst.SURVEY_FIRST_CODE.weight.ordinal() == position) {
                        // 身高体重页面自动弹出键盘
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
        String json = PrefUtils.getSurveyFirst();
        // An empty preference means no earlier progress, so a fresh model is used. Otherwise the
        // saved answers and the arrive position are restored. In both cases isSurvey is forced to
        // true.
        if (TextUtils.isEmpty(json)) {
            survey = new SurveyFirst();
            survey.isSurvey = true;
        } else {
            survey = JSON.parseObject(json, SurveyFirst.class);
            survey.isSurvey = true;
        }

        List<Survey> loaded = loadSurveyFromAsset();
        // The list is replaced only when the asset parsed to at least one question. Otherwise
        // surveys stays empty and buildSurveyViews returns without building any page.
        if (loaded != null && loaded.size() > 0) {
            surveys.clear();
            surveys.addAll(loaded);
        }
        buildSurveyViews(viewPager, surveys, survey);
    }

    private List<Survey> loadSurveyFromAsset() {
        // Stays null when the asset is empty, and the caller checks for that.
        List<Survey> surveys = null;
        String json = AssetUtils.readAsset(context, "json/survey_first.json");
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
            Survey question = surveys.get(i);
            // The question's type string picks the view: date and time both use TimeView, single
            // uses RadioView and input uses InputView. Each view receives the pager, its own
            // index, the total count and the shared model.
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
            }

            // Only the last page gets this callback. Its onLastValue passes the collected answer
            // JSON on to submit.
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
        gotoNextPage(size);
    }

    private void gotoNextPage(int size) {
        // arrive is the last page reached, and the page after it is shown, capped at the last
        // index. With 8 pages: arrive -1 opens page 0, arrive 3 opens page 4, and arrive 7 stays
        // on 7.
        int offset = survey.arrive;
        if (offset < size - 1) {
            offset++;
        }
        viewPager.setCurrentItem(offset);
    }

    public void submit(String json) {
        showLoading();
        JsonParams params = new JsonParams();
        // If the answer string does not parse, surveyObject stays null and is still put into the
        // params under "survey".
        JSONObject surveyObject = null;
        try {
            surveyObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("survey", surveyObject);
        JsonCallback jsonCallback = new JsonCallback(SurveyFirstActivity.this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // Setting arrive to -1 makes gotoNextPage open page 0 the next time this survey is
                // shown.
                survey.arrive = -1;
                PrefUtils.saveSurveyFirst(JSON.toJSONString(survey));
                // Step 1 still hides the report entry in SettingActivity, which shows it only once
                // the step is above 1.
                PrefUtils.setSurveyStep(1);
                openEvaluation();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        };
        LightRequest.post("/api/v1/surveys", params, jsonCallback, context);
    }

    final void openEvaluation() {
        Intent intent = new Intent(context, LightPlanActivity.class);
        startActivity(intent);
        // The survey is finished so that back from the plan screen does not return to it.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both lists are emptied when the screen is destroyed, dropping the parsed questions and
        // page views.
        if (surveys != null) {
            surveys.clear();
        }
        if (surveyViews != null) {
            surveyViews.clear();
        }
    }
}
