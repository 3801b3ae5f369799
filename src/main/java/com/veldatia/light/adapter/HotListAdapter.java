/*
 * Shows hot meals as rows with a title and a toggle. Tapping anywhere on the row flips the meal's
 * isChecked and passes the meal to the registered listener. The toggle itself is made unclickable,
 * so the row layout is the only tap target, and the meal's flag stays the source of the checked
 * state across rebinds.
 */
package com.veldatia.light.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.veldatia.light.R;
import com.veldatia.light.model.Meal;

import java.util.List;

public class HotListAdapter extends SimpleBaseAdapter<Meal> {
    public HotListAdapter(Context context, List<Meal> items) {
        super(context, items);
    }

    /**
     * Called directly from each row tap, so it must be set before any row is tapped.
     */
    public onMealUpdateListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.item_search_hot;
    }

    @Override
    public View bindView(final int position, View view, final ViewHolder holder) {
        final Meal item = items.get(position);
        TextView tvTitle = holder.findView(R.id.tv_title);
        final ToggleButton toggleButton = (ToggleButton) holder.findView(R.id.toggle_diet);
        toggleButton.setClickable(false);
        LinearLayout linearLayout = (LinearLayout) holder.findView(R.id.ll_diet_hot);

        // An empty or null name skips setting the title text.
        if (!TextUtils.isEmpty(item.name)) {
            tvTitle.setText(item.name);
        }

        // Restored from the meal on every bind, because a recycled row carries the previous meal's
        // toggle state.
        toggleButton.setChecked(item.isChecked);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new state is the inverse of what the toggle shows. It is written to the meal
                // first, and the toggle then mirrors the meal.
                item.isChecked = !toggleButton.isChecked();
                toggleButton.setChecked(item.isChecked);

                listener.onMealUpdated(item);
            }
        });

        return view;
    }

    public interface onMealUpdateListener {
        void onMealUpdated(Meal meal);
    }

    public void setOnMealUpdateListener(onMealUpdateListener listener) {
        this.listener = listener;
    }
}
