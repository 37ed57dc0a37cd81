/*
 * Runs once per process before any activity: it initialises the easyprefs store, then the ads
 * manager singleton and its StartApp ad, in that order.
 */
package com.telsarix.videocompressor.editor;

import android.app.Application;
import android.graphics.drawable.Drawable;

import com.pixplicity.easyprefs.library.Prefs;
import com.telsarix.videocompressor.editor.ads.AdsManager;

/**
 * Sets up easyprefs and the ads before any screen.
 */
public class MyApplication extends Application {

    public static Drawable selectedColor;

    @Override
    public void onCreate() {
        super.onCreate();
        Prefs.initPrefs(this);
        AdsManager adsManager = AdsManager.getInstance(this);
        adsManager.initialize();
        adsManager.initStartAppAd(this);
    }
}
