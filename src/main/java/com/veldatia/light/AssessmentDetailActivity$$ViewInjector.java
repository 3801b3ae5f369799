/*
 * Binds AssessmentDetailActivity's pager and tab strip from the inflated layout and routes clicks
 * on the physical view to its onClick. reset clears the two view fields.
 */
package com.veldatia.light;

import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class AssessmentDetailActivity$$ViewInjector
{

    public static void inject(ButterKnife.Finder finder, final AssessmentDetailActivity target, Object source)
    {
        // The quoted text names the binding in the error findRequiredView reports when the id is
        // absent from the layout.
        target.viewPager = (ViewPager)finder.findRequiredView(source, R.id.pager, "field 'mPager'");
        target.pagerTabStrip = (PagerTabStrip)finder.findRequiredView(source, R.id.pagerTabStrip, "field 'mPagerTabStrip'");
        View view = finder.findRequiredView(source, R.id.view_physical, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0)
            {
                target.onClick(p0);
            }

        });
    }

    public static void reset(AssessmentDetailActivity target)
    {
        target.viewPager = null;
        target.pagerTabStrip = null;
    }
}
