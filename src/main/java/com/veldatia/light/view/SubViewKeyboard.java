/*
 * Number pad that builds up a decimal number as text and reports it as a float after key presses.
 * The injector routes every key click to onNumberClick, which edits inputBuffer by key id; the
 * append and delete helpers then call notifyValueChanged, which parses the text and passes the
 * result to the listener. The buffer starts as "0", and reset and setValue replace it without
 * notifying anyone.
 */
package com.veldatia.light.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.veldatia.light.R;

public class SubViewKeyboard extends LinearLayout {
    /**
     * Text of the number being typed; replaced wholesale by setValue.
     */
    private StringBuilder inputBuffer;

    private OnNumberInputListener numberInputListener;
    private Context context;

    public SubViewKeyboard(Context context) {
        this(context, null);
    }

    public SubViewKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubViewKeyboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_keyboard, this);
        ButterKnife.inject(this);
        reset();
    }

    public void reset() {
        setValue(0);
    }

    /**
     * Puts the integer's decimal text in the buffer, so 65 becomes "65" and later keys continue
     * from it.
     */
    public void setValue(int value) {
        inputBuffer = new StringBuilder();
        inputBuffer.append(String.valueOf(value));
    }

    public void setOnNumberInputListener(OnNumberInputListener listener) {
        this.numberInputListener = listener;
    }

    public interface OnNumberInputListener {
        void onNumberInput(float value);
    }

    /**
     * Public so the injector's listeners can call it; any id outside the twelve keys is ignored.
     */
    public void onNumberClick(View v) {
        switch (v.getId()) {
            case R.id.bt_zero:
                appendZero();
                break;
            case R.id.bt_one:
                appendDigit('1');
                break;
            case R.id.bt_two:
                appendDigit('2');
                break;
            case R.id.bt_three:
                appendDigit('3');
                break;
            case R.id.bt_four:
                appendDigit('4');
                break;
            case R.id.bt_five:
                appendDigit('5');
                break;
            case R.id.bt_six:
                appendDigit('6');
                break;
            case R.id.bt_seven:
                appendDigit('7');
                break;
            case R.id.bt_eight:
                appendDigit('8');
                break;
            case R.id.bt_nine:
                appendDigit('9');
                break;
            case R.id.bt_dot:
                // A second dot is ignored, so "1.5" stays as is; after "0" the dot gives "0.",
                // which parses as 0.
                if (inputBuffer.indexOf(".") < 0)
                    appendDigit('.');
                break;
            case R.id.bt_del:
                deleteDigit();
                break;
        }

    }

    /**
     * Refuses to turn a lone "0" into "00"; in any other state, such as "10", a zero is appended
     * and reported.
     */
    private void appendZero() {

        if (!(inputBuffer.length() == 1 && inputBuffer.charAt(0) == '0')) {
            inputBuffer.append('0');
            notifyValueChanged();
        }

    }

    /**
     * Drops the last character, or turns a single nonzero character into "0", so "7" becomes "0".
     * A trailing dot left behind goes too, so "12.5" becomes "12" in one press. The listener is
     * notified even when "0" stays unchanged.
     */
    private void deleteDigit() {

        if (inputBuffer.length() > 1) {
            inputBuffer.deleteCharAt(inputBuffer.length() - 1);
        } else if (inputBuffer.charAt(0) > '0') {
            inputBuffer.setCharAt(0, '0');
        }
        char lastChar = inputBuffer.charAt(inputBuffer.length() - 1);
        if (lastChar == '.') {
            inputBuffer.deleteCharAt(inputBuffer.length() - 1);
        }

        notifyValueChanged();

    }

    /**
     * Digits go after whatever is there, so "0" then '5' gives "05", which parseFloat reads as 5.
     */
    private void appendDigit(char digit) {

        inputBuffer.append(digit);
        notifyValueChanged();

    }

    /**
     * Does nothing without a listener. Text that doesn't parse, such as "-" left after deleting
     * from a value set to -5, throws inside the try, and the listener is skipped with only a stack
     * trace.
     */
    private void notifyValueChanged() {
        if (numberInputListener != null) {
            try {
                float val = Float.parseFloat(inputBuffer.toString());
                numberInputListener.onNumberInput(val);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
