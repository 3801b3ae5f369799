/*
 * Shows a vertical column of selectable unit names, always led by a built-in gram entry, and
 * reports the unit a user taps. addUnitViews rebuilds the rows and returns the unit matching the
 * current id; each row's tag holds its Unit, which onClick reads back after moving the highlight
 * to the tapped row and then passes to the listener.
 */
package com.veldatia.light.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldatia.light.R;
import com.veldatia.light.model.Unit;

import java.util.ArrayList;
import java.util.List;

/**
 * 单位的底视图
 */
public class SubViewUnit extends LinearLayout implements View.OnClickListener {
    /**
     * Kept for creating the row TextViews in addUnitViews.
     */
    private Context context;
    private OnUnitChangeListener unitChangeListener;

    public SubViewUnit(Context context) {
        this(context, null);
    }

    public SubViewUnit(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubViewUnit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        super.setOrientation(VERTICAL);
    }

    /**
     * Inserts the gram entry into the passed list itself, so a caller's list grows by one on each
     * call; a null list is replaced by a new one holding only the gram entry.
     */
    public Unit addUnitViews(List<Unit> units, int currentId) {
        removeAllViews();
        Unit defaultUnit = null;
        if (units == null) {
            units = new ArrayList<Unit>();
        }
        Unit gram = new Unit();
        gram.id = 0;
        gram.food_id = 0;
        gram.unit_name = "克";
        gram.weight = "100";
        units.add(0, gram);// add 克

        // Rows share the keyboard height at most six ways: 3 units give each a third, while 10
        // units give each a sixth, so the rows run past that height. The list always holds the
        // gram entry here, so there is no division by zero.
        int height = (int) (units.size() > 6 ? getResources().getDimension(R.dimen.keyboard_height) / 6 : getResources()
                .getDimension(R.dimen.keyboard_height) / units.size());

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        for (Unit unit : units) {
            TextView tv = new TextView(context);
            tv.setText(unit.unit_name);
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.keyboard_font_unit));
            // Every row whose id equals currentId is highlighted and the last such unit is
            // returned; with no match the result is null, and passing 0 matches the gram entry.
            if (currentId == unit.id) {
                defaultUnit = unit;
                tv.setBackgroundResource(R.color.keyboard_unit_checked);
                tv.setTextColor(getResources().getColor(R.color.keyboard_unit_text_checked));
            } else {
                tv.setBackgroundResource(R.color.keyboard_unit_normal);
                tv.setTextColor(getResources().getColor(R.color.keyboard_unit_text_normal));
            }
            tv.setGravity(Gravity.CENTER);
            tv.setOnClickListener(this);
            tv.setTag(unit);
            addView(tv, lp);
        }
        return defaultUnit;

    }

    public interface OnUnitChangeListener {
        void onUnitChanged(Unit newUnit);
    }

    public void setOnUnitChangeListener(OnUnitChangeListener onUnitChangeListener) {
        this.unitChangeListener = onUnitChangeListener;
    }

    /**
     * Casts every child to TextView, which holds because addUnitViews adds only TextViews. All
     * rows return to normal colours before the tapped one is checked, and the listener fires even
     * when the tapped unit was already selected.
     */
    @Override
    public void onClick(View v) {

        for (int i = 0; i < getChildCount(); i++) {
            TextView tv = (TextView) getChildAt(i);
            tv.setBackgroundResource(R.color.keyboard_unit_normal);
            tv.setTextColor(getResources().getColor(R.color.keyboard_unit_text_normal));
        }
        TextView current = (TextView) v;
        current.setBackgroundResource(R.color.keyboard_unit_checked);
        current.setTextColor(getResources().getColor(R.color.keyboard_unit_text_checked));

        Object tag = current.getTag();

        if (unitChangeListener != null && tag != null) {
            unitChangeListener.onUnitChanged((Unit) tag);
        }

    }
}
