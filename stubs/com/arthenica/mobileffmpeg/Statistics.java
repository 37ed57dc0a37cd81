// Stand-in for mobile-ffmpeg's Statistics (com.arthenica:mobile-ffmpeg): one progress report.
package com.arthenica.mobileffmpeg;

public class Statistics {

    /** Processed time in milliseconds. */
    int time;

    public int getTime() {
        return time;
    }
}
