/*
 * Draws a circular or partial ring progress indicator: a full-sweep track arc, with a second arc
 * on top whose sweep is scaled by progress out of 100. XML attributes set the colors, stroke
 * width, start and sweep angles and round caps in the constructor. onSizeChanged then applies them
 * to the two paints and fits a square arc box to the view, so those settings take effect only once
 * the view has been laid out. setProgress, called directly or through animateProgress, stores the
 * value and schedules a redraw.
 */
package com.veldatia.light.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.veldatia.light.R;

public class CircularProgressBar extends View {

    /**
     * Percent complete; onDraw treats 100 as the full sweep.
     */
    private int progress = 0;
    private int strokeWidth = 4;
    private int trackColor = Color.parseColor("#55A3D8");
    private int progressColor = Color.parseColor("#4cd964");

    private Paint trackPaint = new Paint();
    private Paint progressPaint = new Paint();

    private RectF arcBounds = new RectF();

    private int viewWidth = 0;
    private int viewHeight = 0;

    private boolean roundCap = false;
    private boolean showMarker = false;

    /**
     * Canvas angles start at three o'clock and grow clockwise, so -90 begins the ring at twelve
     * o'clock.
     */
    private int startAngle = -90;
    private int sweepAngle = 360;

    private Bitmap markerBitmap;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context.obtainStyledAttributes(attrs, R.styleable.CircularProgressBar));
        markerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_smallcircle_default);
    }

    /**
     * Attributes are read by their styleable index constants, which hold whatever order aapt
     * gives the CircularProgressBar attrs. The array is recycled here and must not be used
     * afterwards.
     */
    private void readAttributes(final TypedArray typedArray) {
        trackColor = typedArray.getColor(R.styleable.CircularProgressBar_cpb_track_color, trackColor);
        progressColor = typedArray.getColor(R.styleable.CircularProgressBar_cpb_progress_color, progressColor);
        strokeWidth = (int) typedArray.getDimension(R.styleable.CircularProgressBar_cpb_progress_stroke_width, strokeWidth);
        startAngle = typedArray.getInt(R.styleable.CircularProgressBar_cpb_start_angle, startAngle);
        sweepAngle = typedArray.getInt(R.styleable.CircularProgressBar_cpb_sweep_angle, sweepAngle);
        roundCap = typedArray.getBoolean(R.styleable.CircularProgressBar_cpb_round_cap, roundCap);
        typedArray.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        setupPaints();

        updateArcBounds();
    }

    private void setupPaints() {
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(trackColor);

        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);
        progressPaint.setColor(progressColor);

        if (roundCap) {
            trackPaint.setStrokeCap(Paint.Cap.ROUND);
            progressPaint.setStrokeCap(Paint.Cap.ROUND);
        }
    }

    private void updateArcBounds() {

        // The arc box is a square on the smaller side, anchored at the top-left corner, so a
        // non-square view leaves space unused on its longer side.
        int size = viewWidth < viewHeight ? viewWidth : viewHeight;

        // Insetting by half the stroke keeps the stroke, which is centred on the path, inside the
        // view; for a 200x300 view with stroke 4 the box is (2, 2, 198, 198). Odd stroke widths
        // lose the half pixel to integer division.
        arcBounds = new RectF(strokeWidth / 2, strokeWidth / 2, size - strokeWidth / 2, size - strokeWidth / 2);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, trackPaint);
        // The progress arc shares the track's start; with sweepAngle 360 and progress 25 it spans
        // 360 * 0.25 = 90 degrees, from twelve to three o'clock.
        canvas.drawArc(arcBounds, startAngle, sweepAngle * (progress / 100f), false, progressPaint);
        if (showMarker)
            canvas.drawBitmap(markerBitmap, viewWidth - strokeWidth / 2 - markerBitmap.getWidth() / 2,
                    viewHeight / 2 - markerBitmap.getWidth() / 2,
                    trackPaint);

    }

    public void setProgress(int progress) {
        // Values above 100 are capped at 100; lower values are stored as given. postInvalidate
        // schedules the redraw and may be called from any thread.
        this.progress = progress > 100 ? 100 : progress;
        postInvalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void animateProgress(final int progress) {
        animateProgress(progress, new AccelerateDecelerateInterpolator());
    }

    public void animateProgress(final int progress, Interpolator interpolator) {

        // With a single target value, ObjectAnimator reads the start value from getProgress and
        // drives setProgress by reflection on the property name "progress", so renaming either
        // accessor stops the animation.
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "progress", progress);

        animator.setDuration(2000);
        animator.setInterpolator(interpolator);
        animator.start();

    }

    private float getMarkerRotation() {
        return (progress / 100f) * 360;
    }

    public void setProgressColor(int color) {
        progressColor = color;
        // Setting the paint directly shows the new color at once; storing it in progressColor
        // keeps it when setupPaints runs again on a later size change.
        progressPaint.setColor(color);
        invalidate();
    }
}
