/*
 * Stand-in for hellocharts' LineChartView (the modified build ProgressFragment calls): draws the
 * lines and x axis in the current viewport, drags it sideways, reports taps.
 */
package lecho.lib.hellocharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.List;

import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.listener.ViewportChangeListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;

/**
 * Maps the current viewport onto the view, leaving a band at the bottom for the x-axis labels. A
 * horizontal drag moves the current viewport inside the maximum viewport; a tap selects a point,
 * or the point under a photo-marked label.
 */
public class LineChartView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF content = new RectF();
    private final float density;
    private final float textSize;
    private final int touchSlop;

    private LineChartData data;
    private Viewport maximumViewport = new Viewport(0, 1, 1, 0);
    private Viewport currentViewport = new Viewport(0, 1, 1, 0);
    private LineChartOnValueSelectListener valueTouchListener;
    private ViewportChangeListener viewportChangeListener;

    private float downX;
    private float lastX;
    private boolean dragging;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        textSize = 12 * getResources().getDisplayMetrics().scaledDensity;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * This stand-in never calculates viewports from the data: the caller sets them.
     */
    public void setViewportCalculationEnabled(boolean enabled) {
    }

    /**
     * This stand-in has no zoom gesture, so there is nothing to switch.
     */
    public void setZoomEnabled(boolean enabled) {
    }

    public void setMaximumViewport(Viewport viewport) {
        maximumViewport = new Viewport(viewport.left, viewport.top, viewport.right, viewport.bottom);
    }

    /**
     * Each side is kept inside the maximum viewport.
     */
    public void setCurrentViewport(Viewport viewport) {
        currentViewport = new Viewport(Math.max(maximumViewport.left, viewport.left),
                Math.min(maximumViewport.top, viewport.top),
                Math.min(maximumViewport.right, viewport.right),
                Math.max(maximumViewport.bottom, viewport.bottom));
        invalidate();
    }

    public Viewport getCurrentViewport() {
        return currentViewport;
    }

    public void setLineChartData(LineChartData data) {
        this.data = data;
        invalidate();
    }

    public void setOnValueTouchListener(LineChartOnValueSelectListener listener) {
        valueTouchListener = listener;
    }

    public void setViewportChangeListener(ViewportChangeListener listener) {
        viewportChangeListener = listener;
    }

    private float toX(float value) {
        return content.left + (value - currentViewport.left) / (currentViewport.right - currentViewport.left)
                * content.width();
    }

    private float toY(float value) {
        return content.bottom - (value - currentViewport.bottom) / (currentViewport.top - currentViewport.bottom)
                * content.height();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        content.set(getPaddingLeft(), getPaddingTop() + 4 * density, w - getPaddingRight(),
                h - getPaddingBottom() - textSize - 16 * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || currentViewport.right <= currentViewport.left
                || currentViewport.top <= currentViewport.bottom) {
            return;
        }
        canvas.save();
        canvas.clipRect(content.left, 0, content.right, getHeight());
        drawAxis(canvas, data.getAxisXBottom());
        for (Line line : data.getLines()) {
            drawLine(canvas, line);
        }
        canvas.restore();
    }

    /**
     * Labels sit under the chart at their x; a photo-marked label gets a dot below its text.
     */
    private void drawAxis(Canvas canvas, Axis axis) {
        if (axis == null || axis.getValues() == null) {
            return;
        }
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(1);
        float baseline = content.bottom + 4 * density + textSize;
        for (AxisValue value : axis.getValues()) {
            float x = toX(value.getValue());
            if (axis.hasLines()) {
                paint.setColor(axis.getLineColor());
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            paint.setColor(axis.getTextColor());
            char[] label = value.getLabel();
            canvas.drawText(label, 0, label.length, x, baseline, paint);
            if (value.getPhotoUrl() != null) {
                canvas.drawCircle(x, baseline + 6 * density, 3 * density, paint);
            }
        }
    }

    private void drawLine(Canvas canvas, Line line) {
        List<PointValue> values = line.getValues();
        if (line.hasLines() && values.size() > 1) {
            path.reset();
            float prevX = 0;
            float prevY = 0;
            for (int i = 0; i < values.size(); i++) {
                float x = toX(values.get(i).getX());
                float y = toY(values.get(i).getY());
                if (i == 0) {
                    path.moveTo(x, y);
                } else if (line.isCubic()) {
                    float midX = (prevX + x) / 2;
                    path.cubicTo(midX, prevY, midX, y, x, y);
                } else {
                    path.lineTo(x, y);
                }
                prevX = x;
                prevY = y;
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * density);
            paint.setColor(line.getColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        float radius = 4 * density;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (PointValue value : values) {
            float x = toX(value.getX());
            float y = toY(value.getY());
            if (line.hasPoints()) {
                // A ring in the line colour keeps the dot visible on a background of its own colour.
                paint.setColor(line.getColor());
                canvas.drawCircle(x, y, radius + 1.5f * density, paint);
                paint.setColor(line.getPointColor());
                canvas.drawCircle(x, y, radius, paint);
            }
            if (line.hasLabels()) {
                paint.setColor(line.getColor());
                canvas.drawText(line.getFormatter().format(value.getY()), x, y - radius - 6 * density, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                lastX = downX;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    drag(event.getX() - lastX);
                    lastX = event.getX();
                }
                break;
            // Lifting the finger simply ends a drag here, with no fling. Hellocharts' own touch
            // handler keeps the viewport scrolling after a fast swipe.
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    tap(event.getX(), event.getY());
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Moves the viewport by the finger's distance in chart values, stopping at the maximum
     * viewport's sides; the listener hears every move, also one held at a side.
     */
    private void drag(float dx) {
        float shift = -dx * (currentViewport.right - currentViewport.left) / content.width();
        shift = Math.max(maximumViewport.left - currentViewport.left,
                Math.min(maximumViewport.right - currentViewport.right, shift));
        currentViewport.left += shift;
        currentViewport.right += shift;
        invalidate();
        if (viewportChangeListener != null) {
            viewportChangeListener.onViewportChanged(currentViewport);
        }
    }

    /**
     * A drawn point within the touch radius wins; else a photo-marked label in the axis band
     * reports the point at its x; else the selection is cleared.
     */
    private void tap(float x, float y) {
        if (valueTouchListener == null) {
            return;
        }
        float touchRadius = 24 * density;
        List<Line> lines = data.getLines();
        for (int l = 0; l < lines.size(); l++) {
            if (!lines.get(l).hasPoints()) {
                continue;
            }
            List<PointValue> values = lines.get(l).getValues();
            for (int p = 0; p < values.size(); p++) {
                PointValue value = values.get(p);
                if (Math.hypot(toX(value.getX()) - x, toY(value.getY()) - y) <= touchRadius) {
                    valueTouchListener.onValueSelected(l, p, value);
                    return;
                }
            }
        }
        Axis axis = data.getAxisXBottom();
        if (axis != null && axis.getValues() != null && y >= content.bottom) {
            for (AxisValue label : axis.getValues()) {
                if (label.getPhotoUrl() == null || Math.abs(toX(label.getValue()) - x) > touchRadius) {
                    continue;
                }
                for (int l = 0; l < lines.size(); l++) {
                    List<PointValue> values = lines.get(l).getValues();
                    for (int p = 0; p < values.size(); p++) {
                        if (values.get(p).getX() == label.getValue()) {
                            valueTouchListener.onPhotoLabelSelected(l, p, values.get(p));
                            return;
                        }
                    }
                }
            }
        }
        valueTouchListener.onValueDeselected();
    }
}
