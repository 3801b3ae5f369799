/*
 * Stand-in for android-wheel's AbstractWheelTextAdapter (no registry serves it): the items of a
 * WheelView as text.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.util.TypedValue;

/**
 * Item count, item texts and their colour and size (in sp) for a WheelView.
 */
public abstract class AbstractWheelTextAdapter {
    private final Context context;
    private int textColor = 0xFF101010;
    private int textSize = 24;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSizePx() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                context.getResources().getDisplayMetrics());
    }

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);
}
