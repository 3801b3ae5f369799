/*
 * Lists sports, filling each item_sport_list row with only the sport's name; view reuse and lookup
 * caching come from SimpleBaseAdapter.
 */
package com.veldatia.light.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.veldatia.light.R;
import com.veldatia.light.model.Sport;

import java.util.List;

public class SearchSportAdapter extends SimpleBaseAdapter<Sport> {
    public SearchSportAdapter(Context context, List<Sport> items) {
        super(context, items);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_sport_list;
    }

    @Override
    public View bindView(int position, View convertView, SimpleBaseAdapter<Sport>.ViewHolder holder) {
        Sport sport = items.get(position);
        TextView name = holder.findView(R.id.tv_name);

        name.setText(sport.name);

        // The same row view is returned, now filled, as getView expects from bindView.
        return convertView;
    }

}
