/*
 * Stand-in for MPAndroidChart 2.x's PieDataSet (no registry serves it): the slices' values and
 * colours.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The label names the set in a legend, which this stand-in does not draw.
 */
public class PieDataSet {
    private final List<Entry> entries;
    private List<Integer> colors = new ArrayList<>();

    public PieDataSet(List<Entry> entries, String label) {
        this.entries = entries;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    /**
     * Colours repeat when there are more entries than colours.
     */
    public int getColor(int index) {
        return colors.isEmpty() ? 0xFF8CEAFF : colors.get(index % colors.size());
    }
}
