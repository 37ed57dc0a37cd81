/*
 * Lets the user preview a video, pick a rotation of 90, 180 or 270 degrees, name the output, and
 * hand the job to OperationActivity. onCreate reads the source path, name and duration from the
 * launching Intent, prepares the VideoView and wires every control. The playback flags,
 * videoStopPosition and the Handler-driven progress runnable are shared by the play, pause,
 * lifecycle and seek paths, so each path updates them together. A save goes from the submit button
 * through saveDialog and gettingReady, which builds the argument array and finishes this screen.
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
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RotateActivity extends AppCompatActivity {

    TextView startTime,endTime;
    MethodsManager methodsManager;
    SeekBar playSeekBar;
    Handler handler;
    private Toolbar toolbar;
    Button submit,degree90,degree180,degree270;
    /**
     * selectedAngle holds a video filter string, or the sentinel "na" until a rotation button is
     * tapped; submit refuses to continue while it is "na".
     */
    String videoPath,videoName,videoDuration, selectedAngle, outputVideoName,outputVideoPath;
    /**
     * Length in seconds, which is also the seek bar's maximum, so one bar step is one second.
     */
    int videoLengthInSec;
    VideoView videoView;
    FrameLayout bannerAdView,nativeAdView;
    boolean isVideoPlaying = false, isVideoPaused = false;
    /**
     * Playback position in milliseconds, saved on pause and onPause and restored by onResume and
     * onPrepared.
     */
    int videoStopPosition = 0;
    ImageView playPauseImage, playIcon;
    /**
     * Counts taps on playIcon so that an interstitial is tried on every third tap.
     */
    int count = 1;
    boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rotate);

        // Set before any listener is attached, so submit always sees a non-null value.
        selectedAngle = "na";

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Rotate Video");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Tints the up arrow to the toolbar text color; getNavigationIcon returns non-null here
        // only because display-home-as-up was enabled just above.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);

        startTime = findViewById(R.id.startTime);
        endTime = findViewById(R.id.endTime);
        playSeekBar = findViewById(R.id.playSeekBar);
        submit = findViewById(R.id.submit);
        videoView = findViewById(R.id.videoView);
        playPauseImage = findViewById(R.id.playPauseImage);

        degree90 = findViewById(R.id.degree90);
        degree180 = findViewById(R.id.degree180);
        degree270 = findViewById(R.id.degree270);

        bannerAdView = findViewById(R.id.bannerAdView);
        nativeAdView = findViewById(R.id.nativeAdView);

        AdsManager.getInstance(RotateActivity.this).adMobAdaptiveBanner(bannerAdView);
        AdsManager.getInstance(RotateActivity.this).defaultAdMobNativeAds(nativeAdView, null, "Rotate");

        Intent intent = getIntent();
        videoPath = intent.getStringExtra("videoPath");
        videoName = intent.getStringExtra("videoName");
        videoDuration = intent.getStringExtra("videoDuration");

        handler = new Handler();
        methodsManager = new MethodsManager();
        playIcon = findViewById(R.id.playIcon);
        // videoLengthInSec is taken from the file itself, while the end label shows the duration
        // string passed in the Intent.
        videoLengthInSec = methodsManager.getVideoLength(videoPath);
        endTime.setText(videoDuration);

        try{
            // check if video is not playing then only prepare it
            if(!videoView.isPlaying())
            {
                videoView.setVideoPath(videoPath);
                videoView.requestFocus();
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        updateCurrentDuration();
                        // updateCurrentDuration runs before anything plays, so its runnable sees
                        // no playback and does not repost. The seek to 500 ms only sets the first
                        // shown frame.
                        // The view prepares again after the background; it then goes back to where
                        // onPause left the video.
                        videoView.seekTo(Math.max(500, videoStopPosition));
                        playPauseImage.setImageResource(R.drawable.play_image);
                    }
                });
                isVideoPlaying =false;
                // The bar is scaled in seconds, so progress 12 maps to seekTo(12000) in the seek
                // listener.
                playSeekBar.setMax(videoLengthInSec);
            }
        }
        catch(Exception e)
        {
            Toast.makeText(this, "Error in play video", Toast.LENGTH_SHORT).show();
        }
        // Returning true marks the error as handled, so VideoView shows no error dialog and the
        // completion listener is not called for it.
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



        degree90.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter strings follow ffmpeg's transpose filter: transpose=1 turns the
                // picture 90 degrees clockwise.
                selectedAngle = "transpose=1";
                setDefaultRotationButtons();
                degree90.setBackground(getResources().getDrawable(R.drawable.rotate_button_active));
            }
        });

        degree180.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two counter-clockwise quarter turns chained make the 180-degree rotation.
                selectedAngle = "transpose=2,transpose=2";
                setDefaultRotationButtons();
                degree180.setBackground(getResources().getDrawable(R.drawable.rotate_button_active));
            }
        });

        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playPauseVideo();
                // With count starting at 1, taps one and two raise it to 2 and 3; tap three raises
                // it to 4, which resets it to 1 and tries an ad.
                count++;
                if(count > 3){
                    count = 1;
                    Object ad = AdsManager.getInstance(RotateActivity.this).getInterstitialWithListeners();
                    // An ad is shown only when the manager returns a loaded Facebook
                    // InterstitialAd; the video is paused first and a new ad is loaded for the
                    // next attempt.
                    if (ad instanceof com.facebook.ads.InterstitialAd) {
                        if (((com.facebook.ads.InterstitialAd) ad).isAdLoaded()) {
                            pauseVideo();
                            ((com.facebook.ads.InterstitialAd) ad).show();
                            AdsManager.getInstance(RotateActivity.this).loadFbInterstitial();
                        }
                    }
                }
            }
        });


        degree270.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single counter-clockwise quarter turn, which equals 270 degrees clockwise.
                selectedAngle = "transpose=2";
                setDefaultRotationButtons();
                degree270.setBackground(getResources().getDrawable(R.drawable.rotate_button_active));
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing first keeps the video from playing behind the save dialog.
                pauseVideo();
                if(!selectedAngle.equals("na")){
                    saveDialog();
                    AdsManager.getInstance(RotateActivity.this).showInterstitial();
                }else{
                    Toast.makeText(RotateActivity.this, "Please select rotation degree first", Toast.LENGTH_SHORT).show();
                }
            }
        });

        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean isFromUser) {
                // Only user drags seek the video; the progress set by the update runnable arrives
                // with isFromUser false and so does not seek back.
                if(videoView != null && isFromUser) {
                    videoView.seekTo((progress * 1000));
                    startTime.setText(methodsManager.getCurrentDuration((progress * 1000)));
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

    @Override
    public void onPause() {
        super.onPause();
        if(videoView != null) {
            // Kept in milliseconds so onResume and a fresh onPrepared can return to the same
            // frame.
            videoStopPosition = videoView.getCurrentPosition();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow behaves the same as the back button.
        onBackPressed();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(videoView != null) {
            // Returns to where onPause left the video, and plays on if it was playing.
            videoView.seekTo(videoStopPosition);
            if(isVideoPlaying){
                videoView.start();
                updateCurrentDuration();
            }
        }
    }

    /**
     * Toggles on isVideoPlaying: the pause branch saves the position and fades the overlay icon in
     * over 400 ms, while the play branch fades it out over 2000 ms and restarts the progress
     * runnable. Both branches also set the two icons and both flags.
     */
    public void playPauseVideo(){
        if(isVideoPlaying){
            videoStopPosition = videoView.getCurrentPosition();
            videoView.pause(); // pause the video
            playPauseImage.setImageResource(R.drawable.play_image);
            playIcon.setImageResource(R.drawable.play_image_player);
            // fade in the playPauseImage image
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(400);
            anim.setFillAfter(true);
            playPauseImage.startAnimation(anim);
            isVideoPlaying = false;
            isVideoPaused = true;
        }
        else {
            videoView.start(); // play the video
            playPauseImage.setImageResource(R.drawable.pause_image);
            playIcon.setImageResource(R.drawable.pause_image_player);
            // fade out the playPauseImage image
            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(2000);
            anim.setFillAfter(true);
            playPauseImage.startAnimation(anim);
            isVideoPlaying = true;
            isVideoPaused = false;
            // Must run after start(), since the runnable stops at once when isPlaying() is false.
            updateCurrentDuration();
        }
    }

    // Method to update the current duration of the video
    public void updateCurrentDuration() {
        // Each run updates the time label and seek bar, then posts itself one second later; once
        // playback stops it posts nothing more, so the loop ends by itself.
        Runnable mUpdateTimeTask = new Runnable() {
            public void run() {
                if(videoView.isPlaying()){
                    startTime.setText(methodsManager.getCurrentDuration(videoView.getCurrentPosition()));
                    handler.postDelayed(this,1000);
                    // Position is divided by 1000 to match the bar's second-based scale, e.g.
                    // 12500 ms gives progress 12.
                    playSeekBar.setProgress((videoView.getCurrentPosition()/1000));
                }
            }
        };
        handler.postDelayed(mUpdateTimeTask,0);
    }

    public void gettingReady(String name){
        outputVideoName = name;
        // Takes everything from the last dot, so "/x/clip.mp4" gives ".mp4"; the path must contain
        // a dot, since lastIndexOf returns -1 otherwise and substring(-1) throws.
        String ext = videoPath.substring(videoPath.lastIndexOf(".")); // getting extension from old video
        outputVideoPath = Environment.getExternalStorageDirectory() +"/Video Compress/" + outputVideoName + ext;

        File outputFile = new File(outputVideoPath);

        // A name that already exists reopens the save dialog instead of starting the job.
        if(outputFile.exists()){
            Toast.makeText(this, "Name is not valid", Toast.LENGTH_SHORT).show();
            saveDialog();
        }else{
            // Arguments in ffmpeg command-line order: input, video filter, then output path.
            String[] cmd =  {"-i", videoPath,"-filter:v",selectedAngle,outputVideoPath};
            Intent myintent = new Intent(RotateActivity.this, OperationActivity.class);
            myintent.putExtra("activity", "Rotate");
            myintent.putExtra("videoLengthInSec", videoLengthInSec);
            myintent.putExtra("outputVideoName", outputVideoName);
            myintent.putExtra("outputVideoPath", outputVideoPath);
            myintent.putExtra("cmd", cmd);
            startActivity(myintent);
            // Finishing here means back from OperationActivity does not return to this screen.
            finish();
        }
    }

    /**
     * Resets all three buttons so that only the one tapped last is drawn as active.
     */
    public void setDefaultRotationButtons(){
        degree90.setBackground(getResources().getDrawable(R.drawable.rotate_button_normal));
        degree180.setBackground(getResources().getDrawable(R.drawable.rotate_button_normal));
        degree270.setBackground(getResources().getDrawable(R.drawable.rotate_button_normal));
    }

    /* SAVE DIALOG */
    private void saveDialog() {
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.bottom_sheet, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(RotateActivity.this, R.style.DialogStyle);

        // Builds a default name from the video name and the current time, e.g.
        // "Rotate-clip-05-Mar-2021 04:10:22 PM" for a video named clip.
        String date = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a", Locale.getDefault()).format(new Date());

        final EditText text = view.findViewById(R.id.fileName);
        ImageView cancelIcon = view.findViewById(R.id.cancel);
        Button btnSubmit = view.findViewById(R.id.submit);

        btnSubmit.setBackground(getResources().getDrawable(R.drawable.main_rotate_colors));
        text.setText("Rotate-" + videoName + "-" +date);

        dialog.setContentView(view);
        // Not cancelable, so the sheet closes only through the cancel icon or the submit button.
        dialog.setCancelable(false);

        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newName = text.getText().toString();
                // This check always uses ".mp4", while gettingReady checks the path built with the
                // source's own extension.
                File newFile = new File(Environment.getExternalStorageDirectory() + "/Video Compress/" + newName + ".mp4");
                if (newFile.exists()) {
                    Toast.makeText(RotateActivity.this, "Sorry! video already exist with the same name", Toast.LENGTH_SHORT).show();
                } else {
                    gettingReady(newName);
                }
                // Runs in both branches; when gettingReady reopens saveDialog, only this older
                // sheet is dismissed and the new one stays shown.
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    /**
     * Same steps as the pause branch of playPauseVideo, but does nothing when the video is not
     * playing, so completion, submit and the ad path can call it at any time.
     */
    public void pauseVideo(){
        if(isVideoPlaying){
            videoStopPosition = videoView.getCurrentPosition();
            videoView.pause(); // pause the video
            playPauseImage.setImageResource(R.drawable.play_image);
            playIcon.setImageResource(R.drawable.play_image_player);
            // fade in the playPauseImage image
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(400);
            anim.setFillAfter(true);
            playPauseImage.startAnimation(anim);
            isVideoPlaying = false;
            isVideoPaused = true;
        }
    }


}
