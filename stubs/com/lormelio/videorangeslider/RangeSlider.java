// Stand-in for VideoRangeSlider's RangeSlider (com.lormelio:videorangeslider): a bar with two thumbs
// choosing a range of ticks from 0 to the tick count. Reads no XML attributes.
package com.lormelio.videorangeslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSlider extends View {

    private final Paint linePaint = new Paint();
    private final Paint rangePaint = new Paint();
    private final Paint thumbPaint = new Paint();
    private final float thumbWidth;
    private int tickCount, leftIndex, rightIndex;
    private boolean movingLeft;
    private OnRangeChangeListener rangeChangeListener;

    public RangeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbWidth = 16 * getResources().getDisplayMetrics().density;
        linePaint.setColor(0xFFDDDDDD);
        rangePaint.setColor(0xFF888888);
        thumbPaint.setColor(0xFF333333);
    }

    /**
     * Puts the left thumb on 0 and the right one on count.
     */
    public void setTickCount(int count) {
        tickCount = count;
        leftIndex = 0;
        rightIndex = count;
        invalidate();
    }

    public void setRangeChangeListener(OnRangeChangeListener rangeChangeListener) {
        this.rangeChangeListener = rangeChangeListener;
    }

    private float xOf(int index) {
        return thumbWidth / 2 + (getWidth() - thumbWidth) * index / Math.max(tickCount, 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        canvas.drawRect(thumbWidth / 2, middle - 2, getWidth() - thumbWidth / 2, middle + 2, linePaint);
        canvas.drawRect(xOf(leftIndex), 0, xOf(rightIndex), getHeight(), rangePaint);
        canvas.drawRect(xOf(leftIndex) - thumbWidth / 2, 0, xOf(leftIndex) + thumbWidth / 2, getHeight(), thumbPaint);
        canvas.drawRect(xOf(rightIndex) - thumbWidth / 2, 0, xOf(rightIndex) + thumbWidth / 2, getHeight(), thumbPaint);
    }

    /**
     * A touch takes the nearer thumb, which then follows the finger between 0 and the other thumb.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float toLeft = Math.abs(x - xOf(leftIndex)), toRight = Math.abs(x - xOf(rightIndex));
            movingLeft = toLeft < toRight || (toLeft == toRight && x < xOf(leftIndex));
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        int index = Math.round((x - thumbWidth / 2) / (getWidth() - thumbWidth) * tickCount);
        index = Math.max(0, Math.min(tickCount, index));
        int left = movingLeft ? Math.min(index, rightIndex) : leftIndex;
        int right = movingLeft ? rightIndex : Math.max(index, leftIndex);
        if (left != leftIndex || right != rightIndex) {
            leftIndex = left;
            rightIndex = right;
            invalidate();
            if (rangeChangeListener != null) rangeChangeListener.onRangeChange(this, leftIndex, rightIndex);
        }
        return true;
    }

    public interface OnRangeChangeListener {
        void onRangeChange(RangeSlider view, int leftPinIndex, int rightPinIndex);
    }
}
