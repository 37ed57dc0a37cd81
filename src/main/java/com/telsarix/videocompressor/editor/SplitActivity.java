/*
 * Lets the user pick one split point in a video and hands a two-output FFmpeg command to
 * OperationActivity. The range bar sets the split second, which drives the preview's seek position
 * and the two duration labels. A Handler loop keeps the time label and play bar in step with the
 * VideoView while it plays. Submit pauses playback and opens a bottom-sheet name dialog. Saving it
 * calls gettingReady, which builds both output paths and the command. onPause and onResume share
 * videoStopPosition in milliseconds to restore the preview.
 */
package com.telsarix.videocompressor.editor;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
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
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SplitActivity extends AppCompatActivity {

    TextView startTime, endTime, cutStartTime, cutEndTime;
    SeekBar playSeekBar;


    ImageView playPauseImage, playIcon;
    /**
     * isVideoPlaying picks the branch in playPauseVideo and pauseVideo, and tells onResume whether
     * to restart playback.
     */
    boolean isVideoPlaying = false, isVideoPaused = false;


    VideoView videoView;

    /**
     * Whole seconds, used as the max of both seek bars; every seek multiplies seconds by 1000 for
     * the VideoView.
     */
    int videoLengthInSec;
    String videoDuration, videoCutTime;

    Handler handler;

    /**
     * videoStopPosition is in milliseconds. startingTime is the split second, 1 until the range
     * bar moves, so an untouched bar splits at 1 s. remainingTime is the length after it. count
     * counts play-icon taps for the interstitial.
     */
    int videoStopPosition = 0, startingTime = 1, remainingTime = 1, count = 1;

    IndicatorSeekBar rangeBar;

    MethodsManager methodsManager;

    String videoName, videoPath, outputVideoPath, outputVideoName, outputVideo2Name, outputVideo2Path;

    Button submit;

    //toolbar
    private Toolbar toolbar;

    FrameLayout bannerAdView, nativeAdView;
    boolean isFirst= true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_split);

        //================================= Toolbar ===============================================
        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Split Video");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The navigation icon exists only because home-as-up was enabled just above; it is tinted
        // to match the toolbar text.
        Drawable backArrow = toolbar.getNavigationIcon();
        backArrow.setColorFilter(getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);
        //=========================================================================================

        startTime = findViewById(R.id.startTime);
        endTime = findViewById(R.id.endTime);
        playSeekBar = findViewById(R.id.playSeekBar);
        submit = findViewById(R.id.submit);

        videoView = findViewById(R.id.videoView);
        playPauseImage = findViewById(R.id.playPauseImage);

        rangeBar = findViewById(R.id.rangeBar);
        cutStartTime = findViewById(R.id.cutStartTime);
        cutEndTime = findViewById(R.id.cutEndTime);

        bannerAdView = findViewById(R.id.bannerAdView);
        nativeAdView = findViewById(R.id.nativeAdView);

        AdsManager.getInstance(SplitActivity.this).adMobAdaptiveBanner(bannerAdView);
        AdsManager.getInstance(SplitActivity.this).defaultAdMobNativeAds(nativeAdView, null, "Split");

        Intent intent = getIntent();
        videoPath = intent.getStringExtra("videoPath");
        videoName = intent.getStringExtra("videoName");
        videoDuration = intent.getStringExtra("videoDuration");

        playIcon = findViewById(R.id.playIcon);
        handler = new Handler();
        methodsManager = new MethodsManager();

        // Everything below treats this as seconds: seek bar maxima, the range bar and
        // remainingTime.
        videoLengthInSec = methodsManager.getVideoLength(videoPath);


        endTime.setText(videoDuration);


        //play video
        try {
            // Only loads the video and sets the bar ranges; playback waits for a tap on the play
            // image or icon.
            if(!videoView.isPlaying())
            {
                videoView.setVideoPath(videoPath);
                videoView.requestFocus();

                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        updateCurrentDuration();
                        // This positions the video at 500 ms with the play image shown. Playback
                        // does not start here.
                        // The view prepares again after the background; it then goes back to where
                        // onPause left the video.
                        videoView.seekTo(Math.max(500, videoStopPosition));
                        playPauseImage.setImageResource(R.drawable.play_image);
                    }
                });

                isVideoPlaying = false;
                // Bars count whole seconds, so a 95 s video gives 96 positions, 0 to 95.
                playSeekBar.setMax(videoLengthInSec);
                rangeBar.setMax(videoLengthInSec);
                rangeBar.setMin(0f);
            }
            
        }
        catch (Exception e)
        {
            Toast.makeText(SplitActivity.this, "Error in play video", Toast.LENGTH_SHORT).show();
        }


        playIcon.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                playPauseVideo();
                count++;
                // count starts at 1 and the tap increments it first, so taps one and two reach 2
                // and 3, and the third reaches 4, resets to 1 and tries an interstitial: every
                // third tap.
                if(count > 3)
                {
                    count = 1;
                    Object interstitial = AdsManager.getInstance(SplitActivity.this).getInterstitialWithListeners();
                    if (interstitial instanceof InterstitialAd)
                    {
                        InterstitialAd fbInterstitialAd = (InterstitialAd) interstitial;
                        // The ad is shown only if it already loaded; the video is paused first so
                        // it doesn't run behind the ad, and a new load is started for the next
                        // turn.
                        if(fbInterstitialAd.isAdLoaded())
                        {
                            pauseVideo();
                            fbInterstitialAd.show();

                            AdsManager.getInstance(SplitActivity.this).loadFbInterstitial();
                        }
                    }
                }
            }
        });


        rangeBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // The range bar's progress is in seconds. The play bar is moved to the same
                // second, and the preview seeks to that second times 1000 ms.
                playSeekBar.setProgress(seekParams.progress);
                videoView.seekTo(seekParams.progress * 1000);

                startTime.setText(methodsManager.getCurrentDuration(seekParams.progress * 1000));
                startingTime = seekParams.progress;
                // Example: for a 90 s video and progress 30, startingTime is 30 and remainingTime
                // 60, so the labels show 30000 ms and 60000 ms formatted by MethodsManager.
                remainingTime = videoLengthInSec - seekParams.progress;

                cutStartTime.setText(methodsManager.getCurrentDuration(seekParams.progress * 1000));
                cutEndTime.setText(methodsManager.getCurrentDuration(remainingTime * 1000));
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer skips the completion
                // callback and VideoView shows no error dialog of its own.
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


        // on submit click
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pauseVideo does nothing when already paused. The dialog opens before the
                // interstitial is requested.
                pauseVideo();

                saveDialog();

                AdsManager.getInstance(SplitActivity.this).showInterstitial();
            }
        });


        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser filters out progress set by code, from updateCurrentDuration or the
                // range bar, so those updates don't seek the video again.
                if (videoView != null && fromUser)
                {
                    videoView.seekTo(progress * 1000);
                    startTime.setText(methodsManager.getCurrentDuration(progress * 1000));
                }
            }
        });

        playPauseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playPauseVideo();
            }
        });

    }

    public static double roundFloat(float value, int decimalplaces){

        // Scales, rounds and scales back. Example: 3.14159 with 2 places gives 100, then 314, then
        // returns 3.14.
        double decimal = Math.pow(10, (double)decimalplaces);
        double rounded = Math.round((double)value * decimal);
        return rounded / decimal;

    }


    @Override
    public void onPause() {
        super.onPause();

        if (videoView != null)
        {
            // Stored in ms so onResume and onPrepared can seek back after the activity is hidden.
            videoStopPosition = videoView.getCurrentPosition();
        }
    }

    //toolbar back arrow click
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls updateCurrentDuration again because its runnable stops re-posting itself once the
        // video stops playing.
        if (videoView != null)
        {
            // Returns to where onPause left the video, and plays on if it was playing.
            videoView.seekTo(videoStopPosition);
            if (isVideoPlaying)
            {
                videoView.start();
                updateCurrentDuration();
            }
        }
    }

    /**
     * Toggles on isVideoPlaying. Pausing saves the position and fades the center image in over 400
     * ms. Playing fades it out over 2000 ms and starts the progress loop. Both set the icons and
     * flags.
     */
    public void playPauseVideo()
    {
        if(isVideoPlaying)
        {
            videoStopPosition = videoView.getCurrentPosition();
            videoView.pause();
            playPauseImage.setImageResource(R.drawable.play_image);
            playIcon.setImageResource(R.drawable.play_image_player);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(400);
            // fillAfter keeps the faded-in image fully visible after the animation ends.
            alphaAnimation.setFillAfter(true);
            playPauseImage.startAnimation(alphaAnimation);

            isVideoPlaying = false;
            isVideoPaused = true;
        }
        else
        {
            videoView.start();
            playPauseImage.setImageResource(R.drawable.pause_image);
            playIcon.setImageResource(R.drawable.pause_image_player);

            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(2000);
            // With fillAfter the image stays invisible while playing, though it still receives
            // clicks.
            alphaAnimation.setFillAfter(true);
            playPauseImage.startAnimation(alphaAnimation);

            isVideoPlaying = true;
            isVideoPaused = false;

            updateCurrentDuration();
        }
    }

    /**
     * The runnable runs at once, then re-posts itself every 1000 ms only while the video plays, so
     * it ends itself on pause or completion. Each call starts its own chain on the shared handler.
     */
    public void updateCurrentDuration() {
        Runnable mUpdateTimeTask = new Runnable() {
            public void run() {
                if (videoView.isPlaying()) {
                    startTime.setText(methodsManager.getCurrentDuration(videoView.getCurrentPosition()));
                    handler.postDelayed(this, 1000);

                    // Current position is in ms; dividing by 1000 gives whole seconds for the play
                    // bar. Example: 12750 ms sets progress 12.
                    playSeekBar.setProgress(videoView.getCurrentPosition() / 1000);
                }
            }

        };
        handler.postDelayed(mUpdateTimeTask, 0);
    }


    //cut video
    public void gettingReady(String userFileName) {

        // The split second goes to FFmpeg as plain seconds, e.g. "30".
        videoCutTime = String.valueOf(startingTime);
        // Takes the extension with its dot, "/x/clip.mp4" giving ".mp4". videoPath needs a dot,
        // since lastIndexOf returning -1 makes substring throw.
        String extension = videoPath.substring(videoPath.lastIndexOf("."));

        outputVideoName = videoName;
        outputVideo2Name = videoName;

        if (videoName.indexOf(".") > 0) {
            outputVideoName = videoName.substring(0, videoName.lastIndexOf("."));
            outputVideo2Name = videoName.substring(0, videoName.lastIndexOf("."));
        }

        // The user's name sets both outputs, e.g. "Trip" becomes "Trip part-1" and "Trip part-2".
        outputVideoName = userFileName + " part-1";
        outputVideo2Name = userFileName + " part-2";

        // Both parts go in the "Video Compress" folder under external storage and keep the source
        // extension.
        outputVideoPath = Environment.getExternalStorageDirectory() + "/Video Compress/" + outputVideoName + extension;
        outputVideo2Path = Environment.getExternalStorageDirectory() + "/Video Compress/" + outputVideo2Name + extension;

        File file = new File(outputVideoPath);
        File file1 = new File(outputVideo2Path);

        // If either part exists, nothing is run and the name dialog opens again.
        if (file.exists() || file1.exists()) {
            Toast.makeText(SplitActivity.this, "Name is not valid", Toast.LENGTH_SHORT).show();
            saveDialog();
        } else {

            //ffmpeg -i input.mp3 -t 10 -c copy output1.mp3 -ss 00:00:10 -codec copy output2.mp3

            String[] complexCommand = {"-i", videoPath, "-t", videoCutTime,
                    "-c", "copy", outputVideoPath,
                    "-ss", videoCutTime, "-codec", "copy", outputVideo2Path};


            // The cmd array writes two outputs in one FFmpeg run by stream copy: the first keeps
            // the first videoCutTime seconds (-t), the second starts at that second (-ss).
            // OperationActivity receives it with the names, paths and length.
            Intent cutVideo = new Intent(SplitActivity.this, OperationActivity.class);
            cutVideo.putExtra("activity", "Split");
            cutVideo.putExtra("videoLengthInSec", videoLengthInSec);
            cutVideo.putExtra("outputVideoName", outputVideoName);
            cutVideo.putExtra("outputVideo2Name", outputVideo2Name);
            cutVideo.putExtra("outputVideoPath", outputVideoPath);
            cutVideo.putExtra("outputVideo2Path", outputVideo2Path);
            cutVideo.putExtra("cmd", complexCommand);

            startActivity(cutVideo);
            // finish takes this screen off the back stack, so returning from the operation skips
            // it.
            finish();
        }
    }

    /**
     * Builds a new bottom sheet on each call. Its file-name field is filled with "Split-", the
     * source name and the current date and time. Save passes the name on to gettingReady.
     */
    private void saveDialog()
    {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.bottom_sheet, null);


        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.DialogStyle);


        // The default name carries time to the second, so repeated opens suggest different names.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a", Locale.getDefault());
        Date currentTime = new Date();
        String dateTime = formatter.format(currentTime);

        final EditText fileName = view.findViewById(R.id.fileName);
        ImageView cancel = view.findViewById(R.id.cancel);
        Button save = view.findViewById(R.id.submit);

        save.setBackground(getResources().getDrawable(R.drawable.main_split_colors));

        fileName.setText("Split-" + videoName + "-" + dateTime);

        dialog.setContentView(view);
        // Not cancelable, so back or an outside tap can't close it; only the cancel icon or save
        // does.
        dialog.setCancelable(false);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = fileName.getText().toString();
                // This check adds ".mp4" to the typed name. gettingReady then makes its own check
                // on the two part files.
                String mOutputFile = Environment.getExternalStorageDirectory() + "/Video Compress/" + name + ".mp4";
                File file = new File(mOutputFile);
                if (file.exists()) {
                    Toast.makeText(SplitActivity.this, "Sorry! video already exist with the same name", Toast.LENGTH_SHORT).show();

                } else {
                    gettingReady(name);
                }
                // Dismisses only this dialog object; a dialog reopened by gettingReady is a new
                // instance and stays shown.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Same pause steps as playPauseVideo, but it never starts playback, so completion, submit and
     * ads can call it whatever the state.
     */
    public void pauseVideo()
    {
        if(isVideoPlaying)
        {
            videoStopPosition = videoView.getCurrentPosition();
            videoView.pause();
            playPauseImage.setImageResource(R.drawable.play_image);
            playIcon.setImageResource(R.drawable.play_image_player);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(400);
            alphaAnimation.setFillAfter(true);
            playPauseImage.startAnimation(alphaAnimation);

            isVideoPlaying = false;
            isVideoPaused = true;
        }
    }
}
