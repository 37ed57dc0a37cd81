/*
 * Plays the video named in the intent through a VideoPlayer shown in a CropVideoView, lets the
 * user set a crop rectangle, and passes a crop command with an output path to OperationActivity.
 * onCreate reads the intent extras, and initPlayer checks that the file exists and passes its size
 * and rotation to the view. The seek bar, the play buttons and the update loop keep the position
 * in sync in whole seconds. isVideoPlaying is shared by the toggle, pauseVideo and the lifecycle
 * methods, so onResume plays on only when the video was playing. The submit button opens
 * saveDialog, whose confirm button calls gettingReady to build the crop filter and start the next
 * screen.
 */
package com.telsarix.videocompressor.editor;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telsarix.videocompressor.editor.ads.AdsManager;
import com.telsarix.videocompressor.editor.croputils.CropVideoView;
import com.telsarix.videocompressor.editor.croputils.VideoPlayer;
import com.telsarix.videocompressor.editor.utilities.MethodsManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CropActivity extends AppCompatActivity {

    private Toolbar toolbar;
    ImageView playIcon;
    FrameLayout bannerAdView,nativeAdView;
    TextView startTime, endTime;
    SeekBar playSeekBar;
    Button submit;
    ImageView playPauseImage;
    String videoPath, videoName, videoDuration;
    boolean isVideoPlaying = false;
    MethodsManager methodsManager;
    Handler handler;
    /**
     * videoStopPosition is in milliseconds, cast down from the player's long position.
     */
    int videoLengthInSec, videoStopPosition = 0;
    /**
     * Counts taps on playIcon. It starts at 1, so every third tap runs the interstitial check.
     */
    int count = 1;
    boolean isFirst = true;
    String outputVideoPath, outputVideoName;

    CropVideoView mCropVideoView;
    /**
     * Stays null when initPlayer finds no file, which is why the lifecycle methods check it before
     * use.
     */
    private VideoPlayer videoPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Crop Video");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);

        startTime = findViewById(R.id.startTime);
        endTime = findViewById(R.id.endTime);
        playSeekBar = findViewById(R.id.playSeekBar);
        submit = findViewById(R.id.submit);
        mCropVideoView = findViewById(R.id.simpleExoPlayerTrim);
        playPauseImage = findViewById(R.id.playPauseImage);

        bannerAdView = findViewById(R.id.bannerAdView);
        nativeAdView = findViewById(R.id.nativeAdView);

        AdsManager.getInstance(this).adMobAdaptiveBanner(bannerAdView);
        AdsManager.getInstance(this).defaultAdMobNativeAds(nativeAdView,null,"Crop");

        Intent intent = getIntent();
        videoPath = intent.getStringExtra("videoPath");
        videoName = intent.getStringExtra("videoName");
        videoDuration = intent.getStringExtra("videoDuration");

        // Must run before the player is used below. For a missing file it finishes the activity
        // and leaves videoPlayer null, so the try block below ends in its toast branch.
        initPlayer(videoPath);

        handler = new Handler();
        methodsManager = new MethodsManager();

        videoLengthInSec = methodsManager.getVideoLength(videoPath);

        playIcon = findViewById(R.id.playIcon);
        endTime.setText(videoDuration);

        playPauseImage.setImageResource(R.drawable.play_image);

        playPauseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPauseVideo();
            }
        });

        try {
            if (!videoPlayer.isPlaying()) {
                videoPlayer.initMediaSource(this, videoPath);
                videoPlayer.play(false);
                // The loop only posts again while the player plays. With playback off, it runs
                // once here and stops.
                updateCurrentDuration();
                isVideoPlaying = false;
                playSeekBar.setMax(videoLengthInSec);
            }
        } catch (Exception e) {
            Toast.makeText(this, "Error in play video", Toast.LENGTH_SHORT).show();
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseVideo();
                saveDialog();
                AdsManager.getInstance(CropActivity.this).showInterstitial();
            }
        });

        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPauseVideo();
                count++;
                // Trace: 1 becomes 2, then 3, then 4. At 4 the count resets to 1 and the loaded
                // interstitial, if any, is shown.
                if(count > 3) {
                    count = 1;
                    Object INTERSTITIAL = AdsManager.getInstance(CropActivity.this).getInterstitialWithListeners();
                    if (INTERSTITIAL instanceof com.facebook.ads.InterstitialAd) {
                        com.facebook.ads.InterstitialAd ad = (com.facebook.ads.InterstitialAd) INTERSTITIAL;
                        if (ad.isAdLoaded()) {
                            pauseVideo();
                            ad.show();
                            AdsManager.getInstance(CropActivity.this).loadFbInterstitial();
                        }
                    }
                }
            }
        });

        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(videoPlayer != null) {
                    if(fromUser) {
                        // Multiplies whole seconds by 1000: progress 90 seeks to 90000 ms. Only
                        // drags by the user seek, so the loop's setProgress does not feed back
                        // into the player.
                        long videoPosition = progress * 1000;
                        videoPlayer.seekTo(videoPosition);
                        startTime.setText(methodsManager.getCurrentDuration(videoPosition));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

    }

    /**
     * Scales by 10^scale, rounds and scales back. 2.675f with scale 1 gives 26.75, then 27, then
     * 2.7.
     */
    public static double roundFloat(float number, int scale) {
        double pow = Math.pow(10.0, scale);
        double tmp = Math.round(number * pow);
        return tmp / Math.pow(10.0, scale);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            // Casts the long position to int milliseconds.
            videoStopPosition = (int) videoPlayer.getPlayer().getCurrentPosition();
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
        // Plays on where onStop paused the video, if it was playing.
        if (videoPlayer != null && isVideoPlaying) {
            videoPlayer.play(true);
            updateCurrentDuration();
        }
    }

    public void onStop() {
        super.onStop();
        // Pauses the player when the screen is left while the video plays. onResume plays on, and
        // onDestroy releases the player.
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.play(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A missing source leaves no player to release.
        if (videoPlayer != null) {
            videoPlayer.getPlayer().release();
        }
    }

    /**
     * Posts a task at once that posts itself again every 1000 ms while the player plays. The chain
     * ends after playback stops. A position of 61999 ms puts the seek bar at 61.
     */
    public void updateCurrentDuration() {
        final Runnable mUpdateTimeTask = new Runnable() {
            @Override
            public void run() {
                if (videoPlayer.isPlaying()) {
                    startTime.setText(methodsManager.getCurrentDuration(videoPlayer.getPlayer().getCurrentPosition()));
                    handler.postDelayed(this, 1000);
                    playSeekBar.setProgress((int) (videoPlayer.getPlayer().getCurrentPosition() / 1000));
                }
            }
        };
        handler.postDelayed(mUpdateTimeTask, 0);
    }

    /**
     * Builds the output path under /Video Compress/ with the source extension, reads the crop
     * rectangle from the view, and builds the argument list. An existing file shows a toast and
     * opens a new name sheet. Otherwise it starts OperationActivity with the activity tag "Crop"
     * and finishes.
     */
    public void gettingReady(String name) {
        outputVideoName = name;

        // The output keeps the source extension, so a .mov source gives a .mov output; a source
        // without one gives an .mp4 output.
        String extention = videoPath.lastIndexOf(".") < 0 ? ".mp4" : videoPath.substring(videoPath.lastIndexOf("."));
        outputVideoPath = Environment.getExternalStorageDirectory() + "/Video Compress/" + outputVideoName + extention;

        Rect cropRectangle = mCropVideoView.getCropRect();

        // Fills the four numbers in the order right, bottom, left, top. Rect(10, 20, 650, 500)
        // gives "crop=650:500:10:20".
        final String cropFilter = String.format("crop=%d:%d:%d:%d",
                cropRectangle.right,
                cropRectangle.bottom,
                cropRectangle.left,
                cropRectangle.top);

        File file = new File(outputVideoPath);
        if (file.exists()) {
            Toast.makeText(this, "Name is not valid", Toast.LENGTH_SHORT).show();
            saveDialog();
        } else {
            // Sends the same intent keys as the other editing screens, so OperationActivity reads
            // them the same way.
            String cmd[] = {"-y","-i", videoPath, "-vf", cropFilter, "-c:a", "copy", outputVideoPath};
            Intent intent = new Intent(CropActivity.this, OperationActivity.class);
            intent.putExtra("activity", "Crop");
            intent.putExtra("videoLengthInSec", videoLengthInSec);
            intent.putExtra("outputVideoName", outputVideoName);
            intent.putExtra("outputVideoPath", outputVideoPath);
            intent.putExtra("cmd", cmd);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Opens a bottom sheet with a suggested name of the form Crop-<videoName>-<date and time>. The
     * pattern uses hyphens, so the time adds no ':' to the file name. The sheet cannot be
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

        button.setBackground(getResources().getDrawable(R.drawable.main_crop_colors));

        text.setText("Crop-" + videoName + "-" + currentDateTime);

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

                // Checks the name with an .mp4 extension. gettingReady checks again with the
                // source's own extension.
                String videoPathStr = Environment.getExternalStorageDirectory() + "/Video Compress/" + videoNameStr + ".mp4";

                File file = new File(videoPathStr);
                if (file.exists()) {
                    Toast.makeText(CropActivity.this, "Sorry! video already exist with the same name", Toast.LENGTH_SHORT).show();
                } else {
                    gettingReady(videoNameStr);
                }
                // Runs in both branches, so after a duplicate name the sheet closes and the user
                // has to press submit again.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Creates the player, attaches it to the crop view and loads the path. It then reads the video
     * size so the crop view can set its bounds.
     */
    private void initPlayer(String videoPath) {
        File video = new File(videoPath);

        // A missing file returns RESULT_CANCELED and finishes before any player exists.
        if (!video.exists()) {
            Toast.makeText(this, "File doesn't exists", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        videoPlayer = new VideoPlayer(this);
        mCropVideoView.setPlayer(videoPlayer.getPlayer());
        videoPlayer.initMediaSource(this, videoPath);

        // Both callbacks are left empty. The seek bar is driven by updateCurrentDuration instead.
        videoPlayer.setUpdateListener(new VideoPlayer.OnProgressUpdateListener() {
            @Override
            public void onProgressUpdate(long currentPosition, long duration, long bufferedPosition) {

            }

            @Override
            public void onFirstTimeUpdate(long duration, long currentPosition) {

            }
        });

        fetchVideoInfo(videoPath);

    }

    /**
     * Reads width, height and rotation in degrees, such as 0 or 90, as metadata strings. It parses
     * them to ints and passes them to the crop view's initBounds.
     */
    private void fetchVideoInfo(String videoPath) {
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        metaRetriever.setDataSource(new File(videoPath).getAbsolutePath());
        int videoWidth = Integer.parseInt(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int videoHeight = Integer.parseInt(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

        int rotationInDegrees = Integer.parseInt(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));

        mCropVideoView.initBounds(videoWidth,videoHeight,rotationInDegrees);

    }

    /**
     * Toggles playback on isVideoPlaying. Pausing fades the center icon in over 400 ms. Playing
     * fades it out over 2000 ms and starts the update loop, and fillAfter keeps the icon hidden
     * while playing.
     */
    public void playPauseVideo() {
        if (isVideoPlaying) {
            videoStopPosition = (int) videoPlayer.getPlayer().getCurrentPosition();
            videoPlayer.play(false);
            playPauseImage.setImageResource(R.drawable.play_image);
            playIcon.setImageResource(R.drawable.play_image_player);
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(400);
            anim.setFillAfter(true);
            playPauseImage.startAnimation(anim);
            isVideoPlaying = false;
        } else {
            videoPlayer.play(true);
            playIcon.setImageResource(R.drawable.pause_image_player);
            playPauseImage.setImageResource(R.drawable.pause_image);
            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(2000);
            anim.setFillAfter(true);
            playPauseImage.startAnimation(anim);
            isVideoPlaying = true;
            updateCurrentDuration();
        }
    }

    /**
     * Has the same effect as the pause branch of playPauseVideo, but does nothing when the video
     * is not playing. Submit and the ad path can call it in any state.
     */
    public void pauseVideo() {
        if (isVideoPlaying) {
            videoStopPosition = (int) videoPlayer.getPlayer().getCurrentPosition();
            videoPlayer.play(false);
            playIcon.setImageResource(R.drawable.play_image_player);
            playPauseImage.setImageResource(R.drawable.play_image);
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(400);
            anim.setFillAfter(true);
            playPauseImage.startAnimation(anim);
            isVideoPlaying = false;
        }
    }

}
