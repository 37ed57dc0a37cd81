// Stand-in for mobile-ffmpeg's LogMessage (com.arthenica:mobile-ffmpeg): one line ffmpeg printed.
package com.arthenica.mobileffmpeg;

public class LogMessage {

    private final String text;

    LogMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
