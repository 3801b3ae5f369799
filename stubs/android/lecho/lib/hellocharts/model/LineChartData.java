/*
 * Stand-in for hellocharts' LineChartData (the modified build ProgressFragment calls): the lines
 * and the x axis of a chart.
 */
package lecho.lib.hellocharts.model;

import java.util.List;

public class LineChartData {
    private final List<Line> lines;
    private Axis axisXBottom;

    public LineChartData(List<Line> lines) {
        this.lines = lines;
    }

    /**
     * The axis drawn below the chart.
     */
    public LineChartData setAxisXBottom(Axis axisXBottom) {
        this.axisXBottom = axisXBottom;
        return this;
    }

    public List<Line> getLines() {
        return lines;
    }

    public Axis getAxisXBottom() {
        return axisXBottom;
    }
}
