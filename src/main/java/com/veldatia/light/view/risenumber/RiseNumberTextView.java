/*
 * Animates the text of a TextView from 0 up to a number with a ValueAnimator. withNumber,
 * withFloatNumber and setDuration only store settings and return this, so they can be chained.
 * Nothing moves until start, which reads the stored settings at that moment.
 */
package com.veldatia.light.view.risenumber;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that counts up from 0 to a number when started: whole numbers through withNumber,
 * numbers with one decimal through withFloatNumber.
 */
public class RiseNumberTextView extends TextView {

    private float number;
    /**
     * Chooses the text of every frame: integer text when true, one decimal when false.
     */
    private boolean wholeNumber = true;
    private long duration = 1000;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RiseNumberTextView withNumber(int number) {
        this.number = number;
        this.wholeNumber = true;
        return this;
    }

    /**
     * The one-decimal text comes from String.format with the default locale, so some locales show
     * a comma instead of a dot.
     */
    public RiseNumberTextView withFloatNumber(float number) {
        this.number = number;
        this.wholeNumber = false;
        return this;
    }

    public RiseNumberTextView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * The last frame shows the number itself.
     */
    public void start() {
        // Each start builds a new animator from 0 to number; a negative number counts down
        // instead.
        ValueAnimator animator = ValueAnimator.ofFloat(0, number);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // The (int) cast truncates, so a frame value of 99.7 shows 99.
                setText(wholeNumber ? String.valueOf((int) value) : String.format("%.1f", value));
            }
        });
        animator.start();
    }
}
