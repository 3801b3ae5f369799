package com.veldatia.light;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Introduction to the survey of a new program; its button opens the detection survey and closes
 * this screen.
 */
public class SurveyStartActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.survey);
        setContentView(R.layout.activity_survey_start);
        findViewById(R.id.btn_survey_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, SurveyDetectionActivity.class));
        finish();
    }
}
