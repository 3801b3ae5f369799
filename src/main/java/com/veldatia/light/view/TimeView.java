/*
 * Builds one numeric wheel for each part of the answer, either year, month and day or hour and
 * minute, and preselects each wheel from the stored answer. When the page is left through goNext
 * or notifyLastView, the wheel positions are turned back into a string and saved. pickedValue uses
 * wheels and date, which createBodyView sets, so the body must be built before the page is left.
 */
package com.veldatia.light.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.veldatia.light.model.Survey;
import com.veldatia.light.util.SurveyUtils;

import java.util.Locale;

import kankan.wheel.widget.WheelView;

/**
 * Survey page for a date ("yyyy-MM-dd", type date: year, month and day wheels) or a time of day
 * ("HH:mm", type time: hour and minute wheels). The picked value is saved when the page is left
 * forward.
 */
public class TimeView extends BaseSurveyView {

    /**
     * The day wheel always runs from 1 to 31, whatever the month, and the years run from 1940 to
     * 2010.
     */
    private static final int[] DATE_MIN = {1940, 1, 1};
    private static final int[] DATE_MAX = {2010, 12, 31};
    private static final int[] TIME_MIN = {0, 0};
    private static final int[] TIME_MAX = {23, 59};

    private WheelView[] wheels;
    private boolean date;

    public TimeView(Context context) {
        super(context, null);
    }

    @Override
    public View createBodyView() {
        // Any type other than date gets the hour and minute wheels.
        date = Survey.SURVEY_TYPE.date.name().equals(survey.type);
        int[] min = date ? DATE_MIN : TIME_MIN;
        int[] max = date ? DATE_MAX : TIME_MAX;
        // "1990-01-01" or "12:00"; parts that are missing or not numbers select the first item.
        String[] parts = String.valueOf(getCurrentSurveyValue()).split(date ? "-" : ":");
        LinearLayout body = new LinearLayout(getContext());
        wheels = new WheelView[min.length];
        for (int i = 0; i < min.length; i++) {
            wheels[i] = new WheelView(getContext());
            SurveyUtils.styleWheel(wheels[i]);
            SurveyUtils.setWheelNumericAdapter(wheels[i], getContext(), min[i], max[i]);
            int value = -1;
            try {
                // An answer with fewer parts than wheels throws ArrayIndexOutOfBoundsException,
                // and text that is not a number throws NumberFormatException; both are
                // RuntimeExceptions and are caught below. A null answer becomes "null", so every
                // wheel gets -1.
                value = Integer.parseInt(parts[i].trim());
            } catch (RuntimeException e) {
                // keeps -1
            }
            SurveyUtils.selectWheelItem(wheels[i], value, min[i], 0);
            body.addView(wheels[i], new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        return body;
    }

    @Override
    public void addCustomViews(ViewGroup container) {
        // This page shows the finish button.
        finishButton.setVisibility(VISIBLE);
    }

    @Override
    public void goNext() {
        saveSurveyValue(pickedValue());
        super.goNext();
    }

    @Override
    public void notifyLastView() {
        saveSurveyValue(pickedValue());
        super.notifyLastView();
    }

    private String pickedValue() {
        int[] min = date ? DATE_MIN : TIME_MIN;
        int[] values = new int[wheels.length];
        for (int i = 0; i < wheels.length; i++) {
            // A wheel's item index counts from its minimum: year item 50 is 1940 + 50 = 1990 and
            // month item 0 is 1, so the result is "1990-01-…".
            values[i] = min[i] + wheels[i].getCurrentItem();
        }
        return date ? String.format(Locale.US, "%04d-%02d-%02d", values[0], values[1], values[2])
                : String.format(Locale.US, "%02d:%02d", values[0], values[1]);
    }
}
