/*
 * A numeric keypad view that builds a decimal string one key at a time and reports each change.
 * Key clicks go through onClick to appendZero, appendDigit, appendDot or delete. Each of these
 * edits a fixed-capacity KeyboardStack and then calls notifyValueChanged, which hands the current
 * text to the OnKeyboardListener. setValue rebuilds the stack by replaying a formatted number
 * through the same append methods, so it fires the listener once per accepted character. The
 * constructor loads the limits before reset, because setValue sizes the stack from maxLength.
 */
package com.veldatia.keyboard.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.veldatia.keyboard.R;
import com.veldatia.keyboard.utils.ToastUtil;

import java.util.Locale;

/**
 * 自定义数字键盘，可通过 {@link #setValue(String)} 设置初始值
 * 通过{@link #setOnKeyboardListener(OnKeyboardListener)}监听键盘数字的变换
 * 可通过{@link #setOnSubmitListener(OnClickListener)}监听提交事件
 */
public class Keyboard extends LinearLayout implements OnClickListener {
    /**
     * 小数位
     */
    private int             dotLength;
    /**
     * Starts true, like the dot key, until setEnableDot(false) is called; setValue stops at the
     * first '.' while dots are off.
     */
    private boolean         dotEnabled = true;
    /**
     * Format pattern read from resources; setValue applies it with Locale.US so the result uses
     * '.' as decimal separator, the only separator the append loop recognises.
     */
    private String          dotFormat;
    /**
     * 最大位
     */
    private int             maxLength;
    /**
     * Holds the typed characters; created by the first setValue with maxLength slots, so every
     * other method relies on setValue having run, which the constructor ensures through reset.
     */
    private KeyboardStack   stack;
    private Button          dotButton;
    private OnClickListener submitListener;
    /**
     * 键盘数字改变监听事件
     */
    private OnKeyboardListener keyboardListener;

    public Keyboard(Context context) {
        this(context, null);
    }

