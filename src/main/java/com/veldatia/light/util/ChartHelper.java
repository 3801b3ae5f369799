package com.veldatia.light.util;

import android.content.Context;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.ArrayList;

/**
 * Draws the analysis screen's pies as rings: the meals split, and the nutrients split over a
 * thicker grey track.
 */
public class ChartHelper {

    private final Context context;

    public ChartHelper(Context context) {
        this.context = context;
    }

    /**
     * The labels are indexed by the entries' x indices, so they must follow the same order.
     */
    public void showMealsChart(PieChart chart, ArrayList<String> xVals, PieDataSet dataSet) {
        chart.setHoleRadius(50);
        chart.setData(new PieData(xVals, dataSet));
    }

    public void showNutrientsChart(PieChart chart, ArrayList<String> xVals, PieDataSet dataSet) {
        chart.setHoleRadius(60);
        chart.setData(new PieData(xVals, dataSet));
    }

    /**
     * A single full grey ring, wider inwards than the nutrients ring drawn over it.
     */
    public void showNutrientsBackground(PieChart chart) {
        ArrayList<Entry> entries = new ArrayList<>();
        entries.add(new Entry(1, 0));
        PieDataSet dataSet = new PieDataSet(entries, "");
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(context.getResources().getColor(android.R.color.darker_gray));
        dataSet.setColors(colors);
        ArrayList<String> xVals = new ArrayList<>();
        xVals.add("");
        chart.setHoleRadius(45);
        chart.setData(new PieData(xVals, dataSet));
    }
}
