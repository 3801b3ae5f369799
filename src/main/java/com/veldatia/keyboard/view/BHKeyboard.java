/*
 * A popup number pad that lets the user enter either a plain number labelled with a tag or an
 * amount in a chosen food unit. Callers prepare it with showNumberInput, showUnitInput or
 * loadUnits, then call display to put it on screen. The embedded Keyboard reports edits through
 * onValueChanged and the UnitView reports unit switches through onUnitChanged. Both paths store
 * the text in currentValue and redraw through updateDisplay, with the type field choosing the
 * branch. On submit the stored text is parsed and handed to the listener that matches the type,
 * and the popup is dismissed.
 */
package com.veldatia.keyboard.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.veldatia.keyboard.R;
import com.veldatia.keyboard.model.Unit;
import com.veldatia.keyboard.utils.ToastUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class BHKeyboard extends PopupWindow implements View.OnClickListener, Keyboard.OnKeyboardListener,
        UnitView.OnUnitChangeListener {
    private View anchorView;
    /**
     * Text of the value being edited. Both submit and updateDisplay parse it with
     * Float.parseFloat, so it must hold a number whenever either one runs.
     */
    private String currentValue;
    private Unit currentUnit;
    private View contentView;
    private Context context;
    private TextView gramView;
    /**
     * The two limit texts are loaded once from string resources and parsed as floats on every
     * value change in Unit mode.
     */
    private String maxGramText;
    private String maxUnitText;
    /**
     * Shown as the label in Number mode and passed back unchanged to numberListener on submit.
     */
    private String numberTag;
    private OnNumberListener numberListener;
    private Keyboard keyboard;
    private String showGramDotText;
    /**
     * Selects the branch taken by submit, onValueChanged and updateDisplay; setType is the only
     * method that changes it.
     */
    private TYPE type = TYPE.Number;
    private TextView unitLabelView;
    private OnUnitListener unitListener;
    private UnitView unitView;
    private TextView valueView;

    public interface OnNumberListener {
        /**
         * Called once per submit in Number mode, with the tag given to showNumberInput and the
         * parsed value.
         */
        void onNumberSelected(String tag, float value);
    }

    public interface OnUnitListener {
        /**
         * Called once per submit in Unit mode, with the unit selected at that moment and the
         * parsed value.
         */
        void onUnitSelected(Unit unit, float value);
    }

    public enum TYPE {
        Number,
        Unit
    }

    /**
     * The anchor view must already have a context. It also serves as the parent view for
     * showAtLocation in display.
     */
    public BHKeyboard(View anchorView) {
        super(anchorView.getContext());
        this.context = anchorView.getContext();
        this.anchorView = anchorView;
        this.maxUnitText = this.context.getString(R.string.keyboard_max_unit);
        this.maxGramText = this.context.getString(R.string.keyboard_max_gram);
        this.showGramDotText = this.context.getString(R.string.keyboard_show_gram_dot);
        // The popup covers the whole window.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(null);
        setAnimationStyle(R.style.KeyboardAnimation);
        setContentView(LayoutInflater.from(this.context).inflate(R.layout.view_keyboard, null));
        this.contentView = getContentView();
        this.gramView = (TextView) this.contentView.findViewById(R.id.tv_gram);
        this.valueView = (TextView) this.contentView.findViewById(R.id.tv_value);
        this.unitLabelView = (TextView) this.contentView.findViewById(R.id.tv_unit);
        this.contentView.findViewById(R.id.view_close).setOnClickListener(this);
        this.contentView.findViewById(R.id.view_delete).setOnClickListener(this);
        this.unitView = (UnitView) this.contentView.findViewById(R.id.view_unitview);
        this.keyboard = (Keyboard) this.contentView.findViewById(R.id.view_keyboard);
        this.unitView.setOnUnitChangeListener(this);
        this.keyboard.setOnKeyboardListener(this);
        // Submit key clicks also arrive at onClick, which tells them apart by comparing against
        // keyboard.getSubmitId().
        this.keyboard.setOnSubmitListener(this);
    }

    /**
     * Sets up Number mode without showing the popup, so callers must still call display.
     */
    public void showNumberInput(String tag, float currentValue, OnNumberListener numberListener) {
        setType(TYPE.Number);
        this.keyboard.setValue(String.valueOf(currentValue));
        // The value is read back from the keyboard rather than taken from String.valueOf, so
        // currentValue matches whatever text the keyboard holds after setValue.
        this.currentValue = this.keyboard.getValue();
        this.numberTag = tag;
        this.numberListener = numberListener;
        updateDisplay(null, this.currentValue);
    }

    /**
     * Sets up Unit mode; unitView.addUnitItems builds the unit row and returns the unit it
     * selected for unitId.
     */
    public void showUnitInput(List<Unit> units, int unitId, float currentValue, OnUnitListener unitListener) {
        setType(TYPE.Unit);
        // A unit id of 0 or less turns off the decimal point.
        this.keyboard.setEnableDot(unitId > 0);
        this.currentUnit = this.unitView.addUnitItems(units, unitId);
        // Locale.US keeps the decimal separator as a dot, which the later Float.parseFloat calls
        // need.
        this.keyboard.setValue(String.format(Locale.US, this.showGramDotText, currentValue));
        this.currentValue = this.keyboard.getValue();
        this.unitListener = unitListener;
        updateDisplay(this.currentUnit, this.currentValue);
    }

    /**
     * Number mode hides the unit row and the gram line. Unit mode only reveals the row and leaves
     * the gram line to updateDisplay.
     */
    private void setType(TYPE type) {
        this.type = type;
        switch (type) {
            case Number:
                this.unitView.setVisibility(View.GONE);
                this.gramView.setVisibility(View.INVISIBLE);
                return;
            case Unit:
                this.unitView.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
    }

    /**
     * Starts a background fetch that ends in showUnitInput on success, or in a toast and dismissal
     * on failure. As with any AsyncTask, it must be started on the main thread.
     */
    public void loadUnits(int foodId, int unitId, float currentValue, OnUnitListener unitListener) {
        new FoodUnitTask(foodId, unitId, currentValue, unitListener).execute();
    }

    public void setDotEnabled(boolean enabled) {
        if (this.keyboard != null) {
            this.keyboard.setEnableDot(enabled);
        }
    }

    /**
     * Any popup already showing is dismissed first, so each call shows the popup anew at the
     * bottom centre of the anchor's window.
     */
    public void display() {
        if (isShowing()) {
            dismiss();
        }
        showAtLocation(this.anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Close clears the tag and the value and dismisses without calling any listener. Delete is
     * forwarded to the keyboard.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.view_close == id) {
            this.numberTag = "";
            this.currentValue = "";
            dismiss();
        } else if (R.id.view_delete == id) {
            this.keyboard.delete();
        } else if (this.keyboard.getSubmitId() == id) {
            submit();
        }
    }

    /**
     * A missing listener is skipped, but the popup is dismissed in every case.
     */
    private void submit() {
        switch (this.type) {
            case Number:
                if (this.numberListener != null) {
                    this.numberListener.onNumberSelected(this.numberTag, Float.parseFloat(this.currentValue));
                }
                break;
            case Unit:
                if (this.unitListener != null) {
                    this.unitListener.onUnitSelected(this.currentUnit, Float.parseFloat(this.currentValue));
                }
                break;
        }
        dismiss();
    }

    /**
     * In Unit mode the amount is capped: the gram limit applies when the current unit's name
     * matches the gram unit, and the unit limit applies otherwise. For example, typing 1200
     * against a limit of 1000 stores the limit text, resets the keyboard to it and shows a toast.
     */
    @Override
    public void onValueChanged(String value) {
        switch (this.type) {
            case Number:
                this.currentValue = value;
                updateDisplay(null, this.currentValue);
                return;
            case Unit:
                // Units are matched by name against a freshly built gram unit, not by identity.
                if (UnitView.createGramUnit().unit_name.equals(this.currentUnit.unit_name)) {
                    float amount = Float.parseFloat(value);
                    float maxGram = Float.parseFloat(this.maxGramText);
                    if (amount > maxGram) {
                        value = this.maxGramText;
                        this.keyboard.setValue(this.maxGramText);
                        String toastGramText = String.format(this.context.getString(R.string.keyboard_max_gram_toast), this.maxGramText);
                        ToastUtil.showToast(this.context, toastGramText);
                    }
                } else {
                    float amount = Float.parseFloat(value);
                    float maxUnit = Float.parseFloat(this.maxUnitText);
                    if (amount > maxUnit) {
                        value = this.maxUnitText;
                        this.keyboard.setValue(this.maxUnitText);
                        String toastUnitText = String.format(this.context.getString(R.string.keyboard_max_unit_toast), this.maxUnitText);
                        ToastUtil.showToast(this.context, toastUnitText);
                    }
                }
                this.currentValue = value;
                updateDisplay(this.currentUnit, this.currentValue);
                return;
            default:
                return;
        }
    }

    /**
     * Switching to the gram unit resets the value to that unit's weight text and turns off the
     * decimal point. Any other unit restarts at "1" with the decimal point on.
     */
    @Override
    public void onUnitChanged(Unit unit) {
        this.currentUnit = unit;
        if (UnitView.createGramUnit().unit_name.equals(this.currentUnit.unit_name)) {
            this.currentValue = UnitView.createGramUnit().weight;
            this.keyboard.setEnableDot(false);
        } else {
            this.currentValue = "1";
            this.keyboard.setEnableDot(true);
        }
        this.keyboard.setValue(this.currentValue);
        updateDisplay(this.currentUnit, this.currentValue);
    }

    /**
     * The value is parsed before any view is touched, so text that is not numeric throws before
     * the display changes.
     */
    private void updateDisplay(Unit unit, String value) {
        String gramValue = "";
        String unitName = "";
        float dataValue = Float.parseFloat(value);
        switch (this.type) {
            case Number:
                this.gramView.setVisibility(View.GONE);
                unitName = this.numberTag;
                break;
            case Unit:
                // The gram unit's name is the default label; only a different unit replaces it.
                unitName = UnitView.createGramUnit().unit_name;
                if (!unitName.equals(unit.unit_name)) {
                    // A non-gram unit also shows its equivalent weight in grams
                    this.gramView.setVisibility(View.VISIBLE);
                    String unitNameTmp = unit.unit_name;
                    // The gram text is the unit weight times the value. For example, weight "150"
                    // and value "2" give 300, formatted with showGramDotText and followed by a
                    // space and the gram unit name. It reads currentUnit, which is the same object
                    // every caller passes as unit.
                    gramValue = String.format(this.showGramDotText, Float.parseFloat(this.currentUnit.weight) * dataValue) + " " + unitName;
                    unitName = unitNameTmp;
                    break;
                }
                this.gramView.setVisibility(View.GONE);
                break;
        }
        this.gramView.setText(gramValue);
        this.valueView.setText(value);
        this.unitLabelView.setText(unitName);
    }

    /**
     * Fetches the units of one food in the background and keeps the arguments that showUnitInput
     * will need once the fetch ends.
     */
    class FoodUnitTask extends AsyncTask<Void, Void, String> {
        private int foodId;
        private OnUnitListener listener;
        private BHProgressDialog progressDialog;
        private int unitId;
        private float currentValue;

        public FoodUnitTask(int foodId, int unitId, float currentValue, OnUnitListener listener) {
            this.foodId = foodId;
            this.unitId = unitId;
            this.currentValue = currentValue;
            this.listener = listener;
        }

        /**
         * Runs on the main thread before the fetch. It shows a cancelable progress dialog whose
         * cancel stops the task and closes the keyboard.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = BHProgressDialog.create(BHKeyboard.this.getContentView().getContext(), true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    FoodUnitTask.this.cancel(true);
                    BHKeyboard.this.dismiss();
                }
            });
        }

        /**
         * Returns the response body as one string, or empty text on a failed status or an
         * IOException.
         */
        @Override
        protected String doInBackground(Void... params) {
            StringBuilder result = new StringBuilder();
            try {
                // The base address comes from the system property light.api.base, with a built-in
                // default, and the food id is inserted into the path.
                String unitUrl = String.format(System.getProperty("light.api.base", "https://light.example") + "/api/v1/foods/%s/units", this.foodId);
                URL url = new URL(unitUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                try {
                    conn.connect();
                    int code = conn.getResponseCode();
                    // Any status below 200, or 400 and above, counts as failure. For example, 404
                    // returns empty text, while 302 goes on to read the body.
                    if (code >= 400 || code < 200) {
                        return "";
                    }
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        // Lines are joined without separators, which leaves the JSON structure
                        // intact.
                        result.append(line);
                    }
                    reader.close();
                } finally {
                    conn.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }
            return result.toString();
        }

        /**
         * Runs on the main thread and, as AsyncTask defines, is skipped once the task has been
         * cancelled.
         */
        @Override
        protected void onPostExecute(String result) {
            showUnits(result);
        }

        protected void showUnits(String result) {
            super.onPostExecute(result);
            try {
                // Any exception from dismissing the dialog is only logged, so the result is still
                // handled.
                if (this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(result)) {
                showLoadFailure();
                return;
            }
            try {
                // The body must be a JSON object with a "units" array. A parse error is shown as a
                // failed load, like an empty body.
                String unitString = new JSONObject(result).getString("units");
                // The "units" array is mapped to Unit objects through fastjson.
                List<Unit> units = JSONArray.parseArray(unitString, Unit.class);
                BHKeyboard.this.showUnitInput(units, this.unitId, this.currentValue, this.listener);
            } catch (Exception e) {
                e.printStackTrace();
                showLoadFailure();
            }
        }

        /**
         * Shows the load-failure toast and closes the keyboard, so the popup never remains without
         * units.
         */
        private void showLoadFailure() {
            Context context = BHKeyboard.this.getContentView().getContext();
            ToastUtil.showToast(context, context.getString(R.string.keyboard_load_unit_fail));
            BHKeyboard.this.dismiss();
        }
    }
}
