/*
 * Lets the user preview a local video and remux it into another container. onCreate reads the
 * path, name and duration from the intent, prepares a VideoView with a seek bar counted in
 * seconds, and fills a spinner whose choice sets selectedVideoFormat. playPauseVideo, pauseVideo,
 * onPause, onResume and the prepared listener share the playback state through isVideoPlaying and
 * videoStopPosition. While the video plays, updateCurrentDuration polls its position once a
 * second. Submit pauses the video and opens saveDialog. A confirmed name goes to gettingReady,
 * which builds an FFmpeg stream-copy command, hands it to OperationActivity and finishes this
 * activity.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VideoToVideoActivity extends AppCompatActivity {

    TextView startTime, endTime;
    SeekBar playSeekBar;
    Button submit;
    VideoView videoView;
    MethodsManager methodsManager;
    Handler handler;
    Spinner spinner;
    ImageView playPauseImage, playIcon;
    FrameLayout bannerAdView, nativeAdView;
    boolean isVideoPlaying = false, isVideoPaused = false;
    /**
     * selectedVideoFormat holds the output extension without the dot; the value "na" means no
     * format has been chosen, and submit then only shows a toast.
     */
    String videoDuration, videoName, videoPath, outputVideoName, outputVideoPath,
            selectedVideoFormat = "na";
    /**
     * videoStopPosition is in milliseconds. count starts at 1 and is advanced by playIcon clicks
     * to decide when an interstitial is tried.
     */
    int videoStopPosition = 0, videoLengthInSec, count = 1;
    private Toolbar toolbar;
    boolean isFirst=true;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_to_video);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Convert Video");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);


        startTime = findViewById(R.id.startTime);
        endTime = findViewById(R.id.endTime);
        playSeekBar = findViewById(R.id.playSeekBar);
        submit = findViewById(R.id.submit);
        videoView = findViewById(R.id.videoView);
        playPauseImage = findViewById(R.id.playPauseImage);
        spinner = findViewById(R.id.spinner);
        playIcon = findViewById(R.id.playIcon);

        // The order of this list fixes the spinner positions: 0 is MP4, 1 is FLV and 2 is MKV, and
        // the switch below matches them.
        List<String> categories = new ArrayList<>();
        categories.add("MP4");
        categories.add("FLV");
        categories.add("MKV");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions map to lower-case extensions. A category added to the list without a
                // matching case here keeps the format that was chosen before.
                switch (position){
                    case 0:
                        selectedVideoFormat = "mp4";
                        break;

                    case 1:
                        selectedVideoFormat = "flv";
                        break;
                    case 2:
                        selectedVideoFormat = "mkv";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        bannerAdView = findViewById(R.id.bannerAdView);
        nativeAdView = findViewById(R.id.nativeAdView);

        AdsManager.getInstance(this).adMobAdaptiveBanner(bannerAdView);
        AdsManager.getInstance(this).defaultAdMobNativeAds(nativeAdView, null, "ToVideo");


        Intent intent = getIntent();
        videoPath = intent.getStringExtra("videoPath");
        videoName = intent.getStringExtra("videoName");
        videoDuration = intent.getStringExtra("videoDuration");

        handler = new Handler();
        methodsManager = new MethodsManager();
        videoLengthInSec = methodsManager.getVideoLength(videoPath);
        // endTime shows the duration string passed in the intent, not one measured from the file.
        endTime.setText(videoDuration);

        try {
            // A newly inflated VideoView is not playing, so this branch sets the source and the
            // prepared listener.
            if (!videoView.isPlaying()) {
                videoView.setVideoPath(videoPath);
                videoView.requestFocus();

                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        // The poll updates the label and seek bar only if playback is running;
                        // otherwise it exits at once.
                        updateCurrentDuration();
                        // The view prepares again after the background; it then goes back to where
                        // onPause left the video.
                        videoView.seekTo(Math.max(500, videoStopPosition));
                        // Math.max above turns a stored position of 0 into 500 ms, so a first load
                        // starts half a second in. The overlay is reset to the play image.
                        playPauseImage.setImageResource(R.drawable.play_image);
                    }
                });

                isVideoPlaying = false;
                // The maximum is videoLengthInSec, so one seek bar step is one second; the seek
                // listener multiplies progress by 1000 for seekTo.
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
                // At the end of the file isVideoPlaying is still true, so pauseVideo records the
                // end position and resets the icons.
                pauseVideo();
            }
        });


        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video is toggled first, and then the click is counted. count goes to 2, then
                // 3, then 4 on the third click, which resets it to 1 and tries an interstitial, so
                // an ad is tried on every third click.
                playPauseVideo();

                count = count+1;
                if(count>3){
                    count = 1;

                    Object ad = AdsManager.getInstance(VideoToVideoActivity.this).getInterstitialWithListeners();
                    // The ad is shown only when AdsManager returns a Facebook InterstitialAd that
                    // has loaded. The video is paused first, and a new ad load starts after the
                    // show.
                    if (ad instanceof InterstitialAd) {
                        InterstitialAd interstitialAd = (InterstitialAd) ad;
                        if (interstitialAd.isAdLoaded()) {
                            pauseVideo();
                            interstitialAd.show();
                            AdsManager.getInstance(VideoToVideoActivity.this).loadFbInterstitial();

                        }
                    }

                }
            }
        });


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing first stops playback under the dialog and stores the current point in
                // videoStopPosition.
                pauseVideo();
                if (!selectedVideoFormat.equals("na")) {

                    saveDialog();
                    AdsManager.getInstance(VideoToVideoActivity.this).showInterstitial();
                } else {
                    Toast.makeText(VideoToVideoActivity.this, "Please choose video format to convert", Toast.LENGTH_SHORT).show();
                }

            }
        });


        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags cause a seek. The setProgress call in updateCurrentDuration has
                // fromUser false, so it does not seek back. For example, progress 12 seeks to
                // 12000 ms and shows that time in startTime.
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
     * Rounds f to the given number of decimal places: it scales by 10^places, rounds half up to a
     * long and scales back. For example, roundFloat(3.14159f, 2) gives 314.159, which rounds to
     * 314 and returns 3.14.
     */
    public static double roundFloat(float f, int places) {

        double d = f;

        double factor = Math.pow(10, places);
        d = d * factor;
        long tmp = Math.round(d);
        return (double) tmp / factor;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Saves the position so that onResume and the prepared listener can return to it;
        // isVideoPlaying is left unchanged.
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
            // onPause does not clear isVideoPlaying, so a video that was playing when the activity
            // left the screen starts again, and polling resumes.
            if (isVideoPlaying) {
                videoView.start();
                updateCurrentDuration();
            }
        }
    }


    /**
     * Toggles on isVideoPlaying. Pausing saves the position, switches both icons to play and fades
     * the overlay in over 400 ms. Playing starts the view, switches the icons to pause, fades the
     * overlay out over 2000 ms and starts polling again, because the poll stops by itself once
     * playback stops.
     */
    public void playPauseVideo() {
        if (isVideoPlaying) {
            videoStopPosition = videoView.getCurrentPosition();
            videoView.pause();

            playPauseImage.setImageResource(R.drawable.play_image);
            playIcon.setImageResource(R.drawable.play_image_player);

            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(400);
            animation.setFillAfter(true);
            playPauseImage.startAnimation(animation);

            isVideoPlaying = false;
            isVideoPaused = true;

        } else {
            videoView.start();
            playPauseImage.setImageResource(R.drawable.pause_image);
            playIcon.setImageResource(R.drawable.pause_image_player);

            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(2000);
            animation.setFillAfter(true);
            playPauseImage.startAnimation(animation);

            isVideoPlaying = true;
            isVideoPaused = false;

            updateCurrentDuration();
        }
    }


    /**
     * Posts a runnable at once. While the view plays, each run updates the time label, posts
     * itself again one second later and sets the seek bar in whole seconds: 65400 ms gives
     * progress 65. When the view is not playing, the runnable returns without posting again, so
     * every start of playback must call this method.
     */
    public void updateCurrentDuration() {
        Runnable runnable = new Runnable() {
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
     * Receives the name confirmed in saveDialog and builds the output path in the "Video Compress"
     * folder under external storage, with the chosen extension. If that file already exists, a
     * toast is shown and the dialog opens again; otherwise the remux command and the output
     * details go to OperationActivity.
     */
    public void gettingReady(String name) {
        outputVideoName = name;
        String vPath = videoPath;
        vPath.substring(vPath.lastIndexOf(".") + 1);

        // An empty name gives a file named only by its extension, such as ".mp4".
        outputVideoPath = Environment.getExternalStorageDirectory() + "/Video Compress/" + outputVideoName +
                "." + selectedVideoFormat;

        File file = new File(outputVideoPath);
        if (file.exists()) {
            Toast.makeText(this, "Name is not valid", Toast.LENGTH_SHORT).show();
            saveDialog();
        } else {

            // Remux into the new container without re-encoding
            String[] commands = new String[]{
                    "-i",
                    videoPath,
                    "-codec",
                    "copy",
                    outputVideoPath
            };

            // OperationActivity receives the command as the "cmd" string array, along with the
            // length, output name, output path and the "ToVideo" tag. finish() removes this
            // screen, so back does not return to it.
            Intent intent = new Intent(VideoToVideoActivity.this, OperationActivity.class);
            intent.putExtra("activity", "ToVideo");
            intent.putExtra("videoLengthInSec", videoLengthInSec);
            intent.putExtra("outputVideoName", outputVideoName);
            intent.putExtra("outputVideoPath", outputVideoPath);
            intent.putExtra("cmd", commands);
            startActivity(intent);
            finish();

        }
    }


    /**
     * Bottom-sheet dialog for the output name. It is not cancelable, so only the cancel icon or
     * its submit button closes it. Submit checks the same path that gettingReady builds: if the
     * file exists, a toast is shown and the dialog closes; otherwise gettingReady runs and then
     * the dialog is dismissed.
     */
    private void saveDialog() {
        LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = li.inflate(R.layout.bottom_sheet, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.DialogStyle);

        // The suggested name is "Convert-", the video name, and a seconds-resolution date
        // containing spaces and dashes (shared storage refuses colons in file names).
        String convertFileDate = new SimpleDateFormat("dd-MMM-yyyy hh-mm-ss a", Locale.getDefault()).format(new Date());
        EditText fileName = dialogView.findViewById(R.id.fileName);
        ImageView cancel = dialogView.findViewById(R.id.cancel);
        Button submit = dialogView.findViewById(R.id.submit);
        submit.setBackground(getResources().getDrawable(R.drawable.main_to_video_colors));


        fileName.setText("Convert-" + videoName + "-" + convertFileDate);

        dialog.setContentView(dialogView);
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
                File f = new File(Environment.getExternalStorageDirectory() + "/Video Compress/"
                        + name + "." + selectedVideoFormat);

                if (f.exists()) {
                    Toast.makeText(VideoToVideoActivity.this, "Sorry! video already exist with the same name", Toast.LENGTH_SHORT).show();

                } else {
                    gettingReady(name);

                }
                dialog.dismiss();
            }
        });

        dialog.show();

    }


    /**
     * A bottom-sheet format picker with four choices, including AVI, which the spinner does not
     * offer. Each choice sets selectedVideoFormat and closes the sheet. Unlike saveDialog, it
     * stays cancelable, and cancelling leaves the format as it was.
     */
    private void selectQualityDialog() {
        LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = li.inflate(R.layout.select_video_formats, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.DialogStyle);


        RelativeLayout mp4 = dialogView.findViewById(R.id.rlMp4);
        RelativeLayout mkv = dialogView.findViewById(R.id.rlLowMkv);
        RelativeLayout avi = dialogView.findViewById(R.id.rlAvi);
        RelativeLayout flv = dialogView.findViewById(R.id.rlFlv);


        mp4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedVideoFormat = "mp4";

                dialog.dismiss();
            }
        });

        mkv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedVideoFormat = "mkv";

                dialog.dismiss();
            }
        });

        avi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedVideoFormat = "avi";

                dialog.dismiss();
            }
        });


        flv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedVideoFormat = "flv";

                dialog.dismiss();
            }
        });

        dialog.setContentView(dialogView);

        dialog.show();

    }

    /**
     * Acts only while isVideoPlaying is true, so completion and submit can call it without
     * checking first. It saves the position, shows the play icons, fades the overlay in and marks
     * the video as paused.
     */
    public void pauseVideo() {
        if (isVideoPlaying) {
            videoStopPosition = videoView.getCurrentPosition();
            videoView.pause();
            playIcon.setImageResource(R.drawable.play_image_player);

            playPauseImage.setImageResource(R.drawable.play_image);

            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(400);
            animation.setFillAfter(true);
            playPauseImage.startAnimation(animation);

            isVideoPlaying = false;
            isVideoPaused = true;

        }
    }

}
