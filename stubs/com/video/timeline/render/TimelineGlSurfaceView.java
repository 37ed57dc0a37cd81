// Stand-in for the video-timeline library's TimelineGlSurfaceView: a plain, empty view.
package com.video.timeline.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TimelineGlSurfaceView extends View {

    public TimelineGlSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
