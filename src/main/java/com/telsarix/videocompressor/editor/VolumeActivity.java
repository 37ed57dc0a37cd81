/*
 * Previews one video from the launching intent at a volume step from 0 to 10, and on save starts
 * OperationActivity with an ffmpeg-style command that applies a matching volume filter. Playback
 * state lives in isVideoPlaying, isVideoPaused and videoStopPosition, which playPauseVideo,
 * pauseVideo, onPause, onResume and the prepared listener read or write. While the video plays,
 * updateCurrentDuration moves startTime and playSeekBar once per second, and user drags on
 * playSeekBar seek back into the video. The submit button pauses playback and opens saveDialog,
 * whose submit calls gettingReady to map the step to a gain and launch the job.
 */
package com.telsarix.videocompressor.editor;

import android.content.Context;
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

public class VolumeActivity extends AppCompatActivity {

    TextView startTime, endTime;
    SeekBar playSeekBar;
    Button submit;
    private Toolbar toolbar;
    VideoView videoView;
    ImageView playPauseImage, playIcon;
    String videoPath, videoName, videoDuration;
    /**
     * Whole-second length from MethodsManager; it is playSeekBar's max, so that bar works in
     * seconds, not milliseconds.
     */
    int videoLengthInSec;
    boolean isVideoPlaying = false;
    boolean isVideoPaused = false;
    /**
     * Milliseconds; saved when pausing and in onPause, then used by onResume and the prepared
     * listener to return to the same frame.
     */
    int videoStopPosition = 0;
    /**
     * Starts as a fresh, unattached player and is replaced in onPrepared by the VideoView's own
     * player, so volume changes made before preparation do not reach the video.
     */
    MediaPlayer mediaPlayer;
    Handler handler;
    MethodsManager methodsManager;
    String outputVideoPath, outputVideoName;

