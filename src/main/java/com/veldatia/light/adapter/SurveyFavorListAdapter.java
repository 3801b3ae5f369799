/*
 * Lists meals in item_favor_list rows, setting only each row's name text from the Meal at that
 * position.
 */
package com.veldatia.light.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.veldatia.light.R;
import com.veldatia.light.model.Meal;

import java.util.List;

public class SurveyFavorListAdapter extends SimpleBaseAdapter<Meal> {

    public SurveyFavorListAdapter(Context context, List<Meal> items) {
        super(context, items);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_favor_list;
    }

    @Override
    public View bindView(int position, View convertView, SimpleBaseAdapter<Meal>.ViewHolder holder) {
        TextView name = holder.findView(R.id.tv_name);

        // The meal is read on every bind because a recycled row may last have shown a different
        // meal.
        Meal meal = items.get(position);

        name.setText(meal.name);

        return convertView;
    }

}
