/*
 * Shows a GIF from a file path passed in the intent and offers to share it with several apps or
 * through the system chooser. onCreate reads gifName and gifPath, loads the image with Glide,
 * starts a banner ad and a native ad, and attaches one click handler to each share button. Each
 * handler wraps the file in a content URI from the app's FileProvider, using the package name plus
 * ".provider" as the authority, and sends it as image/gif. An "Output" extra sets isOutput, which
 * recolors the app bar and later chooses the native ad's button background.
 */
package com.telsarix.videocompressor.editor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.telsarix.videocompressor.editor.SharedPreferences.SharedPrefs;
import com.telsarix.videocompressor.editor.ads.AdsManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.appbar.AppBarLayout;

import java.io.File;

public class GifPlayer extends AppCompatActivity {
    private Toolbar toolbar;
    String gifPath,gifName;
    ImageView ivGifView;
    LinearLayout whatsapp,facebook,instagram,twitter,share;
    AppBarLayout appBarLayout;
    FrameLayout bannerAdView,nativeAdView;
    /**
     * Set only when the launching intent carries an "Output" extra. It is read by the native ad
     * callbacks, which can run after onCreate has returned.
     */
    boolean isOutput=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_player);
        


        //todo Top and Bottom Appbar
        toolbar =  findViewById(R.id.toolbar);
        ivGifView =  findViewById(R.id.ivGifView);
        appBarLayout =  findViewById(R.id.appBarLayout);

        setSupportActionBar(toolbar);

        whatsapp = findViewById(R.id.whatsapp);
        facebook = findViewById(R.id.facebook);
        twitter = findViewById(R.id.twitter);
        instagram = findViewById(R.id.instagram);
        share = findViewById(R.id.share);

        Intent intent = getIntent();
        gifName = intent.getStringExtra("gifName");
        gifPath = intent.getStringExtra("gifPath");

        // Only the presence of the extra matters; its value is not read.
        if(intent.hasExtra("Output"))
        {
            isOutput = true;
            appBarLayout.setBackgroundColor(getResources().getColor(R.color.main_my_creation_color));
        }

        // The title is the name passed in; the action bar exists here because setSupportActionBar
        // ran above.
        getSupportActionBar().setTitle(gifName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.getNavigationIcon()
                .setColorFilter(this.getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);

        // Hardware bitmaps are disallowed for this request; Glide loads the path string
        // asynchronously and animates GIF content.
        Glide.with(this).applyDefaultRequestOptions(new RequestOptions().disallowHardwareConfig())
                .load(gifPath)
                .into(ivGifView);


        //todo Load Ads
        bannerAdView=findViewById(R.id.bannerAdView);
        nativeAdView=findViewById(R.id.nativeAdView);
        //Load Banner
        AdsManager.getInstance(GifPlayer.this).adMobAdaptiveBanner(bannerAdView);
        //Load Native Ad
        admobNativeBanner(nativeAdView);


        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds an ACTION_SEND aimed at one app by package name. If that app is not
                // installed, startActivity throws ActivityNotFoundException and a toast asks the
                // user to install it.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/gif");
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setPackage("com.whatsapp");
                // FileProvider exposes the file as a content URI; the authority must match a
                // provider declared for the package name plus ".provider".
                sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(GifPlayer.this, getPackageName() + ".provider", new File(gifPath)));
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(GifPlayer.this, "Please Install Whatsapp", Toast.LENGTH_LONG).show();
                }

            }
        });


        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/gif");
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setPackage("com.facebook.orca");
                // This follows the same pattern as the handler above, with a different target
                // package and message.
                sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(GifPlayer.this, getPackageName() + ".provider", new File(gifPath)));
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(sendIntent);

                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(GifPlayer.this, "Please Install Facebook Messenger", Toast.LENGTH_LONG).show();
                }

            }
        });


        twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(Intent.ACTION_SEND);
                try {
                    share.setType("image/gif");
                    // Unlike the other targets, this names a specific activity class in the target
                    // package and adds no new-task flag. A missing app or activity lands in the
                    // catch.
                    share.setClassName("com.twitter.android", "com.twitter.android.PostActivity");
                    share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(GifPlayer.this, getPackageName() + ".provider", new File(gifPath)));
                    startActivity(share);

                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(GifPlayer.this, "You don't seem to have twitter installed on this device", Toast.LENGTH_SHORT).show();
                }

            }
        });


        instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/gif");
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setPackage("com.instagram.android");
                // This follows the same package-targeted pattern, and a missing app again produces
                // a toast.
                sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(GifPlayer.this, getPackageName() + ".provider", new File(gifPath)));
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(GifPlayer.this, "Please Install Instagram", Toast.LENGTH_LONG).show();
                }

            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No package is set, so the chooser lists the apps that accept image/gif; the
                // chooser itself is the activity being started.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/gif");
                sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(GifPlayer.this, getPackageName() + ".provider", new File(gifPath)));
                startActivity(Intent.createChooser(sendIntent, "Share Via"));
            }
        });




    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow behaves like the back key.
        onBackPressed();
        return true;
    }


    @Override
    public void onPause() {
        // Only calls through to the superclass; onStop below does the same.
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Loads one AdMob native ad unless SharedPrefs reports premium. On success it inflates a card
     * and replaces the container's contents with it. The ad unit id comes from the native_advanced
     * string resource.
     */
    public void admobNativeBanner(ViewGroup containerLayout) {
        SharedPrefs sharedprefs = new SharedPrefs(this);
        if (!sharedprefs.isPremium()) {
            AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_advanced));
            builder.forUnifiedNativeAd(
                    new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            // A default ColorDrawable is passed as the template's main background.
                            ColorDrawable colorDrawable = new ColorDrawable();
                            NativeTemplateStyle styles = new
                                    NativeTemplateStyle.Builder().withMainBackgroundColor(colorDrawable).build();

                             CardView cardView = (CardView) getLayoutInflater()
                                    .inflate(R.layout.custom_native_ad_view, null);
                            TemplateView template = cardView.findViewById(R.id.my_template);

                            // The call-to-action button takes the output color when the screen was
                            // opened with "Output", and the GIF color otherwise.
                            if(isOutput) {
                                Button cta = template.findViewById(R.id.cta);
                                cta.setBackground(getResources().getDrawable(R.drawable.main_output_color));
                            } else {
                                Button cta = template.findViewById(R.id.cta);
                                cta.setBackground(getResources().getDrawable(R.drawable.main_gif_colors));
                            }

                            template.setVisibility(View.VISIBLE);
                            template.setStyles(styles);
                            template.setNativeAd(unifiedNativeAd);

                            // Clearing first means a later load replaces the earlier card instead
                            // of stacking a second one.
                            containerLayout.removeAllViews();
                            containerLayout.addView(cardView);
                            containerLayout.setVisibility(View.VISIBLE);

                        }
                    });

            AdLoader adLoader = builder.withAdListener(
                    new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                        }
                    }).build();

            AdRequest adRequest = new AdRequest.Builder().build();
            adLoader.loadAd(adRequest);
        }
    }


    /**
     * Follows the same flow as admobNativeBanner but inflates native_ad_layout. The request is
     * still made when the container is null; only the placement step checks for it.
     */
    public void loadAd(FrameLayout refreshAdLayoutAd) {
        SharedPrefs sharedprefs = new SharedPrefs(this);
        if (!sharedprefs.isPremium()) {
            AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_advanced));
            builder.forUnifiedNativeAd(
                    new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            ColorDrawable colorDrawable = new ColorDrawable();
                            NativeTemplateStyle styles = new
                                    NativeTemplateStyle.Builder().withMainBackgroundColor(colorDrawable).build();

                            CardView cardView = (CardView) getLayoutInflater()
                                    .inflate(R.layout.native_ad_layout, null);
                            TemplateView template = cardView.findViewById(R.id.my_template);

                            if(isOutput) {
                                Button cta = template.findViewById(R.id.cta);
                                cta.setBackground(getResources().getDrawable(R.drawable.main_output_color));
                            } else {
                                Button cta = template.findViewById(R.id.cta);
                                cta.setBackground(getResources().getDrawable(R.drawable.main_gif_colors));
                            }

                            template.setVisibility(View.VISIBLE);
                            template.setStyles(styles);
                            template.setNativeAd(unifiedNativeAd);

                            // With a null container the loaded ad is built but never attached to
                            // any view.
                            if (refreshAdLayoutAd != null) {
                                refreshAdLayoutAd.removeAllViews();
                                refreshAdLayoutAd.addView(cardView);
                                refreshAdLayoutAd.setVisibility(View.VISIBLE);
                            }
                        }
                    });

            AdLoader adLoader = builder.withAdListener(
                    new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                        }
                    }).build();

            AdRequest adRequest = new AdRequest.Builder().build();
            adLoader.loadAd(adRequest);
        }
    }
}
