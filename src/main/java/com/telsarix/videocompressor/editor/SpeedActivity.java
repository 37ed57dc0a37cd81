/*
 * Lets the user pick a playback speed for one video, preview it at that speed, and then hand an
 * encoder command to OperationActivity. onCreate reads the path, name and duration from the
 * launching intent, prepares the VideoView, and wires the speed slider, the play controls, the
 * seek bar and the save button. The slider changes both the live preview's PlaybackParams and the
 * selectedSpeed filter graph. Submit opens saveDialog, whose confirm button calls gettingReady,
 * which builds the argument array and starts OperationActivity. The callbacks share
 * isVideoPlaying, videoStopPosition and mediaPlayer, and onPause and onResume use them to keep the
 * playback position.
 */
package com.telsarix.videocompressor.editor;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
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
import com.xw.repo.BubbleSeekBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SpeedActivity extends AppCompatActivity {

    /**
     * The player passed to onPrepared. It stays null until the video has been prepared, which is
     * why the speed listener checks it before use.
     */
    MediaPlayer mediaPlayer;
    VideoView videoView;

    SeekBar playSeekBar;
    Button submit;
    ImageView playPauseImage, playIcon;
    TextView startTime, endTime, tvSpeed;
    /**
     * isVideoPlaying decides which branch playPauseVideo takes, whether pauseVideo does anything,
     * and whether onResume restarts playback.
     */
    boolean isVideoPlaying = false, isVideoPaused = false;
    /**
     * videoStopPosition is in milliseconds and is read back by onResume and onPrepared.
     * videoLengthInSec becomes the seek bar maximum, so each seek bar step is one second.
     */
    int videoStopPosition = 0, videoLengthInSec;
    BubbleSeekBar mBubbleSeekBar;

    /**
     * selectedSpeed holds the filter_complex graph that gettingReady puts into the command.
     */
    String videoDuration, outputVideoPath, videoName, videoPath, outputVideoName, selectedSpeed;
    Handler handler;
    MethodsManager methodsManager;
    /**
     * One PlaybackParams object is reused; only its speed is changed on each slider move.
     */
    PlaybackParams myPlayBackParams = null;

    private Toolbar toolbar;
    FrameLayout bannerAdView, nativeAdView;

    /**
     * Counts taps on playIcon. It starts at 1 and resets to 1 when it passes 3, so an interstitial
     * is tried on the third tap and then on every third tap after that.
     */
    int count = 1;
    boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Speed");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Drawable drawable = toolbar.getNavigationIcon();
        // Tints the toolbar's up arrow with the toolbar text colour. SRC_ATOP keeps the icon's
        // shape and replaces only its colour.
        drawable.setColorFilter(getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);
        startTime = findViewById(R.id.startTime);
        endTime = findViewById(R.id.endTime);
        playSeekBar = findViewById(R.id.playSeekBar);
        submit = findViewById(R.id.submit);
        videoView = findViewById(R.id.videoView);
        playPauseImage = findViewById(R.id.playPauseImage);
        mBubbleSeekBar = findViewById(R.id.mBubbleSeekBar);
        tvSpeed = findViewById(R.id.tvSpeed);
        playIcon = findViewById(R.id.playIcon);

        bannerAdView = findViewById(R.id.bannerAdView);
        nativeAdView = findViewById(R.id.nativeAdView);
        AdsManager.getInstance(this).adMobAdaptiveBanner(bannerAdView);
        AdsManager.getInstance(this).defaultAdMobNativeAds(nativeAdView, null, "Speed");

        Intent intent = getIntent();
        videoPath = intent.getStringExtra("videoPath");
        videoName = intent.getStringExtra("videoName");
        videoDuration = intent.getStringExtra("videoDuration");
        handler = new Handler();
        methodsManager = new MethodsManager();
        // The seek bar listener multiplies progress by 1000 to get milliseconds, so this length is
        // treated as whole seconds.
        videoLengthInSec = methodsManager.getVideoLength(videoPath);
        endTime.setText(videoDuration);
        myPlayBackParams = new PlaybackParams();
        // Starting at 1.0 means saving without touching the slider produces a copy at normal
        // speed.
        selectedSpeed = "[0:v]setpts=PTS/1.0[v];[0:a]atempo=1.0[a]";

        // Any exception from setting up the video path is caught here and reported with a toast,
        // and the rest of onCreate still runs.
        try {
            if (!videoView.isPlaying()) {
                videoView.setVideoPath(videoPath);
                videoView.requestFocus();
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer = mp;
                        updateCurrentDuration();
                        // Moves to 500 ms so a still frame is shown while the video waits paused.
                        // The view prepares again after the background; it then goes back to where
                        // onPause left the video.
                        videoView.seekTo(Math.max(500, videoStopPosition));
                        playPauseImage.setImageResource(R.drawable.play_image);
                    }
                });
                // Marks playback as stopped, so the first tap on a play control takes the start
                // branch.
                isVideoPlaying = false;
                playSeekBar.setMax(videoLengthInSec);
            }
        } catch (Exception e) {
            Toast.makeText(SpeedActivity.this, "Error in play video", Toast.LENGTH_SHORT).show();
        }

        // Labels are placed only at sections 0, 4, 8, 12 and 16; the other positions show no text.
        mBubbleSeekBar.setCustomSectionTextArray(new BubbleSeekBar.CustomSectionTextArray() {
            @Override
            public SparseArray<String> onCustomize(int sectionCount, SparseArray<String> array) {
                array.clear();
                array.put(0, "0.2x");
                array.put(4, "0.6x");
                array.put(8, "1x");
                array.put(12, "2x");
                array.put(16, "3x");
                return array;
            }
        });

        mBubbleSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                // Only user drags change the speed, so changes made in code do not rebuild the
                // graph or reset the player.
                if (fromUser) {

                    // The value 1.5 stays only if progress falls outside 0 to 16, none of which
                    // has a case.
                    double speed = 1.5;
                    // Maps each slider step to a speed. Steps 0 to 3 all give 0.5. For example,
                    // progress 9 gives 1.2 and progress 12 gives 2.
                    switch (progress) {

                        case 0:
                            speed = 0.5;
                            break;
                        case 1:
                            speed = 0.5;
                            break;
                        case 2:
                            speed = 0.5;

                            break;
                        case 3:
                            speed = 0.5;
                            break;
                        case 4:
                            speed = 0.6;
                            break;
                        case 5:
                            speed = 0.7;
                            break;
                        case 6:
                            speed = 0.8;
                            break;
                        case 7:
                            speed = 0.9;
                            break;
                        case 8:
                            speed = 1.0;
                            break;
                        case 9:
                            speed = 1.2;
                            break;
                        case 10:
                            speed = 1.5;
                            break;

                        case 11:
                            speed = 1.7;
                            break;
                        case 12:
                            speed = 2;
                            break;
                        case 13:
                            speed = 2.2;
                            break;
                        case 14:
                            speed = 2.5;
                            break;
                        case 15:
                            speed = 2.7;
                            break;
                        case 16:
                            speed = 3.0;
                            break;
                    }


                    // The label uses the double's text form, so a speed of 2 shows as "2.0x".
                    tvSpeed.setText(speed + "x");
                    // Builds the filter graph passed to the encoder: setpts divides video
                    // timestamps by speed and atempo multiplies audio tempo by speed. Example:
                    // speed = 2 gives "[0:v]setpts=PTS/2.0[v];[0:a]atempo=2.0[a]", so the output
                    // runs half as long.
                    selectedSpeed = "[0:v]setpts=PTS/" + speed + "[v];[0:a]atempo=" + speed + "[a]";
                    // speed + "f" yields text like "1.5f", which Float.parseFloat accepts because a
                    // trailing float suffix is allowed.
                    myPlayBackParams.setSpeed(Float.parseFloat(speed + "f"));
                    // mediaPlayer is set in onPrepared. Before that, or when the video failed to
                    // load, only the label and the filter graph change.
                    if (mediaPlayer != null) {
                        mediaPlayer.setPlaybackParams(myPlayBackParams);
                        // On MediaPlayer, setting a non-zero speed also starts playback. Pausing
                        // again keeps the preview still when the user had not pressed play.
                        if (!isVideoPlaying) {
                            mediaPlayer.pause();
                        }
                    }

                    if (speed == 1.0) {
                        submit.setClickable(true);
                    } else {
                        submit.setClickable(true);
                    }
                }
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
            }
        });

        // Returning true marks the error as handled, so VideoView shows no error dialog of its
        // own; the error is only logged.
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
                // When the video ends, the playing flag and the icons are reset through the same
                // path as a manual pause.
                pauseVideo();
            }
        });





        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles playback first, then counts the tap toward the next interstitial.
                playPauseVideo();
                count++;
                if (count > 3) {
                    count = 1;
                    // The ad manager returns a plain Object. Only a Facebook InterstitialAd that
                    // has finished loading is shown here; any other result is ignored.
                    Object interstitial = AdsManager.getInstance(SpeedActivity.this).getInterstitialWithListeners();
                    if(interstitial instanceof InterstitialAd) {
                        InterstitialAd fbInterstitial = (InterstitialAd) interstitial;
                        if (fbInterstitial.isAdLoaded()) {
                            // Pauses before the ad covers the screen, then asks for the next ad to
                            // be loaded for a later tap.
                            pauseVideo();
                            fbInterstitial.show();
                            AdsManager.getInstance(SpeedActivity.this).loadFbInterstitial();
                        }
                    }
                }

            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the preview before the name dialog opens, then asks the ad manager for an
                // interstitial.
                pauseVideo();
                saveDialog();
                AdsManager.getInstance(SpeedActivity.this).showInterstitial();
            }
        });

        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only user drags seek the video. updateCurrentDuration calls setProgress every
                // second, and without this check that would make the video seek itself. Example:
                // progress 12 seeks to 12000 ms and shows that time.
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
     * Scales by 10 to the power of places, rounds to the nearest whole number, then scales back.
     * Example: f = 1.236f with places = 2 gives about 123.6, which rounds to 124, and the result
     * is 1.24.
     */
    public static double roundFloat(float f, int places) {
        return (double) Math.round(f * Math.pow(10, (double) places)) / Math.pow(10, (double) places);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            // Records the position so that onResume, or onPrepared after the view is prepared
            // again, can return to it.
            videoStopPosition = videoView.getCurrentPosition();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up arrow behave like the back button.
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
     * The pause branch saves the position and fades the overlay in over 400 ms. The play branch
     * fades it out over 2000 ms, and setFillAfter keeps the final alpha so the overlay stays
     * hidden while the video plays. Starting also begins the once-a-second updates.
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
     * The runnable updates the time label and the seek bar, then posts itself again one second
     * later, but only while the video is playing. Once playback stops, nothing is reposted and the
     * updates end. Each call starts a chain of its own.
     */
    public void updateCurrentDuration() {
        Runnable updater = new Runnable() {
            @Override
            public void run() {
                if (videoView.isPlaying()) {
                    startTime.setText(methodsManager.getCurrentDuration(videoView.getCurrentPosition()));
                    handler.postDelayed(this, 1000);
                    playSeekBar.setProgress(videoView.getCurrentPosition() / 1000);
                }
            }
        };
        // A zero delay runs the first update on the next pass of the main loop. When onPrepared
        // calls this before playback starts, the runnable runs once and stops.
        handler.postDelayed(updater, 0);
    }

    /**
     * Builds the output path and the encoder arguments for the chosen name, then passes them to
     * OperationActivity.
     */
    public void gettingReady(String outputVideoName) {

        this.outputVideoName = outputVideoName;
        // The extension keeps its dot, so "/x/clip.mov" gives ".mov". A path with no dot gives
        // ".mp4".
        String extension = videoPath.lastIndexOf(".") < 0 ? ".mp4" : videoPath.substring(videoPath.lastIndexOf("."));
        /** Getting Output Video Path/Name **/
        outputVideoPath = Environment.getExternalStorageDirectory() + "/" + "Video Compress" + "/" + this.outputVideoName + extension;
        // The output goes into the "Video Compress" folder at the root of external storage, under
        // the chosen name and the source's extension.
        File f = new File(outputVideoPath);

        // When the name is already taken, a toast is shown and the dialog opens again so another
        // name can be entered; nothing is started.
        if (f.exists()) {
            Toast.makeText(this, "Name is not valid", Toast.LENGTH_SHORT).show();
            saveDialog();
        } else {
            /** Getting CMD **/
            String cmnd[] = {"-i", videoPath, "-filter_complex", selectedSpeed, "-map", "[v]", "-map", "[a]", outputVideoPath};
            // A video without sound has no [0:a], so only the picture's part of the graph is used.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            if (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO) == null) {
                // Keeps only the text before the first semicolon. For example,
                // "[0:v]setpts=PTS/2.0[v];[0:a]atempo=2.0[a]" becomes "[0:v]setpts=PTS/2.0[v]",
                // and only [v] is mapped.
                cmnd = new String[]{"-i", videoPath, "-filter_complex", selectedSpeed.split(";")[0], "-map", "[v]", outputVideoPath};
            }
            try {
                // The retriever is released whether or not audio was found; a failure here is only
                // logged, so the command is still sent.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            /** Sending Values to Operation Activity **/
            Intent i = new Intent(SpeedActivity.this, OperationActivity.class);
            // OperationActivity receives the encoder arguments and the output details.
            i.putExtra("activity", "Speed");
            i.putExtra("videoLengthInSec", videoLengthInSec);
            i.putExtra("outputVideoName", this.outputVideoName);
            i.putExtra("outputVideoPath", outputVideoPath);
            i.putExtra("cmd", cmnd);
            startActivity(i);
            // Finishing this screen means going back from OperationActivity does not return to the
            // speed editor.
            finish();
        }
    }

    /**
     * Shows a bottom sheet with a suggested name made of "Speed", the video name and the current
     * time. It cannot be cancelled from outside, so only its cancel or submit button closes it.
     */
    private void saveDialog() {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertLayout = inflater.inflate(R.layout.bottom_sheet, null);
        BottomSheetDialog alert = new BottomSheetDialog(this, R.style.DialogStyle);
        // The time pattern uses hyphens between fields, so the suggested name has no colons or
        // slashes.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh-mm-ss a", Locale.getDefault());
        String currentDateandTime = sdf.format(new Date());
        ImageView cancel;
        Button submit;
        final EditText fileName;
        fileName = alertLayout.findViewById(R.id.fileName);
        cancel = alertLayout.findViewById(R.id.cancel);
        submit = alertLayout.findViewById(R.id.submit);
        submit.setBackground(getResources().getDrawable(R.drawable.main_speed_colors));
        fileName.setText("Speed" + "-" + videoName + "-" + currentDateandTime);
        alert.setContentView(alertLayout);
        alert.setCancelable(false);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is used as typed; an empty field yields a file named only by its
                // extension.
                String  outputName = fileName.getText().toString();

                File f = new File(Environment.getExternalStorageDirectory() + "/" + "Video Compress" + "/" + outputName + ".mp4");

                /** Checking Output File Name is Already Exist Or Not **/
                if (f.exists()) {
                    // A name that already exists as an .mp4 file is rejected with a toast, and the
                    // dialog still closes below, so the user must tap submit again.
                    Toast.makeText(SpeedActivity.this, "Sorry! video already exist with the same name", Toast.LENGTH_SHORT).show();
                } else {
                    gettingReady(outputName);
                }
                // Dismisses this sheet in both cases. If gettingReady found a clash, it has
                // already opened a new sheet.
                alert.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Does nothing when the video is not playing, so the completion, submit and ad paths can call
     * it without changing a paused state.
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
