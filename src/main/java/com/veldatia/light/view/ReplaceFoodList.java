package com.veldatia.light.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldatia.light.R;
import com.veldatia.light.model.LosePlanDietItem;
import com.veldatia.light.model.ReplaceFood;
import com.veldatia.light.util.ImageLoader;

import java.util.List;

/**
 * The candidates that can replace one planned food, one row each: tapping a candidate's picture
 * asks for its details, tapping its name swaps it in for the planned food, and the last row asks
 * for other candidates.
 */
public class ReplaceFoodList extends LinearLayout {

    public interface OnIconClickListener {
        void onIconClick(ReplaceFood item);
    }

    public interface OnChangeListener {
        /**
         * @param position id of the planned food being replaced
         * @param item     the candidate taking its place
         */
        void onChange(int position, LosePlanDietItem item);
    }

    public interface OnRefreshListener {
        void onRefresh(LosePlanDietItem item);
    }

    public ReplaceFoodList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(final LosePlanDietItem origin, List<ReplaceFood> replaces,
                        final OnIconClickListener iconListener, final OnChangeListener changeListener,
                        final OnRefreshListener refreshListener) {
        // Rows are recycled by the list, so the candidates of the previous item are dropped first.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final ReplaceFood food : replaces) {
            View row = inflater.inflate(R.layout.item_replace_food, this, false);
            ImageView icon = (ImageView) row.findViewById(R.id.iv_food_icon);
            ImageLoader.display(icon, food.image_url, R.drawable.ic_food_default);
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    iconListener.onIconClick(food);
                }
            });
            TextView name = (TextView) row.findViewById(R.id.tv_food_name);
            name.setText(food.weight > 0 ? food.name + "  " + (int) food.weight + "克" : food.name);
            name.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeListener.onChange(origin.id, food);
                }
            });
            addView(row);
        }
        View more = inflater.inflate(R.layout.item_replace_more, this, false);
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshListener.onRefresh(origin);
            }
        });
        addView(more);
    }
}
