/*
 * Binds the search screen's views to fields of its activity and routes four clickable views to the
 * activity's single onClick handler, which tells them apart by view id. inject must run after the
 * layout is set, since each lookup requires the view to exist; reset clears the field references
 * afterwards but leaves the click listeners attached.
 */
package com.veldatia.light;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class SearchExtraActivity$$ViewInjector {
    public static void inject(final ButterKnife.Finder finder, final SearchExtraActivity target, Object source) {
        // The description string is what ButterKnife reports when the id is not found in the
        // source, so a missing view fails at injection time rather than later as a null field.
        target.searchInput = (EditText) finder.findRequiredView(source, R.id.et_search, "field 'et_search'");
        // The clear icon is both stored in a field and given a click listener, so this single
        // lookup serves both purposes.
        View view = finder.findRequiredView(source, R.id.iv_clear, "field 'iv_clear' and method 'onClick'");
        target.clearButton = (ImageView) view;
        // The debouncing listener drops a click that arrives right after another was handled, so a
        // quick double tap does not run onClick twice.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onClick(v);
                    }
                });
        target.historyLayout = (LinearLayout) finder.findRequiredView(source, R.id.ll_history, "field 'll_history'");
        target.searchLayout = (LinearLayout) finder.findRequiredView(source, R.id.ll_search, "field 'll_search'");
        target.historyContainer = (LinearLayout) finder.findRequiredView(source, R.id.ll_history_content, "field 'll_history_content'");
        target.resultList = (ListView) finder.findRequiredView(source, R.id.lv_result, "field 'lv_result'");
        target.emptyText = (TextView) finder.findRequiredView(source, R.id.tv_null, "field 'tv_null'");
        target.searchScroll = (ScrollView) finder.findRequiredView(source, R.id.sv_search, "field 'sv_search'");
        // The back, history-clear and search icons are wired for clicks only; no field keeps them,
        // so the local variable is reused for each lookup.
        view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onClick(v);
                    }
                });
        view = finder.findRequiredView(source, R.id.rl_history_clear, "method 'onClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onClick(v);
                    }
                });
        view = finder.findRequiredView(source, R.id.iv_search, "method 'onClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onClick(v);
                    }
                });
    }

    /**
     * Only the fields are nulled here; the listeners set in inject stay on the views.
     */
    public static void reset(SearchExtraActivity target) {
        target.searchInput = null;
        target.clearButton = null;
        target.historyLayout = null;
        target.searchLayout = null;
        target.historyContainer = null;
        target.resultList = null;
        target.emptyText = null;
        target.searchScroll = null;
    }
}
