/*
 * Binds MainActivity's viewPager and container fields to the views with ids vp_main and container;
 * reset sets both references back to null.
 */
package com.veldatia.light;

import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

public class MainActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, MainActivity activity, Object source) {
        activity.viewPager = (ViewPager) finder.findRequiredView(source, R.id.vp_main, "field 'mViewPager'");
        activity.container = (FrameLayout) finder.findRequiredView(source, R.id.container, "field 'mContainerLayout'");
    }

    public static void reset(MainActivity target) {
        target.viewPager = null;
        target.container = null;
    }
}
