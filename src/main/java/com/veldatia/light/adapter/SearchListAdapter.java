/*
 * Lists foods by name, with calories and weight shown as numbers formatted by FoodUtils.
 */
package com.veldatia.light.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.veldatia.light.R;
import com.veldatia.light.model.Food;
import com.veldatia.light.util.FoodUtils;

import java.util.List;

public class SearchListAdapter extends SimpleBaseAdapter<Food> {
    public SearchListAdapter(Context context, List<Food> items) {
        super(context, items);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_list;
    }

    @Override
    public View bindView(int position, View convertView, SimpleBaseAdapter<Food>.ViewHolder holder) {
        // The food is looked up by position on every bind, since a recycled row may have shown
        // another food.
        Food food = items.get(position);
        TextView name = holder.findView(R.id.tv_name);
        TextView calory = holder.findView(R.id.tv_calory);
        TextView unit = holder.findView(R.id.tv_unit);

        name.setText(food.name);
        calory.setText(FoodUtils.formatNumber(food.calory));
        // The weight is formatted as a number first, and that text then goes to formatUnit with
        // false as its second argument.
        unit.setText(FoodUtils.formatUnit(FoodUtils.formatNumber(food.weight), false));

        return convertView;
    }

}
