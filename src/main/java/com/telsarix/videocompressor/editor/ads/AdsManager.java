package com.telsarix.videocompressor.editor.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.telsarix.videocompressor.editor.MyApplication;
import com.telsarix.videocompressor.editor.R;
import com.telsarix.videocompressor.editor.SharedPreferences.SharedPrefs;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdExtendedListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that serves AdMob and Facebook ads and shows an AdMob app-open ad when the process
 * returns to the foreground. It receives Facebook interstitial callbacks, process lifecycle events
 * and activity lifecycle callbacks.
 */
public class AdsManager implements InterstitialAdExtendedListener, LifecycleObserver, Application.ActivityLifecycleCallbacks

 {
    private static final String LOG_TAG ="AppOpenManager";


    /**
     * Replaced on every getInstance call, so all later loads and inflations use the most recent
     * caller's context. Native ad inflation casts it to Activity and getAdSize casts it to
     * AppCompatActivity, so callers must pass one.
     */
    public static Context mContext;
    private static AdsManager adsManagerInstance = null;
    private InterstitialAd admobInterstitialAd;
    private com.facebook.ads.InterstitialAd fbInterstitialAd;
    private static SharedPrefs prefs;


    private static NativeAd nativeAd;
    private static AdOptionsView adOptionsView;

    //********* Native Banner ads**********
    private NativeBannerAd mNativeBannerAd;
    private NativeBannerAdView.Type mViewType = NativeBannerAdView.Type.HEIGHT_50;

    //********* Facebook banner**********
    private AdView bannerAdView;

    //******************Color********************
    private static final int COLOR_CTA_BLUE_BG = -12549889;
    private static final int COLOR_LIGHT_GRAY = -7301988;

    /**
     * Set while an interstitial is on screen. onStart reads both flags so an app-open ad is never
     * stacked on top of an interstitial.
     */
    boolean isGoogleAdsShowing = false;
    boolean isFacebookAdsShowing = false;


//**********App Open ****************
    private static String AD_UNIT_ID = "";
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    private Activity currentActivity;
    /**
     * Static and shared by the one instance. It is set true only once the app-open ad has actually
     * shown, and false again after it is dismissed.
     */
    private static boolean isShowingAd = false;
    private MyApplication myApplication;
    boolean isStartAppAd = false;

    /**
     * Refreshes mContext, the app-open unit id and prefs on every call, even when the instance
     * already exists. Only the AdsManager object itself is created once.
     */
    public static AdsManager getInstance(Context context) {
        mContext = context;
        AD_UNIT_ID = (mContext.getResources().getString(R.string.startup_id));
        prefs=new SharedPrefs(mContext);
        if (adsManagerInstance == null) {
            adsManagerInstance = new AdsManager();
        }
        return adsManagerInstance;
    }

     /**
      * Must run before fetchAd, because AppOpenAd.load uses myApplication. It also tracks the
      * current activity through the lifecycle callbacks and receives the ON_START events handled
      * by onStart.
      */
     public void initStartAppAd(MyApplication myApplication)
     {
         this.myApplication = myApplication;
         myApplication.registerActivityLifecycleCallbacks(this);
         ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
     }

    /**
     * Starts the Mobile Ads SDK. It preloads both interstitials only when the user is not premium
     * and checkConnection reports Wi-Fi or mobile data.
     */
    public void initialize() {
        MobileAds.initialize(mContext);

        //Load full page ads unless the user is premium
        if (!prefs.isPremium() && checkConnection()) {
            loadAdMobInterstitialAd();
            loadFbInterstitial();
        }

    }


    /**
     * Returns true only for Wi-Fi or mobile networks. With no active network, or any other network
     * type, it returns false and no interstitials are preloaded.
     */
    @SuppressLint("MissingPermission")
    public boolean checkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo != null)
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                    return true;
                else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                    return true;
        }
        return false;
    }

    /**
     * Destroys the previous Facebook interstitial before creating a new one, so only one instance
     * is held at a time. The listener is this class, so results arrive in the listener methods at
     * the bottom.
     */
    public void loadFbInterstitial() {
        if (fbInterstitialAd != null) {
            fbInterstitialAd.destroy();
            fbInterstitialAd = null;
        }
        fbInterstitialAd = new com.facebook.ads.InterstitialAd(mContext, mContext.getResources().getString(R.string.facebook_interstitial_id));
        com.facebook.ads.InterstitialAd.InterstitialLoadAdConfig loadAdConfig = fbInterstitialAd.buildLoadAdConfig().withAdListener(this).build();
        fbInterstitialAd.loadAd(loadAdConfig);
    }

    /**
     * Builds a new AdMob interstitial on every call. After the ad is closed, the listener reloads
     * that same object, so a following show can succeed without another call here.
     */
    public void loadAdMobInterstitialAd() {

        // Create the InterstitialAd and set it up.
        admobInterstitialAd = new InterstitialAd(mContext);
        admobInterstitialAd.setAdUnitId(mContext.getResources().getString(R.string.interstitial_id));
        admobInterstitialAd.loadAd(new AdRequest.Builder().build());
        admobInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Clearing the flag here lets onStart show an app-open ad again.
                isGoogleAdsShowing = false;
                admobInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }


