/*
 * Shows one progress notification, always under the same id, through a builder and manager kept in
 * static fields, so every instance edits the same notification. The constructor sets up the
 * channel and the builder. updateNotification posts the percent, and at 100 deleteNotification
 * cancels the notification and drops the builder, so a new instance must be built before the next
 * run.
 */
package com.telsarix.videocompressor.editor;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class ProgressNotification {
    public static NotificationManager mNotificationManager;
    /**
     * Null before the first instance and after deleteNotification. The constructor uses this to
     * tell a fresh start ("Starting") from a later instance that reuses the live builder
     * ("Started").
     */
    static NotificationCompat.Builder builder;
    static int NOTIFICATION_ID = 111;
    String CHANNEL_ID = "my_channel_01";

    public ProgressNotification(Context context) {

        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            CharSequence name = CHANNEL_ID;
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        if (builder == null) {
            builder = new NotificationCompat.Builder(context);
            builder.setContentTitle("Starting")
                    .setContentText("Audio Name")
                    .setSmallIcon(R.drawable.logo)
                    .setChannelId(CHANNEL_ID)
                    .setProgress(100, 0, false)
                    .setAutoCancel(false);
        } else {
            builder.setContentTitle("Started")
                    .setContentText("Please wait");
        }

    }

    /**
     * progressing must be an integer string: for "42" the bar shows 42 of 100 and the info reads
     * "42%". A non-numeric value, or a call while builder is null, throws inside the try; the
     * error is only logged and nothing is posted.
     */
    public void updateNotification(String progressing, String title, String text) {

        try {

            builder.setContentText(text)
                    .setContentTitle(title)
                    .setSmallIcon(R.drawable.logo)
                    .setOngoing(true)
                    .setContentInfo(progressing+"%")
                    .setProgress(100, Integer.parseInt(progressing), false);

            mNotificationManager.notify(NOTIFICATION_ID, builder.build());

            if (Integer.parseInt(progressing) == 100) {
                deleteNotification();
            }

        } catch (Exception e) {
            Log.e("Error...Notification.", e.getMessage() + ".....");
            e.printStackTrace();
        }

    }

    public void deleteNotification() {
        mNotificationManager.cancel(NOTIFICATION_ID);
        builder = null;
    }

}