    SeekBar volume1;
    Button volume1Minus, volume1Plus;
    /**
     * Last step chosen on volume1; the plus and minus buttons keep it within 0 to 10, and
     * gettingReady maps it to the saved gain. The default of 5 maps to 0.8.
     */
    int volume1Progress = 5;
    /**
     * Counts taps on playIcon. Starting at 1, the third tap raises it to 4, which resets it to 1
     * and tries an interstitial, so an ad is attempted on every third tap.
     */
    int count = 1;
    FrameLayout bannerAdView, nativeAdView;
    boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volume);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Adjust Volume");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);

        startTime = findViewById(R.id.startTime);
        endTime = findViewById(R.id.endTime);
        playSeekBar = findViewById(R.id.playSeekBar);
        submit = findViewById(R.id.submit);
        videoView = findViewById(R.id.videoView);
        playPauseImage = findViewById(R.id.playPauseImage);
        playIcon = findViewById(R.id.playIcon);
        volume1Minus = findViewById(R.id.volume1Minus);
        volume1Plus = findViewById(R.id.volume1Plus);
        volume1 = findViewById(R.id.volume1);

        bannerAdView = findViewById(R.id.bannerAdView);
        nativeAdView = findViewById(R.id.nativeAdView);

        AdsManager.getInstance(this).adMobAdaptiveBanner(bannerAdView);
        AdsManager.getInstance(this).defaultAdMobNativeAds(nativeAdView, null, "Volume");

        Intent intent = getIntent();
        videoPath = intent.getStringExtra("videoPath");
        videoName = intent.getStringExtra("videoName");
        videoDuration = intent.getStringExtra("videoDuration");

        mediaPlayer = new MediaPlayer();
        handler = new Handler();
        methodsManager = new MethodsManager();
        videoLengthInSec = methodsManager.getVideoLength(videoPath);
        endTime.setText(videoDuration);

        // Only the setup is guarded here; errors during playback go to the OnErrorListener below.
        try {
            if (!videoView.isPlaying()) {
                videoView.setVideoPath(videoPath);
                videoView.requestFocus();
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        VolumeActivity.this.mediaPlayer = mediaPlayer;
                        updateCurrentDuration();
                        // Seeks to 500 ms so a frame shows before the user presses play.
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

        volume1Minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps down only while the result stays at 0 or above; setProgress then fires the
                // change listener, which applies the gain.
                if (volume1.getProgress() - 1 >= 0) {
                    volume1.setProgress(volume1.getProgress() - 1);
                }
            }
        });

        volume1Plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at 10, the top step that gettingReady maps.
                if (volume1.getProgress() + 1 < 11) {
                    volume1.setProgress(volume1.getProgress() + 1);
                }
            }
        });

        volume1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mediaPlayer != null) {
                    volume1Progress = progress;
                    String val = "1.0f";
                    if (progress != 10) {
                        val = "0." + progress + "f";
                    }
                    float gain = Float.parseFloat(val);
                    mediaPlayer.setVolume(gain, gain);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so the VideoView shows no error
                // dialog of its own and the completion listener is not called.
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

        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPauseVideo();
                count = count + 1;
                if (count > 3) {
                    count = 1;
                    Object interstitialAdFb = AdsManager.getInstance(VolumeActivity.this).getInterstitialWithListeners();
                    // Only a loaded Facebook InterstitialAd is shown; any other returned object,
                    // or an ad not yet loaded, skips the ad for this round. The video is paused
                    // first, and a new interstitial is requested right after showing.
                    if (interstitialAdFb instanceof InterstitialAd) {
                        InterstitialAd interstitialAd = (InterstitialAd) interstitialAdFb;
                        if (interstitialAd.isAdLoaded()) {
                            pauseVideo();
                            interstitialAd.show();
                            AdsManager.getInstance(VolumeActivity.this).loadFbInterstitial();
                        }
                    }
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing first stops playback behind the name sheet and saves the position.
                pauseVideo();
                saveDialog();
                AdsManager.getInstance(VolumeActivity.this).showInterstitial();
            }
        });

        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek. setProgress from updateCurrentDuration reports
                // fromUser == false, so it does not loop back into seekTo.
                if (videoView != null && fromUser == true) {
                    // The bar counts seconds, so step 42 seeks to 42000 ms. startTime is set here
                    // because the periodic updater runs only while playing.
                    int milisec = progress * 1000;
                    videoView.seekTo(milisec);
                    startTime.setText(methodsManager.getCurrentDuration(milisec));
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
     * Rounds to scale decimal places by scaling up, rounding to the nearest whole number and
     * dividing back: roundFloat(1.23456f, 2) multiplies by 100 to about 123.456, rounds to 123 and
     * returns 1.23.
     */
    public static double roundFloat(float number, int scale) {
        double pow = Math.pow(10.0, scale);
        return Math.round(number * pow) / pow;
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
        // On the first start videoStopPosition is 0 and isVideoPlaying is false, so this only
        // seeks to the start and nothing plays.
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
     * Toggles on isVideoPlaying. The pause branch matches pauseVideo. The play branch starts the
     * video, swaps both icons to pause, fades the centre image out over 2 s and restarts the
     * progress updater, which stopped when playback stopped.
     */
    public void playPauseVideo() {
        if (isVideoPlaying == true) {
            videoStopPosition = videoView.getCurrentPosition();
            videoView.pause();
            playPauseImage.setImageResource(R.drawable.play_image);
            playIcon.setImageResource(R.drawable.play_image_player);
            // setFillAfter keeps the image at the animation's final alpha instead of snapping
            // back.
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
     * Posts a runnable that refreshes startTime and playSeekBar and reposts itself every 1000 ms
     * while the video plays. Once the video is paused or finished, the next run does nothing and
     * the chain ends, so each return to playback calls this again.
     */
    public void updateCurrentDuration() {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (videoView.isPlaying()) {
                    startTime.setText(methodsManager.getCurrentDuration(videoView.getCurrentPosition()));
                    handler.postDelayed(this, 1000);
                    playSeekBar.setProgress(videoView.getCurrentPosition() / 1000);
                }
            }
        };
        handler.postDelayed(runnable, 0);
    }

    /**
     * Maps the chosen step to an ffmpeg volume filter and, unless the output name is taken, starts
     * OperationActivity with -i source -af volume=x output. The output keeps the source's
     * extension from the last dot onward, so clip.mkv gives .mkv.
     */
    public void gettingReady(String volumeResultName) {
        final String[] cmd;
        String volume = "volume=0.8";
        String ext = videoPath.substring(videoPath.lastIndexOf("."));

        outputVideoName = volumeResultName;
        outputVideoPath = Environment.getExternalStorageDirectory() + "/Video Compress/" + outputVideoName + ext;

        // Step-to-gain table: steps 0 to 5 lower the level (0.1 up to 0.8), step 6 keeps it at
        // 1.0, and steps 7 to 10 raise it up to 1.5. Any other value keeps the 0.8 set above.
        if (volume1Progress == 0) {
            volume = "volume=0.1";
        } else if (volume1Progress == 1) {
            volume = "volume=0.2";
        } else if (volume1Progress == 2) {
            volume = "volume=0.4";
        } else if (volume1Progress == 3) {
            volume = "volume=0.5";
        } else if (volume1Progress == 4) {
            volume = "volume=0.7";
        } else if (volume1Progress == 5) {
            volume = "volume=0.8";
        } else if (volume1Progress == 6) {
            volume = "volume=1.0";
        } else if (volume1Progress == 7) {
            volume = "volume=1.1";
        } else if (volume1Progress == 8) {
            volume = "volume=1.2";
        } else if (volume1Progress == 9) {
            volume = "volume=1.4";
        } else if (volume1Progress == 10) {
            volume = "volume=1.5";
        }

        // This check uses the source's extension while saveDialog checks .mp4, so for other
        // formats a clash is first caught here; the name sheet then opens again.
        File f = new File(outputVideoPath);
        if (f.exists()) {
            Toast.makeText(this, "Name is not valid", Toast.LENGTH_SHORT).show();
            saveDialog();
        } else {
            cmd = new String[]{"-i", videoPath, "-af", volume, outputVideoPath};
            Intent intent = new Intent(VolumeActivity.this, OperationActivity.class);
            intent.putExtra("activity", "Volume");
            intent.putExtra("videoLengthInSec", videoLengthInSec);
            intent.putExtra("outputVideoName", outputVideoName);
            intent.putExtra("outputVideoPath", outputVideoPath);
            intent.putExtra("cmd", cmd);
            startActivity(intent);
            // Finishing removes this screen, so going back from OperationActivity does not return
            // here.
            finish();
        }
    }

    /**
     * Name sheet prefilled as Volume-, the source name and the current local date and time;
     * setCancelable(false) leaves only cancel or submit to close it.
     */
    private void saveDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.bottom_sheet, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.DialogStyle);
        final String formattedDate = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a", Locale.getDefault()).format(new Date());
        final EditText fileName = v.findViewById(R.id.fileName);
        ImageView cancel = v.findViewById(R.id.cancel);
        Button submit = v.findViewById(R.id.submit);
        submit.setBackground(getResources().getDrawable(R.drawable.main_volume_colors));
        fileName.setText("Volume-" + videoName + "-" + formattedDate);
        dialog.setContentView(v);
        dialog.setCancelable(false);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = fileName.getText().toString();
                // The clash check here always appends .mp4, and the sheet closes whether or not
                // gettingReady ran.
                File yourFile = new File(Environment.getExternalStorageDirectory() + "/Video Compress/" + name + ".mp4");

                if (yourFile.exists()) {
                    Toast.makeText(VolumeActivity.this, "Sorry! video already exist with the same name", Toast.LENGTH_SHORT).show();
                } else {
                    gettingReady(name);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Does nothing unless the video is playing, so completion, submit and the ad path can call it
     * freely. Otherwise it saves the position, shows the play icons and fades the centre image in.
     */
    public void pauseVideo() {
        if (isVideoPlaying == true) {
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
