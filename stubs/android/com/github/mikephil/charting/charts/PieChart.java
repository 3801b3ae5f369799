/*
 * Stand-in for MPAndroidChart 2.x's PieChart (no registry serves it): draws the slices of its
 * PieData as a ring.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

/**
 * Slices run clockwise from the top, each sized by its share of the total and labelled with the
 * x value its entry points at. The hole radius (percent of the radius) sets the ring's inner edge.
 */
public class PieChart extends View {

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private PieData data;
    private float holeRadius;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
        invalidate();
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        PieDataSet dataSet = data.getDataSet();
        List<Entry> entries = dataSet.getEntries();
        float total = 0;
        for (Entry entry : entries) {
            total += entry.getVal();
        }
        if (total <= 0) {
            return;
        }
        float cx = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float inner = radius * holeRadius / 100f;
        // Each slice is one thick arc along the middle of the ring.
        float mid = (radius + inner) / 2;
        oval.set(cx - mid, cy - mid, cx + mid, cy + mid);
        slicePaint.setStyle(Paint.Style.STROKE);
        slicePaint.setStrokeWidth(radius - inner);
        float angle = 270;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getVal() / total * 360;
            slicePaint.setColor(dataSet.getColor(i));
            canvas.drawArc(oval, angle, sweep, false, slicePaint);
            int xIndex = entries.get(i).getXIndex();
            if (xIndex >= 0 && xIndex < data.getXVals().size()) {
                double middle = Math.toRadians(angle + sweep / 2);
                canvas.drawText(data.getXVals().get(xIndex), cx + mid * (float) Math.cos(middle),
                        cy + mid * (float) Math.sin(middle) - (textPaint.ascent() + textPaint.descent()) / 2,
                        textPaint);
            }
            angle += sweep;
        }
    }
}
