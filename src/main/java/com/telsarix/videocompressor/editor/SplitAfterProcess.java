/*
 * Result screen after a split: shows the names of both output parts from the intent extras. Each
 * play button opens PlayerActivity for its part, then requests an interstitial. onCreate wires the
 * buttons before the toolbar and ads, and changeColors then applies the split colour scheme to the
 * app bar and both buttons. enableLogCallback can send mobile-ffmpeg's log lines to Logcat.
 */
package com.telsarix.videocompressor.editor;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;
import com.telsarix.videocompressor.editor.ads.AdsManager;
import com.google.android.material.appbar.AppBarLayout;

public class SplitAfterProcess extends AppCompatActivity {

    /**
     * Part one arrives as "videoName"/"videoPath", part two as "outputVideo2Name"/"video2Path";
     * the buttons read these fields when clicked.
     */
    String videoName, videoPath, outputVideo2Name, video2Path;
    TextView name, name2;
    Button play1, play2;
    private Toolbar toolbar;

    FrameLayout bannerAdView, nativeAdView;
    AppBarLayout appBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_split_after_process);

        name = findViewById(R.id.name);
        name2 = findViewById(R.id.name2);
        appBarLayout = findViewById(R.id.appBarLayout);
        play1 = findViewById(R.id.play1);
        play2 = findViewById(R.id.play2);

        Intent process = getIntent();
        videoName = process.getStringExtra("videoName");
        videoPath = process.getStringExtra("videoPath");
        outputVideo2Name = process.getStringExtra("outputVideo2Name");
        video2Path = process.getStringExtra("video2Path");

        name.setText(videoName);
        name2.setText(outputVideo2Name);

        play1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tagged "Split" so the player can tell which screen opened it. The interstitial
                // is requested after the player activity starts.
                Intent player = new Intent(SplitAfterProcess.this, PlayerActivity.class);
                player.putExtra("videoName",videoName);
                player.putExtra("videoPath",videoPath);
                player.putExtra("activity","Split");
                startActivity(player);

                AdsManager.getInstance(SplitAfterProcess.this).showInterstitial();
            }
        });

        play2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same as the first button, but with the second part's name and path.
                Intent player = new Intent(SplitAfterProcess.this, PlayerActivity.class);
                player.putExtra("videoName",outputVideo2Name);
                player.putExtra("videoPath",video2Path);
                player.putExtra("activity","Split");
                startActivity(player);

                AdsManager.getInstance(SplitAfterProcess.this).showInterstitial();
            }
        });

        //================================= Toolbar ===============================================
        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Split Video");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The icon exists because home-as-up was enabled just above; it is tinted to the toolbar
        // text colour.
        Drawable backArrow = toolbar.getNavigationIcon();
        backArrow.setColorFilter(getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);
        //=========================================================================================

        bannerAdView = findViewById(R.id.bannerAdView);
        nativeAdView = findViewById(R.id.nativeAdView);

        AdsManager.getInstance(SplitAfterProcess.this).adMobAdaptiveBanner(bannerAdView);
        AdsManager.getInstance(SplitAfterProcess.this).defaultAdMobNativeAds(nativeAdView, null, "Split");

        // Must run after appBarLayout, play1 and play2 are found, because changeColors writes to
        // all three.
        changeColors("Split");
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

    }

    //enable log
    public void enableLogCallback(){
        // mobile-ffmpeg's Config holds the callback statically, so after this runs every log
        // message of later FFmpeg runs in the process goes to Logcat under "Log Callback".
        Config.enableLogCallback(new LogCallback() {
            @Override
            public void apply(LogMessage message) {
                Log.d("Log Callback",message.getText());
            }
        });
    }

    //changing toolbar colors
    public void changeColors(String activity) {

        // Defaults are used when the tag matches no case. "Output" and "Record" set only colours
        // and keep the default primary button background.
        int collapsingToolbarColor = getResources().getColor(R.color.toolbar_background);
        int toolbarColor = getResources().getColor(R.color.colorPrimaryDark);
        Drawable buttonBackground = getResources().getDrawable(R.drawable.main_primary_color);

        // Matches the operation tag exactly and case-sensitively. This activity passes "Split",
        // giving the split colours and the main_split_colors background.
        switch (activity) {
            case "Cut":
                collapsingToolbarColor = getResources().getColor(R.color.main_trim_color);
                toolbarColor = getResources().getColor(R.color.main_trim_color_dark);
                buttonBackground = getResources().getDrawable(R.drawable.main_cutter_colors);
                break;
            case "Crop":
                collapsingToolbarColor = getResources().getColor(R.color.main_crop_color);
                toolbarColor = getResources().getColor(R.color.main_crop_color_dark);
                buttonBackground = getResources().getDrawable(R.drawable.main_crop_colors);
                break;
            case "Output":
                collapsingToolbarColor = getResources().getColor(R.color.main_my_creation_color);
                toolbarColor = getResources().getColor(R.color.main_my_creation_color_dark);
                break;
            case "Merge":
                collapsingToolbarColor = getResources().getColor(R.color.main_video_merge_color);
                toolbarColor = getResources().getColor(R.color.main_video_merge_color_dark);
                buttonBackground = getResources().getDrawable(R.drawable.main_merge_colors);
                break;
            case "Split":
                collapsingToolbarColor = getResources().getColor(R.color.main_video_split_color);
                toolbarColor = getResources().getColor(R.color.main_video_split_color_dark);
                buttonBackground = getResources().getDrawable(R.drawable.main_split_colors);
                break;
            case "GIF":
                collapsingToolbarColor = getResources().getColor(R.color.main_gif_color);
                toolbarColor = getResources().getColor(R.color.main_gif_color_dark);
                buttonBackground = getResources().getDrawable(R.drawable.main_gif_colors);
                break;
            case "Mute":
                collapsingToolbarColor = getResources().getColor(R.color.main_mute_color);
                toolbarColor = getResources().getColor(R.color.main_mute_color_dark);
                buttonBackground = getResources().getDrawable(R.drawable.main_mute_colors);
                break;
            case "Compress":
                collapsingToolbarColor = getResources().getColor(R.color.main_compress_color);
                toolbarColor = getResources().getColor(R.color.main_compress_color_dark);
                buttonBackground = getResources().getDrawable(R.drawable.main_compress_colors);
                break;
            case "Record":
                collapsingToolbarColor = getResources().getColor(R.color.main_record_color);
                toolbarColor = getResources().getColor(R.color.main_record_color_dark);
                break;
            case "Rotate":
                collapsingToolbarColor = getResources().getColor(R.color.main_rotate_color);
                toolbarColor = getResources().getColor(R.color.main_rotate_color_dark);
                buttonBackground = getResources().getDrawable(R.drawable.main_rotate_colors);
                break;
            case "Volume":
                collapsingToolbarColor = getResources().getColor(R.color.main_volume_color);
                toolbarColor = getResources().getColor(R.color.main_volume_color_dark);
                buttonBackground = getResources().getDrawable(R.drawable.main_volume_colors);
                break;
            case "Reverse":
                collapsingToolbarColor = getResources().getColor(R.color.main_reverse_color);
                toolbarColor = getResources().getColor(R.color.main_reverse_color_dark);
                buttonBackground = getResources().getDrawable(R.drawable.main_reverse_colors);
                break;
            case "Speed":
                collapsingToolbarColor = getResources().getColor(R.color.main_video_speed_color);
                toolbarColor = getResources().getColor(R.color.main_video_speed_color_dark);
                buttonBackground = getResources().getDrawable(R.drawable.main_speed_colors);
                break;
            case "ToVideo":
                collapsingToolbarColor = getResources().getColor(R.color.main_video_convert_color);
                toolbarColor = getResources().getColor(R.color.main_video_convert_color_dark);
                buttonBackground = getResources().getDrawable(R.drawable.main_to_video_colors);
                break;
            case "ToImages":
                collapsingToolbarColor = getResources().getColor(R.color.main_to_image_color);
                toolbarColor = getResources().getColor(R.color.main_to_image_color_dark);
                buttonBackground = getResources().getDrawable(R.drawable.main_video_to_image_colors);
                break;
            case "Convert":
                collapsingToolbarColor = getResources().getColor(R.color.main_to_mp3_color);
                toolbarColor = getResources().getColor(R.color.main_to_mp3_color_dark);
                buttonBackground = getResources().getDrawable(R.drawable.main_to_audio_colors);
                break;
        }

        // The same background Drawable is set on both buttons.
        appBarLayout.setBackgroundColor(collapsingToolbarColor);
        play1.setBackground(buttonBackground);
        play2.setBackground(buttonBackground);

    }


}
