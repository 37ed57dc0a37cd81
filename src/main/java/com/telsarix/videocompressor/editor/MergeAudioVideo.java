/*
 * Previews a video in a VideoView with a seek bar and play/pause controls, then lets the user name
 * an output and hands a merge job to OperationActivity. Paths, names and durations arrive as
 * Intent extras, and onCreate wires the views and listeners around them. Playback state lives in
 * isVideoPlaying and videoStopPosition, which playPauseVideo, pauseVideo, onPause and onResume all
 * read or write. While the video plays, a Handler loop in updateCurrentDuration refreshes the time
 * label and the seek bar once a second. Saving runs submit → saveDialog → gettingReady, which
 * builds a command that copies the video stream, takes its audio from the separate audio file,
 * passes the command on and finishes this activity.
 */
package com.telsarix.videocompressor.editor;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telsarix.videocompressor.editor.ads.AdsManager;
import com.telsarix.videocompressor.editor.utilities.MethodsManager;
import com.facebook.ads.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MergeAudioVideo extends AppCompatActivity {

    private Toolbar toolbar;
    VideoView videoView;
    TextView startTime, endTime, tvAudio;
    SeekBar playSeekBar;
    ImageView playPauseImage;
    /**
     * Main-thread handler that drives the once-a-second progress loop in updateCurrentDuration.
     */
    Handler handler;
    MethodsManager methodsManager;
    /**
     * True from a start in playPauseVideo until the next pause. Both pause paths check it, and
     * onResume uses it to decide whether to restart playback.
     */
    boolean isVideoPlaying = false;
    boolean isVideoPaused = false;
    /**
     * Last known position in milliseconds. Every pause and onPause store it, and onResume and the
     * prepared listener seek back to it.
     */
    int videoStopPosition = 0;
    FrameLayout nativeAdView, bannerAdView;
    String videoPath;
    String outputVideoName, outputVideoPath;
    /**
     * count numbers the taps on playIcon. It cycles back to 1 on every third tap, which is when an
     * interstitial may be shown.
     */
    int videoLengthInSec, count = 1;
    Button submit;
    ImageView playIcon;
    /**
     * Separate player for the audio file: onCreate gives it the file as its data source, and
     * onDestroy releases it.
     */
    MediaPlayer mediaPlayer;
    boolean isFirst = true;
    String videoDuration, audioDuration, audioPath, audioName, videoName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge_audio_video);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Merge Audio Video");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Tints the toolbar's up arrow with toolbar_text_color. SRC_ATOP keeps the icon's shape
        // and replaces only its colour.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);

        startTime = findViewById(R.id.startTime);
        endTime = findViewById(R.id.endTime);
        playSeekBar = findViewById(R.id.playSeekBar);
        submit = findViewById(R.id.submit);
        videoView = findViewById(R.id.videoView);
        playPauseImage = findViewById(R.id.playPauseImage);
        playIcon = findViewById(R.id.playIcon);
        tvAudio = findViewById(R.id.tvAudio);
        bannerAdView = findViewById(R.id.bannerAdView);
        nativeAdView = findViewById(R.id.nativeAdView);
        AdsManager.getInstance(this).adMobAdaptiveBanner(bannerAdView);
        AdsManager.getInstance(this).defaultAdMobNativeAds(nativeAdView, null, "Merge");


        mediaPlayer = new MediaPlayer();

        // The audio path is read under the key outputAudioPath, not audioPath. Any extra the
        // caller left out comes back as null.
        Intent intent = getIntent();
        videoPath = intent.getStringExtra("videoPath");
        videoName = intent.getStringExtra("videoName");
        videoDuration = intent.getStringExtra("videoDuration");
        audioPath = intent.getStringExtra("outputAudioPath");
        audioName = intent.getStringExtra("audioName");
        audioDuration = intent.getStringExtra("audioDuration");

        handler = new Handler();


        methodsManager = new MethodsManager();
        // This becomes the seek bar maximum below and is sent to OperationActivity. The bar's
        // progress is in whole seconds (position / 1000), so the maximum must use the same unit.
        videoLengthInSec = methodsManager.getVideoLength(videoPath);
        endTime.setText(videoDuration);
        tvAudio.setText(audioName);
        // setVideoPath and setDataSource share one try. If either throws (setDataSource can throw
        // IOException), a toast appears, and the prepared listener and the seek bar maximum set
        // later in the block are skipped.
        try {
            if (!videoView.isPlaying()) {
                videoView.setVideoPath(videoPath);
                mediaPlayer.setDataSource(audioPath);
                videoView.requestFocus();
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Posts one pass of the progress loop. The loop repeats only while the
                        // view reports it is playing, and the seek below does not start playback,
                        // so this pass normally does nothing.
                        updateCurrentDuration();
                        // Moves to 500 ms without starting playback. isVideoPlaying stays false,
                        // so the first tap plays from there.
                        // The view prepares again after the background; it then goes back to where
                        // onPause left the video.
                        videoView.seekTo(Math.max(500, videoStopPosition));

                        playPauseImage.setImageResource(R.drawable.play_image);

                    }
                });

                isVideoPlaying = false;
                playSeekBar.setMax(videoLengthInSec);
            }
        } catch (Exception e) {
            Toast.makeText(this, "Error in play video", Toast.LENGTH_SHORT).show();
        }

        // Returning true marks the error as handled. VideoView then shows no error dialog of its
        // own and does not call the completion listener; only a log line is written.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d("video", "setOnErrorListener ");
                return true;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Played to its end: the flags and icons show paused, so the next tap plays.
                pauseVideo();
            }
        });

        // Pauses first so the preview is not running under the bottom sheet, then opens the name
        // dialog and asks AdsManager for an interstitial.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseVideo();
                saveDialog();
                AdsManager.getInstance(MergeAudioVideo.this).showInterstitial();
            }
        });

        // Each tap toggles playback. Over the first three taps count goes to 2, 3 and 4; at 4 it
        // resets to 1. So on every third tap, if a Facebook interstitial is loaded, playback
        // pauses, the ad shows and the next ad is loaded.
        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPauseVideo();
                count++;
                if (count > 3) {
                    count = 1;
                    Object ad = AdsManager.getInstance(MergeAudioVideo.this).getInterstitialWithListeners();
                    if (ad instanceof InterstitialAd && ((InterstitialAd) ad).isAdLoaded()) {
                        pauseVideo();
                        ((InterstitialAd) ad).show();
                        AdsManager.getInstance(MergeAudioVideo.this).loadFbInterstitial();
                    }
                }
            }
        });

        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only drags by the user seek. Progress set by updateCurrentDuration arrives with
                // fromUser false and is ignored here. Progress is in seconds: 12 gives
                // seekTo(12000) and a label built from 12 000 ms.
                if (videoView != null && fromUser) {

                    videoView.seekTo(progress * 1000);
                    startTime.setText(methodsManager.getCurrentDuration(progress * 1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        playPauseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPauseVideo();
            }
        });


    }

    /**
     * Rounds to a number of decimal places through a power of ten. For example, 3.14159f with 2
     * places gives scale 100; Math.round(314.159) is 314, and 314 / 100.0 is 3.14.
     */
    public static double roundFloat(float value, int places) {
        double scale = Math.pow(10, places);
        return Math.round(value * scale) / scale;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (videoView != null) {
            // Saves the position while the view still holds it, for onResume and the prepared
            // listener to seek back to.
            videoStopPosition = videoView.getCurrentPosition();
        }

    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the audio player's native resources. mediaPlayer must not be used after this.
        mediaPlayer.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            // Returns to where onPause left the video, and plays on if it was playing.
            videoView.seekTo(videoStopPosition);
            if (isVideoPlaying) {
                videoView.start();
                updateCurrentDuration();
            }
        }
    }


    /**
     * Toggles playback on isVideoPlaying. Pausing saves the position, shows the play icons and
     * fades the overlay in over 400 ms. Playing shows the pause icons and fades the overlay out
     * over 2000 ms; setFillAfter keeps it invisible afterwards. Playing also restarts the progress
     * loop.
     */
    public void playPauseVideo() {
        if (isVideoPlaying) {
            videoStopPosition = videoView.getCurrentPosition();
            videoView.pause();
            playPauseImage.setImageResource(R.drawable.play_image);
            playIcon.setImageResource(R.drawable.play_image_player);
            AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(400);
            fadeIn.setFillAfter(true);

            playPauseImage.startAnimation(fadeIn);
            isVideoPlaying = false;
            isVideoPaused = true;
        } else {
            videoView.start();
            playPauseImage.setImageResource(R.drawable.pause_image);
            playIcon.setImageResource(R.drawable.pause_image_player);
            AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setDuration(2000);
            fadeOut.setFillAfter(true);

            playPauseImage.startAnimation(fadeOut);

            isVideoPlaying = true;
            isVideoPaused = false;
            updateCurrentDuration();
        }
    }

    /**
     * Posts a runnable with no delay. While the view is playing, it updates the time label,
     * reposts itself for 1000 ms later and sets the bar. Once isPlaying is false it stops
     * reposting and the loop ends, so each restart of playback must call this again. For example,
     * position 12 345 ms gives progress 12.
     */
    public void updateCurrentDuration() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (videoView.isPlaying()) {

                    startTime.setText(methodsManager.getCurrentDuration(videoView.getCurrentPosition()));
                    handler.postDelayed(this, 1000);
                    playSeekBar.setProgress(videoView.getCurrentPosition() / 1000);
                }


            }
        }, 0);
    }

    public void gettingReady(String outputVideoName) {
        this.outputVideoName = outputVideoName;
        // formatType keeps the dot, so /x/clip.mkv gives .mkv and the output keeps the input's
        // extension. videoPath must contain a dot; otherwise lastIndexOf returns -1 and
        // substring(-1) throws.
        String formatType = videoPath.substring(videoPath.lastIndexOf("."));
        this.outputVideoPath = Environment.getExternalStorageDirectory() + "/Video Compress/" + this.outputVideoName + formatType;
        File file = new File(outputVideoPath);
        // If a file already exists at the full output path, a toast shows and a new dialog opens
        // with a fresh default name.
        if (file.exists()) {
            Toast.makeText(this, "Name is not valid", Toast.LENGTH_SHORT).show();
            saveDialog();
        } else {

            // In ffmpeg's option syntax: two inputs, video taken from input 0 and audio from input
            // 1, streams copied without re-encoding, and -shortest ends the output when the
            // shorter stream ends.
            String[] complexCommand = {"-i", videoPath, "-i", audioPath, "-map", "0:v",
                    "-map", "1:a", "-c", "copy", "-shortest", outputVideoPath};

            Intent intent = new Intent(MergeAudioVideo.this, OperationActivity.class);
            intent.putExtra("activity", "Merge");
            intent.putExtra("videoLengthInSec", videoLengthInSec);
            intent.putExtra("outputVideoName", this.outputVideoName);
            intent.putExtra("outputVideoPath", outputVideoPath);
            intent.putExtra("cmd", complexCommand);

            // OperationActivity receives the command and the output details. finish() removes this
            // screen, so going back does not return here.
            startActivity(intent);
            finish();
        }
    }

    /**
     * Builds a bottom sheet that back presses and outside taps cannot close. Its name field is
     * prefilled as Merge- + videoName + - + the current time, formatted as dd-MMM-yyyy hh:mm:ss a
     * in the default locale.
     */
    private void saveDialog() {
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.bottom_sheet, null);
        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.DialogStyle);
        String date = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a", Locale.getDefault()).format(new Date());
        EditText videoName_et = layout.findViewById(R.id.fileName);
        ImageView cancel = layout.findViewById(R.id.cancel);
        Button submit = layout.findViewById(R.id.submit);
        submit.setBackground(getResources().getDrawable(R.drawable.main_merge_colors));
        videoName_et.setText("Merge-" + videoName + "-" + date);
        dialog.setContentView(layout);
        dialog.setCancelable(false);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This check adds .mp4 to the typed name. gettingReady then adds the source's own
                // extension and checks again. The dialog is dismissed on both branches, and
                // gettingReady may open a new one.
                String nameVideo = videoName_et.getText().toString();
                if (new File(Environment.getExternalStorageDirectory() + "/Video Compress/" + nameVideo + ".mp4").exists()) {
                    Toast.makeText(MergeAudioVideo.this, "Sorry! video already exist with the same name", Toast.LENGTH_SHORT).show();
                } else {

                    gettingReady(nameVideo);

                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Pause-only counterpart of playPauseVideo. When nothing is playing it does nothing, so
     * completion and submit can call it at any time.
     */
    public void pauseVideo() {
        if (isVideoPlaying) {
            videoStopPosition = videoView.getCurrentPosition();
            videoView.pause();
            playPauseImage.setImageResource(R.drawable.play_image);
            playIcon.setImageResource(R.drawable.play_image_player);
            AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(400);
            fadeIn.setFillAfter(true);

            playPauseImage.startAnimation(fadeIn);
            isVideoPlaying = false;
            isVideoPaused = true;
        }
    }

}
