/*
 * Stand-in for hellocharts' Axis (the modified build ProgressFragment calls): the x axis and its
 * labels.
 */
package lecho.lib.hellocharts.model;

import java.util.List;

public class Axis {
    private final List<AxisValue> values;
    private boolean hasLines;
    private int textColor = 0xFF808080;
    private int lineColor = 0xFFDDDDDD;

    public Axis(List<AxisValue> values) {
        this.values = values;
    }

    /**
     * Grid lines across the chart at each label.
     */
    public Axis setHasLines(boolean hasLines) {
        this.hasLines = hasLines;
        return this;
    }

    /**
     * Label text colour.
     */
    public Axis setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    /**
     * Grid line colour.
     */
    public Axis setLineColor(int lineColor) {
        this.lineColor = lineColor;
        return this;
    }

    public List<AxisValue> getValues() {
        return values;
    }

    public boolean hasLines() {
        return hasLines;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getLineColor() {
        return lineColor;
    }
}
