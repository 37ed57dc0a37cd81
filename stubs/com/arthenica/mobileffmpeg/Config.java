// Stand-in for mobile-ffmpeg's Config (com.arthenica:mobile-ffmpeg): passes the lines the ffmpeg
// program prints to the log callback, and the processed time of its progress lines to the
// statistics callback.
package com.arthenica.mobileffmpeg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Config {

    // ffmpeg's progress lines carry e.g. "time=00:01:05.40"
    private static final Pattern TIME = Pattern.compile("time=(-?)(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private static volatile LogCallback logCallback;
    private static volatile StatisticsCallback statisticsCallback;

    public static void enableLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    /**
     * Nothing to clear: this stand-in keeps no statistics between runs.
     */
    public static void resetStatistics() {
    }

    /**
     * Reads ffmpeg's stderr to its end. Progress lines end with '\r', the others with '\n'.
     */
    static void readOutput(InputStream stderr) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stderr, StandardCharsets.UTF_8));
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = reader.read()) != -1) {
            if (c == '\n' || c == '\r') {
                deliver(line.toString());
                line.setLength(0);
            } else {
                line.append((char) c);
            }
        }
        deliver(line.toString());
    }

    private static void deliver(String text) {
        if (text.isEmpty()) return;
        LogCallback log = logCallback;
        if (log != null) log.apply(new LogMessage(text));
        StatisticsCallback statistics = statisticsCallback;
        Matcher time = TIME.matcher(text);
        if (statistics != null && time.find()) {
            double seconds = (Long.parseLong(time.group(2)) * 60 + Long.parseLong(time.group(3))) * 60
                    + Double.parseDouble(time.group(4));
            Statistics report = new Statistics();
            report.time = (int) Math.round(seconds * 1000) * (time.group(1).isEmpty() ? 1 : -1);
            statistics.apply(report);
        }
    }
}
