/*
 * Stand-in for android-wheel's WheelView (no registry serves it): a vertical picker drawn from its
 * adapter, turned by drag and fling.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Shows five items with the current one in the middle, over the foreground drawable. Dragging
 * moves the items; when the finger lifts, a fling runs on and the wheel settles on the nearest
 * item.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    private AbstractWheelTextAdapter adapter;
    private Drawable foreground;
    private int currentItem;
    /** Pixels the items are moved down from the resting position. */
    private float offset;
    private float lastY;
    private int lastScrollY;
    private VelocityTracker velocityTracker;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * This stand-in draws no shadows over the top and bottom items.
     */
    public void setDrawShadows(boolean drawShadows) {
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    /**
     * The drawable framing the current item.
     */
    public void setWheelForeground(int resource) {
        foreground = getContext().getResources().getDrawable(resource);
        invalidate();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(currentItem);
        requestLayout();
    }

    /**
     * Kept between the first and the last item once an adapter is set.
     */
    public void setCurrentItem(int index) {
        // Here an out-of-range index is clamped to the first or last item, and an index is stored
        // even when there is no adapter; android-wheel's non-cyclic WheelView instead ignores such
        // a call and keeps the current item.
        if (adapter != null) {
            index = Math.max(0, Math.min(adapter.getItemsCount() - 1, index));
        }
        scroller.forceFinished(true);
        currentItem = index;
        offset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    private int getItemHeight() {
        float textSize = adapter != null ? adapter.getTextSizePx()
                : 24 * getResources().getDisplayMetrics().scaledDensity;
        return (int) (textSize * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight() + getItemHeight() * 3;
        int height = getPaddingTop() + getPaddingBottom() + getItemHeight() * VISIBLE_ITEMS;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        // The foreground goes under the texts, so an opaque one does not hide the current item.
        if (foreground != null) {
            // android-wheel draws its centre drawable only when the adapter has items, and after
            // the items, on top of them; this stub draws it whenever one is set, before the items.
            foreground.setBounds(0, (int) (centerY - itemHeight * 0.6f), getWidth(), (int) (centerY + itemHeight * 0.6f));
            foreground.draw(canvas);
        }
        if (adapter != null) {
            textPaint.setColor(adapter.getTextColor());
            textPaint.setTextSize(adapter.getTextSizePx());
            float textShift = -(textPaint.ascent() + textPaint.descent()) / 2;
            int half = VISIBLE_ITEMS / 2 + 1;
            for (int i = currentItem - half; i <= currentItem + half; i++) {
                if (i < 0 || i >= adapter.getItemsCount()) {
                    continue;
                }
                CharSequence text = adapter.getItemText(i);
                float y = centerY + (i - currentItem) * itemHeight + offset + textShift;
                canvas.drawText(text, 0, text.length(), getWidth() / 2f, y, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                scrollItems(event.getY() - lastY);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                lastScrollY = 0;
                if (Math.abs(velocity) > minFlingVelocity) {
                    scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    postInvalidateOnAnimation();
                } else {
                    settle();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Moves the items by dy pixels, changing the current item at each half item passed; returns
     * false when the first or last item stops the move.
     */
    private boolean scrollItems(float dy) {
        int itemHeight = getItemHeight();
        int last = adapter.getItemsCount() - 1;
        offset += dy;
        while (offset > itemHeight / 2f && currentItem > 0) {
            currentItem--;
            offset -= itemHeight;
        }
        while (offset < -itemHeight / 2f && currentItem < last) {
            currentItem++;
            offset += itemHeight;
        }
        boolean free = true;
        if (currentItem == 0 && offset > itemHeight / 2f) {
            offset = itemHeight / 2f;
            free = false;
        } else if (currentItem == last && offset < -itemHeight / 2f) {
            offset = -itemHeight / 2f;
            free = false;
        }
        invalidate();
        return free;
    }

    private void settle() {
        lastScrollY = 0;
        if (Math.round(offset) != 0) {
            scroller.startScroll(0, 0, 0, -Math.round(offset), 300);
            postInvalidateOnAnimation();
        } else {
            offset = 0;
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (adapter == null || !scroller.computeScrollOffset()) {
            return;
        }
        int y = scroller.getCurrY();
        boolean free = scrollItems(y - lastScrollY);
        lastScrollY = y;
        if (!free) {
            scroller.forceFinished(true);
        }
        if (scroller.isFinished()) {
            settle();
        } else {
            postInvalidateOnAnimation();
        }
    }
}
