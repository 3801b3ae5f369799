package com.veldatia.light.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.veldatia.light.R;

/**
 * Bottom tab: an icon above a label. setAlpha does not fade the view; it sets how far the tab is
 * highlighted, from 0 (normal colour) to 1 (selected colour), so the main pager can cross-fade two
 * tabs while swiping. The icon is tinted through a SRC_IN colour filter.
 */
public class XfermView extends TextView {

    private final ArgbEvaluator evaluator = new ArgbEvaluator();

    public XfermView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAlpha(0);
    }

    @Override
    public void setAlpha(float alpha) {
        int color = (Integer) evaluator.evaluate(Math.max(0, Math.min(1, alpha)),
                getResources().getColor(R.color.tab_normal),
                getResources().getColor(R.color.global_red_tomato));
        setTextColor(color);
        for (Drawable drawable : getCompoundDrawables()) {
            if (drawable != null) {
                drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
        invalidate();
    }
}
