package com.veldatia.light.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * The scroller SurveyUtils.setViewPagerScroller puts into the survey pager, so page changes follow
 * the given interpolator.
 */
public class SurveyScroller extends Scroller {

    public SurveyScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }
}
