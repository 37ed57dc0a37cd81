// Stand-in for the video-timeline library's VideoTimeLine (a thumbnail strip renderer): renders
// nothing.
package com.video.timeline;

import com.video.timeline.render.TimelineGlSurfaceView;

public class VideoTimeLine {

    public static VideoTimeLine with(String uri) {
        return new VideoTimeLine();
    }

    public void show(TimelineGlSurfaceView view) {
    }
}
