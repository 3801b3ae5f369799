package com.veldatia.light.view;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.veldatia.light.R;
import com.veldatia.light.model.Survey;
import com.veldatia.light.model.SurveyDetection;

/**
 * Survey page with one choice out of several, one button per item in the body. Choosing an item
 * saves its code and moves on. On the detection survey, "never" doing sports skips the sports
 * duration page and a "none" or "few" sport plan skips the sport type page, which is what the back
 * button of the following pages expects.
 */
public class RadioView extends BaseSurveyView implements View.OnClickListener {

    public RadioView(Context context) {
        super(context, null);
    }

    @Override
    public View createBodyView() {
        ScrollView scrollView = new ScrollView(getContext());
        RadioGroup group = new RadioGroup(getContext());
        int padding = getResources().getDimensionPixelSize(R.dimen.survey_padding);
        group.setPadding(padding, padding, padding, padding);
        Object value = getCurrentSurveyValue();
        for (int i = 0; i < survey.items.size(); i++) {
            Survey.SurveyItem item = survey.items.get(i);
            RadioButton button = new RadioButton(getContext());
            button.setText(item.title);
            button.setTag(i);
            button.setPadding(padding, padding, padding, padding);
            button.setOnClickListener(this);
            // A number answer such as 165.0 matches the item code 165.
            button.setChecked(value != null && (String.valueOf(value).equals(String.valueOf(item.code))
                    || value instanceof Number && item.code instanceof Number
                    && ((Number) value).floatValue() == ((Number) item.code).floatValue()));
            group.addView(button);
        }
        scrollView.addView(group);
        return scrollView;
    }

    @Override
    public void onClick(View v) {
        Object code = survey.items.get((Integer) v.getTag()).code;
        if (surveyData instanceof SurveyDetection
                && (SurveyDetection.SURVEY_DETECTION.sports.name().equals(survey.code) && "never".equals(code)
                || SurveyDetection.SURVEY_DETECTION.sport_plan.name().equals(survey.code)
                && ("none".equals(code) || "few".equals(code)))) {
            saveAndGoNextBy(2, code);
        } else {
            saveAndNext(code);
        }
    }
}