    public Keyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Keyboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
        reset();
    }

    /**
     * Limits and format must be loaded here before reset runs, since setValue sizes the stack from
     * maxLength and formats with dotFormat. The dot button is kept in a field so setEnableDot can
     * disable it.
     */
    private void initViews() {
        maxLength = getContext().getResources().getInteger(R.integer.keyboard_max_length);
        dotLength = getContext().getResources().getInteger(R.integer.keyboard_dot_length);
        dotFormat = getContext().getString(R.string.keyboard_gram_dot);
        LayoutInflater.from(getContext()).inflate(R.layout.subview_keyboard, this);
        findViewById(R.id.bt_zero).setOnClickListener(this);
        findViewById(R.id.bt_one).setOnClickListener(this);
        findViewById(R.id.bt_two).setOnClickListener(this);
        findViewById(R.id.bt_three).setOnClickListener(this);
        findViewById(R.id.bt_four).setOnClickListener(this);
        findViewById(R.id.bt_five).setOnClickListener(this);
        findViewById(R.id.bt_six).setOnClickListener(this);
        findViewById(R.id.bt_seven).setOnClickListener(this);
        findViewById(R.id.bt_eight).setOnClickListener(this);
        findViewById(R.id.bt_nine).setOnClickListener(this);
        findViewById(R.id.bt_delete).setOnClickListener(this);
        findViewById(R.id.bt_submit).setOnClickListener(this);
        dotButton = (Button) findViewById(R.id.bt_dot);
        dotButton.setOnClickListener(this);
    }

    /**
     * 初始化值“0”
     */
    public void reset() {
        setValue("0");
    }

    /**
     * 设置键盘初始值
     *
     * @param value 键盘初始值
     */
    public void setValue(String value) {
        if (stack == null)
            stack = new KeyboardStack(maxLength);
        stack.clear();
        if (TextUtils.isEmpty(value) || " ".equals(value)) {
            value = "0";
        }
        // Normalises the text by going through Float: it is formatted with dotFormat, then cut to
        // an integer string when it parses back to a whole value, e.g. 3.0 becomes "3".
        // Non-numeric text makes parseFloat throw NumberFormatException.
        float number = Float.parseFloat(value);
        value = String.format(Locale.US, dotFormat, number);
        if ((number = Float.parseFloat(value)) == (int) number)
            value = String.valueOf((int) number);
        // Each character is replayed through the same guards as a key press, so over-long or
        // over-precise input is trimmed the same way. A '.' while dots are disabled ends the loop,
        // keeping only the integer part.
        for (int i = 0, length = value.length(); i < length; i++) {
            char c = value.charAt(i);
            if (c == '0') {
                appendZero();
            } else if (c == '.') {
                if (!dotEnabled)
                    return;
                appendDot();
            } else {
                appendDigit(c);
            }
        }
    }

    private void appendZero() {
        // Blocks a second zero after a lone "0" and limits zeros after a dot. With dotLength 2,
        // "1." accepts a zero giving "1.0", but "1.0" (length 3 minus dot index 1 = 2) rejects the
        // next one. indexOfDot() > 0 works as a has-dot test because appendDot never leaves the
        // dot at index 0.
        if ((stack.length() == 1 && stack.peek() == '0')
                // 已经有小数位，且达到最大
                || (stack.indexOfDot() > 0 && stack.length() - stack.indexOfDot() >= dotLength))
            return;
        stack.push('0');
        notifyValueChanged();
    }

    private void appendDot() {
        // 若已经包含点，则不再追加
        if (stack.indexOfDot() > 0)
            return;
        // A dot on an empty stack gets a leading zero, so "." becomes "0.".
        if (stack.length() == 0) {
            stack.push('0');
        }
        stack.push('.');
        notifyValueChanged();
    }

    private void appendDigit(char c) {
        int dot = stack.indexOfDot();
        int size = stack.length();

        // Rejects a digit once the fraction is longer than allowed: with dotLength 2, "1.55" gives
        // 4 - 1 = 3 > 2 and shows a toast, while "1.5" (3 - 1 = 2) still accepts a digit.
        if (dot > 0 && size - dot > dotLength) {
            String message = String.format(getResources().getString(R.string.keyboard_dot_count), dotLength);
            ToastUtil.showToast(getContext(), message);
            return;
        }
        // 此处防止输出 01 这类的数据
        // Replaces a leading lone "0" so typing 5 on "0" gives "5", not "05".
        if (size == 1 && "0".equals(stack.getContent())) {
            stack.pop();
        }
        // 超过最大位数时不给添加，并提示
        if (!stack.push(c)) {
            String message = String.format(getResources().getString(R.string.keyboard_number_count), maxLength);
            ToastUtil.showToast(getContext(), message);
        } else
            notifyValueChanged();
    }

    /**
     * 键盘数字改变时调用此函数通知所有的监听者
     */
    private void notifyValueChanged() {
        // An empty stack, e.g. after deleting every character, is reported as "0", though getValue
        // returns the empty string in that state. Exceptions thrown by the listener are caught and
        // printed so they do not break key handling.
        if (keyboardListener != null) {
            try {
                if (TextUtils.isEmpty(stack.getContent()))
                    keyboardListener.onValueChanged("0");
                else
                    keyboardListener.onValueChanged(stack.getContent().trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除操作
     */
    public void delete() {
        // Popping an empty stack changes nothing, but the listener is still notified and receives
        // "0".
        stack.pop();
        notifyValueChanged();
    }

    /**
     * 获取键盘提交按钮ID
     *
     * @return 键盘提交按钮ID
     */
    public int getSubmitId() {
        return R.id.bt_submit;
    }

    /**
     * 设置键盘输入监听
     *
     * @param listener 键盘内容修改监听
     */
    public void setOnKeyboardListener(OnKeyboardListener listener) {
        keyboardListener = listener;
    }

    /**
     * 设置键盘提交（“完成”）点击事件
     *
     * @param listener 提交按钮点击监听
     */
    public void setOnSubmitListener(OnClickListener listener) {
        submitListener = listener;
    }

    /**
     * 获取键盘提交内容
     *
     * @return 键盘当前内容
     */
    public String getValue() {
        return stack.getContent().trim();
    }

    /**
     * 设置是否可以使用小数点键盘
     *
     * @param on true则可以使用，反之则不可使用
     */
    public void setEnableDot(boolean on) {
        // Disabling re-applies the current text through setValue, which stops at the first '.', so
        // for example "12.5" becomes "12".
        dotEnabled = on;
        dotButton.setEnabled(dotEnabled);
        if (!dotEnabled)
            setValue(stack.getContent());
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; the submit button only forwards the clicked view to
        // submitListener and leaves the value untouched.
        int id = view.getId();
        if (id == R.id.bt_zero) {
            appendZero();
        } else if (id == R.id.bt_one) {
            appendDigit('1');
        } else if (id == R.id.bt_two) {
            appendDigit('2');
        } else if (id == R.id.bt_three) {
            appendDigit('3');
        } else if (id == R.id.bt_four) {
            appendDigit('4');
        } else if (id == R.id.bt_five) {
            appendDigit('5');
        } else if (id == R.id.bt_six) {
            appendDigit('6');
        } else if (id == R.id.bt_seven) {
            appendDigit('7');
        } else if (id == R.id.bt_eight) {
            appendDigit('8');
        } else if (id == R.id.bt_nine) {
            appendDigit('9');
        } else if (id == R.id.bt_dot) {
            appendDot();
        } else if (id == R.id.bt_delete) {
            // 删除按钮
            delete();
        }
        // 键盘提交按钮
        else if (id == R.id.bt_submit) {
            if (submitListener != null) {
                submitListener.onClick(view);
            }
        }
    }

    /**
     * Fixed-size character buffer used as the edit stack; slots past size are kept as spaces by
     * clear and pop.
     */
    class KeyboardStack {
        private int  capacity;
        private char[] buffer;
        private int  size = 0;

        public KeyboardStack(int max) {
            capacity = max;
            buffer = new char[max];
        }

        public boolean push(char c) {
            if (size + 1 > capacity)
                return false;
            buffer[size++] = c;
            return true;
        }

        public boolean pop() {
            if (size <= 0) // 空
                return false;
            buffer[--size] = ' ';
            return true;
        }

        /**
         * On an empty stack this returns slot 0, which holds a space after clear, rather than
         * failing.
         */
        public char peek() {
            if (size < 1)
                return buffer[0];
            return buffer[size - 1];
        }

        public void clear() {
            size = 0;
            for (int i = 0; i < capacity; i++)
                buffer[i] = ' ';
        }

        public int length() {
            return size;
        }

        public int indexOfDot() {
            for (int i = 0; i < size; i++)
                if (buffer[i] == '.')
                    return i;
            return -1;
        }

        /**
         * Builds the text from the first size slots only, so the padding spaces are never
         * included.
         */
        public String getContent() {
            String content = "";
            for (int i = 0; i < size; i++)
                content += buffer[i];
            return content;
        }
    }

    /**
     * 键盘内容修改监听
     */
    public interface OnKeyboardListener {
        /**
         * 值被改变后调用
         *
         * @param value 当前值
         */
        void onValueChanged(String value);
    }
}
