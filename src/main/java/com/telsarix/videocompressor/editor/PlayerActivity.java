/*
 * Plays one finished video file whose path arrives in the launching intent, tints the app bar and
 * the native-ad button by the "activity" key of the screen that opened it, and offers buttons that
 * send the file to other apps. onCreate reads the "activity", "videoName" and "videoPath" extras,
 * colours the bar, builds the ExoPlayer, wires the share buttons, and lastly calls playVideo,
 * which prepares the file paused. Full-screen state lives in the Prefs keys "isFullScreen" and
 * "rotate", so it outlasts both recreation of this activity and the activity itself.
 * fullScreenExoplayer may show an interstitial first and then calls showFullScreenMethod, which
 * flips between a mode that hides the bar, ads and share row and picks an orientation through
 * rotateScreen, and a mode that restores everything in portrait. onRestoreInstanceState reads
 * "rotate" back from Prefs so the hidden or shown layout survives recreation.
 */
package com.telsarix.videocompressor.editor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.telsarix.videocompressor.editor.SharedPreferences.SharedPrefs;
import com.telsarix.videocompressor.editor.ads.AdsManager;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.appbar.AppBarLayout;
import com.pixplicity.easyprefs.library.Prefs;

import java.io.File;

public class PlayerActivity extends AppCompatActivity {
    PlayerView simpleExoPlayerView;
    SimpleExoPlayer simpleExoPlayer;
    /**
     * Built in onCreate and read by playVideo to parse the file's container, so it must be
     * assigned before playVideo runs.
     */
    ExtractorsFactory extractorsFactory;
    private Toolbar toolbar;
    Handler handler;
    //Takes output path from previous screen as a intent and assigns to this global variable
    String videoPath, activity;
    /**
     * Share targets plus the row that holds them; shareLayout is hidden and shown together with
     * the ad containers and app bar when toggling full-screen.
     */
    LinearLayout whatsapp, facebook, twitter, instagram, share, shareLayout;
    /**
     * Shown as the toolbar title; a null extra simply leaves the title empty.
     */
    String videoName;
    AppBarLayout appBarLayout;
    /**
     * Ad containers filled by AdsManager and admobNativeBanner, and hidden while full-screen.
     */
    FrameLayout bannerAdView, nativeAdView;
    boolean isFullScreen = true;
    /**
     * Pixel size of a frame decoded by rotateScreen, compared there to choose landscape or
     * portrait.
     */
    int videoWidth, videoHeight;
    /**
     * Set by rotateScreen together with the Prefs "rotate" key, and written into the saved-state
     * bundle by onSaveInstanceState.
     */
    Boolean isRotated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        handler = new Handler();
        appBarLayout = findViewById(R.id.appBarLayout);
        Intent intent = getIntent();
        // The "activity" extra is the key for every colour switch in this class; a Java switch on
        // a null String throws NullPointerException, so the caller must always supply it.
        activity = intent.getStringExtra("activity");
        videoName = intent.getStringExtra("videoName");
        videoPath = intent.getStringExtra("videoPath");
        // Paints the app bar at once so the first frame already shows the colour of the calling
        // screen.
        changeColors(activity);
        getSupportActionBar().setTitle(videoName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Relies on the up arrow installed by setDisplayHomeAsUpEnabled just above; before that
        // call the toolbar has no navigation icon to tint.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);
        whatsapp = findViewById(R.id.whatsapp);
        facebook = findViewById(R.id.facebook);
        twitter = findViewById(R.id.twitter);
        instagram = findViewById(R.id.instagram);
        share = findViewById(R.id.share);
        shareLayout = findViewById(R.id.shareLayout);
        bannerAdView = findViewById(R.id.bannerAdView);
        nativeAdView = findViewById(R.id.nativeAdView);
        // Ads load only when "rotate" has been stored as false; the default of true means nothing
        // loads here until showFullScreenMethod or rotateScreen has written the key. After
        // recreation in landscape full-screen the key is true, so no ads are requested while the
        // views are hidden.
        if (!Prefs.getBoolean("rotate", true)) {
            AdsManager.getInstance(PlayerActivity.this).adMobAdaptiveBanner(bannerAdView);
            admobNativeBanner(nativeAdView);
        }

        simpleExoPlayerView = findViewById(R.id.simpleExoPlayerTrim);
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // An adaptive track-selection factory is handed to DefaultTrackSelector and the player is
        // built around that selector.
        ExoTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        simpleExoPlayer = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
        extractorsFactory = new DefaultExtractorsFactory();

        /////WhatsApp
        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Creates intent with action send
                Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                //Setting Video type
                whatsappIntent.setType("video/*");
                //Setting which action do you want to perform (which action to be performed)
                whatsappIntent.setAction(Intent.ACTION_SEND);
                //Setting Share target as WhatsApp
                whatsappIntent.setPackage("com.whatsapp");
                //Grant temporary read permission to the shared URI
                whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                //Adding the video file to the intent
                whatsappIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(PlayerActivity.this, getPackageName() + ".provider", new File(videoPath)));
                //Start the target in a new task
                whatsappIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Each targeted share sends videoPath as a content URI to one fixed package. If that
                // app is missing, startActivity throws ActivityNotFoundException and a toast is
                // shown instead.
                try {
                    startActivity(whatsappIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(PlayerActivity.this, "Please Install Whatsapp", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Same pattern as the WhatsApp button, aimed at the Messenger package, with a toast when
        // that package cannot take the intent.
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Creates intent with action send
                Intent facebookMessengerIntent = new Intent(Intent.ACTION_SEND);
                //Setting Video type
                facebookMessengerIntent.setType("video/*");
                //Setting which action do you want to perform (which action to be performed)
                facebookMessengerIntent.setAction(Intent.ACTION_SEND);
                //Setting Share target
                facebookMessengerIntent.setPackage("com.facebook.orca");
                //Grant temporary read permission to the shared URI
                facebookMessengerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                //Adding the video file to the intent
                facebookMessengerIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(PlayerActivity.this, getPackageName() + ".provider", new File(videoPath)));
                //Start the target in a new task
                facebookMessengerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    startActivity(facebookMessengerIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(PlayerActivity.this, "Please Install Facebook Messenger", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Unlike the other targeted shares this names one activity class inside the Twitter
        // package and adds no new-task flag; the whole intent is built inside the try, but only
        // ActivityNotFoundException is caught, so an exception from FileProvider still propagates.
        twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    //Creates intent with action send
                    Intent twitterIntent = new Intent(Intent.ACTION_SEND);
                    //Setting Video type
                    twitterIntent.setType("video/*");
                    //Setting Share target
                    twitterIntent.setClassName("com.twitter.android", "com.twitter.android.PostActivity");
                    //Adding the video file to the intent
                    twitterIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(PlayerActivity.this, getPackageName() + ".provider", new File(videoPath)));
                    //Grant temporary read permission to the shared URI
                    twitterIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(twitterIntent);
                } catch (android.content.ActivityNotFoundException anfe) {
                    Toast.makeText(PlayerActivity.this, "You don't seem to have twitter installed on this device", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Same content-URI share aimed at the Instagram package; both flags are added before
        // startActivity, and a missing app leads to the toast.
        instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Creates intent with action send
                Intent instagramIntent = new Intent(Intent.ACTION_SEND);
                //Setting Video type
                instagramIntent.setType("video/*");
                //Setting which action do you want to perform (which action to be performed)
                instagramIntent.setAction(Intent.ACTION_SEND);
                //Setting Share target
                instagramIntent.setPackage("com.instagram.android");
                //Adding the video file to the intent
                instagramIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(PlayerActivity.this, getPackageName() + ".provider", new File(videoPath)));
                //Start the target in a new task with read permission to the shared URI
                instagramIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                instagramIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                try {
                    startActivity(instagramIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(PlayerActivity.this, "Please Install Instagram", Toast.LENGTH_LONG).show();
                }
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Creates intent with action send
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                //Setting Video type
                shareIntent.setType("video/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(PlayerActivity.this, getPackageName() + ".provider", new File(videoPath)));
                startActivity(Intent.createChooser(shareIntent, "Share Via"));
            }
        });

        // Runs last because it needs simpleExoPlayerView, simpleExoPlayer and extractorsFactory,
        // all assigned above.
        playVideo();
    }

    /**
     * Builds a progressive (non-adaptive) source for the local file and attaches the player to the
     * view. Any exception is only printed, leaving the view with no media.
     */
    private void playVideo() {
        try {
            //Getting user agent
            String userAgent = Util.getUserAgent(PlayerActivity.this, "VEditor");
            DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(PlayerActivity.this, userAgent);
            //Creating media source for the video file
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(defaultDataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(Uri.fromFile(new File(videoPath))));
            //Adding media to exoplayer
            simpleExoPlayerView.setPlayer(simpleExoPlayer);
            // prepare followed by setPlayWhenReady(false) loads the media and its first frame but
            // waits for the user to press play.
            simpleExoPlayer.prepare(mediaSource);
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
        simpleExoPlayer.release();
    }

    /**
     * Loads one native ad unless SharedPrefs reports premium, and when it arrives builds a card
     * from custom_native_ad_view, styles its call-to-action button by the "activity" key and swaps
     * it into viewGroup. A failed load does nothing, so the container keeps whatever it already
     * showed.
     */
    public void admobNativeBanner(final ViewGroup viewGroup) {

        SharedPrefs sharedPrefs = new SharedPrefs(this);
        if (!sharedPrefs.isPremium()) {
            AdLoader adLoader = new AdLoader.Builder(PlayerActivity.this, getResources().getString(R.string.native_advanced))
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                            ColorDrawable background = new ColorDrawable();
                            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(background).build();
                            // Inflated with no parent, so the card only gains layout params when
                            // it is added to viewGroup below.
                            CardView cardView = (CardView) getLayoutInflater().inflate(R.layout.custom_native_ad_view, null);

                            TemplateView template = cardView.findViewById(R.id.my_template);
                            Button button = template.findViewById(R.id.cta);
                            // Default button background; a key with no matching case keeps it. For
                            // example "Cut" swaps it for main_cutter_colors and "Record" for
                            // main_record_color.
                            Drawable drawable = getResources().getDrawable(R.drawable.main_primary_color);
                            // Switching on a null activity key would throw inside this callback,
                            // so this also depends on the extra being present.
                            switch (activity) {
                                case "GIF":
                                    drawable = getResources().getDrawable(R.drawable.main_gif_colors);
                                    break;

                                case "Compress":
                                    drawable = getResources().getDrawable(R.drawable.main_compress_colors);
                                    break;

                                case "Convert":
                                    drawable = getResources().getDrawable(R.drawable.main_to_audio_colors);
                                    break;

                                case "Cut":
                                    drawable = getResources().getDrawable(R.drawable.main_cutter_colors);
                                    break;

                                case "Crop":
                                    drawable = getResources().getDrawable(R.drawable.main_crop_colors);
                                    break;

                                case "Merge":
                                    drawable = getResources().getDrawable(R.drawable.main_merge_colors);
                                    break;

                                case "Mute":
                                    drawable = getResources().getDrawable(R.drawable.main_mute_colors);
                                    break;
                                case "Rotate":
                                    drawable = getResources().getDrawable(R.drawable.main_rotate_colors);
                                    break;

                                case "Reverse":
                                    drawable = getResources().getDrawable(R.drawable.main_reverse_colors);
                                    break;

                                case "Speed":
                                    drawable = getResources().getDrawable(R.drawable.main_speed_colors);
                                    break;

                                case "Split":
                                    drawable = getResources().getDrawable(R.drawable.main_split_colors);
                                    break;

                                case "Volume":
                                    drawable = getResources().getDrawable(R.drawable.main_volume_colors);
                                    break;

                                case "Record":
                                    drawable = getResources().getDrawable(R.drawable.main_record_color);
                                    break;

                                case "Output":
                                    drawable = getResources().getDrawable(R.drawable.main_output_color);
                                    break;

                                case "ToVideo":
                                    drawable = getResources().getDrawable(R.drawable.main_to_video_colors);
                                    break;

                                case "ToImages":
                                    drawable = getResources().getDrawable(R.drawable.main_video_to_image_colors);
                                    break;
                            }
                            button.setBackground(drawable);
                            template.setVisibility(View.VISIBLE);
                            template.setStyles(styles);
                            template.setNativeAd(unifiedNativeAd);
                            // Clearing first keeps at most one ad card in the container if this
                            // runs more than once.
                            viewGroup.removeAllViews();
                            viewGroup.addView(cardView);
                            viewGroup.setVisibility(View.VISIBLE);

                        }
                    })
                    .withAdListener(new AdListener() {
                        // Left empty: on failure the container is neither cleared nor hidden.
                        @Override
                        public void onAdFailedToLoad(int errorCode) {

                        }
                    })
                    .build();

            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }


