/*
 * Stand-in for hellocharts' Viewport (the modified build ProgressFragment calls): a rectangle in
 * chart values.
 */
package lecho.lib.hellocharts.model;

/**
 * A rectangle in chart values; top is the larger y value.
 */
public class Viewport {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public Viewport(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
