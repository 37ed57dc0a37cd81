/*
 * Lays a PlayerView under a drawn crop frame and lets touch edit that frame, which is kept in
 * video pixels in cropRect. initBounds must run with the video size first; until then drawing the
 * frame and handling touches are both skipped. Drawing and hit tests map the frame to view pixels
 * with the same fit-and-centre scale and offsets, and moves map finger deltas back by dividing by
 * that scale. getCropRect rounds the result for the encoder.
 */
package com.telsarix.videocompressor.editor.croputils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Shows the player's video with a crop frame on top. Dragging near an edge or corner moves that
 * edge or corner; dragging inside moves the whole frame. The frame is kept in the pixels of the
 * video as it is displayed (after its rotation) and starts as the whole frame.
 */
public class CropVideoView extends FrameLayout {

    /**
     * Added as the first child and filling the view; dispatchDraw paints the frame after the
     * children, so the frame sits on top.
     */
    private final PlayerView playerView;
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint();
    /**
     * Runs from 0,0 to videoWidth,videoHeight; every edit in onTouchEvent keeps it inside those
     * bounds.
     */
    private final RectF cropRect = new RectF();
    /**
     * Half the width, in view pixels, of the band around each edge that counts as grabbing it.
     */
    private final float touchArea;
    /**
     * Smallest frame side in view pixels; divided by the scale when applied.
     */
    private final float minSize;
    private int videoWidth, videoHeight;
    /**
     * Set on ACTION_DOWN and cleared on up or cancel; grabbing a corner sets one horizontal and
     * one vertical flag.
     */
    private boolean dragLeft, dragTop, dragRight, dragBottom, dragMove;
    private float lastX, lastY;

    public CropVideoView(Context context) {
        this(context, null);
    }

    public CropVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        playerView = new PlayerView(context);
        playerView.setUseController(false);
        addView(playerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        touchArea = 24 * density;
        minSize = 48 * density;
        // Semi-transparent black laid over the area outside the frame.
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        setWillNotDraw(false);
    }

    public void setPlayer(SimpleExoPlayer player) {
        playerView.setPlayer(player);
    }

    /**
     * Takes the stored width and height and the rotation of the video; the crop frame becomes the
     * whole displayed frame.
     */
    public void initBounds(int width, int height, int rotationDegrees) {
        // At 90 or 270 degrees the shown frame is the stored one turned, so width and height swap:
        // 1920x1080 at 90 becomes 1080x1920.
        if (rotationDegrees % 180 != 0) {
            videoWidth = height;
            videoHeight = width;
        } else {
            videoWidth = width;
            videoHeight = height;
        }
        cropRect.set(0, 0, videoWidth, videoHeight);
        invalidate();
    }

    /**
     * Returns left and top as the offset and right and bottom as the width and height, all in video
     * pixels, with even width and height as the encoders need.
     */
    public Rect getCropRect() {
        int x = Math.round(cropRect.left);
        int y = Math.round(cropRect.top);
        // Clamped so offset plus size stays inside the video, then the low bit is cleared: a width
        // of 641 becomes 640.
        int w = Math.min(Math.round(cropRect.width()), videoWidth - x) & ~1;
        int h = Math.min(Math.round(cropRect.height()), videoHeight - y) & ~1;
        return new Rect(x, y, w, h);
    }

    /**
     * Pixels of this view per video pixel, with the video fitted and centred like PlayerView.
     */
    private float scale() {
        // The smaller ratio fits the whole video: a 1080x1920 video in a 1080x1080 view gives
        // min(1.0, 0.5625) = 0.5625, set by the height.
        return Math.min((float) getWidth() / videoWidth, (float) getHeight() / videoHeight);
    }

    private float offsetX() {
        // Margin left of the fitted video: with the numbers above, (1080 - 1080 * 0.5625) / 2 =
        // 236.25.
        return (getWidth() - videoWidth * scale()) / 2;
    }

    private float offsetY() {
        return (getHeight() - videoHeight * scale()) / 2;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Before initBounds or layout there is no size to map the frame with.
        if (videoWidth == 0 || videoHeight == 0 || getWidth() == 0) {
            return;
        }
        float s = scale();
        float left = offsetX() + cropRect.left * s;
        float top = offsetY() + cropRect.top * s;
        float right = offsetX() + cropRect.right * s;
        float bottom = offsetY() + cropRect.bottom * s;
        // Four bands dim everything outside the frame without overlapping: full-width strips above
        // and below, then the left and right pieces between them.
        canvas.drawRect(0, 0, getWidth(), top, dimPaint);
        canvas.drawRect(0, bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, top, left, bottom, dimPaint);
        canvas.drawRect(right, top, getWidth(), bottom, dimPaint);
        canvas.drawRect(left, top, right, bottom, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (videoWidth == 0 || videoHeight == 0) {
            return false;
        }
        float s = scale();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                float left = offsetX() + cropRect.left * s;
                float top = offsetY() + cropRect.top * s;
                float right = offsetX() + cropRect.right * s;
                float bottom = offsetY() + cropRect.bottom * s;
                // A touch counts only within touchArea of the frame on each axis, so a grab just
                // outside an edge still works.
                boolean inX = x > left - touchArea && x < right + touchArea;
                boolean inY = y > top - touchArea && y < bottom + touchArea;
                // Left wins over right, and top over bottom, when a small frame puts both edges in
                // reach of one touch.
                dragLeft = inY && Math.abs(x - left) < touchArea;
                dragRight = inY && !dragLeft && Math.abs(x - right) < touchArea;
                dragTop = inX && Math.abs(y - top) < touchArea;
                dragBottom = inX && !dragTop && Math.abs(y - bottom) < touchArea;
                // Moving the whole frame is chosen only when no edge was hit and the touch is
                // inside the padded frame.
                dragMove = !dragLeft && !dragRight && !dragTop && !dragBottom && inX && inY;
                lastX = x;
                lastY = y;
                // Returning false on a touch away from the frame declines the whole gesture, so no
                // move events follow.
                return dragLeft || dragRight || dragTop || dragBottom || dragMove;
            case MotionEvent.ACTION_MOVE:
                // Finger movement since the last event, turned into video pixels.
                float dx = (event.getX() - lastX) / s;
                float dy = (event.getY() - lastY) / s;
                lastX = event.getX();
                lastY = event.getY();
                // minSize in video pixels, but never more than the shorter video side, so a tiny
                // video can still be framed.
                float min = Math.min(minSize / s, Math.min(videoWidth, videoHeight));
                if (dragMove) {
                    // The shift is cut so the frame stops at the video edges instead of changing
                    // size.
                    dx = Math.max(-cropRect.left, Math.min(dx, videoWidth - cropRect.right));
                    dy = Math.max(-cropRect.top, Math.min(dy, videoHeight - cropRect.bottom));
                    cropRect.offset(dx, dy);
                }
                if (dragLeft) {
                    // Each edge stops at the video border and at min from the opposite edge.
                    cropRect.left = Math.max(0, Math.min(cropRect.left + dx, cropRect.right - min));
                }
                if (dragRight) {
                    cropRect.right = Math.min(videoWidth, Math.max(cropRect.right + dx, cropRect.left + min));
                }
                if (dragTop) {
                    cropRect.top = Math.max(0, Math.min(cropRect.top + dy, cropRect.bottom - min));
                }
                if (dragBottom) {
                    cropRect.bottom = Math.min(videoHeight, Math.max(cropRect.bottom + dy, cropRect.top + min));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragLeft = dragTop = dragRight = dragBottom = dragMove = false;
                return true;
        }
        return false;
    }
}
