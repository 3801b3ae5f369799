/*
 * A horizontally scrolling strip of selectable unit labels, one per Unit, with one item
 * highlighted. addUnitItems rebuilds the strip from a list, forcing the gram unit from
 * createGramUnit to the front, and returns the unit chosen by id. A click on an item is handled by
 * onClick, which moves the highlight and passes that item's Unit tag to the OnUnitChangeListener.
 * The scroll view and its inner container are built once in the constructor; only the container's
 * children change afterwards.
 */
package com.veldatia.keyboard.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldatia.keyboard.R;
import com.veldatia.keyboard.model.Unit;

import java.util.ArrayList;
import java.util.List;

/**
 * 单位切换器
 */
public class UnitView extends LinearLayout implements OnClickListener {
    /**
     * 单位项目容器
     */
    private LinearLayout      unitContainer;
    private OnUnitChangeListener unitChangeListener;

    public UnitView(Context context) {
        this(context, null);
    }

    public UnitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnitView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Builds a fixed-height HorizontalScrollView around a wrap-content horizontal container,
        // so a long unit list scrolls instead of being squeezed.
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.color.keyboard_unit_bg);
        LayoutParams containerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        unitContainer = new LinearLayout(getContext());
        unitContainer.setOrientation(LinearLayout.HORIZONTAL);
        int height = (int) getResources().getDimension(R.dimen.keyboard_unit_height);
        LayoutParams scrollParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(getContext());
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        horizontalScrollView.addView(unitContainer, containerParams);
        addView(horizontalScrollView, scrollParams);
    }

    /**
     * 添加单位项
     *
     * @param units  单位列表
     * @param unitId 默认选择单位ID
     * @return 当前选中单位实体
     */
    protected Unit addUnitItems(List<Unit> units, int unitId) {
        // Clears old items first so repeated calls replace the strip rather than append to it.
        if (unitContainer.getChildCount() > 0)
            unitContainer.removeAllViews();
        Unit selected = createGramUnit();
        // A null list becomes a new list holding only the gram unit. Otherwise the gram unit is
        // inserted at index 0 of the caller's own list whenever that list is empty or its first
        // name differs from "克", so the caller sees the extra entry.
        if (units == null) {
            units = new ArrayList<Unit>();
            units.add(0, selected);
        }
        if (units.size() == 0 || !(selected.unit_name.equals(units.get(0).unit_name))) {
            units.add(0, selected); // 默认为“克”
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Each item carries its Unit as tag for onClick. The returned unit is the last whose id
        // equals unitId, or the gram unit if none matches. Since the inserted gram unit has id 0,
        // a unitId of 0 matches it.
        for (Unit unit : units) {
            UnitItemView unitItemView = new UnitItemView(getContext());
            unitItemView.setOnClickListener(this);
            unitItemView.setTag(unit);
            unitItemView.setUnitName(unit.unit_name);
            unitItemView.setSelected(unit.id == unitId);
            unitContainer.addView(unitItemView, params);
            if (unit.id == unitId) {
                selected = unit;
            }
        }
        return selected;
    }

    /**
     * 设置单位切换监听
     *
     * @param listener 切换时接收当前被选中的单位
     */
    protected void setOnUnitChangeListener(OnUnitChangeListener listener) {
        unitChangeListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Clears every item before highlighting the clicked one so only one stays selected; the
        // cast holds because addUnitItems adds only UnitItemView children. The listener fires even
        // when the clicked item was already selected.
        int unitSize = unitContainer.getChildCount();
        for (int i = 0; i < unitSize; i++) {
            UnitItemView itemView = (UnitItemView) unitContainer.getChildAt(i);
            itemView.setSelected(false);
        }
        UnitItemView itemView = (UnitItemView) view;
        itemView.setSelected(true);
        if (unitChangeListener != null) {
            Object tag = view.getTag();
            if (tag instanceof Unit)
                unitChangeListener.onUnitChanged((Unit) tag);
        }
    }

    /**
     * Returns a new instance on each call; addUnitItems recognises it at the head of a list by
     * unit_name only, not by id.
     */
    public static final Unit createGramUnit() {
        Unit unit = new Unit();
        unit.id = 0;
        unit.food_id = 0;
        unit.unit_name = "克";
        unit.weight = "100";
        return unit;
    }

    class UnitItemView extends RelativeLayout {
        private TextView     label;
        private boolean selected = false;

        public UnitItemView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
            // scaling it twice. The label is neither focusable nor clickable so touches reach this
            // item view and its click listener.
            float textSize = getResources().getDimension(R.dimen.keyboard_unit);
            label = new TextView(getContext());
            label.setTextColor(Color.WHITE);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            label.setFocusable(false);
            label.setClickable(false);
            label.setGravity(Gravity.CENTER_HORIZONTAL);
            int margin = (int) getResources().getDimension(R.dimen.keyboard_unit_item_margin);
            RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            params.setMargins(margin, 0, margin, 0);
            addView(label, params);
        }

        public UnitItemView(Context context) {
            this(context, null);
        }

        public UnitItemView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        /**
         * 设置单位名称
         *
         * @param unitName 单位名称
         */
        public void setUnitName(String unitName) {
            label.setText(unitName);
        }

        @Override
        public void setSelected(boolean selected) {
            this.selected = selected;
            if (this.selected) {
                label.setBackgroundResource(R.drawable.bg_keyboard_unit_item_selected);
            } else {
                label.setBackgroundResource(R.drawable.bg_keyboard_unit_item_default);
            }
        }
    }

    protected interface OnUnitChangeListener {
        /**
         * 单位发生变化
         *
         * @param current 切换成单位
         */
        void onUnitChanged(Unit current);
    }
}
