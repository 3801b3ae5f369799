/*
 * Collects a target weight through an on-screen numeric keyboard. createBodyView inflates the
 * keyboard and registers this view for its value changes and submit clicks; addCustomViews shows
 * the input row and pre-fills the stored value. On submit the text is parsed, range-checked and
 * saved. The survey advances only when the target is below the user's current weight.
 */
package com.veldatia.light.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.veldatia.keyboard.view.Keyboard;
import com.veldatia.light.R;
import com.veldatia.light.model.SurveyDetection;
import com.veldatia.light.util.ToastUtils;

public class InputView extends BaseSurveyView implements View.OnClickListener, Keyboard.OnKeyboardListener {

    /**
     * Latest full text from the keyboard; the keyboard pushes the whole string on each change.
     */
    private String input;
    private Keyboard keyboard;

    public InputView(Context context) {
        super(context, null);
    }

    @Override
    public View createBodyView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_question_input_keyboard, null);
        keyboard = (Keyboard) view.findViewById(R.id.view_keyboard);
        keyboard.setOnKeyboardListener(this);
        keyboard.setOnSubmitListener(this);
        return view;
    }

    @Override
    public void addCustomViews(ViewGroup parentLayout) {
        super.addCustomViews(parentLayout);
        RelativeLayout rlInput = (RelativeLayout) parentLayout.findViewById(R.id.rl_input);
        rlInput.setVisibility(VISIBLE);
        titleImage.setVisibility(GONE);
        deleteButton.setOnClickListener(this);
        if (TextUtils.isEmpty(survey.input_unit)) {
            unitView.setVisibility(GONE);
        } else {
            unitView.setVisibility(VISIBLE);
            unitView.setText(survey.input_unit);
        }
        // The stored value must be a Number; 0 means unset and shows an empty field, while 55
        // shows as "55.0".
        float aim_weight = ((Number) getCurrentSurveyValue()).floatValue();
        if (aim_weight == 0f) {
            input = "";
        } else {
            input = aim_weight + "";
        }
        inputView.setText(input);
    }

    /**
     * Bounds are inclusive: with max 149 and min 30, both 30 and 149 pass. A passing weight is
     * saved before returning true.
     */
    public boolean validateWeight(float weight, float max, float min, String message) {
        if (weight > max || weight < min) {
            ToastUtils.showShortToast(message);
            return false;
        } else {
            saveSurveyValue(weight);
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (R.id.ibt_delete == viewId) {
            keyboard.delete();
        } else if (keyboard.getSubmitId() == viewId) {
            try {
                if (!TextUtils.isEmpty(input)) {
                    float aimWeight = Float.parseFloat(input);
                    // When the survey data is not a SurveyDetection, the current weight is taken
                    // as Float.MAX_VALUE, so any weight in range is below it.
                    float currentWeight = surveyData instanceof SurveyDetection ? ((SurveyDetection) surveyData).weight : Float.MAX_VALUE;
                    if (validateWeight(aimWeight, 149, 30, getContext().getString(R.string.weight_input_error))) {
                        // The value is already saved at this point, so with a current weight of 70
                        // an input of 75 stays stored while the tip is shown, and the page does
                        // not advance.
                        if (aimWeight >= currentWeight) {
                            ToastUtils.showShortToast(getResources().getString(R.string.survey_aim_weight_tip));
                        } else {
                            goNext();
                        }
                    }
                } else {
                    ToastUtils.showShortToast(getResources().getString(R.string.survey_aim_weight_input));
                }
            } catch (NumberFormatException e) {
                // Text that is not a number shows the same range error toast.
                e.printStackTrace();
                ToastUtils.showShortToastRes(R.string.weight_input_error);
            }
        }
    }

    @Override
    public void onValueChanged(String value) {
        input = value;
        if (!TextUtils.isEmpty(input)) {
            inputView.setText(input);
        } else {
            inputView.setText("");
        }
    }
}
