/*
 * Lets the user pick a time range of one video and starts OperationActivity with an argument array
 * that cuts it. onCreate reads the source path, name and duration from the launching intent. It
 * feeds the length in seconds to a range slider and a seek bar, and prepares a VideoView whose
 * playback is kept inside the chosen range by a one-second polling loop on the main-thread
 * handler. cutStartTime and cutEndTime, in whole seconds, are shared by the slider listener, the
 * polling loop and gettingReady. Submitting opens a bottom-sheet name dialog; gettingReady then
 * builds the output path and arguments, starts OperationActivity and finishes this screen.
 */
package com.telsarix.videocompressor.editor;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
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

public class CutterActivity extends AppCompatActivity {

    private Toolbar toolbar;

    Handler handler;

    TimelineGlSurfaceView timelineGlSurfaceView;
    TextView startTime,endTime;
    SeekBar playSeekBar;
    Button submit;
    VideoView videoView;
    ImageView playPauseImage,playIcon;

    FrameLayout bannerAdView,nativeAdView;

    /**
     * Tracks play state as this activity set it; onResume restarts playback only when it is true,
     * and both pause paths act only when it is true.
     */
    boolean isVideoPlaying = false;
    boolean isVideoPaused = false;

    String outputVideoName,videoName;
    String outputVideoPath,videoPath,videoDuration;
    /**
     * videoStopPosition is in milliseconds, like VideoView positions; videoLengthInSec is the
     * length from MethodsManager, which the rest of the code treats as seconds.
     */
    int videoStopPosition=0,videoLengthInSec;

    /**
     * Cut bounds in seconds, overwritten in onCreate with 0 and the video length before the slider
     * listener is attached; count counts taps on playIcon for the interstitial.
     */
    int cutStartTime=1,cutEndTime=1,count=1;

    boolean isFirst = true;

