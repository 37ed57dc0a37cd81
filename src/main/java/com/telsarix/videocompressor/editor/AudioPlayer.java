/*
 * Plays one local audio file through an ExoPlayer whose state a single image button toggles.
 * onCreate finds the views, colours the app bar, titles the toolbar and prepares the player. A
 * player listener rewinds when playback ends, and the click listener flips playWhenReady and swaps
 * the icon. onStop pauses and shows the play icon, and onDestroy releases the player, so the
 * player must be built in onCreate before either of them runs.
 */
package com.telsarix.videocompressor.editor;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.material.appbar.AppBarLayout;

import java.io.File;

/**
 * Plays the audio named by the "audioPath" extra with a play/pause button. The "activity" extra
 * colours the app bar as in PlayerActivity; "audioDuration" is shown when given.
 */
public class AudioPlayer extends AppCompatActivity {
    private Toolbar toolbar;
    AppBarLayout appBarLayout;
    TextView audioNameText, audioDurationText;
    ImageView playPauseImage;
    /**
     * audioPath is turned into a file URI in onCreate, so it must be a path on the local file
     * system.
     */
    String audioName, audioPath, activity;
    /**
     * Built in onCreate and released in onDestroy; nothing here builds it again, so it lasts
     * exactly as long as the activity.
     */
    SimpleExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        appBarLayout = findViewById(R.id.appBarLayout);
        audioNameText = findViewById(R.id.audioName);
        audioDurationText = findViewById(R.id.audioDuration);
        playPauseImage = findViewById(R.id.playPauseImage);

        Intent intent = getIntent();
        audioName = intent.getStringExtra("audioName");
        audioPath = intent.getStringExtra("audioPath");
        activity = intent.getStringExtra("activity");
        // Only touches appBarLayout, which is found above, so it can run before the toolbar is set
        // up.
        changeColors(activity);

        getSupportActionBar().setTitle(audioName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The up arrow exists only once home-as-up is enabled, which is why the tint comes after
        // those calls.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);

        audioNameText.setText(audioName);
        // Without the extra, the duration text keeps whatever the layout gives it.
        if (intent.hasExtra("audioDuration")) {
            audioDurationText.setText(intent.getStringExtra("audioDuration"));
        }

        player = new SimpleExoPlayer.Builder(this).build();
        player.setMediaItem(MediaItem.fromUri(Uri.fromFile(new File(audioPath))));
        // prepare only starts loading; playWhenReady stays at its default of false, so nothing
        // plays until the first tap.
        player.prepare();
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // At the end the button shows play again and the next tap starts from the top.
                if (state == Player.STATE_ENDED) {
                    player.setPlayWhenReady(false);
                    player.seekTo(0);
                    playPauseImage.setImageResource(R.drawable.play_image);
                }
            }
        });

        playPauseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button follows playWhenReady rather than the playback state, so a tap during
                // buffering still counts as play; after the end listener clears it, the next tap
                // plays from position 0.
                boolean play = !player.getPlayWhenReady();
                player.setPlayWhenReady(play);
                playPauseImage.setImageResource(play ? R.drawable.pause_image : R.drawable.play_image);
            }
        });
    }

    /**
     * The keys that reach this screen: "Convert" after To Mp3 and "Output" from My Creations.
     */
    public void changeColors(String activity) {
        // Any key other than the two cases keeps this default toolbar colour.
        int color = getResources().getColor(R.color.toolbar_background);
        switch (activity) {
            case "Convert":
                color = getResources().getColor(R.color.main_to_mp3_color);
                break;

            case "Output":
                color = getResources().getColor(R.color.main_my_creation_color);
                break;
        }

        appBarLayout.setBackgroundColor(color);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The position is kept; the icon is reset so it matches the paused player when the user
        // comes back.
        player.setPlayWhenReady(false);
        playPauseImage.setImageResource(R.drawable.play_image);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's resources; player must not be used after this.
        player.release();
    }
}
