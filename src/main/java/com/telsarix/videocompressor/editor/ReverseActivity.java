/*
 * Preview-and-save screen for reversing a video. It plays the clip named by the intent's
 * videoPath, with a seek bar in whole seconds, a play/pause toggle and a time label refreshed each
 * second. Playback state lives in isVideoPlaying and videoStopPosition, which playPauseVideo,
 * pauseVideo, onPause, onResume and the prepare listener read or write. Saving pauses playback and
 * opens a bottom-sheet name dialog. gettingReady then builds the reverse command, passes it with
 * the output path to OperationActivity, and finishes this activity.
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

public class ReverseActivity extends AppCompatActivity {

    private Toolbar toolbar;
    TextView startTime, endTime;
    SeekBar playSeekBar;
    Button submit;
    VideoView videoView;
    ImageView playPauseImage, playIcon;
    /**
     * isVideoPlaying is the flag that the toggle, pauseVideo and onResume decide on; only the time
     * updater checks the VideoView's own state.
     */
    boolean isVideoPlaying = false, isVideoPaused = false;
    /**
     * Position in milliseconds, saved on each pause and in onPause. onResume and the prepare
     * listener seek back to it.
     */
    int videoStopPosition = 0;
    String videoPath, videoName, videoDuration;
    String outputVideoName, outputVideoPath;
    FrameLayout bannerAdView, nativeAdView;
    MethodsManager methodsManager;
    Handler handler;
    /**
     * Clip length in seconds. It is the seek bar maximum and is passed on to OperationActivity.
     */
    int videoLengthInSec;
    int count = 1;
    boolean isFirst = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reverse);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Reverse Video");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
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
        AdsManager.getInstance(this).defaultAdMobNativeAds(nativeAdView, null, "Reverse");


        Intent intent = getIntent();
        videoPath = intent.getStringExtra("videoPath");
        videoName = intent.getStringExtra("videoName");
        videoDuration = intent.getStringExtra("videoDuration");
        playIcon = findViewById(R.id.playIcon);
        handler = new Handler();

        methodsManager = new MethodsManager();

        videoLengthInSec = methodsManager.getVideoLength(videoPath);

        endTime.setText(videoDuration);
        try {
            // Still in onCreate, so nothing has started and this branch runs; the video is
            // prepared but waits for a tap to play.
            if (!videoView.isPlaying()) {
                videoView.setVideoPath(videoPath);
                videoView.requestFocus();

                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        updateCurrentDuration();
                        // The 500 ms seek puts a frame on screen while the video is paused.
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


        // Pausing first keeps the clip from playing on under the name dialog and the ad.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                pauseVideo();

                saveDialog();


                AdsManager.getInstance(ReverseActivity.this).showInterstitial();

            }
        });

        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPauseVideo();

                // count starts at 1 and is checked after the increment, so it passes 3 on the
                // third tap and resets; the ad path runs on taps 3, 6, 9 and so on. The ad shows
                // only if AdsManager returns a loaded Facebook InterstitialAd, and playback is
                // paused before it covers the screen.
                count++;

                if (count > 3) {
                    count = 1;
                    Object interstitial = AdsManager.getInstance(ReverseActivity.this).getInterstitialWithListeners();
                    if (interstitial instanceof InterstitialAd) {
                        InterstitialAd fbInterstitial = (InterstitialAd) interstitial;
                        if (fbInterstitial.isAdLoaded()) {
                            pauseVideo();
                            fbInterstitial.show();
                            AdsManager.getInstance(ReverseActivity.this).loadFbInterstitial();
                        }
                    }
                }

            }
        });


        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only user drags seek. The updater's own setProgress calls come with fromUser
                // false, so they never seek the video onto itself. Progress is in seconds:
                // progress 12 seeks to 12000 ms.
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
            public void onClick(View view) {
                playPauseVideo();
            }
        });

    }


    /**
     * Scales, rounds to a whole number, then scales back: roundFloat(3.14159f, 2) gives 314.159,
     * then 314, then 3.14.
     */
    public static double roundFloat(float input, int numOfDecimals) {
        double multipleOfTen = Math.pow(10, numOfDecimals);
        return (double) Math.round(input * multipleOfTen) / multipleOfTen;
    }


    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            // Saved here so that onResume and the prepare listener, which runs again on return,
            // have a position to go back to.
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
     * Decides on isVideoPlaying, not on videoView.isPlaying. Pausing saves the position, shows the
     * play icons and fades the centre icon in over 400 ms. Playing shows the pause icons, fades
     * the icon out over 2000 ms (fill-after keeps it hidden) and restarts the time updater.
     */
    public void playPauseVideo() {

        if (isVideoPlaying) {

            videoStopPosition = videoView.getCurrentPosition();

            videoView.pause();
            playPauseImage.setImageResource(R.drawable.play_image);
            playIcon.setImageResource(R.drawable.play_image_player);
            final AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setDuration(400);
            fadeIn.setFillAfter(true);
            playPauseImage.startAnimation(fadeIn);
            isVideoPlaying = false;
            isVideoPaused = true;
        } else {
            videoView.start();
            playPauseImage.setImageResource(R.drawable.pause_image);
            playIcon.setImageResource(R.drawable.pause_image_player);
            final AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
            fadeOut.setDuration(2000);
            fadeOut.setFillAfter(true);
            playPauseImage.startAnimation(fadeOut);
            isVideoPlaying = true;
            isVideoPaused = false;
            updateCurrentDuration();
        }

    }

    public void updateCurrentDuration() {

        // Posts itself again every 1000 ms only while the video plays. The first run after a pause
        // ends the chain, so each new start needs a fresh call. The seek bar gets the position
        // divided by 1000: 12500 ms becomes 12.
        Runnable mUpdateTimeTask = new Runnable() {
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
     * The given name has no extension, so the source's own extension, taken from the last "." in
     * videoPath, is kept: "/x/clip.mov" with name "out" gives ".../Video Compress/out.mov". If
     * that file exists, the dialog reopens instead.
     */
    public void gettingReady(String outputVideoName) {

        this.outputVideoName = outputVideoName;

        String ext = videoPath.substring((videoPath.lastIndexOf(".")));
        outputVideoPath = Environment.getExternalStorageDirectory() + "/Video Compress/" + this.outputVideoName + ext;
        File file = new File(outputVideoPath);
        if (file.exists()) {
            Toast.makeText(this, "Name is not valid", Toast.LENGTH_SHORT).show();
            saveDialog();
            return;
        }

        // Arguments in ffmpeg form: the source as input, the reverse video filter, the areverse
        // audio filter, and the output path last.
        String[] cmd = new String[]{"-i", videoPath, "-vf", "reverse", "-af", "areverse", outputVideoPath};

        Intent intent = new Intent(ReverseActivity.this, OperationActivity.class);
        intent.putExtra("activity", "Reverse");
        intent.putExtra("videoLengthInSec", videoLengthInSec);
        intent.putExtra("outputVideoName", outputVideoName);
        intent.putExtra("outputVideoPath", outputVideoPath);
        intent.putExtra("cmd", cmd);
        startActivity(intent);
        // Finishing here means back from the operation screen does not return to this one.
        finish();

    }

    private void saveDialog() {

        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bottom_sheet, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.DialogStyle);
        // The name is prefilled as "Reverse-", the source name, then the current local time in
        // this pattern. With setCancelable(false), only the sheet's own cancel or submit closes
        // it.
        String timeStamp = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a", Locale.getDefault()).format(new Date());
        final EditText fileName = view.findViewById(R.id.fileName);
        final ImageView cancel = view.findViewById(R.id.cancel);
        final Button submit = view.findViewById(R.id.submit);
        submit.setBackground(getResources().getDrawable(R.drawable.main_reverse_colors));
        fileName.setText("Reverse-" + videoName + "-" + timeStamp);
        dialog.setContentView(view);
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


                // This check uses ".mp4", and gettingReady checks again with the source extension.
                // The dialog is dismissed either way, so after a clash here the user must press
                // save again.
                String name = fileName.getText().toString();

                String fullPath = Environment.getExternalStorageDirectory() + "/Video Compress/" + name + ".mp4";
                File file = new File(fullPath);

                if (file.exists()) {
                    Toast.makeText(ReverseActivity.this, "Sorry! video already exist with the same name", Toast.LENGTH_SHORT).show();
                } else {
                    gettingReady(name);
                }

                dialog.dismiss();



            }
        });
        dialog.show();
    }

    /**
     * The pause half of playPauseVideo without the play half. It does nothing when already paused,
     * so submit and the completion listener can call it at any time.
     */
    public void pauseVideo() {

        if (isVideoPlaying) {

            videoStopPosition = videoView.getCurrentPosition();

            videoView.pause();
            playPauseImage.setImageResource(R.drawable.play_image);
            playIcon.setImageResource(R.drawable.play_image_player);
            final AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setDuration(400);
            fadeIn.setFillAfter(true);
            playPauseImage.startAnimation(fadeIn);
            isVideoPlaying = false;
            isVideoPaused = true;
        }

    }

}