    MethodsManager methodsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutter);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Cut Video");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The up arrow is tinted with the toolbar text color; it is read after the home-as-up
        // calls that put it on the toolbar.
        Drawable navigationIcon = toolbar.getNavigationIcon();
        navigationIcon.setColorFilter(getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);

        timelineGlSurfaceView = findViewById(R.id.timelineGlSurfaceView);
        startTime=findViewById(R.id.startTime);
        endTime=findViewById(R.id.endTime);

        playSeekBar=findViewById(R.id.playSeekBar);

        submit=findViewById(R.id.submit);

        videoView=findViewById(R.id.videoView);
        playPauseImage=findViewById(R.id.playPauseImage);
        playIcon=findViewById(R.id.playIcon);
        bannerAdView=findViewById(R.id.bannerAdView);
        nativeAdView=findViewById(R.id.nativeAdView);

        AdsManager.getInstance(this).adMobAdaptiveBanner(bannerAdView);
        AdsManager.getInstance(this).defaultAdMobNativeAds(nativeAdView,null,"Cut");

        //getting intent
        Intent intent = getIntent();
        videoPath = intent.getStringExtra("videoPath");
        videoName = intent.getStringExtra("videoName");
        videoDuration = intent.getStringExtra("videoDuration");

        // Created on the main thread in onCreate, so runnables posted through it run on the UI
        // thread and may touch views.
        handler = new Handler();

        methodsManager = new MethodsManager();
        videoLengthInSec = methodsManager.getVideoLength(videoPath);

        endTime.setText(videoDuration);

        //binding range
        int scrollMargin = getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
        int handleWidth = getResources().getDimensionPixelOffset(R.dimen.range_thumb_width);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;

        int sectionWidth = (width - ((scrollMargin + handleWidth) * 2)) / 10;

        RangeSlider slider = findViewById(R.id.range_slider);

        // One tick per second of video: the listener below multiplies pin indexes by 1000 to get
        // milliseconds, so pin 12 seeks to 12,000 ms.
        slider.setTickCount(videoLengthInSec);
        cutEndTime = videoLengthInSec;
        cutStartTime = 0;
        // Only the pin that moved is handled. If both differ in one call, the left-pin block runs
        // last, so the seek bar progress and video position end at the new start. Right-pin moves
        // set the seek bar max and left-pin moves its min, keeping the bar within the cut.
        slider.setRangeChangeListener(new RangeSlider.OnRangeChangeListener() {
            @Override
            public void onRangeChange(RangeSlider rangeSlider, int leftPinIndex, int rightPinIndex) {
                if(cutEndTime != rightPinIndex){
                    playSeekBar.setMax(rightPinIndex);
                    playSeekBar.setProgress(rightPinIndex);
                    videoView.seekTo(rightPinIndex*1000);
                    startTime.setText(methodsManager.getCurrentDuration(rightPinIndex*1000));
                    cutEndTime = rightPinIndex;
                }


                if(cutStartTime != leftPinIndex){
                    playSeekBar.setMin(leftPinIndex);
                    playSeekBar.setProgress(leftPinIndex);
                    videoView.seekTo(leftPinIndex*1000);
                    startTime.setText(methodsManager.getCurrentDuration(leftPinIndex*1000));
                    cutStartTime = leftPinIndex;
                }

            }
        });


        // Draws the frame strip into the GL surface, taking the source as a file URI string.
        VideoTimeLine.with(Uri.fromFile(new File(videoPath)).toString()).show(timelineGlSurfaceView);

        try{
            // A fresh VideoView is not playing, so this branch sets up the source; the seek bar
            // counts seconds up to videoLengthInSec.
            if(!videoView.isPlaying()) {
                videoView.setVideoPath(videoPath);
                videoView.requestFocus();
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Playback has not started here, so this runs the polling runnable once
                        // without it rescheduling itself.
                        updateCurrentDuration();
                        // Shows the frame half a second in while playback has not started.
                        // The view prepares again after the background; it then goes back to where
                        // onPause left the video.
                        videoView.seekTo(Math.max(500, videoStopPosition));
                        playPauseImage.setImageResource(R.drawable.play_image);
                    }
                });
                isVideoPlaying = false;
                playSeekBar.setMax(videoLengthInSec);
            }
        } catch (Exception e){
            Toast.makeText(this, "Error in play video", Toast.LENGTH_SHORT).show();
        }

        // Returning true marks the error as handled, so the completion listener is not called and
        // VideoView shows no error dialog of its own; the error is only logged.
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
                // isVideoPlaying is still true when playback ends, so pauseVideo resets the icons
                // and flags and stores the final position.
                pauseVideo();
            }
        });

        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPauseVideo();
                // count starts at 1 and is reset once it passes 3, so every third tap offers an
                // interstitial: taps take it to 2, 3, 4 and then back to 1.
                count++;
                if (count>3){
                    count = 1;
                    Object ads = AdsManager.getInstance(CutterActivity.this).getInterstitialWithListeners();
                    // The instanceof test also rejects a null result. If the tap just started
                    // playback, pauseVideo stops it again before the ad covers the screen, and a
                    // new interstitial is requested for the next round.
                    if (ads instanceof InterstitialAd && ((InterstitialAd) ads).isAdLoaded()){
                        pauseVideo();
                        ((InterstitialAd) ads).show();
                        AdsManager.getInstance(CutterActivity.this).loadFbInterstitial();
                    }
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing first stores the position and stops the polling loop from updating views
                // behind the dialog.
                pauseVideo();
                saveDialog();
                AdsManager.getInstance(CutterActivity.this).showInterstitial();
            }
        });

        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the video; setProgress calls from the slider listener and
                // polling loop arrive with fromUser false and would otherwise seek again. Progress
                // is in seconds, so 7 seeks to 7,000 ms.
                if(videoView != null && fromUser){
                    videoView.seekTo(progress * 1000);
                    startTime.setText(methodsManager.getCurrentDuration(progress*1000));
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
     * Rounds to places decimal digits by scaling with 10^places, rounding to the nearest whole
     * number and dividing back: 3.14159f with 2 gives 314.159, rounded to 314, then 3.14.
     */
    public static double roundFloat(float value, int places) {
        double p = Math.pow(10, places);
        return (double) Math.round(value*p)/p;
    }

    @Override
    public void onPause() {
        super.onPause();
        if(videoView != null)
            videoStopPosition = videoView.getCurrentPosition();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Treats the toolbar up arrow as back, so it leaves this screen the same way the back
        // button does.
        onBackPressed();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            // Returns to where onPause left the video, and plays on if it was playing.
            videoView.seekTo(videoStopPosition);
            // The polling loop is started again because it stops rescheduling itself once the
            // video is no longer playing.
            if (isVideoPlaying) {
                videoView.start();
                updateCurrentDuration();
            }
        }
    }

    /**
     * Toggles playback. Pausing keeps the position for onResume and fades the overlay image in
     * over 400 ms; playing fades it out over 2000 ms, with fillAfter keeping it hidden, and starts
     * the polling loop. The pause branch matches pauseVideo.
     */
    public void playPauseVideo(){
        if(isVideoPlaying){
            videoStopPosition= videoView.getCurrentPosition();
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
        else {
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
     * Posts a runnable that runs at once and, while the video plays, reposts itself every 1000 ms
     * to update the time label and the seek bar in seconds. It loops playback within the cut. The
     * position is truncated to whole seconds before the compare, so with cutEndTime 10 a position
     * of 10,999 ms gives 10 and plays on, while 11,000 ms gives 11 and jumps back to cutStartTime.
     */
    public void updateCurrentDuration(){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (TimeUnit.MILLISECONDS.toSeconds(videoView.getCurrentPosition()) > cutEndTime){
                    videoView.seekTo(cutStartTime * 1000);
                    startTime.setText(methodsManager.getCurrentDuration(cutStartTime*1000));
                    playSeekBar.setProgress(cutStartTime);
                }
                if(videoView.isPlaying())
                {
                    startTime.setText(methodsManager.getCurrentDuration(videoView.getCurrentPosition()));
                    handler.postDelayed(this,1000);
                    playSeekBar.setProgress(videoView.getCurrentPosition() / 1000);
                }
            }
        };
        handler.postDelayed(runnable,0);
    }

    public void gettingReady(String fileName) {
        outputVideoName=fileName;
        // The extension keeps its dot, taken from the last dot in the source path; a path without
        // a dot gives ".mp4".
        String extension = videoPath.lastIndexOf(".") < 0 ? ".mp4" : videoPath.substring(videoPath.lastIndexOf("."));
        // The file goes in a "Video Compress" folder at the root of external storage, named by the
        // user and given the source extension.
        outputVideoPath = Environment.getExternalStorageDirectory()+"/Video Compress/"+ outputVideoName +extension;

        File file=new File(outputVideoPath);

        // An existing file is not overwritten; the name dialog opens again so the user can enter
        // another name.
        if(file.exists()){
            Toast.makeText(this, "Name is not valid", Toast.LENGTH_SHORT).show();
            saveDialog();
        }
        else{
            // "-t" takes the length of the cut, not its end time
            String[] command = new String[]{"-i", videoPath,"-ss", String.valueOf(cutStartTime),"-t",String.valueOf(cutEndTime - cutStartTime),"-codec","copy",outputVideoPath};
            // OperationActivity gets the argument array under "cmd" together with the output name,
            // path and source length; finish removes this screen so back does not return to the
            // cutter.
            Intent intent=new Intent(CutterActivity.this,OperationActivity.class);
            intent.putExtra("activity","Cut");
            intent.putExtra("videoLengthInSec",videoLengthInSec);
            intent.putExtra("outputVideoName",outputVideoName);
            intent.putExtra("outputVideoPath",outputVideoPath);
            intent.putExtra("cmd",command);
            startActivity(intent);
            finish();
        }
    }

    private void saveDialog(){
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View bottomSheetView = inflater.inflate(R.layout.bottom_sheet,null);
        final BottomSheetDialog dialog = new BottomSheetDialog(CutterActivity.this,R.style.DialogStyle);

        // The default name inserts the current local time with hyphens between its parts, so the
        // suggested name changes every second.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh-mm-ss a", Locale.getDefault());
        String currentDateAndTime = sdf.format(new Date());

        final EditText text = bottomSheetView.findViewById(R.id.fileName);
        ImageView cancel = bottomSheetView.findViewById(R.id.cancel);
        Button submit = bottomSheetView.findViewById(R.id.submit);

        submit.setBackground(getResources().getDrawable(R.drawable.main_cutter_colors));

        text.setText("Cut-"+videoName+"-"+currentDateAndTime);

        dialog.setContentView(bottomSheetView);
        // The sheet cannot be closed by tapping outside it or by back; only the cancel icon and
        // the save button dismiss it.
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
                String fileName = text.getText().toString();
                // This check adds ".mp4" to the name, while gettingReady checks again using the
                // source's own extension.
                File file = new File(Environment.getExternalStorageDirectory() + "/Video Compress/" + fileName + ".mp4");
                if(file.exists()) {
                    Toast.makeText(CutterActivity.this, "Sorry! video already exist with the same name", Toast.LENGTH_SHORT).show();
                }else{
                    gettingReady(fileName);
                }

                // dialog refers to this sheet only, so a new sheet opened by gettingReady for a
                // taken name stays shown after this one closes.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Does nothing unless the activity marked the video as playing, so the submit button,
     * completion and the ad path can call it without checking first.
     */
    public void pauseVideo(){
        if(isVideoPlaying){
            videoStopPosition= videoView.getCurrentPosition();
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
