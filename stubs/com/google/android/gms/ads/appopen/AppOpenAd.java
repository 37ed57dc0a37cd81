// Stand-in for the Google Mobile Ads SDK: no ad is ever served.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class AppOpenAd {

    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    public static void load(Context context, String adUnitId, AdRequest request, int orientation, AppOpenAdLoadCallback callback) {
        // This always fails with an empty LoadAdError on the main thread, whereas the SDK requests
        // an ad.
        new Handler(Looper.getMainLooper()).post(() -> callback.onAppOpenAdFailedToLoad(new LoadAdError()));
    }

    public void show(Activity activity, FullScreenContentCallback callback) {
    }

    public abstract static class AppOpenAdLoadCallback {

        public void onAppOpenAdLoaded(AppOpenAd ad) {
        }

        public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}