    /**
     * Same load-and-style flow as admobNativeBanner, but inflates native_ad_layout instead of
     * custom_native_ad_view.
     */
    public void loadAd(FrameLayout frameLayout) {
        SharedPrefs sharedPrefs = new SharedPrefs(this);
        if (!sharedPrefs.isPremium()) {
            AdLoader adLoader = new AdLoader.Builder(PlayerActivity.this, getResources().getString(R.string.native_advanced))

                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                            ColorDrawable background = new ColorDrawable();
                            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(background).build();
                            CardView cardView = (CardView) getLayoutInflater().inflate(R.layout.native_ad_layout, null);

                            TemplateView template = cardView.findViewById(R.id.my_template);
                            Button button = template.findViewById(R.id.cta);
                            Drawable drawable = getResources().getDrawable(R.drawable.main_primary_color);
                            switch (activity) {
                                case "GIF":
                                    drawable = getResources().getDrawable(R.drawable.main_gif_colors);
                                    break;

                                case "Compress":
                                    drawable = getResources().getDrawable(R.drawable.main_compress_colors);
                                    break;

                                case "Convert":
                                    drawable = getResources().getDrawable(R.drawable.main_to_audio_colors);
                                    break;

                                case "Cut":
                                    drawable = getResources().getDrawable(R.drawable.main_cutter_colors);
                                    break;

                                case "Crop":
                                    drawable = getResources().getDrawable(R.drawable.main_crop_colors);
                                    break;

                                case "Merge":
                                    drawable = getResources().getDrawable(R.drawable.main_merge_colors);
                                    break;

                                case "Mute":
                                    drawable = getResources().getDrawable(R.drawable.main_mute_colors);
                                    break;
                                case "Rotate":
                                    drawable = getResources().getDrawable(R.drawable.main_rotate_colors);
                                    break;

                                case "Reverse":
                                    drawable = getResources().getDrawable(R.drawable.main_reverse_colors);
                                    break;

                                case "Speed":
                                    drawable = getResources().getDrawable(R.drawable.main_speed_colors);
                                    break;

                                case "Split":
                                    drawable = getResources().getDrawable(R.drawable.main_split_colors);
                                    break;

                                case "Volume":
                                    drawable = getResources().getDrawable(R.drawable.main_volume_colors);
                                    break;

                                case "Record":
                                    drawable = getResources().getDrawable(R.drawable.main_record_color);
                                    break;

                                case "Output":
                                    drawable = getResources().getDrawable(R.drawable.main_output_color);
                                    break;

                                case "ToVideo":
                                    drawable = getResources().getDrawable(R.drawable.main_to_video_colors);
                                    break;

                                case "ToImages":
                                    drawable = getResources().getDrawable(R.drawable.main_video_to_image_colors);
                                    break;
                            }
                            button.setBackground(drawable);
                            template.setVisibility(View.VISIBLE);
                            template.setStyles(styles);
                            template.setNativeAd(unifiedNativeAd);

                            // A null container is tolerated: the ad still loads and is styled but
                            // is never attached.
                            if (frameLayout != null) {
                                frameLayout.removeAllViews();
                                frameLayout.addView(cardView);
                                frameLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {

                        }
                    })
                    .build();

            adLoader.loadAd(new AdRequest.Builder().build());
        }

    }

    /**
     * Maps the screen key to one app bar colour, falling back to toolbar_background for any key
     * not listed. For example "Compress" gives main_compress_color and "Convert" gives
     * main_to_mp3_color; a null key throws before the bar is painted.
     */
    public void changeColors(String activity) {
        int color = getResources().getColor(R.color.toolbar_background);
        switch (activity) {
            case "GIF":
                color = getResources().getColor(R.color.main_gif_color);
                break;

            case "Compress":
                color = getResources().getColor(R.color.main_compress_color);
                break;

            case "Convert":
                color = getResources().getColor(R.color.main_to_mp3_color);
                break;

            case "Cut":
                color = getResources().getColor(R.color.main_trim_color);
                break;

            case "Crop":
                color = getResources().getColor(R.color.main_crop_color);
                break;

            case "Merge":
                color = getResources().getColor(R.color.main_video_merge_color);
                break;

            case "Mute":
                color = getResources().getColor(R.color.main_mute_color);
                break;

            case "Rotate":
                color = getResources().getColor(R.color.main_rotate_color);
                break;

            case "Reverse":
                color = getResources().getColor(R.color.main_reverse_color);
                break;

            case "Speed":
                color = getResources().getColor(R.color.main_video_speed_color);
                break;

            case "Split":
                color = getResources().getColor(R.color.main_video_split_color);
                break;

            case "Volume":
                color = getResources().getColor(R.color.main_volume_color);
                break;

            case "Record":
                color = getResources().getColor(R.color.main_record_color);
                break;

            case "Output":
                color = getResources().getColor(R.color.main_my_creation_color);
                break;

            case "ToVideo":
                color = getResources().getColor(R.color.main_video_convert_color);
                break;

            case "ToImages":
                color = getResources().getColor(R.color.main_to_image_color);
                break;
        }

        // Needs appBarLayout already found, which onCreate ensures by assigning it before calling
        // this.
        appBarLayout.setBackgroundColor(color);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putBoolean("rotate", isRotated);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Boolean restoredBool = Prefs.getBoolean("rotate", false);
        if (restoredBool != null) {
            if (restoredBool) {
                bannerAdView.setVisibility(View.GONE);
                nativeAdView.setVisibility(View.GONE);
                shareLayout.setVisibility(View.GONE);
                appBarLayout.setVisibility(View.GONE);
            } else {
                bannerAdView.setVisibility(View.VISIBLE);
                nativeAdView.setVisibility(View.VISIBLE);
                shareLayout.setVisibility(View.VISIBLE);
                appBarLayout.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Pauses playback first so the video does not keep running behind an ad or across the layout
     * change.
     */
    public void fullScreenExoplayer(View view) {
        simpleExoPlayer.setPlayWhenReady(false);
        // An interstitial is only offered when entering full-screen ("isFullScreen" still true);
        // leaving full-screen toggles at once.
        if (Prefs.getBoolean("isFullScreen", true)) {
            Object ad = AdsManager.getInstance(this).getInterstitialWithListeners();
            // The toggle waits for an interstitial only when AdsManager hands back a Facebook
            // InterstitialAd that has finished loading; any other object, or an unloaded ad,
            // toggles immediately.
            if (ad instanceof InterstitialAd) {
                InterstitialAd interstitialAd = (InterstitialAd) ad;
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    // The listener is an anonymous AdsManager subclass, so AdsManager's own
                    // callbacks still run through the super calls. Only dismissal triggers the
                    // toggle; if the ad reports onError instead, the screen stays as it was.
                    interstitialAd.setAdListener(new AdsManager() {

                        @Override
                        public void onAdLoaded(Ad ad) {
                            super.onAdLoaded(ad);
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            super.onError(ad, adError);
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            super.onInterstitialDismissed(ad);
                            PlayerActivity.this.showFullScreenMethod();
                        }
                    });
                    interstitialAd.show();
                } else {
                    showFullScreenMethod();
                }
            } else {
                showFullScreenMethod();
            }
        } else {
            showFullScreenMethod();


        }
    }

    /**
     * A toggle driven by the Prefs "isFullScreen" flag: stored true means enter full-screen,
     * stored false means leave it. Trace from the default: the first call sees true, stores false
     * and hides the chrome; the second sees false, stores true and restores portrait. The flag
     * persists, so after the app closes in full-screen the next call exits.
     */
    void showFullScreenMethod() {
        if (Prefs.getBoolean("isFullScreen", true)) {
            // The flag is written before rotateScreen requests an orientation, so the stored state
            // is already updated if that request recreates the activity.
            Prefs.putBoolean("isFullScreen", false);
            // Chooses landscape or portrait from the video's own shape rather than always going
            // landscape.
            rotateScreen();
            bannerAdView.setVisibility(View.GONE);
            nativeAdView.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
            appBarLayout.setVisibility(View.GONE);
        } else {
            isFullScreen = true;
            Prefs.putBoolean("isFullScreen", true);
            // Clearing "rotate" lets the next onCreate load the ads and makes
            // onRestoreInstanceState show the chrome again.
            Prefs.putBoolean("rotate", false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            bannerAdView.setVisibility(View.VISIBLE);
            nativeAdView.setVisibility(View.VISIBLE);
            shareLayout.setVisibility(View.VISIBLE);
            appBarLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Decodes one frame to learn the video's pixel size, then locks orientation to match and
     * records the choice in isRotated and the Prefs "rotate" key. Example: 1920x1080 is wider than
     * tall, so landscape and "rotate" true; 720x1280 gives portrait and false. A square frame
     * matches neither test and leaves orientation and Prefs unchanged.
     */
    private void rotateScreen() {
        try {
            final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(this, Uri.fromFile(new File(videoPath)));
            // getFrameAtTime with no argument returns a frame chosen by the retriever, used here
            // only for its dimensions; it can be null when no frame decodes.
            final Bitmap frame = retriever.getFrameAtTime();
            // Release sits in its own try so a failure while releasing cannot skip the size check
            // below.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            videoWidth = frame.getWidth();
            videoHeight = frame.getHeight();

            if (videoWidth > videoHeight) {
                isRotated = true;
                Prefs.putBoolean("rotate", true);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            }
            if (videoWidth < videoHeight) {
                isRotated = false;
                Prefs.putBoolean("rotate", false);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        } catch (java.lang.RuntimeException e) {
            Log.e(MediaMetadataRetriever.class.getSimpleName(), "- Failed to rotate the video");
        }
    }
}
