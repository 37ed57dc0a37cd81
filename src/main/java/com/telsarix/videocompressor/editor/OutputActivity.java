/*
 * Lists the app's outputs in four tabs held by a ViewPager: Videos, Audios, Images and GIF.
 * onCreate starts a fresh load through OutputUtilsViewModel before the tabs are built, then may
 * open the Images or GIF tab depending on intent extras. The refresh button accepts at most one
 * click per 5 s. Each accepted click may show an interstitial and then asks every attached output
 * fragment to reload.
 */
package com.telsarix.videocompressor.editor;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telsarix.videocompressor.editor.ads.AdsManager;
import com.telsarix.videocompressor.editor.fragments.OutputAudioFragment;
import com.telsarix.videocompressor.editor.fragments.OutputGifFragment;
import com.telsarix.videocompressor.editor.fragments.OutputImageFragment;
import com.telsarix.videocompressor.editor.fragments.OutputVideoFragment;
import com.telsarix.videocompressor.editor.models.OutputUtilsViewModel;
import com.facebook.ads.InterstitialAd;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class OutputActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private Toolbar toolbar;

    ViewPager viewPager;
    TabLayout tabLayout;
    AppBarLayout appBarLayout;
    ImageView refresh;
    //Banner Ad
    FrameLayout bannerAdView;
    /**
     * Time of the last accepted refresh click on the elapsedRealtime clock. Starting at 0 lets the
     * first click through once the device has been up for 5 s.
     */
    private long clickTime = 0;
    /**
     * Counts accepted refreshes after the first. Together with isFirst, it shows an ad on the
     * first, fourth and seventh refresh, and so on.
     */
    int count=1;
    boolean isFirst=true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_output);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Output");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);

        viewPager = findViewById(R.id.viewpager);
        refresh = findViewById(R.id.refresh);
        // The tabs observe the newest load's data sets, so a fresh load starts before they exist.
        OutputUtilsViewModel outputUtilsViewModel = new OutputUtilsViewModel();
        outputUtilsViewModel.setContext(this);
        outputUtilsViewModel.executeProcess();
        setupViewPager(viewPager);

        tabLayout = findViewById(R.id.tabs);
        appBarLayout = findViewById(R.id.appBarLayout);

        tabLayout.setupWithViewPager(viewPager);
        // With four pages, a limit of 3 keeps every tab's fragment alive from any position, so a
        // refresh reaches all four through getFragments.
        viewPager.setOffscreenPageLimit(3);

        Intent intent = getIntent();
        // Tab indexes follow the order in setupViewPager: "status" opens GIF (3) and "images"
        // opens IMAGES (2). If both extras are present, "status" wins.
        if (intent.hasExtra("status")){
            viewPager.setCurrentItem(3);
        } else if (intent.hasExtra("images")){
            viewPager.setCurrentItem(2);
        }

        bannerAdView = findViewById(R.id.bannerAdView);
        AdsManager.getInstance(OutputActivity.this).adMobAdaptiveBanner(bannerAdView);

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Clicks within 5 s of the last accepted one are dropped entirely, reload
                    // included.
                    if (SystemClock.elapsedRealtime() - clickTime < 5000)
                        return;
                    else
                        clickTime = SystemClock.elapsedRealtime();

                    Object ad = AdsManager.getInstance(OutputActivity.this).getInterstitialWithListeners();
                    if (isFirst){
                        // Only the first accepted refresh; the count takes over from the next.
                        isFirst = false;
                        // Only an InterstitialAd that has finished loading is shown, and a new one
                        // is requested right after so the next turn has one ready.
                        if (ad instanceof InterstitialAd) {
                            if (((InterstitialAd) ad).isAdLoaded()) {
                                ((InterstitialAd) ad).show();
                                ((InterstitialAd) ad).loadAd();
                            }
                        }
                    } else {
                        // Worked trace: accepted click 2 makes count 2, and click 3 makes it 3.
                        // Click 4 makes it 4, which resets it to 1 and shows the ad, and clicks 5
                        // to 7 repeat the cycle.
                        count++;
                        if (count>3){
                            count=1;
                            if (ad instanceof InterstitialAd) {
                                if (((InterstitialAd) ad).isAdLoaded()) {
                                    ((InterstitialAd) ad).show();
                                    ((InterstitialAd) ad).loadAd();
                                }
                            }
                        }
                    }

                    // Fragments that are not one of the four output types are passed over.
                    List<Fragment> fragments = getSupportFragmentManager().getFragments();
                    for (Fragment f : fragments){
                        if (f instanceof OutputAudioFragment)
                        ((OutputAudioFragment)f).reload();
                        else if (f instanceof OutputGifFragment)
                            ((OutputGifFragment)f).reload();
                        else if (f instanceof OutputVideoFragment)
                            ((OutputVideoFragment)f).reload();
                        else if (f instanceof OutputImageFragment)
                            ((OutputImageFragment)f).reload();
                    }
                } catch (Exception e) {

                }
            }
        });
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
     * Tab position equals the order of the addFragment calls, which the intent extras in onCreate
     * rely on.
     */
    private void setupViewPager(ViewPager viewPager) {

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(new OutputVideoFragment(), "VIDEOS");
        adapter.addFragment(new OutputAudioFragment(), "AUDIOS");
        adapter.addFragment(new OutputImageFragment(), "IMAGES");
        adapter.addFragment(new OutputGifFragment(), "GIF");
        viewPager.setAdapter(adapter);
    }


    /**
     * Returning false tells NavigationView that no item was handled, so none is shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        return false;
    }

    /**
     * Keeps fragments and titles in two parallel lists indexed by page position. Every page must
     * be added with addFragment before the adapter is set on the pager.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
