/*
 * Runs one FFmpeg command from the launching intent, shows its progress, and then hands the output
 * to a viewer. ExecutionTask blocks in FFmpeg.execute on a background thread. Meanwhile FFmpeg
 * statistics reports, kept in the statistics field, are turned into a percentage of the input
 * length on the UI thread and copied into a notification while the screen is minimized. On success
 * startProcess sets isEnabled. The poll from checkButton then turns the cancel button into Done,
 * and pressing it records the output paths in the Room database and opens the player for the
 * operation name.
 */
package com.telsarix.videocompressor.editor;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.room.Room;

import at.grabner.circleprogress.CircleProgressView;

import com.airbnb.lottie.LottieAnimationView;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.telsarix.videocompressor.editor.ads.AdsManager;
import com.telsarix.videocompressor.editor.database.AppDatabase;
import com.telsarix.videocompressor.editor.database.Audios;
import com.telsarix.videocompressor.editor.database.Gif;
import com.telsarix.videocompressor.editor.database.ItemDAO;
import com.telsarix.videocompressor.editor.database.Videos;
import com.google.android.material.appbar.AppBarLayout;
import com.pixplicity.easyprefs.library.Prefs;
import com.white.progressview.HorizontalProgressView;

import java.io.File;
import java.math.BigDecimal;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Expects the extras "activity", "cmd", "outputVideoName", "outputVideoPath" and
 * "videoLengthInSec", plus "outputVideo2Path" and "outputVideo2Name" when the operation is
 * "Split". "activity" must be non-null because it is compared with equals throughout.
 */
public class OperationActivity extends AppCompatActivity {

    private Toolbar toolbar;

    //Banner Ad
    FrameLayout bannerAdView;
    //Native Ad
    FrameLayout nativeAdView;

    LottieAnimationView lottieAnim;
    Button cancel, minimize;
    TextView name;
    AppBarLayout appBarLayout;
    HorizontalProgressView progress;
    CircleProgressView circleProgressView;
    ProgressNotification progressNotification;
    AppDatabase database;
    ItemDAO itemDAO;

    String outputVideo2Name;
    /**
     * Input length in seconds from the "videoLengthInSec" extra. It defaults to 0, and while it is
     * 0 or less updateProgressDialog never moves the bars.
     */
    int fileLengthInSec;
    /**
     * Set by the minimize button and cleared on resume and on success. While it is true, each
     * progress report also updates the notification, not just the bars.
     */
    Boolean isMinimized = false;
    /**
     * fileName and filePath describe the first output, and outputFile2Path is filled only for
     * "Split". activity is the operation name that picks the colours, the title and the viewer
     * opened on Done.
     */
    String fileName = "", filePath = "", outputFile2Path = "", activity = "Operations";
    /**
     * isEnabled is set on the UI thread when FFmpeg returns 0. isButtonActive follows it on the
     * next poll tick and switches the cancel button from cancelling to finishing.
     */
    boolean isEnabled = false, isButtonActive=false;
    /**
     * Static, so one handler and its queued callbacks are shared by every instance of this screen,
     * which is why onDestroy removes this instance's poll.
     */
    protected static final Handler handler = new Handler();
    protected static final Queue<Callable> actionQueue = new ConcurrentLinkedQueue<Callable>();
    /**
     * Drains every queued action in turn, logging and skipping any that throws, then posts itself
     * again 250 ms later. It has no stop condition of its own, so once posted it keeps repeating.
     */
    protected static final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Callable action;
            do {
                action = actionQueue.poll();
                if (action != null) {
                    try {
                        action.call();
                    } catch (Exception e) {
                        Log.e("UI Error", String.format("Running UI action received error.%s", Log.getStackTraceString(e)));
                    }
                }
            } while (action != null);

