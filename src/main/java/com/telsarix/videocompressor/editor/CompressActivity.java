/*
 * Lets the user pick output settings for one video and hands an ffmpeg argument list to
 * OperationActivity. onCreate reads the path, name and duration from the launching Intent, reads
 * the source's width, height and bitrate, and wires a VideoView preview to a seconds-based seek
 * bar. The quality buttons and sliders write the shared fields selectedVideoQuality,
 * selectedResolution and selectedBitrate. Submit pauses playback and opens saveDialog, whose name
 * goes to gettingReady. gettingReady builds the command from those fields, starts
 * OperationActivity and finishes this screen.
 */
package com.telsarix.videocompressor.editor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.media.MediaMetadataRetriever;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsarix.videocompressor.editor.adapters.ResolutionsAdapter;
import com.telsarix.videocompressor.editor.ads.AdsManager;
import com.telsarix.videocompressor.editor.listeners.RecyclerItemClickListener;
import com.telsarix.videocompressor.editor.models.ResolutionsModel;
import com.telsarix.videocompressor.editor.utilities.MethodsManager;
import com.facebook.ads.InterstitialAd;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class CompressActivity extends AppCompatActivity {

    VideoView videoView;

    private Toolbar toolbar;
    FrameLayout bannerAdView;
    FrameLayout nativeAdView;

    MethodsManager methodsManager;

    ImageView playPauseImage, playIcon;

    /**
     * playSeekBar counts whole seconds of the video. The other three bars count percent of the
     * source, from 0 to 100.
     */
    SeekBar playSeekBar, sbCustomResolution, sbCustomBitrate, sbResolution;

    AppBarLayout appBarLayout;
    TextView startTime, endTime, tvCustomResolutionPercentage, tvCustomBitratePercentage, tvResolutionPercentage,
            tvResolutionLabel;

    Button submit, bCustom, bLowQuality, bHighQuality;

    /**
     * isVideoPlaying picks the branch in playPauseVideo and pauseVideo, and tells onResume whether
     * to restart playback. onPause does not clear it.
     */
    boolean isVideoPlaying = false, isVideoPaused = false;
    /**
     * Position in milliseconds. playPauseVideo, pauseVideo and onPause write it, and onPrepared
     * and onResume seek back to it.
     */
    int videoStopPosition = 0;

    LinearLayout llCustomResolution;
    RelativeLayout rlResolutionLayout;

    /**
     * Width, height and bitrate stay 0 when the metadata read in onCreate fails. videoBitrate is
     * held in kbit/s, not bit/s, because the sliders and the "k" suffix in selectedBitrate both
     * expect that unit.
     */
    int videoLengthInSec, videoWidth, videoHeight, videoBitrate;
    /**
     * selectedBitrate starts as the source bitrate, the 100% the custom bitrate slider shows, and
     * stays "150k" only when the metadata can't be read. The Low and High Quality buttons never
     * change it.
     */
    String videoPath, videoName, videoDuration, selectedVideoQuality, selectedBitrate = "150k", selectedResolution;
    boolean isVideoHighQuality;
    /**
     * Set only by gettingReady, just before the command is built.
     */
    String outputVideoPath, outputVideoName;

    /**
     * Created in onCreate on the UI thread, so the position ticks posted by updateCurrentDuration
     * run on the UI thread.
     */
    Handler handler;
    /**
     * Counts playIcon taps from 1. The ad check in that listener runs when the count passes 3.
     */
    int count = 1;
    boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_compress);

        //Toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Compress");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Tints the up arrow with the toolbar text colour. SRC_ATOP keeps the icon's shape and
        // replaces its colour.
        toolbar.getNavigationIcon().setColorFilter(this.getResources()
                .getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);

        startTime = findViewById(R.id.startTime);
        endTime = findViewById(R.id.endTime);
        playSeekBar = findViewById(R.id.playSeekBar);
        submit = findViewById(R.id.submit);
        videoView = findViewById(R.id.videoView);
        playPauseImage = findViewById(R.id.playPauseImage);
        bCustom = findViewById(R.id.bCustom);
        bLowQuality = findViewById(R.id.bLowQuality);
        bHighQuality = findViewById(R.id.bHighQuality);
        appBarLayout = findViewById(R.id.appBarLayout);
        playIcon = findViewById(R.id.playIcon);
        tvResolutionLabel = findViewById(R.id.tvResolutionLabel);

        tvCustomResolutionPercentage = findViewById(R.id.tvCustomResolutionPercentage);
        tvCustomBitratePercentage = findViewById(R.id.tvCustomBitratePercentage);
        rlResolutionLayout = findViewById(R.id.rlResolutionLayout);

        llCustomResolution = findViewById(R.id.llCustomResolution);
        sbCustomResolution = findViewById(R.id.sbCustomResolution);
        sbCustomBitrate = findViewById(R.id.sbCustomBitrate);

        // The screen starts on the preset resolution panel. bCustom swaps it for this custom
        // panel, and the Low and High Quality buttons swap it back.
        llCustomResolution.setVisibility(View.GONE);

        tvResolutionPercentage = findViewById(R.id.tvResolutionPercentage);
        sbResolution = findViewById(R.id.sbResolution);

        bannerAdView = findViewById(R.id.bannerAdView);
        nativeAdView = findViewById(R.id.nativeAdView);

        AdsManager.getInstance(this).adMobAdaptiveBanner(bannerAdView);
        AdsManager.getInstance(this).defaultAdMobNativeAds(nativeAdView, null, "Compress");

        Intent intent = getIntent();
        // All three extras are read without a null check. videoDuration is only shown as the
        // end-time text, while the seek bar range comes from getVideoLength below.
        videoPath = intent.getStringExtra("videoPath");
        videoName = intent.getStringExtra("videoName");
        videoDuration = intent.getStringExtra("videoDuration");

        handler = new Handler();
        methodsManager = new MethodsManager();

        // Any failure in this block leaves width, height and bitrate at 0 and selectedBitrate at
        // "150k". That includes a path that cannot be opened, a missing key or a non-numeric
        // value, and the empty catch swallows it.
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            // extractMetadata returns null for a key the file lacks. requireNonNull turns that
            // into an exception, so the catch below handles it instead of parseInt.
            videoWidth = Integer.parseInt(Objects.requireNonNull(
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
            videoHeight = Integer.parseInt(Objects.requireNonNull(
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
            videoBitrate = Integer.parseInt(Objects.requireNonNull(
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)));
            // Integer division drops the remainder before rounding, so 1,234,567 bit/s becomes
            // 1234 and selectedBitrate becomes "1234k".
            videoBitrate = Math.round(videoBitrate / 1000);
            selectedBitrate = videoBitrate + "k";
        } catch (Exception e) {

        }

        tvCustomBitratePercentage.setText("100%");
        tvCustomResolutionPercentage.setText("100%");

        sbCustomResolution.setProgress(100);
        sbCustomBitrate.setProgress(100);

        // Both resolution sliders overwrite this same field, and switching panels does not reset
        // it. The last slider moved decides the output size. If metadata failed, this is "0x0".
        selectedResolution = "" + videoWidth + "x" + videoHeight;

        // Sources of at least 640x480 default to "35", smaller ones to "12". The value is passed
        // after -r in gettingReady, which ffmpeg reads as frame rate.
        if (videoWidth >= 640 && videoHeight >= 480) {
            isVideoHighQuality = true;
            selectedVideoQuality = "35";
        } else {
            isVideoHighQuality = false;
            selectedVideoQuality = "12";
        }

        // Length in seconds from MethodsManager. It is kept separate from videoDuration because
        // the seek bar and OperationActivity need a number.
        videoLengthInSec = methodsManager.getVideoLength(videoPath);
        endTime.setText(videoDuration);

        try {
            // The view has no source yet during onCreate, so this branch runs on a normal launch.
            if (!videoView.isPlaying()) {
                videoView.setVideoPath(videoPath);
                videoView.requestFocus();

                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        //Updating current duration
                        updateCurrentDuration();

                        // This seeks to 500 ms while still paused. The play image shows that
                        // playback has not started.
                        // The view prepares again after the background; it then goes back to where
                        // onPause left the video.
                        videoView.seekTo(Math.max(500, videoStopPosition));
                        playPauseImage.setImageResource(R.drawable.play_image);
                    }
                });
                isVideoPlaying = false;
                //Setting max of seekbar
                playSeekBar.setMax(videoLengthInSec);
            }
        } catch (Exception e) {
            Toast.makeText(this, "Error in play video", Toast.LENGTH_SHORT).show();
        }

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d("video", "setOnErrorListener ");
                // Returning true marks the error as handled. VideoView then shows no error dialog
                // of its own and does not call the completion listener, so a broken file only
                // logs.
                return true;
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // pauseVideo resets the icons and the fade only when isVideoPlaying is true. It
                // also records the end position, so a later play starts from there.
                pauseVideo();
            }
        });

        //Video Quality (Custom)
        bCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only swaps panels. The quality, resolution and bitrate chosen so far stay
                // as they are until a custom slider is moved.
                rlResolutionLayout.setVisibility(View.GONE);
                tvResolutionLabel.setVisibility(View.GONE);
                llCustomResolution.setVisibility(View.VISIBLE);
            }
        });

        //Video Quality (Low Quality)
        bLowQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "12" is allowed for every source, so unlike High Quality there is no size check
                // here.
                selectedVideoQuality = "12";

                rlResolutionLayout.setVisibility(View.VISIBLE);
                tvResolutionLabel.setVisibility(View.VISIBLE);
                llCustomResolution.setVisibility(View.GONE);
            }
        });

        //Video Quality (High Quality)
        bHighQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sources of at least 640x480 may pick "35". Smaller sources keep their
                // setting and get a toast.
                if (isVideoHighQuality) {
                    selectedVideoQuality = "35";

                    rlResolutionLayout.setVisibility(View.VISIBLE);
                    tvResolutionLabel.setVisibility(View.VISIBLE);
                    llCustomResolution.setVisibility(View.GONE);

                } else {
                    Toast.makeText(CompressActivity.this, "Sorry! low quality video can not change to high quality", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //Submit button
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preview is paused before the name dialog opens. The interstitial is
                // requested after it, so the dialog is already showing underneath.
                pauseVideo();
                saveDialog();
                AdsManager.getInstance(CompressActivity.this).showInterstitial();
            }
        });

        //Changing current duration of video according to progress of seekbar
        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (videoView != null && fromUser) {
                    // Progress 12 seeks to 12000 ms. The guard on fromUser stops the one-second
                    // ticks from updateCurrentDuration from seeking the video back onto itself.
                    videoView.seekTo(progress * 1000);

                    // update timer progress again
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

        //Custom Resolution
        sbCustomResolution.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    int width, height;

                    // The label follows the slider on every drag step, even at 0%.
                    tvCustomResolutionPercentage.setText(progress + "%");

                    width = methodsManager.convertRange(0, 100, 0, videoWidth, progress);
                    height = methodsManager.convertRange(0, 100, 0, videoHeight, progress);

                    // Unlike sbResolution, this slider does not check the values, so 0% can leave
                    // a size with a zero side.
                    selectedResolution = "" + width + "x" + height;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //Custom Bitrate
        sbCustomBitrate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {

                    int bitrate;

                    tvCustomBitratePercentage.setText(progress + "%");

                    // The percentage is applied to the source bitrate in kbit/s. With videoBitrate
                    // 0 after a failed metadata read, this gives a value from convertRange with an
                    // upper bound of 0.
                    bitrate = methodsManager.convertRange(0, 100, 0, videoBitrate, progress);
                    selectedBitrate = "" + bitrate + "k";
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //Resolution seekbar
        sbResolution.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    int width, height;

                    // The same conversion as the custom slider, but the result is kept only when
                    // both sides are positive.
                    width = methodsManager.convertRange(0, 100, 0, videoWidth, progress);
                    height = methodsManager.convertRange(0, 100, 0, videoHeight, progress);

                    // On a zero side, the label and selectedResolution keep their last valid
                    // values while the thumb stays where the user left it.
                    if (width > 0 && height > 0) {
                        tvResolutionPercentage.setText(progress + "%");

                        selectedResolution = "" + width + "x" + height;
                    } else {
                        Toast.makeText(CompressActivity.this, "Sorry! selected resolution is not valid", Toast.LENGTH_SHORT).show();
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

        //Play and pause image
        playPauseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPauseVideo();
            }
        });

        //Play and pause icon
        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playPauseVideo();
                // Taps go 1→2, 2→3, 3→4. The fourth value resets the count to 1 and tries the ad,
                // so the check runs on every third tap.
                count++;

                if (count > 3) {
                    count = 1;

                    // The result is checked with instanceof, so any other object or null skips the
                    // ad.
                    Object fbInterstitial = AdsManager.getInstance(CompressActivity.this).getInterstitialWithListeners();

                    if (fbInterstitial instanceof InterstitialAd) {
                        InterstitialAd ad = (InterstitialAd) fbInterstitial;

                        if (ad.isAdLoaded()) {
                            // This pauses only if the tap just started playback. If the tap paused
                            // it, pauseVideo does nothing.
                            pauseVideo();
                            ad.show();
                            // Requests the next Facebook interstitial right after showing this
                            // one, so a later third tap can find one loaded.
                            AdsManager.getInstance(CompressActivity.this).loadFbInterstitial();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the position in milliseconds for onResume and for onPrepared, which runs again if
        // the view re-prepares after returning to the foreground.
        if (videoView != null)
            videoStopPosition = videoView.getCurrentPosition();
    }

    //Toolbar back button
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

    //Method for play and pause video
    public void playPauseVideo() {
        // The pause branch records the position before pausing. The play branch starts from
        // wherever the view currently is.
        if (isVideoPlaying) {
            videoStopPosition = videoView.getCurrentPosition();
            videoView.pause();
            playPauseImage.setImageResource(R.drawable.play_image);
            playIcon.setImageResource(R.drawable.play_image_player);

            //Fade in animation
            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(400);
            animation.setFillAfter(true); // keep the final alpha after the animation ends
            playPauseImage.startAnimation(animation);

            isVideoPlaying = false;
            isVideoPaused = true;
        } else {
            videoView.start();
            playPauseImage.setImageResource(R.drawable.pause_image);
            playIcon.setImageResource(R.drawable.pause_image_player);

            //Fade out animation
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(2000);
            animation.setFillAfter(true); // keep the final alpha after the animation ends
            playPauseImage.startAnimation(animation);

            isVideoPlaying = true;
            isVideoPaused = false;

            // Restarts the one-second tick loop. The previous loop stopped once isPlaying() turned
            // false.
            updateCurrentDuration();
        }
    }

    //Method for pause video
    public void pauseVideo() {
        // Unlike playPauseVideo, this only pauses and never starts, so completion, submit and the
        // ad path can call it in any state.
        if (isVideoPlaying) {
            videoStopPosition = videoView.getCurrentPosition();
            videoView.pause();
            playPauseImage.setImageResource(R.drawable.play_image);
            playIcon.setImageResource(R.drawable.play_image_player);

            //Fade in animation
            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(400);
            animation.setFillAfter(true); // keep the final alpha after the animation ends
            playPauseImage.startAnimation(animation);

            isVideoPlaying = false;
            isVideoPaused = true;
        }
    }

    //Method for updating current duration
    public void updateCurrentDuration() {
        // The runnable reposts itself every second while the view is playing, and stops by not
        // reposting once playback pauses or ends.
        Runnable mUpdateTimeTask = new Runnable() {
            public void run() {
                if (videoView.isPlaying()) {
                    //Displaying current position
                    startTime.setText(methodsManager.getCurrentDuration(videoView.getCurrentPosition()));
                    //Updating progress bar time after 1 sec
                    handler.postDelayed(this, 1000);
                    //Setting Progress Bar
                    playSeekBar.setProgress(videoView.getCurrentPosition() / 1000);
                }
            }
        };
        // A delay of 0 runs the first update on the next pass of the UI loop, not inside the
        // caller.
        handler.postDelayed(mUpdateTimeTask, 0);
    }

    //Method for Operation with video
    public void gettingReady(String outputVideoName) {
        String extension;
        this.outputVideoName = outputVideoName;

        // The output is always an mp4, a container that holds the mpeg4 video encoded below,
        // whatever the source's own container.
        extension = ".mp4";
        // The file goes in a "Video Compress" folder at the root of external storage, named after
        // the user's text with no cleanup. A name with a slash therefore lands in a subfolder.
        outputVideoPath = Environment.getExternalStorageDirectory() + "/Video Compress/" + this.outputVideoName + extension;

        File f = new File(outputVideoPath);

        // If the file already exists, the name dialog is shown again instead of overwriting. The
        // "-y" flag below would otherwise let ffmpeg replace the file.
        if (f.exists()) {
            Toast.makeText(CompressActivity.this, "Name is not valid", Toast.LENGTH_SHORT).show();
            saveDialog();
        } else {

            //Operation
            String[] cmd = {"-y", "-i", videoPath, "-s", selectedResolution, "-r", selectedVideoQuality,
                    "-vcodec", "mpeg4", "-b:v", selectedBitrate, "-b:a", "48000", "-ac", "2", "-ar", "22050", outputVideoPath};

            Intent i = new Intent(CompressActivity.this, OperationActivity.class);
            i.putExtra("activity", "Compress");
            // OperationActivity receives the source length in seconds along with the command. The
            // key names here must match what it reads.
            i.putExtra("videoLengthInSec", videoLengthInSec);
            i.putExtra("outputVideoName", this.outputVideoName);
            i.putExtra("outputVideoPath", outputVideoPath);
            i.putExtra("cmd", cmd);
            startActivity(i);
            // Finishing removes this screen from the back stack, so Back from the operation screen
            // does not return to these settings.
            finish();
        }

    }

    //Method custom dialog box (after submit)
    private void saveDialog() {

        View view = ((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bottom_sheet, null);

        // The pattern uses hyphens between time fields, so the default file name contains no
        // colon. "a" adds the locale's AM/PM marker to the 12-hour time.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat s = new SimpleDateFormat("dd-MMM-yyyy hh-mm-ss a", Locale.getDefault());
        String format = s.format(new Date());

        Button submit;
        ImageView cancel;
        EditText fileName;
        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.DialogStyle);

        fileName = view.findViewById(R.id.fileName);
        cancel = view.findViewById(R.id.cancel);
        submit = view.findViewById(R.id.submit);
        submit.setBackground(this.getResources().getDrawable(R.drawable.main_compress_colors));

        // The default name is "Compress-", the source name as passed in the Intent, a hyphen, then
        // the timestamp. The user may edit it before saving.
        fileName.setText("Compress-" + videoName + "-" + format);

        dialog.setContentView(view);
        // With cancelable off, back presses and outside taps do not close the sheet. Only the
        // cancel icon or submit does.
        dialog.setCancelable(false);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name;

                name = fileName.getText().toString();
                // This pre-check uses the same ".mp4" that gettingReady gives the output.
                File f = new File(Environment.getExternalStorageDirectory() + "/Video Compress/" + name + ".mp4");
                // This check uses the same folder and suffix as gettingReady. An existing file
                // only shows a toast and closes the sheet, with no new dialog.
                if (f.exists()) {
                    Toast.makeText(CompressActivity.this, "Sorry! video already exist with the same name", Toast.LENGTH_SHORT).show();
                } else {
                    gettingReady(name);
                }

                // This runs after gettingReady, which may already have opened a new sheet for a
                // taken name. Only this sheet is dismissed.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Offers eleven fixed percentages of the source size, from 100 down to 5, in a bottom-sheet
     * list. Each row's width and height come from the same convertRange call the sliders use.
     */
    private void selectResolutionDialog() {
        View view = ((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.comprss_select_resolution_dialog, null);

        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.DialogStyle);

        RecyclerView recyclerView;
        List<ResolutionsModel> dataList = new ArrayList<>();
        ResolutionsAdapter adapter = new ResolutionsAdapter(this, dataList);

        recyclerView = view.findViewById(R.id.recyclerView);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        ResolutionsModel currentItem = dataList.get(position);

                        // A row with a zero side shows a toast and keeps the sheet open. A row
                        // with positive sides only closes it, and the activity's fields are left
                        // unchanged.
                        if (currentItem.getVideoWidth() > 0 && currentItem.getVideoHeight() > 0) {
                            dialog.dismiss();
                        } else {
                            Toast.makeText(CompressActivity.this, "Sorry! selected resolution is not valid", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                }));

        //100%
        dataList.add(new ResolutionsModel(100 + "%",
                methodsManager.convertRange(0, 100, 0, videoWidth, 100),
                methodsManager.convertRange(0, 100, 0, videoHeight, 100)));

        //90%
        dataList.add(new ResolutionsModel(90 + "%",
                methodsManager.convertRange(0, 100, 0, videoWidth, 90),
                methodsManager.convertRange(0, 100, 0, videoHeight, 90)));

        //80%
        dataList.add(new ResolutionsModel(80 + "%",
                methodsManager.convertRange(0, 100, 0, videoWidth, 80),
                methodsManager.convertRange(0, 100, 0, videoHeight, 80)));

        //70%
        dataList.add(new ResolutionsModel(70 + "%",
                methodsManager.convertRange(0, 100, 0, videoWidth, 70),
                methodsManager.convertRange(0, 100, 0, videoHeight, 70)));

        //60%
        dataList.add(new ResolutionsModel(60 + "%",
                methodsManager.convertRange(0, 100, 0, videoWidth, 60),
                methodsManager.convertRange(0, 100, 0, videoHeight, 60)));

        //50%
        dataList.add(new ResolutionsModel(50 + "%",
                methodsManager.convertRange(0, 100, 0, videoWidth, 50),
                methodsManager.convertRange(0, 100, 0, videoHeight, 50)));

        //40%
        dataList.add(new ResolutionsModel(40 + "%",
                methodsManager.convertRange(0, 100, 0, videoWidth, 40),
                methodsManager.convertRange(0, 100, 0, videoHeight, 40)));

        //30%
        dataList.add(new ResolutionsModel(30 + "%",
                methodsManager.convertRange(0, 100, 0, videoWidth, 30),
                methodsManager.convertRange(0, 100, 0, videoHeight, 30)));

        //20%
        dataList.add(new ResolutionsModel(20 + "%",
                methodsManager.convertRange(0, 100, 0, videoWidth, 20),
                methodsManager.convertRange(0, 100, 0, videoHeight, 20)));

        //10%
        dataList.add(new ResolutionsModel(10 + "%",
                methodsManager.convertRange(0, 100, 0, videoWidth, 10),
                methodsManager.convertRange(0, 100, 0, videoHeight, 10)));

        //5%
        dataList.add(new ResolutionsModel(5 + "%",
                methodsManager.convertRange(0, 100, 0, videoWidth, 5),
                methodsManager.convertRange(0, 100, 0, videoHeight, 5)));

        // The list is filled after the adapter was attached to the RecyclerView, so this call
        // makes it show the eleven rows.
        adapter.notifyDataSetChanged();

        dialog.setContentView(view);

        dialog.show();

    }
}
