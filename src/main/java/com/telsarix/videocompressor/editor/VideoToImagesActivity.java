/*
 * Lets the user stop a local video at a chosen frame and save that frame as a JPEG. onCreate reads
 * the video path, name and duration from the intent, prepares a paused ExoPlayer on the file, and
 * wires two buttons. Submit starts a new ExecutionTask: its onPreExecute records the player
 * position on the UI thread, and its doInBackground calls gettingReady to run FFmpeg, register the
 * image with the media scanner and the Room database, and raise counter. The output button opens
 * OutputActivity. The player is stopped in onStop and released in onDestroy.
 */
package com.telsarix.videocompressor.editor;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.room.Room;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.telsarix.videocompressor.editor.ads.AdsManager;
import com.telsarix.videocompressor.editor.database.AppDatabase;
import com.telsarix.videocompressor.editor.database.Images;
import com.telsarix.videocompressor.editor.database.ItemDAO;
import com.telsarix.videocompressor.editor.utilities.MethodsManager;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VideoToImagesActivity extends AppCompatActivity {

    Button submit, output;
    SimpleExoPlayer simpleExoPlayer;
    ExtractorsFactory extractorsFactory;
    ExecutionTask executionTask;
    MethodsManager methodsManager;
    PlayerView simpleExoPlayerView;
    Handler handler;

    /**
     * isInBackground is set when an ExecutionTask starts and cleared in its onPostExecute.
     */
    boolean isVideoPlaying = false, isVideoPaused = false, isInBackground = false;

    String videoDuration, videoName, videoPath, outputImageName, outputImagePath;
    /**
     * videoStopPosition holds the player position in milliseconds that onPreExecute reads for the
     * next grab. counter starts at 1, rises by one after each successful grab, and decides when
     * submit shows an interstitial.
     */
    int videoStopPosition = 0, counter = 1, videoLengthInSec;

    FrameLayout bannerAdView, nativeAdView;
    ImageView playPauseImage;
    AppDatabase database;
    ItemDAO itemDAO;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_to_image);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Video to Images");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);
        // Main-thread queries are allowed; gettingReady inserts the row on its task's thread.
        database = Room.databaseBuilder(VideoToImagesActivity.this, AppDatabase.class, "db")
                .allowMainThreadQueries().build();
        // gettingReady uses itemDAO to insert one Images row for each saved frame.
        itemDAO = database.getItemDAO();

        submit = findViewById(R.id.submit);
        playPauseImage = findViewById(R.id.playPauseImage);
        output = findViewById(R.id.output);
        simpleExoPlayerView = findViewById(R.id.simpleExoPlayerTrim);

        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        ExoTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        // The player is built with a DefaultTrackSelector that uses adaptive track selection;
        // playVideo later attaches it to the view and prepares it.
        simpleExoPlayer = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
        extractorsFactory = new DefaultExtractorsFactory();

        bannerAdView = findViewById(R.id.bannerAdView);
        nativeAdView = findViewById(R.id.nativeAdView);

        AdsManager.getInstance(this).adMobAdaptiveBanner(bannerAdView);
        AdsManager.getInstance(this).defaultAdMobNativeAds(nativeAdView, null, "ToImages");

        Intent intent = getIntent();
        // The three extras are read without defaults, so a missing extra leaves its field null.
        videoPath = intent.getStringExtra("videoPath");
        videoName = intent.getStringExtra("videoName");
        videoDuration = intent.getStringExtra("videoDuration");

        handler = new Handler();
        methodsManager = new MethodsManager();
        executionTask = new ExecutionTask();
        videoLengthInSec = methodsManager.getVideoLength(videoPath);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counter trace: it starts at 1 and each successful grab adds one, so after three
                // successes it is 4. The next click resets it to 1, starts the grab and shows an
                // interstitial. Failed grabs do not advance it. A new ExecutionTask is made for
                // every click because an AsyncTask instance can be executed only once.
                if(counter > 3){
                    counter = 1;
                    new ExecutionTask().execute();
                    AdsManager.getInstance(VideoToImagesActivity.this).showInterstitial();

                }else
                    new ExecutionTask().execute();
            }
        });

        output.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boolean extra "images" is set to true for OutputActivity to read.
                Intent intent = new Intent(VideoToImagesActivity.this, OutputActivity.class);
                intent.putExtra("images", true);
                startActivity(intent);
            }
        });

        // Prepares the file without starting playback, so the user can scrub to the frame to grab.
        playVideo();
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
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a player that is playing at this point is stopped; its play button prepares it
        // again on return. The player is released in onDestroy.
        if (simpleExoPlayer.isPlaying()) {
            simpleExoPlayer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player's resources; the instance cannot be prepared or played after this.
        simpleExoPlayer.release();
    }

    private void playVideo() {
        // Builds a progressive media source from a file URI for videoPath. It uses a default data
        // source with a user agent from Util and the extractors factory created in onCreate.
        try {
            String userAgent = Util.getUserAgent(this, "VEditor");
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
            MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(Uri.fromFile(new File(videoPath))));
            simpleExoPlayerView.setPlayer(simpleExoPlayer);
            simpleExoPlayer.prepare(mediaSource);
            // With playWhenReady false, the player is prepared but stays paused until the user
            // presses play in the view.
            simpleExoPlayer.setPlayWhenReady(false);

        } catch (Exception e) {
            e.printStackTrace();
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
    }

    /**
     * Runs on the ExecutionTask background thread. FFmpeg gets -ss before -i, so it seeks the
     * input to the time string getCurrentDuration makes from videoStopPosition, and -vframes 1
     * stops it after one frame.
     */
    public void gettingReady() {
        // Seconds resolution with a 12-hour clock and AM/PM marker, so the name contains spaces
        // but no colons, which shared storage refuses. Two grabs in the same second get the same name.
        String outputImageDate = new SimpleDateFormat("dd-MMM-yyyy hh-mm-ss a", Locale.getDefault()).format(new Date());
        outputImageName = "Image-" + videoName + "-" + outputImageDate;
        videoPath.substring(videoPath.lastIndexOf(".") + 1);
        // The extension is left off here and appended as ".jpg" wherever the path is used, so
        // FFmpeg, the scanner and the database row all name the same file.
        outputImagePath = Environment.getExternalStorageDirectory() + "/Video Compress/images/" + outputImageName;

        // Grab a single frame at the player's current position
        int rc = FFmpeg.execute(new String[]{
                "-ss",
                methodsManager.getCurrentDuration(videoStopPosition),
                "-i",
                videoPath,
                "-vframes",
                "1",
                outputImagePath + ".jpg"
        });
        // FFmpeg.execute runs synchronously on the task's thread, and rc 0 means success. Only then
        // are the media scan, database row, counter step and toast done. A failed grab changes
        // nothing.
        if (rc == 0) {
            // The scan broadcast asks the media scanner to index the new JPEG so that other apps
            // can find it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outputImagePath + ".jpg"))));

            // Each successful grab adds one Images row holding the full .jpg path; the insert runs
            // on this background thread.
            Images images = new Images();
            images.setPath(outputImagePath + ".jpg");
            itemDAO.imagesInsert(images);

            // The click handler reads the counter, and a toast needs the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    counter = counter +1;

                    Toast.makeText(VideoToImagesActivity.this, "Success", Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    /**
     * A raw AsyncTask with no typed parameters or result. It carries one grab from the UI thread
     * to a background thread and back.
     */
    class ExecutionTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            isInBackground = true;
            // The player is read here, on the UI thread; the grab takes the frame at this position.
            videoStopPosition = (int) simpleExoPlayer.getCurrentPosition();
        }


        @Override
        protected Object doInBackground(Object[] objects) {
            isInBackground = true;
            gettingReady();

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Cleared on the UI thread once gettingReady returns, whether FFmpeg succeeded or not.
            isInBackground = false;
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            super.onProgressUpdate(values);
        }
    }


}
