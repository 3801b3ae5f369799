/*
 * Stand-in for android-wheel's NumericWheelAdapter (no registry serves it): wheel items min..max.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * The whole numbers from min to max, both included.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
    private final int min;
    private final int max;

    public NumericWheelAdapter(Context context, int min, int max) {
        super(context);
        this.min = min;
        this.max = max;
    }

    @Override
    public int getItemsCount() {
        return max - min + 1;
    }

    @Override
    public CharSequence getItemText(int index) {
        return String.valueOf(min + index);
    }
}
