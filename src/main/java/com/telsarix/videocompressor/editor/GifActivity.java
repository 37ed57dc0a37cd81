/*
 * Lets the user pick a span of up to 30 seconds from a video, preview it looping, name the output,
 * and start OperationActivity with an FFmpeg-style GIF command. onCreate reads the path, name and
 * duration extras, sizes the RangeSlider and seek bar in whole seconds, and wires the controls.
 * cutStartTime and cutEndTime, in seconds, are shared by the range listener, the once-a-second
 * poller in updateCurrentDuration and the command built in gettingReady. videoStopPosition and
 * isVideoPlaying carry the playhead across play/pause taps and pause/resume. saveDialog collects
 * the name and calls gettingReady.
 */
package com.telsarix.videocompressor.editor;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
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
import com.video.timeline.VideoTimeLine;
import com.video.timeline.render.TimelineGlSurfaceView;
import com.lormelio.videorangeslider.RangeSlider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class GifActivity extends AppCompatActivity {
    ImageView playPauseImage;
    SeekBar playSeekBar;
    FrameLayout bannerAdView,nativeAdView;
    TimelineGlSurfaceView timelineGlSurfaceView;
    private Toolbar toolbar;
    MethodsManager methodsManager;
    ImageView playIcon;
    VideoView videoView;
    TextView startTime,endTime;
    Button submit;
    String videoPath,videoDuration,videoName;
    String outputVideoPath,outputVideoName;
    Handler handler ;
    /**
     * isVideoPlaying follows the user's play/pause choice rather than the MediaPlayer state;
     * onPause leaves it unchanged, so onResume can tell whether to restart playback.
     */
    boolean isVideoPlaying=false,isVideoPaused=false;
    int videoLengthInSec;
    /**
     * The range bounds are whole seconds while videoStopPosition is in milliseconds; count cycles
     * so that only some taps of the play icon check for an interstitial.
     */
    int videoStopPosition=0,cutStartTime=1,cutEndTime=1,count=1;
    boolean isFirst=true;
    private long mLastClickTime=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif);

        //todo Top and Bottom Appbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Create GIF");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.getNavigationIcon()
                .setColorFilter(this.getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);

        //todo UI Ids
        startTime = findViewById(R.id.startTime);
        endTime = findViewById(R.id.endTime);
        playSeekBar = findViewById(R.id.playSeekBar);
        submit = findViewById(R.id.submit);
        videoView = findViewById(R.id.videoView);
        playPauseImage = findViewById(R.id.playPauseImage);
        timelineGlSurfaceView=findViewById(R.id.timelineGlSurfaceView);
        playIcon = findViewById(R.id.playIcon);
        bannerAdView=findViewById(R.id.bannerAdView);
        nativeAdView=findViewById(R.id.nativeAdView);

        //todo Load Ads
        AdsManager.getInstance(GifActivity.this).adMobAdaptiveBanner(bannerAdView);
        AdsManager.getInstance(GifActivity.this).defaultAdMobNativeAds(nativeAdView,null,"GIF");

        //todo Getting Data from previous Activity
        Intent intent = getIntent();
        videoPath = intent.getStringExtra("videoPath");
        videoName = intent.getStringExtra("videoName");
        videoDuration = intent.getStringExtra("videoDuration");

        handler = new Handler();
        methodsManager=new MethodsManager();

        //todo Getting Video length
        videoLengthInSec = methodsManager.getVideoLength(videoPath);

        endTime.setText(videoDuration);
        // width of one tick of the range bar (currently unused)
        int margin = getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
        int tickWidth = (getResources().getDisplayMetrics().widthPixels
                - (margin + getResources().getDimensionPixelOffset(R.dimen.range_thumb_width)) * 2) / 10;
        //todo For Range BarSetUp
        //for range seek bar
        RangeSlider rangeSlider=findViewById(R.id.range_slider);
        // Slider indices are treated as seconds throughout, and each one is multiplied by 1000
        // when passed to the VideoView's millisecond seekTo.
        rangeSlider.setTickCount(videoLengthInSec);
        // The default range covers the whole clip, so submitting without moving the thumbs sends 0
        // to the full length; a 25-second video passes the 30-second check as is.
        cutEndTime= videoLengthInSec;
        cutStartTime=0;
        rangeSlider.setRangeChangeListener(new RangeSlider.OnRangeChangeListener() {
            @Override
            public void onRangeChange(RangeSlider view, int minRange, int maxRange) {

                //todo End Time
                if(cutEndTime!=maxRange)
                {
                    // Narrowing the seek bar maximum keeps manual scrubbing inside the range; the
                    // label held in startTime shows the current playhead, which is why it receives
                    // the end time here.
                    playSeekBar.setMax(maxRange);
                    playSeekBar.setProgress(maxRange);
                    videoView.seekTo(maxRange*1000);
                    startTime.setText(methodsManager.getCurrentDuration(maxRange*1000));
                    cutEndTime=maxRange;
                }
                //todo Start Time
                if(cutStartTime!=minRange)
                {
                    // setMin clamps the lower end of the seek bar to the start bound in the same
                    // way.
                    playSeekBar.setMin(minRange);
                    playSeekBar.setProgress(minRange);
                    videoView.seekTo(minRange*1000);
                    startTime.setText(methodsManager.getCurrentDuration(minRange*1000));
                    cutStartTime=minRange;
                }
            }
        });

        //for video thumbnail
        Uri uri = Uri.fromFile(new File(videoPath));
        // Renders the frame strip under the slider from a file URI built on the same path.
        VideoTimeLine.with(uri.toString()).show(timelineGlSurfaceView);

        //todo For Playing The video
        try {
            if (!videoView.isPlaying()) {
                videoView.setVideoPath(videoPath);
                videoView.requestFocus();
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(final MediaPlayer mp) {
                        updateCurrentDuration();
                        // Parks the paused preview at 500 ms. The poller started just above makes
                        // one pass and stops, since nothing is playing yet.
                        // The view prepares again after the background; it then goes back to where
                        // onPause left the video.
                        videoView.seekTo(Math.max(500, videoStopPosition));
                        playPauseImage.setImageResource(R.drawable.play_image);
                    }
                });
                // The seek bar spans the whole video in seconds until the range listener narrows
                // it.
                isVideoPlaying = false;
                playSeekBar.setMax(videoLengthInSec);
            }
        } catch (Exception e) {
            // Any exception during playback setup only shows a toast; the rest of onCreate still
            // wires the controls.
            Toast.makeText(GifActivity.this, "Error in play video", Toast.LENGTH_SHORT).show();
        }


        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playPauseVideo();
                // count starts at 1 and reaches 4 on the third tap, so every third tap checks for
                // an interstitial and resets the counter.
                count = count+1;
                if(count>3)
                {
                    count=1;
                    Object interstitial =AdsManager.getInstance(GifActivity.this).getInterstitialWithListeners();
                    // Only an ad object of the imported interstitial type is handled; any other
                    // returned object is ignored. Playback is paused before the ad shows, and a
                    // new ad is requested right after.
                    if(interstitial instanceof com.facebook.ads.InterstitialAd)
                    {
                        com.facebook.ads.InterstitialAd interstitialAd = (com.facebook.ads.InterstitialAd) interstitial;
                        if (interstitialAd.isAdLoaded()) {
                            pauseVideo();
                            interstitialAd.show();
                            AdsManager.getInstance(GifActivity.this).loadFbInterstitial();
                        }
                    }

                }
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d("video", "setOnErrorListener ");
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener; the error is only logged.
                return true;
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Reaching the end resets the buttons through pauseVideo, which also records the
                // final position.
                pauseVideo();
            }
        });


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pauseVideo();
                // Both bounds are whole seconds, so spans of 0 to 30 are accepted; a range of 5 to
                // 40 gives 35 and is refused with a toast.
                int timeDiff = cutEndTime-cutStartTime;
                if(timeDiff<31)
                {
                    saveDialog();
                    // The interstitial is requested after the name sheet has been built and shown.
                    AdsManager.getInstance(GifActivity.this).showInterstitial();
                } else {
                    Toast.makeText(GifActivity.this, "Sorry! video is too long to create GIF, MAX is 30 sec", Toast.LENGTH_SHORT).show();
                }
            }
        });


        //todo Seek Bar to jump within the video
        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (videoView != null) {
                    // Only drags seek. The setProgress calls made by the poller and the range
                    // listener arrive with fromUser false and are ignored, so they never seek to
                    // the spot already playing.
                    if (fromUser) {
                        videoView.seekTo(progress * 1000);
                        startTime.setText(methodsManager.getCurrentDuration(progress * 1000));
                    }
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
     * Rounds by scaling: roundFloat(2.718f, 2) widens the float to double, multiplies by 100 to
     * about 271.8, rounds to 272 and divides back to 2.72.
     */
    public static double roundFloat(float f, int places) {
        double scale = Math.pow(10.0, places);
        return (double) Math.round(f * scale) / scale;
    }


    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            // Saved in milliseconds so that onResume and the prepared callback can return to the
            // same frame.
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
            // Because onPause does not clear isVideoPlaying, a clip that was playing when the
            // screen left the foreground starts again. The poller is restarted because it stopped
            // posting once playback halted.
            if (isVideoPlaying) {
                videoView.start();
                updateCurrentDuration();
            }
        }
    }

    /**
     * Toggles on isVideoPlaying rather than asking the VideoView. The pause half does the same
     * work as pauseVideo, so any change to pausing has to be made in both.
     */
    public void playPauseVideo() {
        //todo Pause Video
        if (isVideoPlaying) {
            videoStopPosition = videoView.getCurrentPosition();
            videoView.pause();
            playPauseImage.setImageResource(R.drawable.play_image);
            playIcon.setImageResource(R.drawable.play_image_player);
            // Fading in over 400 ms reveals the play icon; setFillAfter keeps the final alpha so
            // the icon stays visible after the animation ends.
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
            // Starting playback fades the overlay out over 2000 ms and keeps it invisible, so the
            // video is unobstructed.
            AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setDuration(2000);
            fadeOut.setFillAfter(true);
            playPauseImage.startAnimation(fadeOut);
            isVideoPlaying = true;
            isVideoPaused = false;
            // Restarts the poller, which stops by itself as soon as the video is no longer
            // playing.
            updateCurrentDuration();
        }
    }

    /**
     * Posts a runnable that runs at once and then reposts itself every second while the video
     * plays. It loops playback inside the selected range and keeps the time label and seek bar in
     * step. Once isPlaying is false it stops reposting, so every play start must call this again.
     */
    public void updateCurrentDuration() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // The position is truncated to whole seconds before the comparison. With
                // cutEndTime 10, the jump back happens at the first check that finds 11 s or more,
                // not at 10.x s.
                if(TimeUnit.MILLISECONDS.toSeconds(videoView.getCurrentPosition())>cutEndTime){
                    // This check also runs when the video is not playing, so a paused position
                    // past the end is moved back to the start in a single pass.
                    videoView.seekTo(cutStartTime*1000);
                    startTime.setText(methodsManager.getCurrentDuration(cutStartTime*1000));
                    playSeekBar.setProgress(cutStartTime);
                }
                if (videoView.isPlaying()) {
                    startTime.setText(methodsManager.getCurrentDuration(videoView.getCurrentPosition()));
                    handler.postDelayed(this, 1000);
                    // Progress is in seconds: a position of 12345 ms shows as 12.
                    playSeekBar.setProgress(videoView.getCurrentPosition() / 1000);
                }
            }
        };
        handler.postDelayed(runnable, 0);
    }


    /**
     * Takes the chosen name and checks whether that GIF already exists. If it does, the name sheet
     * is reopened; otherwise OperationActivity is started with the command and this screen closes.
     */
    public void gettingReady(String name)
    {
        outputVideoName = name;

        // The output goes to a fixed folder under the external storage root; the name is used
        // exactly as typed, with ".gif" appended.
        outputVideoPath =  Environment.getExternalStorageDirectory() + "/Video Compress/gif/"+outputVideoName+".gif";

        File file =new File(outputVideoPath);
        if(file.exists())
        {
            Toast.makeText(this, "Name is not valid", Toast.LENGTH_SHORT).show();
            saveDialog();
        } else {
            // The arguments follow FFmpeg's command-line form. -ss seeks to the start second and
            // -t keeps the span length. The filter samples 10 frames per second and scales to 350
            // px wide, with -1 keeping the height in proportion. -f forces GIF output. A 5 to 12
            // range gives "-ss 5 -t 7".
            String[] cmd = {"-i", videoPath, "-ss", String.valueOf(cutStartTime), "-t", String.valueOf(cutEndTime-cutStartTime), "-vf", "fps=10,scale=350:-1", "-f", "gif", outputVideoPath};

            Intent intent = new Intent(GifActivity.this, OperationActivity.class);
            intent.putExtra("activity", "GIF");
            intent.putExtra("videoLengthInSec", videoLengthInSec);
            intent.putExtra("outputVideoName", outputVideoName);
            intent.putExtra("outputVideoPath", outputVideoPath);
            intent.putExtra("cmd", cmd);
            startActivity(intent);
            // finish() takes the editor off the back stack, so going back from the operation
            // screen does not return here.
            finish();
        }
    }

    /**
     * Builds a non-cancelable bottom sheet with a prefilled file name, so only the cancel icon or
     * submit can close it.
     */
    private void saveDialog(){
        //todo Bottom Sheet Dialog
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View bottomSheetView = inflater.inflate(R.layout.bottom_sheet, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.DialogStyle);
        // The time parts are separated by hyphens and the date follows the device locale; the
        // result becomes part of the default file name.
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy hh-mm-ss a", Locale.getDefault());
        String formattedDate = df.format(new Date());

        final EditText edittext = bottomSheetView.findViewById(R.id.fileName);
        ImageView cancel= bottomSheetView.findViewById(R.id.cancel);
        Button submit = bottomSheetView.findViewById(R.id.submit);
        submit.setBackground(getResources().getDrawable(R.drawable.main_gif_colors));

        edittext.setText("Gif-"+videoName+"-"+ formattedDate);

        dialog.setContentView(bottomSheetView);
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
                String name  = edittext.getText().toString();
                File file =new File( Environment.getExternalStorageDirectory() + "/Video Compress/gif/"+name+".gif");
                // The same existence check runs again in gettingReady. Either way this sheet is
                // dismissed below, and gettingReady may open a fresh one.
                if(file.exists())
                    Toast.makeText(GifActivity.this, "Sorry! video already exist with the same name", Toast.LENGTH_SHORT).show();
                else
                     gettingReady(name);
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Does nothing when already paused, so the completion, submit and ad paths can call it without
     * checking the state first.
     */
    public void pauseVideo()
    {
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
