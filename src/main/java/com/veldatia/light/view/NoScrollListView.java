/*
 * A ListView that asks for the full height of all its items instead of a bounded, scrolling
 * height.
 */
package com.veldatia.light.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListView extends ListView {

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Largest AT_MOST height so every item is laid out without scrolling
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The width spec is passed through unchanged; only the height is replaced.
        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
