/*
 * Stand-in for hellocharts' Line (the modified build ProgressFragment calls): a line's points and
 * how it is drawn.
 */
package lecho.lib.hellocharts.model;

import java.util.List;

import lecho.lib.hellocharts.formatter.SimpleLineChartValueFormatter;

public class Line {
    private final List<PointValue> values;
    private int color = 0xFF33B5E5;
    private int pointColor = 0xFF33B5E5;
    private boolean hasPoints = true;
    private boolean hasLabels;
    private boolean hasLines = true;
    private boolean cubic;
    private SimpleLineChartValueFormatter formatter = new SimpleLineChartValueFormatter();

    public Line(List<PointValue> values) {
        this.values = values;
    }

    /**
     * Colour of the line and of the value labels.
     */
    public Line setColor(int color) {
        this.color = color;
        return this;
    }

    /**
     * Fill colour of the points.
     */
    public Line setPointColor(int pointColor) {
        this.pointColor = pointColor;
        return this;
    }

    /**
     * A dot at each point.
     */
    public Line setHasPoints(boolean hasPoints) {
        this.hasPoints = hasPoints;
        return this;
    }

    /**
     * A value label above each point.
     */
    public Line setHasLabels(boolean hasLabels) {
        this.hasLabels = hasLabels;
        return this;
    }

    /**
     * The segments joining the points.
     */
    public Line setHasLines(boolean hasLines) {
        this.hasLines = hasLines;
        return this;
    }

    /**
     * Smooth curves instead of straight segments.
     */
    public Line setCubic(boolean cubic) {
        this.cubic = cubic;
        return this;
    }

    public Line setFormatter(SimpleLineChartValueFormatter formatter) {
        this.formatter = formatter;
        return this;
    }

    public List<PointValue> getValues() {
        return values;
    }

    public int getColor() {
        return color;
    }

    public int getPointColor() {
        return pointColor;
    }

    public boolean hasPoints() {
        return hasPoints;
    }

    public boolean hasLabels() {
        return hasLabels;
    }

    public boolean hasLines() {
        return hasLines;
    }

    public boolean isCubic() {
        return cubic;
    }

    public SimpleLineChartValueFormatter getFormatter() {
        return formatter;
    }
}