//*************************Interstitial*************************
    public void showInterstitial() {
        // Premium users never see an interstitial. AdMob is tried first and Facebook second. If
        // neither is loaded, initialize reloads both, but only when a connection is available.
        if (!prefs.isPremium()) {

            if (admobInterstitialAd != null && admobInterstitialAd.isLoaded()) {
                isGoogleAdsShowing = true;
                admobInterstitialAd.show();


            } else if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
                // The Facebook flag is cleared in onInterstitialDismissed.
                fbInterstitialAd.show();
                isFacebookAdsShowing = true;
                // AdMob ad wasn't loaded, load a new one
                loadAdMobInterstitialAd();

            } else {
                // no ad was loaded, load new ones
                initialize();
            }
        }
    }

    /**
     * Returns the loaded Facebook interstitial, or null after starting a fresh load, so callers
     * must handle null. A non-null result still has this class as its listener.
     */
    public Object getInterstitialWithListeners() {
        if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
            return fbInterstitialAd;
        }
           loadFbInterstitial();
        return null;
    }

    //***************************Native Ads******************************

    public void defaultAdMobNativeAds(FrameLayout nativeAdLayout, View shimmerLayout, String Activityname) {
        // Fills nativeAdLayout with an AdMob template ad and hides shimmerLayout once the ad
        // arrives. If loading fails, it falls back to a Facebook native ad in the same container.
        if (!prefs.isPremium()){
        AdLoader adLoader = new AdLoader.Builder(mContext, mContext.getResources().getString(R.string.native_advanced))
                .forUnifiedNativeAd(unifiedNativeAd -> {
                    ColorDrawable colorDrawable = new ColorDrawable();
                    NativeTemplateStyle styles = new
                            NativeTemplateStyle.Builder().withMainBackgroundColor(colorDrawable).build();
                    // The template is inflated through mContext cast to Activity, so this needs an
                    // Activity context at the moment the ad loads.
                    CardView cardView = (CardView)((Activity) mContext).getLayoutInflater().inflate(R.layout.native_ad_layout, null);
                    TemplateView template = cardView.findViewById(R.id.my_template);
                    Button ButtonBg=template.findViewById(R.id.cta);
                    // Activityname only picks the call-to-action background. Any name not matched
                    // below, including an empty one, keeps this default.
                    Drawable drawable= mContext.getResources().getDrawable(R.drawable.main_primary_color);;
                    switch (Activityname){
                        case "Split":
                            drawable= mContext.getResources().getDrawable(R.drawable.main_split_colors);
                            break;
                        case "Record":
                            drawable= mContext.getResources().getDrawable(R.drawable.main_record_color);
                            break;
                        case "Speed":
                            drawable= mContext.getResources().getDrawable(R.drawable.main_speed_colors);
                            break;
                        case "Rotate":
                            drawable= mContext.getResources().getDrawable(R.drawable.main_rotate_colors);
                            break;
                        case "Compress":
                            drawable= mContext.getResources().getDrawable(R.drawable.main_compress_colors);
                            break;
                        case "ToImages":
                            drawable= mContext.getResources().getDrawable(R.drawable.main_video_to_image_colors);
                            break;
                        case "Merge":
                            drawable= mContext.getResources().getDrawable(R.drawable.main_merge_colors);
                            break;
                        case "Output":
                             drawable= mContext.getResources().getDrawable(R.drawable.main_output_color);
                             break;
                        case "GIF":
                            drawable= mContext.getResources().getDrawable(R.drawable.main_gif_colors);
                            break;
                        case "Crop":
                            drawable= mContext.getResources().getDrawable(R.drawable.main_crop_colors);
                            break;
                        case "Cut":
                            drawable= mContext.getResources().getDrawable(R.drawable.main_cutter_colors);
                            break;
                        case "Volume":
                            drawable= mContext.getResources().getDrawable(R.drawable.main_volume_colors);
                            break;
                        case "Mute":
                            drawable= mContext.getResources().getDrawable(R.drawable.main_mute_colors);
                            break;
                        case "ToVideo":
                            drawable= mContext.getResources().getDrawable(R.drawable.main_to_video_colors);
                            break;
                        case "Reverse":
                            drawable= mContext.getResources().getDrawable(R.drawable.main_reverse_colors);
                            break;
                        case "Convert":
                            drawable= mContext.getResources().getDrawable(R.drawable.main_to_audio_colors);
                            break;
                    }

                    ButtonBg.setBackground(drawable);
                    template.setVisibility(View.VISIBLE);
                    template.setStyles(styles);
                    template.setNativeAd(unifiedNativeAd);

                    // A null container skips display, but the ad request was still made.
                    if (nativeAdLayout != null) {
                        nativeAdLayout.removeAllViews();
                        nativeAdLayout.addView(cardView);
                        nativeAdLayout.setVisibility(View.VISIBLE);
                        if (shimmerLayout != null)
                            shimmerLayout.setVisibility(View.GONE);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Fall back to a Facebook native ad
                        showFbNativeAds(nativeAdLayout, shimmerLayout);
                    }
                })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }
    }

    /**
     * The request is stored in the static nativeAd field, and onAdLoaded renders whatever that
     * field holds. A newer request therefore replaces the ad that an older callback draws.
     */
    private void showFbNativeAds(FrameLayout nativeAdLayout, View shimmerLayout) {
        if (!prefs.isPremium()) {
            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (nativeAd == null) {
                        return;
                    }

                    // Inflate Native Ad into Container
                    if ((nativeAdLayout!=null)){
                        if(shimmerLayout!=null) {
                            shimmerLayout.setVisibility(View.GONE);
                            nativeAdLayout.setVisibility(View.VISIBLE);
                        }
                        else {
                            nativeAdLayout.setVisibility(View.VISIBLE);
                        }
                        // The Facebook layout is inflated through mContext cast to Activity. The
                        // ad choices view goes at index 0 of its own container.
                        ConstraintLayout adView=(ConstraintLayout) ((Activity) mContext).getLayoutInflater().inflate(R.layout.fb_native_container_view, null);
                        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                        NativeAdLayout native_ad_container = adView.findViewById(R.id.native_ad_container);
                        if (adChoicesContainer != null) {
                            adOptionsView = new AdOptionsView(mContext, nativeAd, native_ad_container);
                            adChoicesContainer.removeAllViews();
                            adChoicesContainer.addView(adOptionsView, 0);
                        }

                        // Fill the ad view with the ad's content.
                        inflateFacbookNativeAd(nativeAd, native_ad_container);


                        nativeAdLayout.removeAllViews();
                        nativeAdLayout.addView(adView);

                        // Returns false so the touch is not consumed and the ad's own click
                        // handling still runs. The ids are only logged.
                        nativeAd.setOnTouchListener((v, event) -> {
                            // Detect the touch event
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                // Get the ID of the touched component
                                int id = v.getId();
                                if (id == R.id.native_ad_call_to_action) {
                                    // The call to action button was clicked
                                    Log.d("TAG", "Call to action button clicked");
                                } else if (id == R.id.native_ad_media) {
                                    // The main image was clicked
                                    Log.d("TAG", "Main image clicked");
                                } else {
                                    // Another part of the ad was clicked
                                    Log.d("TAG", "Other ad component clicked");
                                }
                            }
                            return false;
                        });

                    }
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };
            // Request an ad
            nativeAd = new NativeAd(mContext, mContext.getResources().getString(R.string.facebook_native_ads_id));
            nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());

        }
    }

    /**
     * Binds text fields and registers the icon, media and call-to-action views for clicks. Title
     * and body are tagged but are not in the clickable list.
     */
    private void inflateFacbookNativeAd(NativeAd nativeAd, View adView) {
        float aspectRatio = nativeAd.getAspectRatio();
        Log.d("TAG", "Aspect ratio of ad: " + aspectRatio);

        //Find the ad's views

        MediaView nativeAdIcon =  adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle =  adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody =  adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel =  adView.findViewById(R.id.native_ad_sponsored_label);
        TextView nativeAdSocialContext =  adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction =  adView.findViewById(R.id.native_ad_call_to_action);

        MediaView nativeAdMedia =  adView.findViewById(R.id.native_ad_media);
        // Set the text.
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText("Sponsored");
        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);


        // Registration takes the container as the ad view, with the media view and icon as
        // separate arguments. The views passed here must be the same ones tagged below.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon, clickableViews);
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);


    }


