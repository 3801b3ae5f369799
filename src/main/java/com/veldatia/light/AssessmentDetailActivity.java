/*
 * Shows the images of one saved assessment as swipeable pages. start() passes a title and an
 * index. onCreate binds the views, reads those extras and parses the assessment list stored in
 * preferences. If that list is non-empty, it builds one AssessmentFragment page and one tab title
 * per image of the entry at that index, and hands both lists to a FragmentAdapter on the
 * ViewPager. Clicking the bound physical view opens PhysicalDimenActivity with the same entry's
 * image.
 */
package com.veldatia.light;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.veldatia.light.adapter.FragmentAdapter;
import com.veldatia.light.fragment.AssessmentFragment;
import com.veldatia.light.model.Assessment;
import com.veldatia.light.util.FastJsonUtils;
import com.veldatia.light.util.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class AssessmentDetailActivity extends BaseActivity implements View.OnClickListener {
    static final String className         = AssessmentDetailActivity.class.getName();
    static final String EXTR_TITLE        = "EXTR_TITLE";
    static final String EXTR_INDEX        = "EXTR_INDEX";
    ViewPager viewPager;
    PagerTabStrip pagerTabStrip;
    private int index;
    private String title;
    private List<String> titles = new ArrayList<String>();
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<Assessment> assessments;

    public static void start(Context context, String title, int index) {
        Intent starter = new Intent(context, AssessmentDetailActivity.class);
        starter.putExtra(EXTR_TITLE, title);
        starter.putExtra(EXTR_INDEX, index);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessment_detail);

        // Injection must run before initViews, which styles pagerTabStrip. setTitle comes after
        // initViews because title is read there.
        ButterKnife.inject(this);
        initViews();

        setTitle(title);
        loadAssessments();
    }

    private void initViews() {
        Intent intent = getIntent();
        index = intent.getIntExtra(EXTR_INDEX, 0);
        title = intent.getStringExtra(EXTR_TITLE);
        pagerTabStrip.setTabIndicatorColorResource(R.color.global_red_tomato);
        pagerTabStrip.setBackgroundColor(Color.WHITE);
        pagerTabStrip.setDrawFullUnderline(false);
        pagerTabStrip.setTextSpacing(16);
    }

    private void loadAssessments() {
        assessments = FastJsonUtils.parseList(PrefUtils.getAssessImages(),
                Assessment.class);
        // With a null or empty list no adapter is ever set, so the pager stays empty.
        if (assessments != null && assessments.size() > 0) {
            updateContent();
        }
    }

    private void updateContent() {
        buildPages();
        setupAdapter();
    }

    private void buildPages() {
        // An out-of-range index leaves both lists empty, but setupAdapter still runs and sets an
        // adapter with no pages. For example, with three stored assessments, index 3 shows nothing
        // and index 1 shows the images of the second entry.
        if (index < assessments.size()) {
            Assessment item = assessments.get(index);
            fragments.clear();
            titles.clear();
            for (Assessment.ImageUrlModel model : item.images) {
                titles.add(model.title);
                fragments.add(AssessmentFragment.newInstance(model.url));
            }
            // One image hides the tab strip; two or more show it.
            pagerTabStrip.setVisibility(fragments.size() > 1 ? View.VISIBLE : View
                    .GONE);
        }
    }

    private void setupAdapter() {
        FragmentAdapter adapter = new FragmentAdapter(
                getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Uses the same bounds guard as buildPages, so a click before loading or with a bad index
        // does nothing.
        if (assessments == null || index >= assessments.size()) {
            return;
        }
        PhysicalDimenActivity.start(this, assessments.get(index).image);
    }
}
