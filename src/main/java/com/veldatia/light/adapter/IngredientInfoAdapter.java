/*
 * Lists ingredient nutrient rows, each showing a name, a value with its unit and a memo.
 */
package com.veldatia.light.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.veldatia.light.R;
import com.veldatia.light.model.IngredientInfo;

import java.util.List;

public class IngredientInfoAdapter extends SimpleBaseAdapter<IngredientInfo> {

    public IngredientInfoAdapter(Context context, List<IngredientInfo> items) {
        super(context, items);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_ingredient_info;
    }

    @Override
    public View bindView(int position, View view, ViewHolder holder) {
        IngredientInfo item = getItem(position);
        if (item != null) {
            TextView tvName = holder.findView(R.id.tv_name);
            tvName.setText(item.name);
            TextView tvValue = holder.findView(R.id.tv_value);
            // The "--" placeholder is shown alone, without a unit. Any other value is joined to
            // its unit by a space, so value "12.5" and unit "g" show as "12.5 g".
            if ("--".equals(item.value)) {
                tvValue.setText(item.value);
            } else {
                tvValue.setText(String.format("%s %s", item.value, item.unit));
            }
            TextView tvMemo = holder.findView(R.id.tv_memo);
            tvMemo.setText(item.memo);
        }
        return view;
    }
}
