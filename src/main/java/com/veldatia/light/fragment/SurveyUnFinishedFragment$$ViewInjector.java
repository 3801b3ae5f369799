/*
 * Binds the continue button of SurveyUnFinishedFragment to its onClick through a debouncing
 * listener, which drops clicks that arrive in quick succession. findRequiredView throws when the
 * layout lacks the button. reset has nothing to undo, since no fields are bound.
 */
package com.veldatia.light.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.veldatia.light.R;

public class SurveyUnFinishedFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final SurveyUnFinishedFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.btn_survey_continue, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    public static void reset(SurveyUnFinishedFragment target) {
    }
}
