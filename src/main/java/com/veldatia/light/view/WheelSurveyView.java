/*
 * Builds a survey page from side-by-side wheels and writes the picked values back into the survey
 * data when the page is left forward. createBodyView chooses the wheels by survey.type and
 * preselects each one from surveyData or from the page's saved value. Every wheel it creates is
 * appended to wheels, and savePicked reads them back by position (0, 1, 2), so the two methods
 * must create and read wheels in the same order. goNext and notifyLastView both save before
 * handing over to the base class.
 */
package com.veldatia.light.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.veldatia.light.model.Survey;
import com.veldatia.light.model.SurveyDetection;
import com.veldatia.light.util.SurveyUtils;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;

/**
 * Survey page picked on wheels, saved when the page is left forward:
 * gender_age (the items as genders, and the age), height_weight (height in cm, and the weight in
 * whole kilograms plus tenths; both only on the detection survey, whose fields have other names
 * than these codes) and wheel (one wheel of the items, saving the item code under the page code).
 */
public class WheelSurveyView extends BaseSurveyView {

    /**
     * savePicked reads wheel index i as AGE_MIN + i, so the default age 25 sits at index 25 - 10 =
     * 15, which is the fallback index passed to selectWheelItem; height and weight use the same
     * scheme (default heights at index 20, default weight at index 25).
     */
    private static final int AGE_MIN = 10, AGE_MAX = 80, AGE_DEFAULT = 25;
    private static final int HEIGHT_MIN = 140, HEIGHT_MAX = 200, HEIGHT_DEFAULT = 160;
    private static final int WEIGHT_MIN = 30, WEIGHT_MAX = 150, WEIGHT_DEFAULT = 55;

    /**
     * Filled in creation order by addWheel; its positions are the only link between the wheels
     * built here and the fields savePicked writes.
     */
    private List<WheelView> wheels = new ArrayList<>();

    public WheelSurveyView(Context context) {
        super(context, null);
    }

    @Override
    public View createBodyView() {
        LinearLayout body = new LinearLayout(getContext());
        if (Survey.SURVEY_TYPE.gender_age.name().equals(survey.type)) {
            // gender_age and height_weight pages need surveyData to be a SurveyDetection, or this
            // cast throws a ClassCastException.
            SurveyDetection data = (SurveyDetection) surveyData;
            WheelView gender = addWheel(body, itemTitles());
            // Gender is stored as the text of an item code; when no item matches, indexOfCode
            // falls back to the first item.
            gender.setCurrentItem(indexOfCode(data.gender));
            WheelView age = addWheel(body, SurveyUtils.buildNumericRange(AGE_MIN, AGE_MAX, "岁"));
            SurveyUtils.selectWheelItem(age, data.age, AGE_MIN, AGE_DEFAULT - AGE_MIN);
        } else if (Survey.SURVEY_TYPE.height_weight.name().equals(survey.type)) {
            SurveyDetection data = (SurveyDetection) surveyData;
            WheelView height = addWheel(body, SurveyUtils.buildNumericRange(HEIGHT_MIN, HEIGHT_MAX, "cm"));
            // The (int) cast drops any fraction, so a stored 165.7 preselects 165.
            SurveyUtils.selectWheelItem(height, (int) data.height, HEIGHT_MIN, HEIGHT_DEFAULT - HEIGHT_MIN);
            WheelView weight = addWheel(body, SurveyUtils.buildNumericRange(WEIGHT_MIN, WEIGHT_MAX, ""));
            SurveyUtils.selectWheelItem(weight, (int) data.weight, WEIGHT_MIN, WEIGHT_DEFAULT - WEIGHT_MIN);
            // Whole kilograms and tenths sit on separate wheels; savePicked adds them back
            // together.
            WheelView tenths = addWheel(body, SurveyUtils.buildDecimalWeights());
            // Picks the tenths digit: for 62.5, Math.round(625.0f) is 625, and 625 % 10 gives
            // index 5.
            tenths.setCurrentItem(Math.round(data.weight * 10) % 10);
        } else {
            WheelView wheel = addWheel(body, itemTitles());
            // The plain wheel page preselects the item whose code matches the value saved for this
            // page.
            wheel.setCurrentItem(indexOfCode(getCurrentSurveyValue()));
        }
        return body;
    }

    private WheelView addWheel(LinearLayout body, String[] values) {
        WheelView wheel = new WheelView(getContext());
        SurveyUtils.styleWheel(wheel);
        SurveyUtils.setWheelArrayAdapter(wheel, getContext(), values);
        // A width of 0 with weight 1 gives every wheel an equal share of the body's width.
        body.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        wheels.add(wheel);
        return wheel;
    }

    private String[] itemTitles() {
        // Titles keep the order of survey.items, so a wheel index is also an item index, which
        // savePicked and indexOfCode rely on.
        String[] titles = new String[survey.items.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = survey.items.get(i).title;
        }
        return titles;
    }

    /**
     * The item whose code reads as the value (so 28 matches 28), else the first item.
     */
    private int indexOfCode(Object value) {
        for (int i = 0; i < survey.items.size(); i++) {
            // Comparing the String forms lets an Integer code match a String value, and the
            // reverse.
            if (String.valueOf(survey.items.get(i).code).equals(String.valueOf(value))) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void addCustomViews(ViewGroup container) {
        // The container is not used; this page only shows the finish button.
        finishButton.setVisibility(VISIBLE);
    }

    @Override
    public void goNext() {
        // Saving first lets the base class move on with the values already written.
        savePicked();
        super.goNext();
    }

    @Override
    public void notifyLastView() {
        savePicked();
        super.notifyLastView();
    }

    private void savePicked() {
        if (Survey.SURVEY_TYPE.gender_age.name().equals(survey.type)) {
            SurveyDetection data = (SurveyDetection) surveyData;
            // Wheel 0 holds items, so its index maps back to the item code, which is stored as
            // text.
            data.gender = String.valueOf(survey.items.get(wheels.get(0).getCurrentItem()).code);
            // Wheel 1 index 15 gives 10 + 15 = 25 years.
            data.age = AGE_MIN + wheels.get(1).getCurrentItem();
        } else if (Survey.SURVEY_TYPE.height_weight.name().equals(survey.type)) {
            SurveyDetection data = (SurveyDetection) surveyData;
            data.height = HEIGHT_MIN + wheels.get(0).getCurrentItem();
            // Index 32 on the kilogram wheel and 5 on the tenths wheel give 30 + 32 + 0.5 = 62.5
            // kg.
            data.weight = WEIGHT_MIN + wheels.get(1).getCurrentItem() + wheels.get(2).getCurrentItem() / 10f;
        } else {
            // Plain wheel pages save the chosen item's code under the page.
            saveSurveyValue(survey.items.get(wheels.get(0).getCurrentItem()).code);
        }
    }
}