//**********************Native Banner Ads************************************
  public void admobNativeBanner(ViewGroup mNativeAdContainer) {
      // Shows an AdMob template in the container. On load failure it hands off to fbNativeBanner,
      // which calls back here if the Facebook ad loads but is invalidated. The two can keep
      // alternating while that pattern repeats.
      if (!prefs.isPremium()) {
          AdLoader adLoader = new AdLoader.Builder(mContext, mContext.getResources().getString(R.string.native_advanced))
                  .forUnifiedNativeAd(unifiedNativeAd -> {
                      ColorDrawable colorDrawable = new ColorDrawable();
                      NativeTemplateStyle styles = new
                              NativeTemplateStyle.Builder().withMainBackgroundColor(colorDrawable).build();
                      CardView cardView = (CardView) ((Activity) mContext).getLayoutInflater().inflate(R.layout.custom_native_ad_view, null);
                      TemplateView template = cardView.findViewById(R.id.my_template);
                      template.setVisibility(View.VISIBLE);
                      template.setStyles(styles);
                      template.setNativeAd(unifiedNativeAd);

                      mNativeAdContainer.removeAllViews();
                      mNativeAdContainer.addView(cardView);
                      mNativeAdContainer.setVisibility(View.VISIBLE);

                  })
                  .withAdListener(new AdListener() {
                      @Override
                      public void onAdFailedToLoad(int errorCode) {
                          // show a Facebook native banner on failure of Admob Native ads
                          fbNativeBanner(mNativeAdContainer);
                      }
                  })
                  .build();

          adLoader.loadAd(new AdRequest.Builder().build());
      }
  }


    /**
     * Facebook onError is empty, so a failed Facebook load leaves the container unchanged. Only an
     * invalidated or missing ad at load time falls back to AdMob.
     */
    public void fbNativeBanner(ViewGroup Container) {

        if (!prefs.isPremium()) {
            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Fall back to AdMob if the banner can't be shown
                    if (mContext == null || mNativeBannerAd == null
                            || mNativeBannerAd.isAdInvalidated()) {
                        admobNativeBanner(Container);
                        return;
                    }

                    // A null container is checked only after the fallback branch, so that branch
                    // passes null on to admobNativeBanner.
                    if (Container==null) {
                        return;
                    }
                    Container.removeAllViews();

                    NativeAdViewAttributes viewAttributes = new NativeAdViewAttributes(mContext)
                            .setBackgroundColor(Color.WHITE)
                            .setTitleTextColor(Color.GRAY)
                            .setDescriptionTextColor(COLOR_LIGHT_GRAY)
                            .setButtonBorderColor( COLOR_CTA_BLUE_BG )
                            .setButtonTextColor(Color.WHITE)
                            .setButtonColor(COLOR_CTA_BLUE_BG);

                    View adView = NativeBannerAdView.render(mContext, mNativeBannerAd,
                            mViewType,
                            viewAttributes );
                    Container.addView(adView, 0);
                    // ARGB 0 is fully transparent, so the banner's own white background shows
                    // through.
                    Container.setBackgroundColor(Color.TRANSPARENT);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };
            // Request an ad
            mNativeBannerAd = new NativeBannerAd(mContext, mContext.getResources().getString(R.string.facebook_native_banner_id));
            mNativeBannerAd.loadAd(mNativeBannerAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());

        }

    }

  //******************************for recyclerView*******************************

    public void getdefaultAdMobNativeAds(List<Object> List_Selected_video, RecyclerView.Adapter<RecyclerView.ViewHolder> Videoadapter,String Activityname) {

        // Merges an AdMob ad into the adapter's backing list. Its drawable choices differ from
        // defaultAdMobNativeAds for "Record" and "Output", so the two switches cannot simply be
        // shared.
        if (!prefs.isPremium()){
            AdLoader adLoader = new AdLoader.Builder(mContext, mContext.getResources().getString(R.string.native_advanced))
                    .forUnifiedNativeAd(unifiedNativeAd -> {
                        ColorDrawable colorDrawable = new ColorDrawable();
                        NativeTemplateStyle styles = new
                                NativeTemplateStyle.Builder().withMainBackgroundColor(colorDrawable).build();
                        CardView cardView = (CardView)((Activity) mContext).getLayoutInflater().inflate(R.layout.native_ad_layout, null);
                        TemplateView template = cardView.findViewById(R.id.my_template);
                        Button ButtonBg=template.findViewById(R.id.cta);
                        Drawable drawable= mContext.getResources().getDrawable(R.drawable.main_primary_color);;
                        switch (Activityname){
                            case "Split":
                                drawable= mContext.getResources().getDrawable(R.drawable.main_split_colors);
                                break;
                            case "Record":
                                drawable= mContext.getResources().getDrawable(R.drawable.main_record_background);
                                break;
                            case "Speed":
                                drawable= mContext.getResources().getDrawable(R.drawable.main_speed_colors);
                                break;
                            case "Rotate":
                                drawable= mContext.getResources().getDrawable(R.drawable.main_rotate_colors);
                                break;
                            case "Compress":
                                drawable= mContext.getResources().getDrawable(R.drawable.main_compress_colors);
                                break;
                            case "ToImages":
                                drawable= mContext.getResources().getDrawable(R.drawable.main_video_to_image_colors);
                                break;
                            case "Merge":
                                drawable= mContext.getResources().getDrawable(R.drawable.main_merge_colors);
                                break;
                            case "Output":
                                drawable= mContext.getResources().getDrawable(R.drawable.main_output_background);
                                break;
                            case "GIF":
                                drawable= mContext.getResources().getDrawable(R.drawable.main_gif_colors);
                                break;
                            case "Crop":
                                drawable= mContext.getResources().getDrawable(R.drawable.main_crop_colors);
                                break;
                            case "Cut":
                                drawable= mContext.getResources().getDrawable(R.drawable.main_cutter_colors);
                                break;
                            case "Volume":
                                drawable= mContext.getResources().getDrawable(R.drawable.main_volume_colors);
                                break;
                            case "Mute":
                                drawable= mContext.getResources().getDrawable(R.drawable.main_mute_colors);
                                break;
                            case "ToVideo":
                                drawable= mContext.getResources().getDrawable(R.drawable.main_to_video_colors);
                                break;
                            case "Reverse":
                                drawable= mContext.getResources().getDrawable(R.drawable.main_reverse_colors);
                                break;
                            case "Convert":
                                drawable= mContext.getResources().getDrawable(R.drawable.main_to_audio_colors);
                                break;
                        }

                        ButtonBg.setBackground(drawable);
                        template.setVisibility(View.VISIBLE);
                        template.setStyles(styles);
                        template.setNativeAd(unifiedNativeAd);

                        // Insert the ad before every 8th item
                        final List<Object> mRecyclerViewItems;
                        // Places the same ad object before indices 0, 8, 16 and so on. For
                        // example, 20 videos become 23 entries, with ads at positions 0, 9 and 18.
                        // An empty list gets no ad. Ads already in the list count as items.
                        mRecyclerViewItems = new ArrayList<>();
                        for (int i = 0; i < List_Selected_video.size(); i++) {
                            if (i % 8 == 0) {
                                mRecyclerViewItems.add(unifiedNativeAd);
                            }
                            mRecyclerViewItems.add(List_Selected_video.get(i));
                        }
                        // The list is replaced in place only when an adapter is given, so a null
                        // adapter leaves the caller's list unchanged.
                        if (Videoadapter != null) {
                            List_Selected_video.clear();
                            List_Selected_video.addAll(mRecyclerViewItems);
                            Videoadapter.notifyDataSetChanged();
                        }

                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // Fall back to a Facebook native banner
                            getNativeBanner(List_Selected_video, Videoadapter);
                        }
                    })
                    .build();

            adLoader.loadAd(new AdRequest.Builder().build());

        }

    }

    /**
     * Facebook fallback for the list. It has no premium check of its own, so it relies on
     * getdefaultAdMobNativeAds having checked. It uses the 120 dp banner type, while
     * fbNativeBanner uses 50 dp.
     */
    private void getNativeBanner(List<Object> List_Selected_video, RecyclerView.Adapter<RecyclerView.ViewHolder> Videoadapter) {
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

                mNativeBannerAd.unregisterView();
                if (mContext == null || mNativeBannerAd == null
                        || mNativeBannerAd.isAdInvalidated()) {
                    return;
                }

                NativeAdViewAttributes viewAttributes = new NativeAdViewAttributes(mContext)
                        .setBackgroundColor(Color.WHITE)
                        .setTitleTextColor(Color.GRAY)
                        .setDescriptionTextColor(COLOR_LIGHT_GRAY)
                        .setButtonBorderColor(COLOR_CTA_BLUE_BG)
                        .setButtonTextColor(Color.WHITE)
                        .setButtonColor(COLOR_CTA_BLUE_BG);

                // One rendered view is placed before every 8th original item, following the same
                // 0, 8, 16 spacing as the AdMob version.
                View adView = NativeBannerAdView.render(mContext, mNativeBannerAd,
                        NativeBannerAdView.Type.HEIGHT_120,
                        viewAttributes);
                final List<Object> mRecyclerViewItems;
                mRecyclerViewItems = new ArrayList<>();
                for (int i = 0; i < List_Selected_video.size(); i++) {
                    if (i % 8 == 0) {
                        mRecyclerViewItems.add(adView);
                    }
                    mRecyclerViewItems.add(List_Selected_video.get(i));
                }
                // Unlike the AdMob path, the adapter is used without a null check, so it must not
                // be null here.
                List_Selected_video.clear();
                List_Selected_video.addAll(mRecyclerViewItems);
                Videoadapter.notifyDataSetChanged();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        // Request an ad
        mNativeBannerAd = new NativeBannerAd(mContext, mContext.getResources().getString(R.string.facebook_native_banner_id));
        mNativeBannerAd.loadAd(mNativeBannerAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());

    }


    //**************************Adaptive Banner********************************

    public void adMobAdaptiveBanner(ViewGroup adContainerView) {
        // The banner replaces the container's content only after it loads. On failure the
        // container goes to a Facebook 50 dp banner instead.
        if (!prefs.isPremium()){

        com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(mContext);
        adView.setAdUnitId(mContext.getResources().getString(R.string.banner_ad_unit_id));
        adView.setAdSize(getAdSize(adContainerView));

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adContainerView.removeAllViews();
                adContainerView.addView(adView);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                fbBannerAdView(adContainerView);
            }

            @Override
            public void onAdClosed() {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Load the banner ad.
        adView.loadAd(adRequest);
    }
    }

    // Determine the screen width (less decorations) to use for the ad width.
    // If the ad hasn't been laid out, default to the full screen width.
    private AdSize getAdSize( ViewGroup adContainerView) {
        // Needs mContext to be an AppCompatActivity.
        Display display = ((AppCompatActivity) mContext).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // Width is zero until layout has run, so the full screen width is used instead.
        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to dp with integer truncation, because the adaptive size API takes dp.
        // For example, 1080 px at density 2.75 gives 392.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(mContext, adWidth);
    }

    /**
     * Destroys any previous Facebook banner before making a new one. The loaded callback adds the
     * field, so it always shows the most recent banner.
     */
    private void fbBannerAdView(ViewGroup adContainerView) {
        if (!prefs.isPremium()){

        if (bannerAdView != null) {
            bannerAdView.destroy();
            bannerAdView = null;
        }
        com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                adContainerView.removeAllViews();
                adContainerView.addView(bannerAdView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

        };
        bannerAdView = new AdView(mContext, mContext.getResources().getString(R.string.facebook_banner_ads_id), com.facebook.ads.AdSize.BANNER_HEIGHT_50);

        bannerAdView.loadAd(bannerAdView.buildLoadAdConfig().withAdListener(adListener).build());

    }
    }