            handler.postDelayed(this, 250);
        }
    };
    /**
     * FFmpeg argument array taken as-is from the "cmd" extra and passed to FFmpeg.execute.
     */
    String[] cmd;
    /**
     * Kept in a field so onDestroy can remove this exact Runnable from the shared handler.
     */
    Runnable doneCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation);
        progressNotification = new ProgressNotification(OperationActivity.this);
        statistics = new Statistics();
        progress = findViewById(R.id.progress);
        circleProgressView = findViewById(R.id.circleProgressView);
        name = findViewById(R.id.name);
        minimize = findViewById(R.id.minimize);
        cancel = findViewById(R.id.cancel);
        appBarLayout = findViewById(R.id.appBarLayout);
        // Main-thread queries are allowed because the Done handler inserts the output rows
        // directly on the UI thread.
        database = Room.databaseBuilder(OperationActivity.this, AppDatabase.class, "db").allowMainThreadQueries().build();
        itemDAO = database.getItemDAO();
        lottieAnim = findViewById(R.id.lottieAnim);
        lottieAnim.setVisibility(View.GONE);
        lottieAnim.playAnimation();
        Intent intent = getIntent();
        activity = intent.getStringExtra("activity");
        fileLengthInSec = intent.getIntExtra("videoLengthInSec", 0);
        fileName = intent.getStringExtra("outputVideoName");
        filePath = intent.getStringExtra("outputVideoPath");
        // Only "Split" produces a second output, so only then are its path and name read.
        if (activity.equals("Split")){
            outputFile2Path = intent.getStringExtra("outputVideo2Path");
            outputVideo2Name = intent.getStringExtra("outputVideo2Name");
        }
        cmd = intent.getStringArrayExtra("cmd");

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The operation name doubles as the toolbar title.
        getSupportActionBar().setTitle(activity);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);

        changeColors(activity);

        // Show Video Name
        name.setText(fileName);

        bannerAdView = findViewById(R.id.bannerAdView);
        nativeAdView = findViewById(R.id.nativeAdView);

        AdsManager.getInstance(OperationActivity.this).adMobAdaptiveBanner(bannerAdView);
        AdsManager.getInstance(OperationActivity.this).defaultAdMobNativeAds(nativeAdView, null, activity);

        // Minimizing closes the screen without calling FFmpeg.cancel, so the task and the
        // statistics callback keep running against this instance's fields. A 0% notification is
        // posted at once, and later reports update it.
        minimize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMinimized = true;
                progressNotification.updateNotification("0", activity, fileName);
                finish();
            }
        });

        // One button has two roles. Before completion it cancels FFmpeg and closes; once the poll
        // has set isButtonActive, it is the Done button that publishes and opens the result.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isButtonActive){
                    // Ask the media scanner to index the output file(s)
                    if (activity.equals("Split")){
                        try {
                            Intent mediaScanIntent1 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri contentUri1 = Uri.fromFile(new File(filePath));
                            mediaScanIntent1.setData(contentUri1);
                            sendBroadcast(mediaScanIntent1);

                            Intent mediaScanIntent2 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri contentUri2 = Uri.fromFile(new File(outputFile2Path));
                            mediaScanIntent2.setData(contentUri2);
                            sendBroadcast(mediaScanIntent2);
                        } catch (Exception e) {
                        }
                    } else {
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(new File(filePath));
                        mediaScanIntent.setData(contentUri);
                        sendBroadcast(mediaScanIntent);
                    }

                    // Each operation opens its own viewer: "Convert" an audio player, "GIF" a GIF
                    // player, "Split" a two-file screen, and any other name the video player. Each
                    // branch first inserts its output path or paths into the matching table.
                    if (activity.equals("Convert")) {
                        Intent intent = new Intent(OperationActivity.this, AudioPlayer.class);
                        Audios audios = new Audios();
                        audios.setPath(filePath);
                        itemDAO.audiosInsert(audios);
                        intent.putExtra("audioName", fileName);
                        intent.putExtra("audioPath", filePath);
                        intent.putExtra("activity", activity);
                        startActivity(intent);
                    } else if (activity.equals("GIF")) {
                        Intent intent = new Intent(OperationActivity.this, GifPlayer.class);
                        Gif gif = new Gif();
                        gif.setPath(filePath);
                        itemDAO.gifInsert(gif);
                        intent.putExtra("gifName", fileName);
                        intent.putExtra("gifPath", filePath);
                        intent.putExtra("activity", activity);
                        startActivity(intent);
                    } else if (activity.equals("Split")) {
                        Intent intent = new Intent(OperationActivity.this, SplitAfterProcess.class);
                        Videos videos = new Videos();
                        videos.setPath(filePath);
                        itemDAO.videosInsert(videos);
                        Videos videos2 = new Videos();
                        videos2.setPath(outputFile2Path);
                        itemDAO.videosInsert(videos2);
                        intent.putExtra("videoName", fileName);
                        intent.putExtra("videoPath", filePath);
                        intent.putExtra("outputVideo2Name", outputVideo2Name);
                        intent.putExtra("video2Path", outputFile2Path);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(OperationActivity.this, PlayerActivity.class);
                        Videos videos = new Videos();
                        videos.setPath(filePath);
                        itemDAO.videosInsert(videos);
                        Prefs.putBoolean("refresh",true);
                        intent.putExtra("videoName", fileName);
                        intent.putExtra("videoPath", filePath);
                        intent.putExtra("activity", activity);
                        startActivity(intent);
                    }

                    AdsManager.getInstance(OperationActivity.this).showInterstitial();

                    finish();
                } else {
                    // Stops the FFmpeg run that the task thread is blocked in, then closes the
                    // screen.
                    FFmpeg.cancel();
                    finish();
                }
            }
        });

        // The poll starts and the task is launched before the bars are zeroed. The task's result
        // is posted to the UI thread, which is busy running onCreate, so the zeroing always lands
        // before any posted outcome.
        checkButton();
        new ExecutionTask().execute();
        showProgressDialog();
        // Reads whatever statistics object is current. The field only receives FFmpeg reports
        // after onResume registers the callback.
        updateProgressDialog();
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A visible screen reports in its own bars, so the notification stops being updated.
        if (isMinimized){
            isMinimized = false;
        }
        // Clears old statistics and registers both FFmpeg callbacks again. Config holds one
        // callback of each kind, so this makes the reports update this instance, and the bars stay
        // put until the next report arrives.
        setActive();
    }

    /**
     * Latest FFmpeg report, written by the statistics callback and read by updateProgressDialog.
     * Null means there is nothing to show yet.
     */
    private Statistics statistics;

    /**
     * Forwards each FFmpeg log line to Logcat under the tag "Log Callback".
     */
    public void enableLogCallback() {
        Config.enableLogCallback(new LogCallback() {
            @Override
            public void apply(final LogMessage message) {
                Log.d("Log Callback", message.getText());
            }
        });
    }

    public void enableStatisticsCallback() {
        Config.enableStatisticsCallback(new StatisticsCallback() {

            @Override
            public void apply(Statistics newStatistics) {
                // Only the newest report is kept. If several arrive before the UI thread runs,
                // each queued update reads this same latest value.
                statistics = newStatistics;
                // FFmpeg reports on its own thread; the bars are set on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateProgressDialog();
                    }
                });
            }
        });
    }

    /**
     * Runs on the ExecutionTask thread and blocks until FFmpeg returns.
     */
    protected void startProcess() {
        // 0 is FFmpeg's success return code
        if (FFmpeg.execute(cmd) == 0) {
            // This runs on the task's thread; the outcome is shown on the UI thread, after the
            // progress reports queued there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.setProgress(100);
                    circleProgressView.setValue(100);
                    isMinimized = false;
                    progressNotification.deleteNotification();
                    // This flag is what the checkButton poll and onPostExecute read as success.
                    isEnabled = true;
                }
            });
        } else {
            // On any nonzero return code the bars are reset and isEnabled stays false, so the
            // button never becomes Done.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    circleProgressView.setValue(0);
                    progress.setProgress(0);
                    progressNotification.deleteNotification();
                }
            });
        }
    }

    /**
     * Zeroes both bars. It is called once, from onCreate.
     */
    protected void showProgressDialog() {
        progress.setProgress(0);
        circleProgressView.setValue(0);
    }

    /**
     * Raw AsyncTask whose only work is running startProcess on a background thread. The
     * pre-execute and progress hooks just call super.
     */
    class ExecutionTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            startProcess();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // onPostExecute runs whatever the FFmpeg return code was, so the toast waits for the
            // success that startProcess recorded in isEnabled.
            if (activity.equals("ToImages") && isEnabled){
                Toast.makeText(OperationActivity.this, "Success", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            super.onProgressUpdate(values);
        }
    }

    public void setActive() {
        statistics = null;
        Config.resetStatistics();
        enableLogCallback();
        enableStatisticsCallback();
    }

    /**
     * Turns the elapsed encode time into a percentage of the input length, rounded half up. For
     * example, 45,500 ms of a 60 s input gives 4,550,000 / 60,000 = 75.83, shown as 76.
     */
    protected void updateProgressDialog() {

        Statistics newStatistics = statistics;
        if (newStatistics == null) return;

        final int timeInMilliseconds = newStatistics.getTime();
        // Reports without a positive time are ignored, leaving the bars where they are.
        if (timeInMilliseconds > 0) {
            final int totalVideoDuration = fileLengthInSec * 1000;
            if (totalVideoDuration <= 0) return;

            String percent = new BigDecimal(timeInMilliseconds)
                    .multiply(new BigDecimal(100))
                    .divide(new BigDecimal(totalVideoDuration), 0, BigDecimal.ROUND_HALF_UP)
                    .toString();
            // Anything above 99 is pinned to 100, which also covers times past the input length.
            // For a 60 s input, 59,800 ms rounds 99.67 up to 100 and 61,000 ms gives 102, and both
            // are shown as 100.
            if (Integer.parseInt(percent) > 99) {
                circleProgressView.setValue(100);
                progress.setProgress(100);
                if (isMinimized)
                    progressNotification.updateNotification("100", activity, fileName);
            } else {
                progress.setProgress(Integer.parseInt(percent));
                circleProgressView.setValue(Integer.parseInt(percent));
                if (isMinimized)
                    progressNotification.updateNotification(percent, activity, fileName);
            }
        }
    }

    /**
     * Picks the accent colour and the button background for the operation name. A name not listed
     * keeps the default toolbar colour and drawable, and "Output" and "Record" change only the
     * colour.
     */
    public void changeColors(String name) {
        Drawable drawable;
        int primary_color = getResources().getColor(R.color.toolbar_background);
        int primary_dark_color = getResources().getColor(R.color.colorPrimaryDark);
        drawable = getResources().getDrawable(R.drawable.main_primary_color);
        switch (name) {
            case "ToImages":
                primary_color = getResources().getColor(R.color.main_to_image_color);
                primary_dark_color = getResources().getColor(R.color.main_to_image_color_dark);
                drawable = getResources().getDrawable(R.drawable.main_video_to_image_colors);
                break;
            case "Output":
                primary_color = getResources().getColor(R.color.main_my_creation_color);
                primary_dark_color = getResources().getColor(R.color.main_my_creation_color_dark);
                break;
            case "Record":
                primary_color = getResources().getColor(R.color.main_record_color);
                primary_dark_color = getResources().getColor(R.color.main_record_color_dark);
                break;
            case "Rotate":
                primary_color = getResources().getColor(R.color.main_rotate_color);
                primary_dark_color = getResources().getColor(R.color.main_rotate_color_dark);
                drawable = getResources().getDrawable(R.drawable.main_rotate_colors);
                break;
            case "Volume":
                primary_color = getResources().getColor(R.color.main_volume_color);
                primary_dark_color = getResources().getColor(R.color.main_volume_color_dark);
                drawable = getResources().getDrawable(R.drawable.main_volume_colors);
                break;
            case "Convert":
                primary_color = getResources().getColor(R.color.main_to_mp3_color);
                primary_dark_color = getResources().getColor(R.color.main_to_mp3_color_dark);
                drawable = getResources().getDrawable(R.drawable.main_to_audio_colors);
                break;
            case "Reverse":
                primary_color = getResources().getColor(R.color.main_reverse_color);
                primary_dark_color = getResources().getColor(R.color.main_reverse_color_dark);
                drawable = getResources().getDrawable(R.drawable.main_reverse_colors);
                break;
            case "Compress":
                primary_color = getResources().getColor(R.color.main_compress_color);
                primary_dark_color = getResources().getColor(R.color.main_compress_color_dark);
                drawable = getResources().getDrawable(R.drawable.main_compress_colors);
                break;
            case "Cut":
                primary_color = getResources().getColor(R.color.main_trim_color);
                primary_dark_color = getResources().getColor(R.color.main_trim_color_dark);
                drawable = getResources().getDrawable(R.drawable.main_cutter_colors);
                break;
            case "GIF":
                primary_color = getResources().getColor(R.color.main_gif_color);
                primary_dark_color = getResources().getColor(R.color.main_gif_color_dark);
                drawable = getResources().getDrawable(R.drawable.main_gif_colors);
                break;
            case "Crop":
                primary_color = getResources().getColor(R.color.main_crop_color);
                primary_dark_color = getResources().getColor(R.color.main_crop_color_dark);
                drawable = getResources().getDrawable(R.drawable.main_crop_colors);
                break;
            case "Mute":
                primary_color = getResources().getColor(R.color.main_mute_color);
                primary_dark_color = getResources().getColor(R.color.main_mute_color_dark);
                drawable = getResources().getDrawable(R.drawable.main_mute_colors);
                break;
            case "Merge":
                primary_color = getResources().getColor(R.color.main_video_merge_color);
                primary_dark_color = getResources().getColor(R.color.main_video_merge_color_dark);
                drawable = getResources().getDrawable(R.drawable.main_merge_colors);
                break;
            case "Speed":
                primary_color = getResources().getColor(R.color.main_video_speed_color);
                primary_dark_color = getResources().getColor(R.color.main_video_speed_color_dark);
                drawable = getResources().getDrawable(R.drawable.main_speed_colors);
                break;
            case "Split":
                primary_color = getResources().getColor(R.color.main_video_split_color);
                primary_dark_color = getResources().getColor(R.color.main_video_split_color_dark);
                drawable = getResources().getDrawable(R.drawable.main_split_colors);
                break;
            case "ToVideo":
                primary_color = getResources().getColor(R.color.main_video_convert_color);
                primary_dark_color = getResources().getColor(R.color.main_video_convert_color_dark);
                drawable = getResources().getDrawable(R.drawable.main_to_video_colors);
                break;
        }
        // The accent colour goes to the toolbar, both progress views and their text, and both
        // buttons share one drawable.
        appBarLayout.setBackgroundColor(primary_color);
        cancel.setBackground(drawable);
        minimize.setBackground(drawable);
        progress.setReachBarColor(primary_color);
        progress.setTextColor(primary_color);
        circleProgressView.setBarColor(primary_color);
        circleProgressView.setTextColor(primary_color);
        circleProgressView.setRimColor(primary_color);
        circleProgressView.setUnitColor(primary_color);
    }

    /**
     * Polls every 4 s until the screen is destroyed, starting immediately. "Done" can therefore
     * appear up to 4 s after FFmpeg finishes.
     */
    public void checkButton(){
        // Once isEnabled is true, each tick sets the circle to 100 and the label to Done again,
        // and the Runnable keeps rescheduling itself after that too.
        doneCheck = new Runnable() {
            @Override
            public void run() {
                if (isEnabled){
                    circleProgressView.setValue(100);
                    isButtonActive = true;
                    cancel.setText("Done");
                }
                handler.postDelayed(this, 4000);
            }
        };

        handler.postDelayed(doneCheck, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared handler would otherwise keep polling for this closed screen.
        handler.removeCallbacks(doneCheck);
    }

}
