/*
 * Feeds a fixed list of fragments and their tab titles to a pager, where page i uses fragments[i]
 * and titles[i].
 */
package com.veldatia.light.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter
{	
	private List<Fragment> fragments;
	private List<String> titles;

	public FragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles)
	{
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
		
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// A null fragment list gives zero pages.
		return fragments != null ? fragments.size() : 0;
	}
	
	@Override
	public CharSequence getPageTitle(int position)
	{
		// Null or empty titles give an empty title for every page. Otherwise the titles list must
		// be at least as long as the fragments list.
		return (titles == null || titles.size() == 0) ? "" : titles.get(position);
	}
}
