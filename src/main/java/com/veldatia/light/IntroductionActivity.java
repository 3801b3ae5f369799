/*
 * Pages through three fixed intro images with a swipeable pager and a dot indicator. After
 * injection, the image IDs and the support fragment manager go to IntroductionAdapter. The
 * indicator is then tied to the pager so it follows the current page. The class extends
 * FragmentActivity directly, not BaseActivity.
 */
package com.veldatia.light;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import butterknife.ButterKnife;

import com.veldatia.light.adapter.IntroductionAdapter;
import com.viewpagerindicator.CirclePageIndicator;

public class IntroductionActivity extends FragmentActivity {
    /**
     * The pages appear in this array's order: two story images, then the about image.
     */
    private static final int[] PAGE_IMAGES = new int[]{R.drawable.ic_intro_story_1,
            R.drawable.ic_intro_story_2, R.drawable.ic_intro_about};

    ViewPager mPager;
    CirclePageIndicator mIndicator;

    private IntroductionAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);
        ButterKnife.inject(this);

        pagerAdapter = new IntroductionAdapter(PAGE_IMAGES, getSupportFragmentManager());
        mPager.setAdapter(pagerAdapter);
        mIndicator.setViewPager(mPager);
    }

    public static void start(Context context) {
        // A null context is ignored, so callers need not check it before starting the intro.
        if (context != null)
            context.startActivity(new Intent(context, IntroductionActivity.class));
    }
}
