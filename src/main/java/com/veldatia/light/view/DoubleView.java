/*
 * Shows a two-choice survey question as a left card and a right card, each with an image and a
 * title taken from the first two survey items. addCustomViews, driven by the base survey view,
 * hides the shared image area, fills both cards and highlights the card that matches the stored
 * answer. onClick moves the highlight and saves the chosen item's code. The stored answer is read
 * as a Boolean for the diet_control question and as a String code for any other.
 */
package com.veldatia.light.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldatia.light.FoodAlarmActivity;
import com.veldatia.light.R;
import com.veldatia.light.model.Survey;
import com.veldatia.light.model.SurveyDetection;
import com.veldatia.light.util.ImageLoader;
import com.veldatia.light.util.ViewUtils;

import java.util.List;

public class DoubleView extends BaseSurveyView implements View.OnClickListener {

    /**
     * Survey items; only the entries at 0 and 1 are used, left then right.
     */
    public List<Survey.SurveyItem> items;

    /**
     * Set once from the stored answer in addCustomViews; clicks change the highlight but not this
     * field.
     */
    public boolean leftSelected = false;

    public ImageView leftImage;
    public ImageView rightImage;
    public TextView leftText;
    public TextView rightText;
    public LinearLayout leftLayout;
    public LinearLayout rightLayout;

    public DoubleView(Context context) {
        super(context, null);
    }

    @Override
    public View createBodyView() {
        // No separate body view; this question's content is the ll_double container already
        // present in the parent layout.
        return null;
    }

    @Override
    public void addCustomViews(ViewGroup parentLayout) {
        super.addCustomViews(parentLayout);
        finishButton.setVisibility(VISIBLE);
        LinearLayout llContainer = (LinearLayout) parentLayout.findViewById(R.id.ll_double);
        leftLayout = (LinearLayout) parentLayout.findViewById(R.id.ll_left);
        rightLayout = (LinearLayout) parentLayout.findViewById(R.id.ll_right);
        imageContainer.setVisibility(GONE);
        llContainer.setVisibility(VISIBLE);

        leftImage = (ImageView) llContainer.findViewById(R.id.iv_left);
        rightImage = (ImageView) llContainer.findViewById(R.id.iv_right);
        leftText = (TextView) llContainer.findViewById(R.id.tv_left);
        rightText = (TextView) llContainer.findViewById(R.id.tv_right);
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);

        items = survey.items;

        // The cards are filled only when there are at least two items; otherwise they keep their
        // layout defaults.
        if (items != null && items.size() > 1) {

            // For the diet_control question, image 0 of each item is used when the gender is
            // "female" and image 1 otherwise, so those items need at least two images; other
            // questions use image 0.
            if (SurveyDetection.SURVEY_DETECTION.diet_control.ordinal() == index) {
                if (TextUtils.equals(((SurveyDetection) surveyData).gender, "female")) {
                    ImageLoader.display(leftImage, ViewUtils.getImageUrl(getContext(), items.get(0).images.get(0)));
                    ImageLoader.display(rightImage, ViewUtils.getImageUrl(getContext(), items.get(1).images.get(0)));
                } else {
                    ImageLoader.display(leftImage, ViewUtils.getImageUrl(getContext(), items.get(0).images.get(1)));
                    ImageLoader.display(rightImage, ViewUtils.getImageUrl(getContext(), items.get(1).images.get(1)));
                }
            } else {
                ImageLoader.display(leftImage, ViewUtils.getImageUrl(getContext(), items.get(0).images.get(0)));
                ImageLoader.display(rightImage, ViewUtils.getImageUrl(getContext(), items.get(1).images.get(0)));
            }

            leftText.setText(items.get(0).title);
            rightText.setText(items.get(1).title);

            // This test matches the question by its code, while the image choice above matches it
            // by position index.
            if (SurveyDetection.SURVEY_DETECTION.diet_control.name().equals(survey.code)) {
                // The stored value for this question is a Boolean, so true selects the left card;
                // any other type here would throw ClassCastException.
                leftSelected = (boolean) getCurrentSurveyValue();
            } else {
                // For other questions the left card is selected when the stored String equals the
                // first item's code; a null or unmatched value selects the right card.
                leftSelected = TextUtils.equals((String) getCurrentSurveyValue(), (String) items.get(0).code);
            }
            if (leftSelected) {
                leftLayout.setBackgroundResource(R.drawable.shape_bg_double);
                rightLayout.setBackgroundResource(android.R.color.transparent);
            } else {
                rightLayout.setBackgroundResource(R.drawable.shape_bg_double);
                leftLayout.setBackgroundResource(android.R.color.transparent);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                leftLayout.setBackgroundResource(R.drawable.shape_bg_double);
                rightLayout.setBackgroundResource(android.R.color.transparent);
                saveSurveyValue(items.get(0).code);
                break;
            case R.id.ll_right:
                rightLayout.setBackgroundResource(R.drawable.shape_bg_double);
                leftLayout.setBackgroundResource(android.R.color.transparent);
                saveSurveyValue(items.get(1).code);
                // Choosing the right card on the need_tip question also opens FoodAlarmActivity
                // after the value is saved.
                if (SurveyDetection.SURVEY_DETECTION.need_tip.ordinal() == index) {
                    FoodAlarmActivity.start(getContext());
                }
                break;
        }
    }
}
