/*
 * A full-screen popup keyboard that collects either a plain number with a fixed unit label, or a
 * quantity in a unit picked from a list, showing its gram equivalent. The keypad subview reports
 * input through onNumberInput, and the unit subview reports picks through onUnitChanged. Both
 * callbacks update the shared value, selectedUnit and the three text views. showNumberInput,
 * showUnitInput or loadUnits sets the mode and listener before use, and loadUnits fetches the unit
 * list over HTTP before calling showUnitInput. Submit sends the value to the listener for the
 * current mode, refuses zero, then dismisses.
 */
package com.veldatia.light.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.veldatia.light.R;
import com.veldatia.light.model.Unit;
import com.veldatia.light.util.ToastUtils;
import com.veldatia.light.volley.LightRequest;
import com.veldatia.light.volley.RequestManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperKeyboard extends PopupWindow implements View.OnClickListener,
        SubViewKeyboard.OnNumberInputListener, SubViewUnit.OnUnitChangeListener {

    /**
     * The mode chooses which listener submit calls, whether the unit list is visible, and how
     * keypad input is shown.
     */
    public enum TYPE {
        Number, Unit
    }

    public interface OnNumberSubmitListener {
        /**
         * Gets the value and the unit name given to showNumberInput, with the name passed through
         * unchanged.
         */
        public void onNumberSubmit(float value, String unit_name);
    }

    public interface OnUnitSubmitListener {
        /**
         * Gets the unit selected at submit time and the quantity typed in that unit.
         */
        public void onUnitSubmit(Unit selectedUnit, float num);
    }

    private SubViewKeyboard subViewKeyboard;
    private SubViewUnit subViewUnit;

    private TextView        leftValueView;
    private TextView        middleValueView;
    private TextView        rightUnitView;
    private OnUnitSubmitListener   unitSubmitListener;
    private OnNumberSubmitListener numberSubmitListener;
    /**
     * Starts in Number mode, so a keyboard shown without either show call has no listener, and
     * submit only dismisses it.
     */
    private TYPE    type   = TYPE.Number;
    /**
     * In Unit mode this is grams when the gram unit is selected, and otherwise a count of the
     * selected unit.
     */
    private float   value;
    private String  unitName;
    private Unit    selectedUnit;
    private Context context;

    View contentView;

    public SuperKeyboard(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public void init() {
        // The layout is inflated without a root, so its root layout params are dropped, and the
        // popup size is set below instead.
        contentView = LayoutInflater.from(context).inflate(R.layout.view_super_keyboard, null);
        setContentView(contentView);

        contentView.findViewById(R.id.bt_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.bt_submit).setOnClickListener(this);

        leftValueView = (TextView) contentView.findViewById(R.id.tv_left_value);
        middleValueView = (TextView) contentView.findViewById(R.id.tv_middle_value);
        rightUnitView = (TextView) contentView.findViewById(R.id.tv_right_unit);
        subViewKeyboard = (SubViewKeyboard) contentView.findViewById(R.id.subview_keyboard);
        subViewKeyboard.setOnNumberInputListener(this);
        subViewUnit = (SubViewUnit) contentView.findViewById(R.id.subview_unit);
        subViewUnit.setOnUnitChangeListener(this);

        // A tap released above the value area closes the keyboard
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int valueAreaTop = contentView.findViewById(R.id.view_value).getTop();
                    if (event.getY() < valueAreaTop) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the background, including those below the
                // value area, which do nothing.
                return true;
            }
        });

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(
                R.color.keyboard_bg)));
        this.setAnimationStyle(R.style.AnimationKeyboard);
        // Focusable lets the popup take focus, so the back key can dismiss it.
        this.setFocusable(true);
        this.setTouchable(true);

    }

    public void showNumberInput(float value, String unit_name,
            OnNumberSubmitListener numberSubmitListener) {
        setType(TYPE.Number);
        this.value = value;
        this.unitName = unit_name;
        this.numberSubmitListener = numberSubmitListener;
        // String.valueOf keeps a decimal, so 12 shows as "12.0", unlike setDisplay's whole-number
        // format.
        middleValueView.setText(String.valueOf(this.value));
        // A null unit name is shown as the text "null".
        rightUnitView.setText(String.valueOf(this.unitName));
    }

    public void showUnitInput(List<Unit> units, int selectedUnitId, float value,
            OnUnitSubmitListener unitSubmitListener) {
        setType(TYPE.Unit);
        this.value = value;
        this.unitSubmitListener = unitSubmitListener;
        // The unit view builds the choices and returns the preselected one, or null, in which case
        // the gram row at the top is chosen as if tapped.
        selectedUnit = subViewUnit.addUnitViews(units, selectedUnitId);
        // 更新所选的
        if (selectedUnit != null) {
            if ("克".equals(selectedUnit.unit_name)) {
                setDisplay("", this.value, selectedUnit.unit_name);
            } else {
                // The left text is the gram total, e.g. weight "50" with value 2 gives "100.0克",
                // and the middle shows "2".
                setDisplay(Float.parseFloat(selectedUnit.weight) * value + "克", this.value,
                        selectedUnit.unit_name);
            }
        } else {
            subViewUnit.getChildAt(0).performClick();
        }
    }

    public void loadUnits(int food_id, final int selectedUnitId, final float value,
            final OnUnitSubmitListener unitSubmitListener) {
        // Rejects zero or negative ids before any request is made.
        if (food_id <= 0) {
            ToastUtils.showMessage("Error parameter!");
            dismiss();
            return;
        }
        // For example, food_id 12 gives the base URL followed by "/api/v1/foods/12/units".
        final String url = String.format(LightRequest.getBaseUrl() + "/api/v1/foods/%s/units", food_id);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The response must hold a "units" key; without it a JSONException is
                            // only logged and the popup stays as it was.
                            List<Unit> units = Unit.parse(response.get("units").toString());
                            showUnitInput(units, selectedUnitId, value, unitSubmitListener);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any network or HTTP error closes the keyboard without a message.
                        dismiss();
                    }
                });
        // The request runs asynchronously, and Volley delivers the callbacks on the main thread
        // later.
        RequestManager.addRequest(jsonRequest, context);
    }

    private void setType(TYPE type) {
        this.type = type;
        // Only the unit list's visibility changes; the keypad stays visible in both modes.
        switch (type) {
        case Number:
            subViewUnit.setVisibility(View.GONE);
            break;
        case Unit:
            subViewUnit.setVisibility(View.VISIBLE);
            break;
        }
    }

    private void setDisplay(String left, float middle, String right) {
        leftValueView.setText(left);
        // "%.0f" rounds to a whole number in the default locale, e.g. 12.6 shows "13".
        middleValueView.setText(String.format("%.0f", middle));
        rightUnitView.setText(right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_cancel:
            dismiss();
            break;
        case R.id.bt_submit:
            submit();
            break;
        }
    }

    private void submit() {
        switch (type) {
        case Number:
            if (numberSubmitListener != null) {
                // Zero is checked only when a listener is set; with no listener the popup just
                // dismisses.
                if (value == 0) {
                    ToastUtils.showResource(R.string.keyboard_tip_zero);
                    return;
                }
                numberSubmitListener.onNumberSubmit(value, unitName);
            }
            break;
        case Unit:
            if (unitSubmitListener != null) {
                if (value == 0) {
                    ToastUtils.showResource(R.string.keyboard_tip_zero);
                    return;
                }
                unitSubmitListener.onUnitSubmit(selectedUnit, value);
            }
            break;
        }
        // Reached after a successful callback or when no listener is set, while a zero value
        // returns early and keeps the popup open.
        dismiss();
    }

    @Override
    public void onNumberInput(float value) {
        // The value is stored before clamping, so the caps below overwrite it.
        this.value = value;
        switch (type) {
        case Number:
            middleValueView.setText(String.valueOf(this.value));
            break;
        case Unit:
            // A unit is always selected here, since showUnitInput falls back to grams.
            if ("克".equals(selectedUnit.unit_name)) {
                // Grams are capped at 999, and the keypad's value is set to the same cap.
                if (this.value > 999) {
                    this.value = 999;
                    subViewKeyboard.setValue(999);
                }
                setDisplay("", this.value, selectedUnit.unit_name);
            } else {
                // Other units are capped at 100, e.g. typing 150 with weight "50" gives value 100
                // and left text "5000.0克".
                if (this.value > 100) {
                    this.value = 100;
                    subViewKeyboard.setValue(100);
                }
                setDisplay(Float.parseFloat(selectedUnit.weight) * this.value + "克", this.value,
                        selectedUnit.unit_name);
            }
            break;
        }
    }

    @Override
    public void onUnitChanged(Unit unit) {
        this.selectedUnit = unit;
        // In the gram branch the value stays 100, while the middle shows the unit's weight, or 0
        // when the weight is not numeric.
        this.value = 100;
        // Resetting the keypad makes the next digit start a new entry for the new unit.
        subViewKeyboard.reset();
        if ("克".equals(this.selectedUnit.unit_name)) {
            try {
                setDisplay("", Float.parseFloat(this.selectedUnit.weight),
                        this.selectedUnit.unit_name);
            } catch (NumberFormatException e) {
                setDisplay("", 0, this.selectedUnit.unit_name);
            }
        } else {
            this.value = 1;
            // Here the weight string is shown as is, not parsed, with a quantity of 1, e.g. weight
            // "50" gives "50克".
            setDisplay(this.selectedUnit.weight + "克", 1, this.selectedUnit.unit_name);
        }
    }
}
