/*
 * Binds ChangeExerciseActivity's RecyclerView and sends clicks on the bottom view to its onClick
 * through a debouncing listener, which drops rapid repeat taps. reset nulls only the RecyclerView;
 * the click listener stays on the view.
 */
package com.veldatia.light;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ChangeExerciseActivity$$ViewInjector
{

    public static void inject(ButterKnife.Finder finder, final ChangeExerciseActivity target, Object source)
    {
        target.recyclerView = (RecyclerView)finder.findRequiredView(source, R.id.rv_main, "field 'rvMain'");
        View view = finder.findRequiredView(source, R.id.view_bottom, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0)
            {
                target.onClick(p0);
            }

        });
    }

    public static void reset(ChangeExerciseActivity target)
    {
        target.recyclerView = null;
    }
}