//**********************Listeners*************************
   @Override
    public void onInterstitialDismissed(Ad ad) {
        // The flag is cleared even for premium users, so a dismissal while premium still lets
        // onStart proceed. Only the reload is skipped.
        isFacebookAdsShowing=false;
        if (!prefs.isPremium()){
        // Interstitial dismissed callback
        loadFbInterstitial();
    }
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Ad error callback
        Log.d("fbError", adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Interstitial ad is loaded and ready to be displayed

    }

    @Override
    public void onAdClicked(Ad ad) {
        // Ad clicked callback
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Ad impression logged callback
    }

    @Override
    public void onInterstitialActivityDestroyed() {

    }

    @Override
    public void onRewardedAdCompleted() {

    }

    @Override
    public void onRewardedAdServerSucceeded() {

    }

    @Override
    public void onRewardedAdServerFailed() {

    }

//****************************************************App Open Ad********************************************

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }
    /**
     * Checks only that an ad is held, not how long ago it loaded.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null ;
    }
    /**
     * Does nothing while an ad is cached, so repeated calls never stack requests. A failed load
     * leaves appOpenAd null, so the next call retries.
     */
    public void fetchAd() {
        if (isAdAvailable()) {
            return;
        }

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;


                    }
                    @Override
                    public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                    }
                };
        AdRequest request = getAdRequest();
        // Requests the portrait app-open format with the unit id read from resources in
        // getInstance.
        AppOpenAd.load(
                myApplication, AD_UNIT_ID, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    public void showAdIfAvailable() {

        // Shows at most one app-open ad at a time. Otherwise it only starts a fetch, so the first
        // foreground after launch normally shows nothing.
        if (!isShowingAd && isAdAvailable()) {
            Log.d(LOG_TAG, "Will show ad.");

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            // Clearing the ad and then fetching keeps one ad ready for the next
                            // foreground.
                            isShowingAd = false;
                            fetchAd();
                        }
                        @Override
                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                            // An ad that can't be shown (expired, say) is dropped, so a fresh one
                            // is fetched for the next foreground.
                            appOpenAd = null;
                            fetchAd();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    };

            // currentActivity comes from the lifecycle callbacks. onStart only reaches this point
            // when it is non-null.
            appOpenAd.show(currentActivity, fullScreenContentCallback);

        } else {
            Log.d(LOG_TAG, "Can not show ad.");
            fetchAd();
        }
    }

   @Override
    public void onActivityCreated(@NonNull Activity activity,@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Both started and resumed update the activity, so the ad attaches to whichever activity
        // is now in front.
        currentActivity=activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity=activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @Nullable Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Cleared when any activity is destroyed, not only the current one, until another activity
        // starts or resumes.
        currentActivity = null;
    }


    /**
     * Runs when the whole process comes to the foreground, not for each activity. It shows nothing
     * when there is no current activity, on the Splash activity, while an interstitial is showing,
     * when app-open ads are turned off, or for premium users.
     */
    @SuppressLint("LongLogTag")
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (currentActivity != null) {
            // getLocalClassName returns the name relative to the package, so this only matches a
            // top-level activity named Splash.
            if (!currentActivity.getLocalClassName().equals("Splash")) {

                if (!isGoogleAdsShowing && !isFacebookAdsShowing) {

                    if (isStartAppAd  &&  !prefs.isPremium()) {
                        showAdIfAvailable();
                        Log.d(LOG_TAG, "onStart");
                    }
                }
            }
        }

    }

    /**
     * Off by default, so no app-open ad appears until a caller enables it.
     */
    public void updateIsStartAppAd(boolean isStartAppAd) {
        this.isStartAppAd=isStartAppAd;
    }


}
