/*
 * Plays the video named in the intent in a VideoView with a seek bar and play buttons, then asks
 * for a file name and passes an audio-extraction command to OperationActivity. The seek bar counts
 * whole seconds and the VideoView counts milliseconds, so positions are multiplied or divided by
 * 1000 between them. isVideoPlaying and videoStopPosition are shared by the play and pause methods
 * and the lifecycle callbacks, so the video comes back where it stopped. The submit button pauses
 * the video and opens saveDialog. Its confirm button calls gettingReady, which builds the output
 * path and starts the next screen.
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
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ConvertActivity extends AppCompatActivity {

    private Toolbar toolbar;
    ImageView playIcon;
    FrameLayout bannerAdView,nativeAdView;
    TextView startTime, endTime;
    SeekBar playSeekBar;
    Button submit;
    VideoView videoView;
    ImageView playPauseImage;
    String videoPath, videoName, videoDuration;
    /**
     * isVideoPlaying decides whether a tap pauses or starts the video, and whether onResume starts
     * it again. isVideoPaused is always set to its opposite.
     */
    boolean isVideoPlaying = false, isVideoPaused = false;
    MethodsManager methodsManager;
    Handler handler;
    /**
     * videoLengthInSec is the seek bar maximum. videoStopPosition is in milliseconds and is
     * written on every pause and in onPause.
     */
    int videoLengthInSec, videoStopPosition = 0;
    /**
     * Counts taps on playIcon. It starts at 1, so every third tap can lead to an interstitial.
     */
    int count = 1;
    boolean isFirst = true;
    String outputAudioPath, outputAudioName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_to_audio);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Convert to Mp3");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The navigation icon exists only because home-as-up was enabled just above, so this tint
        // has to come after those calls.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);

        startTime = findViewById(R.id.startTime);
        endTime = findViewById(R.id.endTime);
        playSeekBar = findViewById(R.id.playSeekBar);
        submit = findViewById(R.id.submit);
        videoView = findViewById(R.id.videoView);
        playPauseImage = findViewById(R.id.playPauseImage);
        playIcon = findViewById(R.id.playIcon);

        bannerAdView = findViewById(R.id.bannerAdView);
        nativeAdView = findViewById(R.id.nativeAdView);

        AdsManager.getInstance(this).adMobAdaptiveBanner(bannerAdView);
        AdsManager.getInstance(this).defaultAdMobNativeAds(nativeAdView,null,"Convert");

        Intent intent = getIntent();
        videoPath = intent.getStringExtra("videoPath");
        videoName = intent.getStringExtra("videoName");
        videoDuration = intent.getStringExtra("videoDuration");

        handler = new Handler();
        methodsManager = new MethodsManager();

        // Sets the seek bar range, which is why seek bar units are seconds.
        videoLengthInSec = methodsManager.getVideoLength(videoPath);

        endTime.setText(videoDuration);

        try {
            if (!videoView.isPlaying()) {
                videoView.setVideoPath(videoPath);
                videoView.requestFocus();

                // Runs once the view has prepared the path. That happens after onCreate returns,
                // and again after the view comes back from the background.
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        updateCurrentDuration();
                        // Moves to 500 ms so a preview frame is shown before the user presses
                        // play.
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

        // Returning true marks the error as handled. The VideoView then shows no error dialog and
        // does not call the completion listener.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d("video", "setOnErrorListener ");
                return true;
            }
        });

        // At the end of playback isVideoPlaying is still true, so pauseVideo resets the icons and
        // the flags.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                pauseVideo();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing first stops playback under the name sheet. The interstitial is requested
                // after the sheet is opened.
                pauseVideo();
                saveDialog();
                AdsManager.getInstance(ConvertActivity.this).showInterstitial();
            }
        });

        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPauseVideo();
                // Trace: 1 becomes 2, then 3, then 4. At 4 the count resets to 1 and the ad check
                // runs.
                count++;
                if(count > 3) {
                    count = 1;
                    Object INTERSTITIAL = AdsManager.getInstance(ConvertActivity.this).getInterstitialWithListeners();
                    // Acts only when the returned object is that ad type and already loaded. After
                    // showing it, the next one is loaded.
                    if (INTERSTITIAL instanceof com.facebook.ads.InterstitialAd) {
                        com.facebook.ads.InterstitialAd ad = (com.facebook.ads.InterstitialAd) INTERSTITIAL;
                        if (ad.isAdLoaded()) {
                            pauseVideo();
                            ad.show();
                            AdsManager.getInstance(ConvertActivity.this).loadFbInterstitial();
                        }
                    }
                }
            }
        });

        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(videoView != null) {
                    if(fromUser) {
                        // Converts seconds to milliseconds: progress 75 seeks to 75000 ms. Only
                        // drags by the user seek, so setProgress from the update loop does not
                        // seek the video back.
                        int videoPosition = progress * 1000;
                        videoView.seekTo(videoPosition);
                        startTime.setText(methodsManager.getCurrentDuration(videoPosition));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        playPauseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPauseVideo();
            }
        });

    }

    /**
     * Scales by 10^scale, rounds to the nearest whole number and scales back. With 3.14159f and
     * scale 2 this gives 314.159, then 314, then 3.14. The result is a double and may not be an
     * exact decimal.
     */
    public static double roundFloat(float number, int scale) {
        double pow = Math.pow(10.0, scale);
        double tmp = Math.round(number * pow);
        return tmp / Math.pow(10.0, scale);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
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
     * Toggles playback on isVideoPlaying. Pausing fades the center icon in over 400 ms. Playing
     * fades it out over 2000 ms, and fillAfter keeps it hidden while the video plays.
     */
    public void playPauseVideo() {
        if (isVideoPlaying) {
            videoStopPosition = videoView.getCurrentPosition();
            videoView.pause();
            playPauseImage.setImageResource(R.drawable.play_image);
            playIcon.setImageResource(R.drawable.play_image_player);
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(400);
            anim.setFillAfter(true);
            playPauseImage.startAnimation(anim);
            isVideoPlaying = false;
            isVideoPaused = true;
        } else {
            videoView.start();
            playPauseImage.setImageResource(R.drawable.pause_image);
            playIcon.setImageResource(R.drawable.pause_image_player);
            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(2000);
            anim.setFillAfter(true);
            playPauseImage.startAnimation(anim);
            isVideoPlaying = true;
            isVideoPaused = false;
            updateCurrentDuration();
        }
    }

    /**
     * Posts a task that runs at once and then posts itself again every 1000 ms while the video
     * plays. The chain ends on the first run after playback stops. At 83500 ms the label is
     * updated and the seek bar goes to 83.
     */
    public void updateCurrentDuration() {
        final Runnable mUpdateTimeTask = new Runnable() {
            @Override
            public void run() {
                if (videoView.isPlaying()) {
                    startTime.setText(methodsManager.getCurrentDuration(videoView.getCurrentPosition()));
                    handler.postDelayed(this, 1000);
                    playSeekBar.setProgress(videoView.getCurrentPosition() / 1000);
                }
            }
        };
        handler.postDelayed(mUpdateTimeTask, 0);
    }

    /**
     * Builds the output path as /Video Compress/mp3/<name>.mp3 under external storage. If that
     * file exists, it shows a toast and opens a new name sheet. Otherwise it hands the argument
     * list and the output details to OperationActivity and finishes, so Back does not return here.
     */
    public void gettingReady(String name) {
        outputAudioName = name;

        String extention = videoPath.substring(videoPath.lastIndexOf(".") + 1);
        outputAudioPath = Environment.getExternalStorageDirectory() + "/Video Compress/mp3/" + outputAudioName + ".mp3";
        File file = new File(outputAudioPath);
        if (file.exists()) {
            Toast.makeText(this, "Name is not valid", Toast.LENGTH_SHORT).show();
            saveDialog();
        } else {
            String cmd[] = {"-i", videoPath, "-vn", outputAudioPath};
            Intent intent = new Intent(ConvertActivity.this, OperationActivity.class);
            intent.putExtra("activity", "Convert");
            intent.putExtra("videoLengthInSec", videoLengthInSec);
            // The audio name and path are sent under the same keys the video screens use.
            intent.putExtra("outputVideoName", outputAudioName);
            intent.putExtra("outputVideoPath", outputAudioPath);
            intent.putExtra("cmd", cmd);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Opens a bottom sheet with a suggested name of the form Convert-<videoName>-<date and time>.
     * The date pattern uses hyphens, so no ':' ends up in the file name. The sheet cannot be
     * cancelled, so only the cancel icon or the submit button closes it.
     */
    private void saveDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.bottom_sheet, null);

        final BottomSheetDialog dialog = new BottomSheetDialog(this,R.style.DialogStyle);

        DateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh-mm-ss a", Locale.getDefault());
        String currentDateTime = sdf.format(new Date());

        final EditText text = view.findViewById(R.id.fileName);
        final ImageView cancel = view.findViewById(R.id.cancel);
        final Button button = view.findViewById(R.id.submit);

        button.setBackground(getResources().getDrawable(R.drawable.main_to_audio_colors));

        text.setText("Convert-" + videoName + "-" + currentDateTime);

        dialog.setContentView(view);
        dialog.setCancelable(false);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String videoNameStr = text.getText().toString();

                // This is the same path gettingReady builds, so an existing file is caught here
                // before the sheet closes.
                String videoPathStr = Environment.getExternalStorageDirectory() + "/Video Compress/mp3/" + videoNameStr + ".mp3";

                File file = new File(videoPathStr);
                if (file.exists()) {
                    Toast.makeText(ConvertActivity.this, "Sorry! audio already exist with the same name", Toast.LENGTH_SHORT).show();
                } else {
                    gettingReady(videoNameStr);
                }
                // Runs in both branches. After a duplicate name the sheet closes, and the user has
                // to press submit again.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Has the same effect as the pause branch of playPauseVideo, but does nothing when the video
     * is not playing. Completion, submit and the ad path can therefore call it in any state.
     */
    public void pauseVideo() {
        if (isVideoPlaying) {
            videoStopPosition = videoView.getCurrentPosition();
            videoView.pause();
            playPauseImage.setImageResource(R.drawable.play_image);
            playIcon.setImageResource(R.drawable.play_image_player);
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(400);
            anim.setFillAfter(true);
            playPauseImage.startAnimation(anim);
            isVideoPlaying = false;
            isVideoPaused = true;
        }
    }

}
