/*
 * Shows the clips handed over in the launching intent as a reorderable list, then turns them into
 * an ffmpeg-style concat command for OperationActivity to run. onCreate wires a RecyclerView and
 * an ItemTouchHelper built on SimpleItemTouchHelperCallback. The adapter shares dataList with this
 * activity, and loadData fills that list from three parallel intent lists. The OK button needs at
 * least two rows and opens saveDialog. Its submit button passes the chosen name to proceedData,
 * which reads dataList in its current order, sums the clip lengths, and builds the inputs plus the
 * filter graph from getParametersOfVideos before starting OperationActivity and finishing.
 */
package com.telsarix.videocompressor.editor;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsarix.videocompressor.editor.adapters.SequenceRecyclerListAdapter;
import com.telsarix.videocompressor.editor.ads.AdsManager;
import com.telsarix.videocompressor.editor.helpers.SimpleItemTouchHelperCallback;
import com.telsarix.videocompressor.editor.interfaces.OnStartDragListener;
import com.telsarix.videocompressor.editor.models.SequenceModel;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class ViewJoiningListActivity extends AppCompatActivity implements OnStartDragListener {

    Button ok;
    RecyclerView recyclerView;
    SequenceRecyclerListAdapter adapter;
    private List<SequenceModel> dataList;
    private ItemTouchHelper mItemTouchHelper;
    private Toolbar toolbar;
    /**
     * Total of the clips' whole-second lengths; proceedData resets it to 0, refills it and passes
     * it to OperationActivity.
     */
    int videoLengthInSec = 0;
    String parameters = "";
    /**
     * Parallel lists from the intent: index i of each describes one clip. loadData loops over the
     * path list's size and indexes the other two with it, so they must be at least as long.
     */
    ArrayList<String> videoPathList;
    ArrayList<String> videoNameList;
    ArrayList<String> videoDurationList;
    /**
     * onStopDrag fills these; proceedData refills the paths from dataList, which the adapter
     * reorders in place, so the join follows the order on screen with or without a drag.
     */
    ArrayList<String> videoPathListOrganized;
    ArrayList<String> videoNameListOrganized;
    ArrayList<String> videoDurationListOrganized;
    FrameLayout bannerAdView;
    FrameLayout nativeAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_joining_list);

        dataList = new ArrayList<>();
        videoPathList = new ArrayList<>();
        videoNameList = new ArrayList<>();
        videoDurationList = new ArrayList<>();
        videoPathListOrganized = new ArrayList<>();
        videoNameListOrganized = new ArrayList<>();
        videoDurationListOrganized = new ArrayList<>();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Videos List");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        ok = findViewById(R.id.ok);
        recyclerView = findViewById(R.id.recyclerView);
        // The adapter is handed the same dataList object this activity reads later, and the last
        // argument registers this activity as its OnStartDragListener.
        adapter = new SequenceRecyclerListAdapter(this, dataList, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // The callback reports moves to the adapter; onStartDrag below hands rows to this helper
        // to begin a drag.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);

        Intent intent = getIntent();
        videoPathList = intent.getStringArrayListExtra("videoPath");
        videoNameList = intent.getStringArrayListExtra("videoName");
        videoDurationList = intent.getStringArrayListExtra("videoDuration");

        bannerAdView = findViewById(R.id.bannerAdView);
        nativeAdView = findViewById(R.id.nativeAdView);

        AdsManager.getInstance(this).adMobAdaptiveBanner(bannerAdView);
        AdsManager.getInstance(this).defaultAdMobNativeAds(nativeAdView, null, "");

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swiping rows away can leave fewer than the two clips a join needs.
                if (dataList.size() < 2) {
                    Toast.makeText(ViewJoiningListActivity.this, "Please select videos to join", Toast.LENGTH_SHORT).show();
                    return;
                }
                saveDialog();
                AdsManager.getInstance(ViewJoiningListActivity.this).showInterstitial();
            }
        });
        loadData();
    }

    /**
     * Builds the full argument list: one "-i path" pair per clip in list order, then the filter
     * graph, two -map options, -vsync vfr and the output path. With clips a, b, c this gives -i a
     * -i b -i c -filter_complex <graph>concat=n=3:v=1:a=1[v][a] -map [v] -map [a] -vsync vfr
     * <out>.mp4.
     */
    public void proceedData(String outputVideoName) {

        videoLengthInSec = 0;
        videoPathListOrganized.clear();
        for (SequenceModel model : dataList) videoPathListOrganized.add(model.getFilePath());
        List<String> input = new ArrayList<>();
        for (int i = 0; i < videoPathListOrganized.size(); i++) {
            // Each length is truncated to whole seconds before summing, so clips of 2.9 s and 3.9
            // s add up to 5.
            videoLengthInSec = videoLengthInSec + getVideoLengthInSec(videoPathListOrganized.get(i));
            input.addAll(Arrays.asList("-i", videoPathListOrganized.get(i)));
        }

        // Always .mp4 under the Video Compress folder at the external storage root, the same path
        // saveDialog checks for a clash.
        String outputVideoPath = Environment.getExternalStorageDirectory() + "/Video Compress/" + outputVideoName + ".mp4";

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // The target frame size comes from the second clip in the current order (index 1), which
        // exists because the OK handler requires two rows; every clip is then scaled and padded to
        // it. If a key has no value, requireNonNull throws NullPointerException before parsing.
        retriever.setDataSource(videoPathListOrganized.get(1));
        int width = Integer.parseInt(Objects.requireNonNull(retriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
        int height = Integer.parseInt(Objects.requireNonNull(retriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
        int bitrate = Integer.parseInt(Objects.requireNonNull(retriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)));

        // concat with v=1:a=1 expects one video and one audio stream per input, labelled [vi] and
        // [i:a] by getParametersOfVideos, and emits the pair [v][a] that the -map options select.
        input.addAll(Arrays.asList("-filter_complex", getParametersOfVideos(height, width)
                + "concat=n=" + videoPathListOrganized.size() + ":v=1:a=1[v][a]",
                "-map", "[v]", "-map", "[a]", "-vsync", "vfr", outputVideoPath));
        final String[] command = input.toArray(new String[0]);
        Toast.makeText(this, String.valueOf(input), Toast.LENGTH_LONG).show();

        Intent intent  = new Intent(ViewJoiningListActivity.this, OperationActivity.class);
        intent.putExtra("activity", "Join");
        intent.putExtra("videoLengthInSec", videoLengthInSec);
        intent.putExtra("outputVideoName", outputVideoName);
        intent.putExtra("outputVideoPath", outputVideoPath);
        intent.putExtra("cmd", command);
        startActivity(intent);
        finish();

    }

    /**
     * Appends to the parameters field and returns it: first a scale-and-pad chain per input, then
     * the concat input pairs in video-then-audio order. The arguments come as height then width,
     * while the filter writes width:height. For two inputs at 1280x720 the text is
     * [0:v]scale=1280:720:...[v0];[1:v]scale=1280:720:...[v1];[v0][0:a][v1][1:a].
     */
    public String getParametersOfVideos(int height, int width) {
        for (int i = 0; i < videoPathListOrganized.size(); i++) {
            // force_original_aspect_ratio=decrease shrinks each frame to fit inside the target
            // while keeping its shape, and pad centres it: a 640x480 clip fitted into 1280x720
            // scales to 960x720 and gets 160 px on each side. setsar=1 gives every input the same
            // sample aspect ratio, which concat needs.
            parameters = parameters + "[" + i + ":v]scale=" + width + ":" + height + ":force_original_"
                    + "aspect_ratio=decrease,setsar=1,pad=" + width + ":" + height + ":(ow-iw)/2:(oh-ih)/2[v" + i + "];";
        }
        for (int i = 0; i < videoPathListOrganized.size(); i++) {
            parameters = parameters + "[v" + i + "][" + i + ":a]";
        }
        return parameters;
    }

    /**
     * Asks for an output name, prefilled as Join- plus the current local date and time.
     * setCancelable(false) keeps back presses and outside taps from closing the sheet, so only the
     * cancel icon or submit closes it.
     */
    private void saveDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.bottom_sheet, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.DialogStyle);

        final String formattedDate = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a", Locale.getDefault()).format(new Date());
        final EditText fileName = v.findViewById(R.id.fileName);
        ImageView cancel = v.findViewById(R.id.cancel);
        Button submit = v.findViewById(R.id.submit);
        fileName.setText("Join-" + formattedDate);
        dialog.setContentView(v);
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
                File yourFile = new File(Environment.getExternalStorageDirectory() + "/Video Compress/" + name + ".mp4");

                // On a clash only a toast shows; the sheet closes either way, so the user must
                // press OK again to retry.
                if (yourFile.exists()) {
                    Toast.makeText(ViewJoiningListActivity.this, "Sorry! video already exist with the same name", Toast.LENGTH_SHORT).show();
                } else {
                    proceedData(name);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void loadData() {
        // Builds one SequenceModel per index from the three intent lists, notifying the adapter
        // after each add.
        for (int i = 0; i < videoPathList.size(); i++) {
            SequenceModel model = new SequenceModel(videoPathList.get(i), videoNameList.get(i), videoDurationList.get(i));
            dataList.add(model);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called by the adapter through OnStartDragListener to start a drag of that row with the
     * helper attached in onCreate.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Copies the adapter's list, in its order after the drag, into the three organized lists;
     * proceedData rebuilds only the path list itself.
     */
    @Override
    public void onStopDrag(RecyclerView.ViewHolder viewHolder, List<SequenceModel> dataList) {
        videoPathListOrganized.clear();
        videoNameListOrganized.clear();
        videoDurationListOrganized.clear();
        for (int i = 0; i < dataList.size(); i++) {
            videoPathListOrganized.add(dataList.get(i).getFilePath());
            videoNameListOrganized.add(dataList.get(i).getFileName());
            videoDurationListOrganized.add(dataList.get(i).getFileDuration());
        }
    }

    /**
     * Reads the duration metadata in milliseconds and truncates it to seconds, so 65999 ms becomes
     * 65. A missing duration makes parseLong throw NumberFormatException.
     */
    private int getVideoLengthInSec(String videoPath) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(videoPath);
        String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        long millSecond = Long.parseLong(durationStr);
        return (int) TimeUnit.MILLISECONDS.toSeconds(millSecond);
    }

}
