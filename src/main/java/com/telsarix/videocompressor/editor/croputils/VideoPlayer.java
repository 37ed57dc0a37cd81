/*
 * Owns one ExoPlayer for a local file and, while it plays, polls it on the main thread every 200
 * ms to report position, duration and buffered position to a single listener. play starts or stops
 * the polling, and a poll stops the loop once isPlaying turns false. The first poll that sees a
 * known duration also calls onFirstTimeUpdate, once per instance.
 */
package com.telsarix.videocompressor.editor.croputils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

/**
 * Wraps one ExoPlayer instance for CropActivity and reports its position while it plays.
 */
public class VideoPlayer {

    private final SimpleExoPlayer player;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnProgressUpdateListener updateListener;
    /**
     * Cleared the first time a positive duration is seen; ExoPlayer reports an unknown duration as
     * a negative value.
     */
    private boolean isFirstUpdate = true;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (updateListener != null) {
                long duration = player.getDuration();
                if (isFirstUpdate && duration > 0) {
                    isFirstUpdate = false;
                    updateListener.onFirstTimeUpdate(duration, player.getCurrentPosition());
                }
                updateListener.onProgressUpdate(player.getCurrentPosition(), duration, player.getBufferedPosition());
            }
            if (isPlaying()) {
                // The loop ends by itself on pause or at the end; play(true) starts it again.
                handler.postDelayed(this, 200);
            }
        }
    };

    public VideoPlayer(Context context) {
        player = new SimpleExoPlayer.Builder(context).build();
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public void initMediaSource(Context context, String path) {
        // A progressive source reads the file as a single plain media file.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "VEditor"));
        player.setMediaSource(new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(Uri.fromFile(new File(path)))));
        player.prepare();
    }

    public void play(boolean play) {
        // A finished video starts again from the beginning.
        if (play && player.getPlaybackState() == Player.STATE_ENDED) {
            player.seekTo(0);
        }
        player.setPlayWhenReady(play);
        // Removing first keeps a second play(true) from running two polling loops.
        handler.removeCallbacks(progressUpdater);
        if (play) {
            // Posting rather than calling run puts the first report on the main thread's queue,
            // after this call returns.
            handler.post(progressUpdater);
        }
    }

    /**
     * True from play(true) until a pause, the end of the video or a stop, also while buffering.
     */
    public boolean isPlaying() {
        int state = player.getPlaybackState();
        return player.getPlayWhenReady() && state != Player.STATE_IDLE && state != Player.STATE_ENDED;
    }

    public void seekTo(long position) {
        player.seekTo(position);
    }

    public void setUpdateListener(OnProgressUpdateListener listener) {
        updateListener = listener;
    }

    public interface OnProgressUpdateListener {
        void onProgressUpdate(long currentPosition, long duration, long bufferedPosition);

        void onFirstTimeUpdate(long duration, long currentPosition);
    }
}
