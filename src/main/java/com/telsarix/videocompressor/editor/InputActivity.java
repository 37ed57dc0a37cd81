/*
 * Lists videos as InputModel rows for one editing tool, chosen by the "activityAddress" intent
 * extra, and opens that tool's screen with the tapped video's path, name and duration. Data
 * arrives through InputUtilsViewModel's LiveData into dataList, the one list object that
 * InputAdapter and AdsManager both work on; the refresh button empties it and starts another load.
 * Typing a query fills filteredItems and switches the adapter to it through filterList, after
 * which isDataIsSearched makes taps, deletes and sorts index that list instead. The floating sort
 * menu copies the InputModel entries into newList, sorts them and writes them back into dataList
 * in place, and the row popup deletes a file both on disk and in the media store. changeColors has
 * to run before the sort menu is built, because the menu items and the button take its colours.
 */
package com.telsarix.videocompressor.editor;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsarix.videocompressor.editor.adapters.InputAdapter;
import com.telsarix.videocompressor.editor.ads.AdsManager;
import com.telsarix.videocompressor.editor.listeners.RecyclerItemClickListener;
import com.telsarix.videocompressor.editor.models.InputModel;
import com.telsarix.videocompressor.editor.models.InputUtilsViewModel;
import com.google.android.material.appbar.AppBarLayout;
import com.pixplicity.easyprefs.library.Prefs;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionButton;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionHelper;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionLayout;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RFACLabelItem;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RapidFloatingActionContentLabelList;
import com.wangjie.rapidfloatingactionbutton.util.RFABShape;
import com.wangjie.rapidfloatingactionbutton.util.RFABTextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as the listener for the floating sort menu; both callbacks get the tapped item's
 * position, which follows the order the items are added in onCreate.
 */
public class InputActivity extends AppCompatActivity implements RapidFloatingActionContentLabelList.OnRapidFloatingActionContentLabelListListener {
    /**
     * Backing list for the adapter, also passed to AdsManager by loadNative; it can hold objects
     * other than InputModel, which is why every reader checks instanceof before casting.
     */
    private List<Object> dataList;
    private InputAdapter adapter;
    /**
     * Set on the first query change after loading and never cleared in this class, so from then on
     * row positions are read against filteredItems; clearing the search box filters with an empty
     * string, which matches every name.
     */
    boolean isDataIsSearched = false;
    /**
     * True only once an adapter exists for the current data; query changes are ignored while it is
     * false because filterItems calls the adapter.
     */
    boolean isLoaded = false;
    private List<String> mediaList;
    private RecyclerView recyclerView;
    LinearLayout notFound;
    SearchView searchView;
    RelativeLayout searchViewLayout;
    ImageView refresh;
    AppBarLayout appBarLayout;
    FrameLayout bannerAdView;
    /**
     * Tool key from the intent; it picks the colours, the activity a tap opens and is also handed
     * to InputAdapter.
     */
    String activityAddress;
    /**
     * Position in the shown list, kept in a field because the delete dialog and the scan callback
     * read it after showPopupMenu has returned.
     */
    int itemPosition;
    private RapidFloatingActionButton rfaBtn;
    private RapidFloatingActionHelper rfabHelper;
    private RapidFloatingActionLayout rfaLayout;
    private Toolbar toolbar;
    /**
     * elapsedRealtime of the last accepted row tap, for the 1500 ms guard.
     */
    private long mLastClickTime = 0;
    /**
     * elapsedRealtime of the last accepted refresh, for the 5000 ms guard.
     */
    private long clickTime = 0;
    ProgressBar progressBar;
    /**
     * Refresh counter for the interstitial cadence, traced in the refresh handler.
     */
    int count = 1;
    boolean isFirst = true;
    /**
     * Normal and pressed tints set by changeColors and read by the app bar, the search bar, the
     * sort items and the floating button.
     */
    int selectedColor, selectedColorActive;
    /**
     * Result of the latest filterItems call; it stays null until a search has run.
     */
    ArrayList<Object> filteredItems;
    /**
     * Scratch copy that addListInNewList builds and the order methods sort before refreshList
     * copies it back into dataList.
     */
    List<Object> newList;

    // sets up the video list, search, refresh button and sort menu
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Choose Video");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The navigation icon exists only because the up button was enabled just above, so this
        // tint must come after those calls.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);

        rfaLayout = findViewById(R.id.activity_main_rfal);
        rfaBtn = findViewById(R.id.activity_main_rfab);

