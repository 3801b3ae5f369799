/*
 * Settings screen. Each time it resumes it shows or hides the survey report entry and its divider
 * according to the stored survey step. Taps on its rows open the matching screens. The logout
 * button asks for confirmation first, then logs out, closes the main screen if one is open and
 * starts the welcome screen.
 */
package com.veldatia.light;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.veldatia.light.util.AccountUtils;
import com.veldatia.light.util.PrefUtils;

public class SettingActivity extends BaseActivity {

    @InjectView(R.id.tv_survey_report)
    TextView surveyReportView;
    @InjectView(R.id.view_divider)
    View divider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.setting);
        setContentView(R.layout.activity_setting);
        ButterKnife.inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not only on create, so coming back from a survey that has
        // moved the step forward updates the report entry straight away.
        updateSurveyVisibility();
    }

    /**
     * Shows the survey report entry and its divider only once the survey step passes 1.
     */
    private void updateSurveyVisibility() {
        // 问卷进度不超过 1 时隐藏测评报告入口
        if (PrefUtils.getSurveyStep() <= 1) {
            surveyReportView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            surveyReportView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.tv_profile, R.id.tv_survey_report, R.id.tv_account_setting,
            R.id.tv_diet, R.id.tv_food_weight,
            R.id.btn_logout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_profile:
                openActivity(ProfileActivity.class);
                break;
            case R.id.tv_survey_report:
                // Only this path passes key_is_from_survey, and it passes false. The survey
                // screens start LightPlanActivity with no extra at all.
                startActivity(new Intent(SettingActivity.this, LightPlanActivity.class)
                        .putExtra("key_is_from_survey", false));
                break;
            case R.id.tv_account_setting:
                openActivity(AccountSettingActivity.class);
                break;
            case R.id.tv_diet:
                openActivity(SurveyDietActivity.class);
                break;
            case R.id.tv_food_weight:
                AssessmentActivity.start(this);
                break;
            case R.id.btn_logout:
                // The dialog is built with setCancelable(false), so back or an outside tap cannot
                // dismiss it. Only the exit and cancel buttons close it.
                new AlertDialog.Builder(context)
                        .setMessage(R.string.login_is_exit)
                        .setCancelable(false)
                        .setPositiveButton(R.string.global_exit, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AccountUtils.logout();
                                // MainActivity.instance is a static reference that can be null
                                // when no main screen exists, so it is checked before finish is
                                // called. Closing it before the welcome screen starts means logout
                                // does not leave it behind.
                                if (MainActivity.instance != null) MainActivity.instance.finish();
                                WelcomeActivity.start(SettingActivity.this);
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .show();
                break;
        }
    }
}
