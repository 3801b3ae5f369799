/*
 * Shows the unfinished-survey screen; its continue button, wired through ButterKnife.inject, opens
 * SurveyDetectionActivity.
 */
package com.veldatia.light.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.veldatia.light.R;
import com.veldatia.light.SurveyDetectionActivity;
import com.veldatia.light.util.SurveyUtils;

public class SurveyUnFinishedFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = SurveyUnFinishedFragment.class.getSimpleName();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_survey_unfinished, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Attaches the continue button's click listener to this fragment's onClick; without this
        // call the button does nothing.
        ButterKnife.inject(this, view);

    }

    @Override
    public void onClick(View v) {
        // Taps inside the fast-click window are ignored, on top of the injector's own debouncing.
        if (SurveyUtils.isFastClick()) { //防止多次点击
            return;
        }
        switch (v.getId()) {
            case R.id.btn_survey_continue:
                startActivity(new Intent(getActivity(), SurveyDetectionActivity.class));

                break;
        }
    }
}