        mediaList = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerView);
        notFound = findViewById(R.id.notFound);
        searchView = findViewById(R.id.searchView);
        progressBar = findViewById(R.id.progressBar);
        searchViewLayout = findViewById(R.id.searchViewLayout);
        appBarLayout = findViewById(R.id.appBarLayout);
        refresh = findViewById(R.id.refresh);
        // The hint goes through an HTML font tag so it shows in a light grey.
        searchView.setQueryHint(Html.fromHtml("<font color = #cccccc>" + "Search..." + "</font>"));
        activityAddress = getIntent().getStringExtra("activityAddress");

        // Must run after appBarLayout and searchViewLayout are found, since it paints them, and
        // before the sort items are built, since they read selectedColor.
        changeColors(activityAddress);

        bannerAdView = findViewById(R.id.bannerAdView);
        // The adaptive banner is placed into the bannerAdView container.
        AdsManager.getInstance(this).adMobAdaptiveBanner(bannerAdView);

        dataList = new ArrayList<>();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView default; filtering already
                // happens on each change of text.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Before the first load the adapter is null, so typing then does nothing and the
                // search flag stays false.
                if (isLoaded) {
                    isDataIsSearched = true;
                    filterItems(newText);
                }
                return false;
            }

        });

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps within 5 seconds of the last accepted refresh are dropped; the clock is
                // only moved forward by taps that get through.
                if (SystemClock.elapsedRealtime() - clickTime < 5000) {
                    return;
                }
                clickTime = SystemClock.elapsedRealtime();
                // The interstitial is shown only when it is the com.facebook.ads InterstitialAd
                // type and already loaded; loadAd then prepares the next one.
                Object interstitial = AdsManager.getInstance(InputActivity.this).getInterstitialWithListeners();
                // interstitial on the first refresh, then on every third one
                if (isFirst) {
                    isFirst = false;
                    if (interstitial instanceof com.facebook.ads.InterstitialAd && ((com.facebook.ads.InterstitialAd) interstitial).isAdLoaded()) {
                        ((com.facebook.ads.InterstitialAd) interstitial).show();
                        ((com.facebook.ads.InterstitialAd) interstitial).loadAd();
                    }
                } else {
                    // count starts at 1, so refreshes two and three raise it to 2 and 3, and the
                    // fourth makes it 4, shows the ad and resets it to 1: ads fall on refreshes 1,
                    // 4, 7 and so on.
                    count++;
                    if (count > 3) {
                        count = 1;
                        if (interstitial instanceof com.facebook.ads.InterstitialAd && ((com.facebook.ads.InterstitialAd) interstitial).isAdLoaded()) {
                            ((com.facebook.ads.InterstitialAd) interstitial).show();
                            ((com.facebook.ads.InterstitialAd) interstitial).loadAd();
                        }
                    }
                }
                // Marks the data as not ready so that typing during the reload does not run
                // filterItems on the emptied list.
                isLoaded = false;
                // Emptying the shared list and notifying the adapter clears the screen before the
                // new data arrives.
                dataList.clear();

                if (adapter != null) {
                    adapter.notifyDataSetChanged();

                    // After a search the adapter shows filteredItems, so that list is emptied too;
                    // filteredItems is non-null here because setting the flag is always followed
                    // by filterItems.
                    if (isDataIsSearched) {
                        if (filteredItems.size() > 0) {
                            filteredItems.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                // The activity-scoped ViewModel receives the context and starts loading.
                InputUtilsViewModel inputDataViewModel = ViewModelProviders.of(InputActivity.this).get(InputUtilsViewModel.class);
                inputDataViewModel.setContext(InputActivity.this);
                inputDataViewModel.executeProcess();
                progressBar.setVisibility(View.VISIBLE);
                // Results are observed through getInputDataSet; if it returns null no observer is
                // attached and the progress bar stays visible.
                InputUtilsViewModel inputUtilsViewModel = new InputUtilsViewModel();
                if (inputUtilsViewModel.getInputDataSet() != null) {
                    inputUtilsViewModel.getInputDataSet().observe(InputActivity.this, new Observer<List<InputModel>>() {
                        @Override
                        public void onChanged(List<InputModel> inputModels) {
                            // A non-empty result is appended to dataList, and each delivery builds
                            // a new adapter over that same list and sets a new layout manager.
                            if (inputModels != null && inputModels.size() > 0) {
                                dataList.addAll(inputModels);
                                adapter = new InputAdapter(InputActivity.this, dataList, activityAddress);
                                LinearLayoutManager layoutManager = new LinearLayoutManager(InputActivity.this);
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                // isLoaded is set before setAdapter so the filterItems call just
                                // below and later query changes find an adapter.
                                isLoaded = true;
                                recyclerView.setAdapter(adapter);
                                // A search still in the box is applied to the new list, which
                                // taps then index.
                                if (isDataIsSearched) filterItems(searchView.getQuery().toString());
                                progressBar.setVisibility(View.GONE);
                                // loadNative needs the adapter just created, since it is handed to
                                // AdsManager together with dataList.
                                loadNative();
                            } else {
                                // A null or empty result shows the notFound view instead of a
                                // list.
                                progressBar.setVisibility(View.GONE);
                                notFound.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        });

        // Row taps come through RecyclerItemClickListener; position is the row's index in
        // whichever list the adapter currently shows.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(InputActivity.this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                try {
                    // Taps within 1500 ms of the last accepted one are dropped, so a double tap
                    // opens one screen, not two.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    Intent intent;
                    // Picks the list the adapter is showing, so position maps to the row that was
                    // tapped.
                    if (!isDataIsSearched) {
                        // If the row holds something other than an InputModel the cast throws, and
                        // the empty catch ends the tap without opening anything.
                        InputModel inputModel = (InputModel) dataList.get(position);
                        // Each branch sends the same three extras, videoPath, videoName and
                        // videoDuration, whose keys must match what the destination reads; Merge,
                        // Cut, Crop, ToImages and ToVideo also pass the tool key under "activity".
                        if (activityAddress.equals("Compress")) {
                            intent = new Intent(InputActivity.this, CompressActivity.class);
                            intent.putExtra("videoPath", inputModel.getFilePath());
                            intent.putExtra("videoName", inputModel.getFileName());
                            intent.putExtra("videoDuration", inputModel.getFileDuration());
                            startActivity(intent);
                        } else if (activityAddress.equals("Speed")) {
                            intent = new Intent(InputActivity.this, SpeedActivity.class);
                            intent.putExtra("videoPath", inputModel.getFilePath());
                            intent.putExtra("videoName", inputModel.getFileName());
                            intent.putExtra("videoDuration", inputModel.getFileDuration());
                            startActivity(intent);
                        } else if (activityAddress.equals("Convert")) {
                            intent = new Intent(InputActivity.this, ConvertActivity.class);
                            intent.putExtra("videoPath", inputModel.getFilePath());
                            intent.putExtra("videoName", inputModel.getFileName());
                            intent.putExtra("videoDuration", inputModel.getFileDuration());
                            startActivity(intent);
                        } else if (activityAddress.equals("GIF")) {
                            intent = new Intent(InputActivity.this, GifActivity.class);
                            intent.putExtra("videoPath", inputModel.getFilePath());
                            intent.putExtra("videoName", inputModel.getFileName());
                            intent.putExtra("videoDuration", inputModel.getFileDuration());
                            startActivity(intent);
                        } else if (activityAddress.equals("Split")) {
                            intent = new Intent(InputActivity.this, SplitActivity.class);
                            intent.putExtra("videoPath", inputModel.getFilePath());
                            intent.putExtra("videoName", inputModel.getFileName());
                            intent.putExtra("videoDuration", inputModel.getFileDuration());
                            startActivity(intent);
                        } else if (activityAddress.equals("Reverse")) {
                            intent = new Intent(InputActivity.this, ReverseActivity.class);
                            intent.putExtra("videoPath", inputModel.getFilePath());
                            intent.putExtra("videoName", inputModel.getFileName());
                            intent.putExtra("videoDuration", inputModel.getFileDuration());
                            startActivity(intent);
                        } else if (activityAddress.equals("Mute")) {
                            intent = new Intent(InputActivity.this, MuteActivity.class);
                            intent.putExtra("videoPath", inputModel.getFilePath());
                            intent.putExtra("videoName", inputModel.getFileName());
                            intent.putExtra("videoDuration", inputModel.getFileDuration());
                            startActivity(intent);
                        } else if (activityAddress.equals("Volume")) {
                            intent = new Intent(InputActivity.this, VolumeActivity.class);
                            intent.putExtra("videoPath", inputModel.getFilePath());
                            intent.putExtra("videoName", inputModel.getFileName());
                            intent.putExtra("videoDuration", inputModel.getFileDuration());
                            startActivity(intent);
                        } else if (activityAddress.equals("Rotate")) {
                            intent = new Intent(InputActivity.this, RotateActivity.class);
                            intent.putExtra("videoPath", inputModel.getFilePath());
                            intent.putExtra("videoName", inputModel.getFileName());
                            intent.putExtra("videoDuration", inputModel.getFileDuration());
                            startActivity(intent);
                        } else if (activityAddress.equals("Merge")) {
                            // Merge first leads to AudioInputActivity, carrying the chosen video
                            // along, rather than straight to an editing screen.
                            intent = new Intent(InputActivity.this, AudioInputActivity.class);
                            intent.putExtra("activity", activityAddress);
                            intent.putExtra("videoPath", inputModel.getFilePath());
                            intent.putExtra("videoName", inputModel.getFileName());
                            intent.putExtra("videoDuration", inputModel.getFileDuration());
                            startActivity(intent);
                        } else if (activityAddress.equals("Cut")) {
                            intent = new Intent(InputActivity.this, CutterActivity.class);
                            intent.putExtra("activity", activityAddress);
                            intent.putExtra("videoPath", inputModel.getFilePath());
                            intent.putExtra("videoName", inputModel.getFileName());
                            intent.putExtra("videoDuration", inputModel.getFileDuration());
                            startActivity(intent);
                        } else if (activityAddress.equals("Crop")) {
                            intent = new Intent(InputActivity.this, CropActivity.class);
                            intent.putExtra("activity", activityAddress);
                            intent.putExtra("videoPath", inputModel.getFilePath());
                            intent.putExtra("videoName", inputModel.getFileName());
                            intent.putExtra("videoDuration", inputModel.getFileDuration());
                            startActivity(intent);
                        } else if (activityAddress.equals("ToImages")) {
                            intent = new Intent(InputActivity.this, VideoToImagesActivity.class);
                            intent.putExtra("activity", activityAddress);
                            intent.putExtra("videoPath", inputModel.getFilePath());
                            intent.putExtra("videoName", inputModel.getFileName());
                            intent.putExtra("videoDuration", inputModel.getFileDuration());
                            startActivity(intent);
                        } else if (activityAddress.equals("ToVideo")) {
                            intent = new Intent(InputActivity.this, VideoToVideoActivity.class);
                            intent.putExtra("activity", activityAddress);
                            intent.putExtra("videoPath", inputModel.getFilePath());
                            intent.putExtra("videoName", inputModel.getFileName());
                            intent.putExtra("videoDuration", inputModel.getFileDuration());
                            startActivity(intent);
                        }
                        // Runs after the chain even when the key matched no branch, so the
                        // interstitial is requested on every accepted tap.
                        AdsManager.getInstance(InputActivity.this).showInterstitial();
                    } else {
                        // Same dispatch as above, but the model is taken from filteredItems.
                        InputModel inputModel = (InputModel) filteredItems.get(position);
                        if (activityAddress.equals("Compress")) {
                            intent = new Intent(InputActivity.this, CompressActivity.class);
                            intent.putExtra("videoPath", inputModel.getFilePath());
                            intent.putExtra("videoName", inputModel.getFileName());
                            intent.putExtra("videoDuration", inputModel.getFileDuration());
                            startActivity(intent);
                        } else if (activityAddress.equals("Speed")) {
                            intent = new Intent(InputActivity.this, SpeedActivity.class);
                            intent.putExtra("videoPath", inputModel.getFilePath());
                            intent.putExtra("videoName", inputModel.getFileName());
                            intent.putExtra("videoDuration", inputModel.getFileDuration());
                            startActivity(intent);
                        } else if (activityAddress.equals("Convert")) {
                            intent = new Intent(InputActivity.this, ConvertActivity.class);
                            intent.putExtra("videoPath", inputModel.getFilePath());
                            intent.putExtra("videoName", inputModel.getFileName());
                            intent.putExtra("videoDuration", inputModel.getFileDuration());
                            startActivity(intent);
                        } else if (activityAddress.equals("GIF")) {
                            intent = new Intent(InputActivity.this, GifActivity.class);
                            intent.putExtra("videoPath", inputModel.getFilePath());
                            intent.putExtra("videoName", inputModel.getFileName());
                            intent.putExtra("videoDuration", inputModel.getFileDuration());
                            startActivity(intent);
                        } else if (activityAddress.equals("Split")) {
                            intent = new Intent(InputActivity.this, SplitActivity.class);
                            intent.putExtra("videoPath", inputModel.getFilePath());
                            intent.putExtra("videoName", inputModel.getFileName());
                            intent.putExtra("videoDuration", inputModel.getFileDuration());
                            startActivity(intent);
                        } else if (activityAddress.equals("Reverse")) {
                            intent = new Intent(InputActivity.this, ReverseActivity.class);
                            intent.putExtra("videoPath", inputModel.getFilePath());
                            intent.putExtra("videoName", inputModel.getFileName());
                            intent.putExtra("videoDuration", inputModel.getFileDuration());
                            startActivity(intent);
                        } else if (activityAddress.equals("Mute")) {
                            intent = new Intent(InputActivity.this, MuteActivity.class);
                            intent.putExtra("videoPath", inputModel.getFilePath());
                            intent.putExtra("videoName", inputModel.getFileName());
                            intent.putExtra("videoDuration", inputModel.getFileDuration());
                            startActivity(intent);
                        } else if (activityAddress.equals("Volume")) {
                            intent = new Intent(InputActivity.this, VolumeActivity.class);
                            intent.putExtra("videoPath", inputModel.getFilePath());
                            intent.putExtra("videoName", inputModel.getFileName());
                            intent.putExtra("videoDuration", inputModel.getFileDuration());
                            startActivity(intent);
                        } else if (activityAddress.equals("Rotate")) {
                            intent = new Intent(InputActivity.this, RotateActivity.class);
                            intent.putExtra("videoPath", inputModel.getFilePath());
                            intent.putExtra("videoName", inputModel.getFileName());
                            intent.putExtra("videoDuration", inputModel.getFileDuration());
                            startActivity(intent);
                        } else if (activityAddress.equals("Merge")) {
                            intent = new Intent(InputActivity.this, AudioInputActivity.class);
                            intent.putExtra("activity", activityAddress);
                            intent.putExtra("videoPath", inputModel.getFilePath());
                            intent.putExtra("videoName", inputModel.getFileName());
                            intent.putExtra("videoDuration", inputModel.getFileDuration());
                            startActivity(intent);
                        } else if (activityAddress.equals("Cut")) {
                            intent = new Intent(InputActivity.this, CutterActivity.class);
                            intent.putExtra("activity", activityAddress);
                            intent.putExtra("videoPath", inputModel.getFilePath());
                            intent.putExtra("videoName", inputModel.getFileName());
                            intent.putExtra("videoDuration", inputModel.getFileDuration());
                            startActivity(intent);
                        } else if (activityAddress.equals("Crop")) {
                            intent = new Intent(InputActivity.this, CropActivity.class);
                            intent.putExtra("activity", activityAddress);
                            intent.putExtra("videoPath", inputModel.getFilePath());
                            intent.putExtra("videoName", inputModel.getFileName());
                            intent.putExtra("videoDuration", inputModel.getFileDuration());
                            startActivity(intent);
                        } else if (activityAddress.equals("ToImages")) {
                            intent = new Intent(InputActivity.this, VideoToImagesActivity.class);
                            intent.putExtra("activity", activityAddress);
                            intent.putExtra("videoPath", inputModel.getFilePath());
                            intent.putExtra("videoName", inputModel.getFileName());
                            intent.putExtra("videoDuration", inputModel.getFileDuration());
                            startActivity(intent);
                        } else if (activityAddress.equals("ToVideo")) {
                            intent = new Intent(InputActivity.this, VideoToVideoActivity.class);
                            intent.putExtra("activity", activityAddress);
                            intent.putExtra("videoPath", inputModel.getFilePath());
                            intent.putExtra("videoName", inputModel.getFileName());
                            intent.putExtra("videoDuration", inputModel.getFileDuration());
                            startActivity(intent);
                        }
                        AdsManager.getInstance(InputActivity.this).showInterstitial();
                    }
                } catch (Exception e) {
                }
            }

            // Long presses are ignored.
            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // The order of items.add below fixes positions 0 to 7 used by both click handlers: name,
        // size, duration and date, each ascending then descending.
        RapidFloatingActionContentLabelList rfaContent = new RapidFloatingActionContentLabelList(this);
        rfaContent.setOnRapidFloatingActionContentLabelListListener(this);
        List<RFACLabelItem> items = new ArrayList<>();
        // The handlers choose by position and never read the wrapper value, so moving an item here
        // means changing both switch statements too.
        items.add(new RFACLabelItem<Integer>()
                .setLabel("Ascending by Name")
                .setResId(R.drawable.sort_asc_icon)
                .setIconNormalColor(selectedColor + 255)
                .setIconPressedColor(selectedColorActive + 255)
                .setLabelColor(0xFFFFFFFF)
                .setLabelSizeSp(14)
                .setLabelBackgroundDrawable(RFABShape.generateCornerShapeDrawable(0xAA000000, RFABTextUtil.dip2px(this, 4)))
                .setWrapper(0)
        );
        items.add(new RFACLabelItem<Integer>()
                .setLabel("Descending by Name")
                .setResId(R.drawable.sort_desc_icon)
                .setIconNormalColor(selectedColor + 255)
                .setIconPressedColor(selectedColorActive + 255)
                .setLabelColor(0xFFFFFFFF)
                .setLabelSizeSp(14)
                .setLabelBackgroundDrawable(RFABShape.generateCornerShapeDrawable(0xAA000000, RFABTextUtil.dip2px(this, 4)))
                .setWrapper(1)
        );
        items.add(new RFACLabelItem<Integer>()
                .setLabel("Ascending by Size")
                .setResId(R.drawable.sort_asc_icon)
                .setIconNormalColor(selectedColor + 255)
                .setIconPressedColor(selectedColorActive + 255)
                .setLabelColor(0xFFFFFFFF)
                .setLabelSizeSp(14)
                .setLabelBackgroundDrawable(RFABShape.generateCornerShapeDrawable(0xAA000000, RFABTextUtil.dip2px(this, 4)))
                .setWrapper(1)
        );
        items.add(new RFACLabelItem<Integer>()
                .setLabel("Descending by Size")
                .setResId(R.drawable.sort_desc_icon)
                .setIconNormalColor(selectedColor + 255)
                .setIconPressedColor(selectedColorActive + 255)
                .setLabelColor(0xFFFFFFFF)
                .setLabelSizeSp(14)
                .setLabelBackgroundDrawable(RFABShape.generateCornerShapeDrawable(0xAA000000, RFABTextUtil.dip2px(this, 4)))
                .setWrapper(1)
        );

        items.add(new RFACLabelItem<Integer>()
                .setLabel("Ascending by Duration")
                .setResId(R.drawable.sort_asc_icon)
                .setIconNormalColor(selectedColor + 255)
                .setIconPressedColor(selectedColorActive + 255)
                .setLabelColor(0xFFFFFFFF)
                .setLabelSizeSp(14)
                .setLabelBackgroundDrawable(RFABShape.generateCornerShapeDrawable(0xAA000000, RFABTextUtil.dip2px(this, 4)))
                .setWrapper(1)
        );
        items.add(new RFACLabelItem<Integer>()
                .setLabel("Descending by Duration")
                .setResId(R.drawable.sort_desc_icon)
                .setIconNormalColor(selectedColor + 255)
                .setIconPressedColor(selectedColorActive + 255)
                .setLabelColor(0xFFFFFFFF)
                .setLabelSizeSp(14)
                .setLabelBackgroundDrawable(RFABShape.generateCornerShapeDrawable(0xAA000000, RFABTextUtil.dip2px(this, 4)))
                .setWrapper(1)
        );

        items.add(new RFACLabelItem<Integer>()
                .setLabel("Ascending by Date")
                .setResId(R.drawable.sort_asc_icon)
                .setIconNormalColor(selectedColor + 255)
                .setIconPressedColor(selectedColorActive + 255)
                .setLabelColor(0xFFFFFFFF)
                .setLabelSizeSp(14)
                .setLabelBackgroundDrawable(RFABShape.generateCornerShapeDrawable(0xAA000000, RFABTextUtil.dip2px(this, 4)))
                .setWrapper(1)
        );
        items.add(new RFACLabelItem<Integer>()
                .setLabel("Descending by Date")
                .setResId(R.drawable.sort_desc_icon)
                .setIconNormalColor(selectedColor + 255)
                .setIconPressedColor(selectedColorActive + 255)
                .setLabelColor(0xFFFFFFFF)
                .setLabelSizeSp(14)
                .setLabelBackgroundDrawable(RFABShape.generateCornerShapeDrawable(0xAA000000, RFABTextUtil.dip2px(this, 4)))
                .setWrapper(1)
        );
        // Shadow radius and offset are converted from dp to pixels for the device's density.
        rfaContent
                .setItems(items)
                .setIconShadowRadius(RFABTextUtil.dip2px(this, 5))
                .setIconShadowColor(0xff888888)
                .setIconShadowDy(RFABTextUtil.dip2px(this, 0));

        // The helper ties layout, button and content together; toggleContent on it collapses the
        // menu after a choice.
        rfabHelper = new RapidFloatingActionHelper(
                this,
                rfaLayout,
                rfaBtn,
                rfaContent
        ).build();

        // The button takes the tool colours computed by changeColors, then build applies them.
        rfaBtn.setNormalColor(selectedColor);
        rfaBtn.setPressedColor(selectedColorActive);
        rfaBtn.build();

        // First load at startup, reading the same kind of data source that the refresh handler
        // observes.
        InputUtilsViewModel inputUtilsViewModel = new InputUtilsViewModel();
        if (inputUtilsViewModel.getInputDataSet() != null) {
            inputUtilsViewModel.getInputDataSet().observe(this, new Observer<List<InputModel>>() {
                @Override
                public void onChanged(List<InputModel> inputModels) {

                    // Only the first non-empty delivery fills the list; an empty one shows
                    // notFound and leaves the flag true, so a later non-empty delivery can still
                    // fill it.
                    if (isLaunchedFirst) {
                        if (inputModels != null && inputModels.size() > 0) {
                            dataList.addAll(inputModels);
                            adapter = new InputAdapter(InputActivity.this, dataList, activityAddress);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(InputActivity.this);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            isLoaded = true;
                            recyclerView.setAdapter(adapter);
                            progressBar.setVisibility(View.GONE);
                            loadNative();
                            isLaunchedFirst = false;
                        } else {
                            progressBar.setVisibility(View.GONE);
                            notFound.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Although declared after onCreate, the field is set when the object is constructed, so
     * onCreate's observer sees it as true.
     */
    boolean isLaunchedFirst = true;

    /**
     * Hands the shared dataList and the current adapter to AdsManager with the tool key; it must
     * run after adapter is non-null.
     */
    private void loadNative() {
        AdsManager.getInstance(this).getdefaultAdMobNativeAds(dataList, adapter, activityAddress);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow behaves like the back button.
        onBackPressed();
        return true;
    }

    /**
     * Oldest first, comparing modifiedDate values as Long.
     */
    public void orderByLastModifiedAsc() {
        addListInNewList();
        // The else branch returns 0, but newList holds only InputModel objects, so every pair is
        // compared by value.
        Collections.sort(newList, (o1, o2) -> {
            if (o1 instanceof InputModel && o2 instanceof InputModel) {
                return Long.valueOf(((InputModel) o1).modifiedDate).compareTo(Long.valueOf(((InputModel) o2).modifiedDate));
            } else {
                return 0;
            }
        });
        refreshList();
    }

    /**
     * Newest first; the operands are swapped against the ascending version.
     */
    public void orderByLastModifiedDesc() {
        addListInNewList();
        Collections.sort(newList, (o1, o2) -> {
            if (o1 instanceof InputModel && o2 instanceof InputModel) {
                return Long.valueOf(((InputModel) o2).modifiedDate).compareTo(Long.valueOf(((InputModel) o1).modifiedDate));
            } else {
                return 0;
            }
        });
        refreshList();
    }

    /**
     * Names are compared with String.compareTo, which is case-sensitive: "Zoo.mp4" sorts before
     * "apple.mp4" because 'Z' (90) is below 'a' (97).
     */
    public void orderByNameAsc() {
        addListInNewList();
        Collections.sort(newList, (o1, o2) -> {
            if (o1 instanceof InputModel && o2 instanceof InputModel) {
                return ((InputModel) o1).fileName.compareTo(((InputModel) o2).fileName);
            } else {
                return 0;
            }
        });
        refreshList();
    }

    /**
     * Reverse of orderByNameAsc, with the same case-sensitive comparison.
     */
    public void orderByNameDesc() {
        addListInNewList();
        Collections.sort(newList, (o1, o2) -> {
            if (o1 instanceof InputModel && o2 instanceof InputModel) {
                return ((InputModel) o2).fileName.compareTo(((InputModel) o1).fileName);
            } else {
                return 0;
            }
        });
        refreshList();
    }

    /**
     * Smallest first, comparing fileSizeForOrder as Long.
     */
    public void orderBySizeAsc() {
        addListInNewList();
        Collections.sort(newList, (o1, o2) -> {
            if (o1 instanceof InputModel && o2 instanceof InputModel) {
                return Long.valueOf(((InputModel) o1).fileSizeForOrder).compareTo(Long.valueOf(((InputModel) o2).fileSizeForOrder));
            } else {
                return 0;
            }
        });
        refreshList();
    }

    /**
     * Largest first by fileSizeForOrder.
     */
    public void orderBySizeDesc() {
        addListInNewList();
        Collections.sort(newList, (o1, o2) -> {
            if (o1 instanceof InputModel && o2 instanceof InputModel) {
                return Long.valueOf(((InputModel) o2).fileSizeForOrder).compareTo(Long.valueOf(((InputModel) o1).fileSizeForOrder));
            } else {
                return 0;
            }
        });
        refreshList();
    }

    /**
     * Colons are removed and the rest parsed as a number, so "01:05" becomes 105 and "10:00"
     * becomes 1000, and 01:05 sorts first; any other non-digit makes Long.valueOf throw, the menu
     * handler catches it, and dataList is left unchanged because only newList was being sorted.
     */
    public void orderByDurationAsc() {
        addListInNewList();
        Collections.sort(newList, (o1, o2) -> {
            if (o1 instanceof InputModel && o2 instanceof InputModel) {
                return Long.valueOf(((InputModel) o1).fileDuration.replace(":", "")).compareTo(Long.valueOf(((InputModel) o2).fileDuration.replace(":", "")));
            } else {
                return 0;
            }
        });
        refreshList();
    }

    /**
     * Longest first, using the same colon-stripping parse as orderByDurationAsc.
     */
    public void orderByDurationDesc() {
        addListInNewList();
        Collections.sort(newList, (o1, o2) -> {
            if (o1 instanceof InputModel && o2 instanceof InputModel) {
                return Long.valueOf(((InputModel) o2).fileDuration.replace(":", "")).compareTo(Long.valueOf(((InputModel) o1).fileDuration.replace(":", "")));
            } else {
                return 0;
            }
        });
        refreshList();
    }

    /**
     * Builds newList afresh from the InputModel entries of dataList in their current order; other
     * entries are not carried over, so after sorting they return only if loadNative adds them
     * again.
     */
    public void addListInNewList() {
        newList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i) instanceof InputModel) {
                newList.add(dataList.get(i));
            }
        }
    }

    /**
     * Replaces the contents of dataList in place with clear and addAll. The adapter and AdsManager
     * keep working on the same list object; after a search the adapter shows filteredItems, so
     * that is filtered again from the sorted list. Both branches need adapter to be non-null. Both
     * sort menu handlers wrap this call in try.
     */
    public void refreshList() {
        // The same list object is cleared and refilled, so the adapter and AdsManager keep their
        // reference to it.
        dataList.clear();
        dataList.addAll(newList);
        if (isDataIsSearched) filterItems(searchView.getQuery().toString());
        // With a connection the adapter is notified and loadNative runs on the re-sorted list;
        // without one the recycled view pool is emptied first so every row view is built anew
        // instead of being reused.
        if (AdsManager.getInstance(this).checkConnection()) {
            adapter.notifyDataSetChanged();
            loadNative();
        } else {
            recyclerView.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * position is read as an index into the list shown, filteredItems after a search and dataList
     * otherwise. It is stored in itemPosition because the dialog and scan callbacks run later.
     */
    public void showPopupMenu(View view, int position) {
        itemPosition = position;
        // The popup takes popupMenuStyle through a ContextThemeWrapper and is anchored to the
        // right of the tapped view.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
        PopupMenu popup = new PopupMenu(wrapper, view, Gravity.RIGHT);
        Menu menu = popup.getMenu();
        popup.getMenuInflater().inflate(R.menu.input_menu, menu);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem menuItem) {
                int id = menuItem.getItemId();
                // Only the delete item is handled; other ids return false so the click is not
                // consumed.
                if (id == R.id.delete) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(InputActivity.this);
                    builder.setTitle("Delete");
                    builder.setMessage("Are you sure you want to delete this video?");
                    builder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                // The model is read when DELETE is pressed, from the list the
                                // adapter shows; scanning its path yields the media store uri for
                                // the same file in the callback.
                                InputModel inputModel = (InputModel) (isDataIsSearched ? filteredItems : dataList).get(itemPosition);
                                MediaScannerConnection.scanFile(InputActivity.this, new String[]{inputModel.getFilePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                        // Read again by itemPosition inside the callback, which
                                        // runs after the scan finishes.
                                        final InputModel inputModel = (InputModel) (isDataIsSearched ? filteredItems : dataList).get(itemPosition);
                                        File file = new File(inputModel.getFilePath());
                                        // A null uri means the scanner returned no media entry, so
                                        // nothing is deleted; otherwise the file goes first and
                                        // the media store row is removed only if that succeeded.
                                        if (uri != null) {
                                            if (file.delete()) {
                                                getContentResolver().delete(uri, null, null);
                                                // UI updates are posted with runOnUiThread because
                                                // the scan callback is not delivered on the main
                                                // thread.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Removing from dataList (and from the search results)
                                                        // before notifying keeps the adapter's count in line
                                                        // with the list.
                                                        dataList.remove(inputModel);
                                                        if (isDataIsSearched) filteredItems.remove(inputModel);
                                                        // The removal is notified at itemPosition, and rows
                                                        // from there on are rebound so their positions
                                                        // follow the shortened list.
                                                        adapter.notifyItemRemoved(itemPosition);
                                                        adapter.notifyItemRangeChanged(itemPosition, dataList.size());
                                                        Toast.makeText(InputActivity.this, "Deleted", Toast.LENGTH_SHORT).show();
                                                        AdsManager.getInstance(InputActivity.this).showInterstitial();
                                                    }
                                                });
                                            } else {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(InputActivity.this, "Can't delete video", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }
                                        } else {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(InputActivity.this, "Can't delete video", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                // An exception raised before the scan starts, such as a failed
                                // cast, is shown as a toast with its message.
                                Toast.makeText(InputActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Cancel only closes the dialog; nothing is removed.
                            dialogInterface.dismiss();
                        }
                    });
                    AlertDialog mAlertDialog = builder.create();
                    mAlertDialog.show();
                    return true;
                }
                return false;
            }
        });
        popup.show();
    }

    /**
     * Matches case-insensitively on file name: "cat" finds "My_Cat.mp4" because both sides are
     * lowered and "my_cat.mp4" contains "cat"; the list is built afresh each call, keeps dataList
     * order and holds only InputModel entries. The adapter must be non-null, which callers secure
     * through isLoaded or by running after setAdapter.
     */
    public void filterItems(String text) {
        filteredItems = new ArrayList<>();

        for (Object object : dataList) {
            if (object instanceof InputModel) {
                InputModel item = (InputModel) object;
                if (item.getFileName().toLowerCase().contains(text.toLowerCase())) {
                    filteredItems.add(item);
                }
            }
        }
        // The adapter switches to the new list, and positions of taps and deletes are then read
        // against filteredItems.
        adapter.filterList(filteredItems);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A stored "refresh" flag is reset to false; nothing else is done with it here.
        if (Prefs.getBoolean("refresh", false)) {
            Prefs.putBoolean("refresh", false);
        }
    }


    @Override
    public void onRFACItemLabelClick(int position, RFACLabelItem item) {

        try {
            // Cases follow the order the items were added in onCreate, 0 to 7.
            switch (position) {
                case 0:
                    orderByNameAsc();
                    break;
                case 1:
                    orderByNameDesc();
                    break;
                case 2:
                    orderBySizeAsc();
                    break;
                case 3:
                    orderBySizeDesc();
                    break;
                case 4:
                    orderByDurationAsc();
                    break;
                case 5:
                    orderByDurationDesc();
                    break;
                case 6:
                    orderByLastModifiedAsc();
                    break;
                case 7:
                    orderByLastModifiedDesc();
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Collapses the menu that was open when the item was tapped.
        rfabHelper.toggleContent();
    }

    @Override
    public void onRFACItemIconClick(int position, RFACLabelItem item) {

        try {
            switch (position) {
                case 0:
                    orderByNameAsc();
                    break;
                case 1:
                    orderByNameDesc();
                    break;
                case 2:
                    orderBySizeAsc();
                    break;
                case 3:
                    orderBySizeDesc();
                    break;
                case 4:
                    orderByDurationAsc();
                    break;
                case 5:
                    orderByDurationDesc();
                    break;
                case 6:
                    orderByLastModifiedAsc();
                    break;
                case 7:
                    orderByLastModifiedDesc();
            }
        } catch (Exception e) {
            // As with the label handler, a failed sort leaves the list as it was and only prints
            // the trace.
            e.printStackTrace();
        }
        rfabHelper.toggleContent();
    }

    /**
     * activity must be non-null, since a switch on a null String throws NullPointerException; any
     * key not listed keeps the default toolbar and dark primary colours.
     */
    public void changeColors(String activity) {

        selectedColor = getResources().getColor(R.color.toolbar_background);
        selectedColorActive = getResources().getColor(R.color.colorPrimaryDark);

        // Each case sets the normal colour and its darker pressed variant as a pair.
        switch (activity) {
            case "Convert":
                selectedColor = getResources().getColor(R.color.main_to_mp3_color);
                selectedColorActive = getResources().getColor(R.color.main_to_mp3_color_dark);
                break;
            case "Merge":
                selectedColor = getResources().getColor(R.color.main_video_merge_color);
                selectedColorActive = getResources().getColor(R.color.main_video_merge_color_dark);
                break;
            case "Speed":
                selectedColor = getResources().getColor(R.color.main_video_speed_color);
                selectedColorActive = getResources().getColor(R.color.main_video_speed_color_dark);
                break;
            case "Split":
                selectedColor = getResources().getColor(R.color.main_video_split_color);
                selectedColorActive = getResources().getColor(R.color.main_video_split_color_dark);
                break;
            case "ToVideo":
                selectedColor = getResources().getColor(R.color.main_video_convert_color);
                selectedColorActive = getResources().getColor(R.color.main_video_convert_color_dark);
                break;
            case "Cut":
                selectedColor = getResources().getColor(R.color.main_trim_color);
                selectedColorActive = getResources().getColor(R.color.main_trim_color_dark);
                break;
            case "Rotate":
                selectedColor = getResources().getColor(R.color.main_rotate_color);
                selectedColorActive = getResources().getColor(R.color.main_rotate_color_dark);
                break;
            case "Reverse":
                selectedColor = getResources().getColor(R.color.main_reverse_color);
                selectedColorActive = getResources().getColor(R.color.main_reverse_color_dark);
                break;
            case "Compress":
                selectedColor = getResources().getColor(R.color.main_compress_color);
                selectedColorActive = getResources().getColor(R.color.main_compress_color_dark);
                break;
            case "ToImages":
                selectedColor = getResources().getColor(R.color.main_to_image_color);
                selectedColorActive = getResources().getColor(R.color.main_to_image_color_dark);
                break;
            case "GIF":
                selectedColor = getResources().getColor(R.color.main_gif_color);
                selectedColorActive = getResources().getColor(R.color.main_gif_color_dark);
                break;
            case "Mute":
                selectedColor = getResources().getColor(R.color.main_mute_color);
                selectedColorActive = getResources().getColor(R.color.main_mute_color_dark);
                break;
            case "Volume":
                selectedColor = getResources().getColor(R.color.main_volume_color);
                selectedColorActive = getResources().getColor(R.color.main_volume_color_dark);
                break;
            case "Crop":
                selectedColor = getResources().getColor(R.color.main_crop_color);
                selectedColorActive = getResources().getColor(R.color.main_crop_color_dark);
                break;
            case "Record":
                selectedColor = getResources().getColor(R.color.main_record_color);
                selectedColorActive = getResources().getColor(R.color.main_record_color_dark);
                break;
            // Record and Output only change colours here; the tap dispatch has no branch for them,
            // so a tap under those keys opens nothing but still requests the interstitial.
            case "Output":
                selectedColor = getResources().getColor(R.color.main_my_creation_color);
                selectedColorActive = getResources().getColor(R.color.main_my_creation_color_dark);
        }

        // The app bar and search bar take the normal colour, so the whole header matches the tool.
        appBarLayout.setBackgroundColor(selectedColor);
        searchViewLayout.setBackgroundColor(selectedColor);
    }
}
