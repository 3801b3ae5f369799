/*
 * Pages a list of AddMealFragment instances, each titled by its position from a fixed four-entry
 * table.
 */
package com.veldatia.light.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.veldatia.light.fragment.AddMealFragment;

import java.util.List;

public class SurveyDietPagerAdapter extends FragmentPagerAdapter {

    private List<AddMealFragment> fragments;

    /**
     * Titles are matched to pages by index, so the fragment list must follow this order and hold
     * at most four pages.
     */
    private static final String[] titles = {"早餐", "午餐", "晚餐", "加餐"};

    public SurveyDietPagerAdapter(FragmentManager fm, List<AddMealFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        if (fragments != null) {
            return fragments.size();
        }

        return 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
