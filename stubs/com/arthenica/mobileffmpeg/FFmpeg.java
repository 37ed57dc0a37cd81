// Stand-in for mobile-ffmpeg's FFmpeg (com.arthenica:mobile-ffmpeg): runs this machine's ffmpeg
// program (system property "mobileffmpeg.program", default "ffmpeg") instead of the bundled library.
package com.arthenica.mobileffmpeg;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    private static volatile Process process;

    /**
     * Runs ffmpeg with exactly these arguments and no standard input, hands its output to the
     * callbacks set in Config while it runs, and returns its exit code (0 = success).
     */
    public static int execute(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("mobileffmpeg.program", "ffmpeg"));
        command.addAll(Arrays.asList(arguments));
        try {
            Process running = new ProcessBuilder(command)
                    .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .start();
            process = running;
            Config.readOutput(running.getErrorStream());
            return running.waitFor();
        } catch (IOException | InterruptedException e) {
            return 1;
        } finally {
            process = null;
        }
    }

    /**
     * Ends the running ffmpeg, which makes execute return ffmpeg's exit code for it (255).
     */
    public static void cancel() {
        Process running = process;
        // Process.destroy() would also close the stream execute is reading, so only the signal is sent.
        if (running != null) running.toHandle().destroy();
    }
}
