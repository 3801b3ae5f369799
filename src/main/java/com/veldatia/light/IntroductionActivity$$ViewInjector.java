/*
 * Wires the pager and indicator views from the layout into IntroductionActivity's mPager and
 * mIndicator, casting each to its widget type, and nulls both on reset. Both views are required:
 * findRequiredView fails, naming the field, if either id is missing.
 */
package com.veldatia.light;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.viewpagerindicator.CirclePageIndicator;

public class IntroductionActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final IntroductionActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = (ViewPager)view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    target.mIndicator = (CirclePageIndicator)view;
  }

  public static void reset(IntroductionActivity target) {
    target.mPager = null;
    target.mIndicator = null;
  }
}
