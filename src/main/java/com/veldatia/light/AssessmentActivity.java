/*
 * Lists assessments read from the asset json/assess.json and opens AssessmentDetailActivity for
 * the one tapped. onCreate binds the views before loadAssessments, because populateList writes to
 * listView. populateList copies the non-null names into assessmentNames for AssessmentAdapter. A
 * tap passes the adapter's name at that position along with the position itself.
 */
package com.veldatia.light;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.veldatia.light.adapter.AssessmentAdapter;
import com.veldatia.light.model.Assessment;
import com.veldatia.light.util.AssetUtils;
import com.veldatia.light.util.FastJsonUtils;
import com.veldatia.light.util.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class AssessmentActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    static final String TAG = AssessmentActivity.class.getName();

    ListView listView;
    private AssessmentAdapter adapter;
    private List<Assessment> assessments;
    private List<String> assessmentNames = new ArrayList<String>();

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AssessmentActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessment);
        setTitle(R.string.assessment);
        ButterKnife.inject(this);
        loadAssessments();
    }

    private void loadAssessments() {
        String json = AssetUtils.readAsset(this, "json/assess.json");
        // The raw JSON is stored before parsing, so it is saved even when parsing yields null or
        // an empty list.
        PrefUtils.setAssessImages(json);
        assessments = FastJsonUtils.parseList(json, Assessment.class);
        // On a null or empty result no adapter or click listener is set, and the list stays empty.
        if (assessments != null && assessments.size() > 0) {
            populateList();
        }
    }

    private void populateList() {
        // The list is cleared first so a repeated call does not duplicate names. Null entries are
        // skipped.
        assessmentNames.clear();
        for (Assessment assessment : assessments) {
            if (assessment != null) {
                assessmentNames.add(assessment.name);
            }
        }
        adapter = new AssessmentAdapter(this, assessmentNames);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Passes the list position, which equals the index in assessments only when no entry was
        // null.
        AssessmentDetailActivity.start(this, adapter.getName(position), position);
    }
}
