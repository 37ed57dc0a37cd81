// Stand-in for mobile-ffmpeg's LogCallback (com.arthenica:mobile-ffmpeg).
package com.arthenica.mobileffmpeg;

public interface LogCallback {
    void apply(LogMessage message);
}
