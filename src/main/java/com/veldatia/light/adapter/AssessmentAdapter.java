/*
 * Shows a list of name strings, one row per name, bound into tv_name of item_favor_list.
 */
package com.veldatia.light.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.veldatia.light.R;

import java.util.List;

/**
 * Lists the names of the food-weight references.
 */
public class AssessmentAdapter extends SimpleBaseAdapter<String> {

    public AssessmentAdapter(Context context, List<String> names) {
        super(context, names);
    }

    public String getName(int position) {
        return items.get(position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_favor_list;
    }

    @Override
    public View bindView(int position, View convertView, SimpleBaseAdapter<String>.ViewHolder holder) {
        TextView name = holder.findView(R.id.tv_name);
        // Rows read items by position, so getName(position) returns exactly the text shown in that
        // row.
        name.setText(items.get(position));
        return convertView;
    }
}
