/*
 * Pages through an array of image resources, creating one IntroductionFragment per image and
 * marking the final one as last.
 */
package com.veldatia.light.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.veldatia.light.fragment.IntroductionFragment;

public class IntroductionAdapter extends FragmentPagerAdapter {
    private int[] images;

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    public IntroductionAdapter(int[] images, FragmentManager fm) {
        super(fm);
        this.images = images;
    }

    public IntroductionFragment createFragment(int position) {
        // With 3 images, only position 2 gets last set to true.
        boolean last = position + 1 == images.length;
        return IntroductionFragment.newInstance(images[position], last);
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager recreate every page on notifyDataSetChanged instead of
        // keeping the fragments it already has.
        return POSITION_NONE;
    }
}
