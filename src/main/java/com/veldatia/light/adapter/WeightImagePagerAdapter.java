/*
 * Pages weight photos, one WeightImageFragment per photo, each also given the same weight value.
 */
package com.veldatia.light.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.veldatia.light.fragment.WeightImageFragment;
import com.veldatia.light.model.WeightPreviewPhoto;

import java.util.List;

public class WeightImagePagerAdapter extends FragmentPagerAdapter {

    private List<WeightPreviewPhoto> photos;
    private float weight;

    public WeightImagePagerAdapter(FragmentManager fragmentManager, List<WeightPreviewPhoto> photos,
                                   float weight) {
        super(fragmentManager);
        this.photos = photos;
        this.weight = weight;
    }

    @Override
    public Fragment getItem(int position) {
        // Called only when the FragmentManager holds no fragment for this page yet; later visits
        // reuse the existing fragment.
        return WeightImageFragment.newInstance(photos.get(position), weight);
    }

    @Override
    public int getCount() {
        return null == photos ? 0 : photos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The fragment returned may be one kept from before, so photo and weight are set again
        // here to match the current list.
        WeightImageFragment fragment = (WeightImageFragment) super.instantiateItem(container,
                position);
        fragment.setPhoto(photos.get(position));
        fragment.setWeight(weight);
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed, so a data set change rebuilds
        // all pages instead of keeping stale ones.
        return PagerAdapter.POSITION_NONE;
    }
}
