package com.veldatia.light;

import android.content.Intent;
import android.os.Bundle;

import com.veldatia.light.adapter.SurveyPagerAdapter;
import com.veldatia.light.model.Survey;
import com.veldatia.light.model.SurveyDetection;
import com.veldatia.light.util.AssetUtils;
import com.veldatia.light.util.FastJsonUtils;
import com.veldatia.light.util.PrefUtils;
import com.veldatia.light.util.SurveyUtils;
import com.veldatia.light.view.BaseSurveyView;
import com.veldatia.light.view.DoubleView;
import com.veldatia.light.view.InputView;
import com.veldatia.light.view.NoGestureViewPager;
import com.veldatia.light.view.RadioView;
import com.veldatia.light.view.TimeView;
import com.veldatia.light.view.WheelSurveyView;
import com.veldatia.light.volley.JsonCallback;
import com.veldatia.light.volley.LightRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The detection survey: one page per question of json/survey_detection.json, in the order of
 * SurveyDetection.SURVEY_DETECTION. The pages save each answer as it is given, so a later visit
 * opens the page after the last one reached. The last page submits the survey and its preferences,
 * then the report opens.
 */
public class SurveyDetectionActivity extends BaseActivity implements BaseSurveyView.ILastViewCallback {

    private NoGestureViewPager viewPager;
    private SurveyDetection survey;
    private List<BaseSurveyView> surveyViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.survey);
        setContentView(R.layout.activity_survey);
        viewPager = (NoGestureViewPager) findViewById(R.id.viewpager);
        SurveyUtils.setViewPagerScroller(viewPager);

        survey = FastJsonUtils.parseObject(PrefUtils.getSurveyDetection(), SurveyDetection.class);
        if (survey == null) {
            survey = new SurveyDetection();
        }
        survey.isSurvey = true;
        List<Survey> surveys = FastJsonUtils.parseList(
                AssetUtils.readAsset(this, "json/survey_detection.json"), Survey.class);
        for (int i = 0; i < surveys.size(); i++) {
            BaseSurveyView view = createView(surveys.get(i).type);
            view.setup(viewPager, surveys.get(i), i, surveys.size(), survey);
            surveyViews.add(view);
        }
        surveyViews.get(surveyViews.size() - 1).setLastViewCallback(this);
        viewPager.setAdapter(new SurveyPagerAdapter(surveyViews));
        // arrive is the last page reached; -1 (nothing yet) opens the first page.
        viewPager.setCurrentItem(Math.min(survey.arrive + 1, surveyViews.size() - 1));
    }

    private BaseSurveyView createView(String type) {
        if (Survey.SURVEY_TYPE.doubles.name().equals(type)) {
            return new DoubleView(this);
        } else if (Survey.SURVEY_TYPE.input.name().equals(type)) {
            return new InputView(this);
        } else if (Survey.SURVEY_TYPE.single.name().equals(type)) {
            return new RadioView(this);
        } else if (Survey.SURVEY_TYPE.date.name().equals(type)
                || Survey.SURVEY_TYPE.time.name().equals(type)) {
            return new TimeView(this);
        }
        // wheel, gender_age and height_weight
        return new WheelSurveyView(this);
    }

    @Override
    public void onLastValue(String json) {
        showLoading();
        LightRequest.post("/api/v1/surveys", SurveyUtils.buildSurveyParams(json), new JsonCallback(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // The answers stay for a later survey, which starts again from the first page.
                survey.arrive = -1;
                PrefUtils.setSurveyDetection(FastJsonUtils.toJson(survey));
                PrefUtils.setSurveyStep(3);
                startActivity(new Intent(context, LightPlanActivity.class));
                finish();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        }, this);
    }
}
