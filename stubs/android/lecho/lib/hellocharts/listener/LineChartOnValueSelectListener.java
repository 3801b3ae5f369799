/*
 * Stand-in for hellocharts' LineChartOnValueSelectListener (the modified build ProgressFragment
 * calls), with its photo-label callback.
 */
package lecho.lib.hellocharts.listener;

import lecho.lib.hellocharts.model.PointValue;

public interface LineChartOnValueSelectListener {

    void onValueSelected(int lineIndex, int pointIndex, PointValue value);

    void onValueDeselected();

    /**
     * A photo-marked axis label was tapped; the point is the one at that label's x.
     */
    void onPhotoLabelSelected(int lineIndex, int pointIndex, PointValue value);
}
