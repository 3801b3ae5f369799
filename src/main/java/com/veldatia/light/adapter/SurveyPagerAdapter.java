package com.veldatia.light.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.veldatia.light.view.BaseSurveyView;

import java.util.List;

/**
 * Pages prebuilt survey views directly, with no fragments: each view is added to the pager when
 * its page is created and removed when the page is destroyed.
 */
public class SurveyPagerAdapter extends PagerAdapter {

    private List<BaseSurveyView> views;

    public SurveyPagerAdapter(List<BaseSurveyView> views) {
        this.views = views;
    }


    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the page key, so an identity check
        // matches a view to its page.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position), 0);
        return views.get(position);
    }
}
