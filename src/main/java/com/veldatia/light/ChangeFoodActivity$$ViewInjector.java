/*
 * Binds the change-food layout's list, top view, bottom view and check box into the activity's
 * fields and routes clicks on the bottom view to its onClick; reset nulls the same fields again.
 */
package com.veldatia.light;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ChangeFoodActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final ChangeFoodActivity target, Object source) {
        // findRequiredView fails if the id is absent, naming the field in its message.
        target.mainListView = (ListView) finder.findRequiredView(source, R.id.lv_main, "field 'lvMain'");
        target.viewTop = finder.findRequiredView(source, R.id.view_top, "field 'viewTop'");
        View view = finder.findRequiredView(source, R.id.view_bottom, "field 'viewBottom' and method 'onClick'");
        target.viewBottom = view;
        // The debouncing listener ignores clicks that come in too soon after one already handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.eatBigCheckBox = (CheckBox) finder.findRequiredView(source, R.id.cb_eatbig, "field 'cbEatBig'");
    }

    public static void reset(ChangeFoodActivity target) {
        target.mainListView = null;
        target.viewTop = null;
        target.viewBottom = null;
        target.eatBigCheckBox = null;
    }
}
