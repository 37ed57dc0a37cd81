/*
 * Previews a video in a VideoView with a seek bar and play/pause controls, then lets the user name
 * an output and sends OperationActivity a command that drops the audio track. onCreate reads the
 * video path, name and duration from the Intent and wires the views. Playback state is kept in
 * isVideoPlaying and videoStopPosition, shared by playPauseVideo, pauseVideo, onPause and
 * onResume. updateCurrentDuration runs a Handler loop that moves the label and the bar each second
 * during playback. Saving runs submit → saveDialog → gettingReady, which starts OperationActivity
 * and closes this screen.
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

public class MuteActivity extends AppCompatActivity {

    private Toolbar toolbar;
    VideoView videoView;
    TextView startTime, endTime;
    SeekBar playSeekBar;
    ImageView playPauseImage;
    /**
     * Runs the repeating progress runnable of updateCurrentDuration on the main thread.
     */
    Handler handler;
    MethodsManager methodsManager;
    /**
     * Set by playPauseVideo when playback starts and cleared by either pause path. onResume
     * restarts playback only when it is true.
     */
    boolean isVideoPlaying = false;
    boolean isVideoPaused = false;
    /**
     * Position in milliseconds, saved at each pause and in onPause, and restored by onResume and
     * the prepared listener.
     */
    int videoStopPosition = 0;
    FrameLayout nativeAdView, bannerAdView;
    String videoPath;
    String outputVideoName, outputVideoPath;
    /**
     * Tap counter for playIcon. It wraps back to 1 every third tap, which is when an ad may be
     * shown.
     */
    int videoLengthInSec, count = 1;
    Button submit;
    ImageView playIcon;
    boolean isFirst = true;
    String videoDuration, videoName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mute);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Remove Audio");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Recolours the up arrow to toolbar_text_color while SRC_ATOP keeps its outline.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);

        startTime = findViewById(R.id.startTime);
        endTime = findViewById(R.id.endTime);
        playSeekBar = findViewById(R.id.playSeekBar);
        submit = findViewById(R.id.submit);
        videoView = findViewById(R.id.videoView);
        playPauseImage = findViewById(R.id.playPauseImage);
        bannerAdView = findViewById(R.id.bannerAdView);
        nativeAdView = findViewById(R.id.nativeAdView);
        AdsManager.getInstance(this).adMobAdaptiveBanner(bannerAdView);
        AdsManager.getInstance(this).defaultAdMobNativeAds(nativeAdView, null, "Mute");
        playIcon = findViewById(R.id.playIcon);


        // Extras the caller did not supply come back as null.
        Intent intent = getIntent();
        videoPath = intent.getStringExtra("videoPath");
        videoName = intent.getStringExtra("videoName");
        videoDuration = intent.getStringExtra("videoDuration");

        handler = new Handler();


        methodsManager = new MethodsManager();
        // Serves as the seek bar maximum and is forwarded to OperationActivity. It must be in
        // whole seconds, like the progress (position / 1000).
        videoLengthInSec = methodsManager.getVideoLength(videoPath);
        endTime.setText(videoDuration);
        // If setVideoPath throws, a toast appears, and the prepared listener and the bar maximum
        // are never set.
        try {
            if (!videoView.isPlaying()) {
                videoView.setVideoPath(videoPath);
                videoView.requestFocus();
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Queues one pass of the progress loop. The seek below does not start
                        // playback, so the pass finds nothing playing and ends.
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

        // Returning true tells VideoView the error is handled: it shows no error dialog and does
        // not fire the completion listener. Only a log entry is written.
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

        // Stops the preview, opens the name dialog, then asks AdsManager to show an interstitial.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseVideo();
                saveDialog();
                AdsManager.getInstance(MuteActivity.this).showInterstitial();
            }
        });

        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only user drags seek. Programmatic updates arrive with fromUser false. Progress
                // is in seconds: 30 gives seekTo(30000) and a label for 30 000 ms.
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


        // Toggles playback. After three taps count reaches 4, resets to 1, and if a Facebook
        // interstitial is loaded the video pauses, the ad shows and a new one loads.
        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPauseVideo();
                count++;
                if (count > 3) {
                    count = 1;
                    Object ad = AdsManager.getInstance(MuteActivity.this).getInterstitialWithListeners();
                    if (ad instanceof InterstitialAd && ((InterstitialAd) ad).isAdLoaded()) {
                        pauseVideo();
                        ((InterstitialAd) ad).show();
                        AdsManager.getInstance(MuteActivity.this).loadFbInterstitial();
                    }
                }
            }
        });


    }

    /**
     * Scales by 10^places, rounds and scales back. For example, 2.567f with 1 place gives
     * Math.round(25.67) = 26, then 2.6.
     */
    public static double roundFloat(float value, int places) {
        double scale = Math.pow(10, places);
        return Math.round(value * scale) / scale;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (videoView != null) {
            // Captures the position before the activity leaves the foreground, for onResume and
            // the prepared listener.
            videoStopPosition = videoView.getCurrentPosition();
        }

    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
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
     * Switches on isVideoPlaying. The pause branch saves the position, shows the play icons and
     * fades the overlay in over 400 ms. The play branch shows the pause icons, fades the overlay
     * out over 2000 ms (held by setFillAfter) and restarts the progress loop.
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
     * The runnable first runs with no delay. While the view plays, it sets the label, reposts
     * itself after 1000 ms and sets the bar to position / 1000, e.g. 7 800 ms → 7. When playback
     * stops it does not repost, so each start must call this again.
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
        // Takes the extension with its dot, e.g. .mp4 from /x/clip.mp4, so the output keeps the
        // input's extension. A videoPath with no dot makes substring(-1) throw.
        String formatType = videoPath.substring(videoPath.lastIndexOf("."));
        this.outputVideoPath = Environment.getExternalStorageDirectory() + "/Video Compress/" + this.outputVideoName + formatType;
        File file = new File(outputVideoPath);
        // If the chosen output already exists, a toast shows and the dialog reopens.
        if (file.exists()) {
            Toast.makeText(this, "Name is not valid", Toast.LENGTH_SHORT).show();
            saveDialog();
        } else {

            // In ffmpeg's option syntax: one input, and -an leaves out every audio stream in the
            // output.
            String[] complexCommand = {"-i", videoPath, "-an", outputVideoPath};

            Intent intent = new Intent(MuteActivity.this, OperationActivity.class);
            intent.putExtra("activity", "Mute");
            intent.putExtra("videoLengthInSec", videoLengthInSec);
            intent.putExtra("outputVideoName", this.outputVideoName);
            intent.putExtra("outputVideoPath", outputVideoPath);
            intent.putExtra("cmd", complexCommand);

            // Hands the job to OperationActivity and finishes, so going back skips this screen.
            startActivity(intent);
            finish();
        }
    }

    /**
     * Shows a bottom sheet that only its cancel icon or submit button can close. The name field is
     * prefilled as Mute- + videoName + - + the current time in pattern dd-MMM-yyyy hh:mm:ss a in
     * the default locale.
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
        submit.setBackground(getResources().getDrawable(R.drawable.main_mute_colors));
        videoName_et.setText("Mute-" + videoName + "-" + date);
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
                // Looks for an existing .mp4 under the typed name. gettingReady checks again with
                // the source's extension. The sheet is dismissed either way.
                String nameVideo = videoName_et.getText().toString();
                if (new File(Environment.getExternalStorageDirectory() + "/Video Compress/" + nameVideo + ".mp4").exists()) {
                    Toast.makeText(MuteActivity.this, "Sorry! video already exist with the same name", Toast.LENGTH_SHORT).show();
                } else {

                    gettingReady(nameVideo);

                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Pauses only when playing; otherwise it does nothing, so submit and completion can call it at
     * any time.
     */
    public void pauseVideo() {
        if (isVideoPlaying) {
            videoStopPosition = videoView.getCurrentPosition();
            videoView.pause();
            playIcon.setImageResource(R.drawable.play_image_player);
            playPauseImage.setImageResource(R.drawable.play_image);
            AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(400);
            fadeIn.setFillAfter(true);

            playPauseImage.startAnimation(fadeIn);
            isVideoPlaying = false;
            isVideoPaused = true;
        }
    }


}
