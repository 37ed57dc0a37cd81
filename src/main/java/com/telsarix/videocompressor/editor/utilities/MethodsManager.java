/*
 * Formats media durations and file sizes as display strings, and maps values linearly between
 * numeric ranges. Durations come from MediaMetadataRetriever's METADATA_KEY_DURATION, in
 * milliseconds, and are split into hours, minutes and seconds. getCurrentDuration and getDuration
 * share the same padding rules. The class holds no state, so its methods can be called in any
 * order.
 */
package com.telsarix.videocompressor.editor.utilities;

import android.media.MediaMetadataRetriever;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

public class MethodsManager {

    public String getCurrentDuration(long milliseconds) {
        long horas, minutos, segundos;

        // Integer division drops leftover milliseconds. For example, 3725000 ms becomes 3725 s,
        // which splits into 1 h, 2 min and 5 s and gives "01:02:05".
        long secondsCount = milliseconds / 1000;

        horas = secondsCount / 3600;
        secondsCount = secondsCount - (horas * 3600);
        minutos = secondsCount / 60;
        secondsCount = secondsCount - (minutos * 60);
        segundos = secondsCount;

        // The hours part is left out entirely when it is zero, so short clips read "mm:ss". Values
        // of ten or more print every digit unpadded.
        String audioDurationHoras = (horas < 1) ? "" : (horas > 9) ? Long.toString(horas) + ":" : "0" + Long.toString(horas) + ":";

        String audioDurationMinutos = (minutos < 1) ? "00:" : (minutos > 9) ? Long.toString(minutos) + ":" : "0" + Long.toString(minutos) + ":";

        String audioDurationSegundos = (segundos < 1) ? "00" : (segundos > 9) ? Long.toString(segundos) : "0" + Long.toString(segundos);

        return audioDurationHoras + audioDurationMinutos + audioDurationSegundos;
    }

    /**
     * Any failure, such as an unreadable path or missing duration metadata, is caught and yields 0
     * seconds.
     */
    public int getVideoLength(String path) {
        int lengthInSeconds = 0;
        long timeInMillisec = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);

            String duration = retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            timeInMillisec = Long.parseLong(duration);
            // toSeconds truncates, so 2999 ms gives 2.
            lengthInSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(timeInMillisec);


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return lengthInSeconds;
    }
    // Linearly maps value from [minValue, maxValue] onto [minValueNew, maxValueNew].
    public static int convertRange(int minValue, int maxValue, int minValueNew, int maxValueNew, int value){
        // For example, convertRange(0, 100, 0, 1000, 25) has scale 10 and returns 250. Math.round
        // rounds halves upward.
        float scale = ((float) (maxValueNew - minValueNew)/(float) (maxValue - minValue));
        return Math.round(minValueNew+((value-minValue) * scale));
    }
    /**
     * Uses the same mapping as convertRange but keeps the fractional result instead of rounding.
     */
    public static float convertRangeInFloat(int minValue,int maxValue,int minValueNew,int maxValueNew,float  value){
        float scale = ((float) (maxValueNew - minValueNew)/(float) (maxValue - minValue));
        return minValueNew+((value-minValue) * scale);
    }


    /**
     * Unlike getVideoLength, errors from setDataSource or parseLong propagate to the caller.
     */
    public static String getDuration(String path) {
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        retr.setDataSource(path);
        String time = retr
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        long timeInMilliseconds = Long.parseLong(time);
        try {
            retr.release();
        } catch (Exception e) {
            e.printStackTrace();
        }


        long secondsCount = timeInMilliseconds;

        long horas, minutos, segundos;

        secondsCount = secondsCount / 1000;

        horas = secondsCount / 3600;
        secondsCount = secondsCount - (horas * 3600);
        minutos = secondsCount / 60;
        secondsCount = secondsCount - (minutos * 60);
        segundos = secondsCount;

        String audioDurationHoras = (horas < 1) ? "" : (horas > 9) ? Long.toString(horas) + ":" : "0" + Long.toString(horas) + ":";

        String audioDurationMinutos = (minutos < 1) ? "00:" : (minutos > 9) ? Long.toString(minutos) + ":" : "0" + Long.toString(minutos) + ":";

        String audioDurationSegundos = (segundos < 1) ? "00" : (segundos > 9) ? Long.toString(segundos) : "0" + Long.toString(segundos);

        return audioDurationHoras + audioDurationMinutos + audioDurationSegundos;
    }
    public static String getFileSize(long length) {

        double file_length = length;
        double kb;
        double mb;
        double gb;
        double tb;
        String size;


        // Units are binary, so each step divides by 1024.
        kb = file_length / 1024;
        mb = kb / 1024;
        gb = mb / 1024;
        tb = gb / 1024;

        DecimalFormat dec = new DecimalFormat("0.0");

        // The comparisons are strict, so exactly 1024 bytes gives kb equal to 1.0 and prints
        // "1024.0 Bytes", while 1536 prints "1.5 KB".
        if (tb>1){
            size = dec.format(tb).concat(" TB");
        }else if (gb>1){
            size = dec.format(gb).concat(" GB");
        } else if (mb > 1) {
            size = dec.format(mb).concat(" MB");
        } else if (kb > 1) {
            size = dec.format(kb).concat(" KB");
        } else {
            size = dec.format(file_length).concat(" Bytes");
        }

        return size;

    }
}
