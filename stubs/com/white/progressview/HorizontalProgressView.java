// Stand-in for HorizontalProgressView (com.white:progressview): a horizontal ProgressBar with the
// percentage written after the bar.
package com.white.progressview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class HorizontalProgressView extends ProgressBar {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HorizontalProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
        int textSpace = (int) (textPaint.measureText(" 100%") + 0.5f);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + textSpace, getPaddingBottom());
    }

    public void setReachBarColor(int color) {
        setProgressTintList(ColorStateList.valueOf(color));
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(" " + getProgress() + "%", getWidth() - getPaddingRight(), y, textPaint);
    }
}
