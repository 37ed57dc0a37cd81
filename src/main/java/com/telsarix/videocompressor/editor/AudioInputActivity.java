/*
 * Shows a list of audio files, supplied by a view model, from which the user picks one to merge
 * with a video whose path, name and duration come in through the launching intent. The first
 * non-empty LiveData emission fills dataList, binds the RecyclerView adapter and asks AdsManager
 * for native ads. A search box filters rows by name into filteredItems, and a floating action menu
 * re-sorts dataList by name, size, duration or date. Tapping a row opens MergeAudioVideo with that
 * audio and the video extras. A popup menu can delete a file through the media scanner and the
 * content resolver. The isDataIsSearched flag decides whether a row position indexes filteredItems
 * or dataList.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsarix.videocompressor.editor.adapters.InputAudioAdapter;
import com.telsarix.videocompressor.editor.ads.AdsManager;
import com.telsarix.videocompressor.editor.listeners.RecyclerItemClickListener;
import com.telsarix.videocompressor.editor.models.InputAudioModel;
import com.telsarix.videocompressor.editor.models.InputUtilsViewModel;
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
import java.util.Comparator;
import java.util.List;

/**
 * Screen for choosing the audio track. It also acts as the label-list listener of the floating
 * action menu, so the sort choices arrive in onRFACItemLabelClick and onRFACItemIconClick.
 */
public class AudioInputActivity extends AppCompatActivity implements RapidFloatingActionContentLabelList.OnRapidFloatingActionContentLabelListListener {

    private RapidFloatingActionButton rfaBtn;
    private RapidFloatingActionLayout rfaLayout;
    /**
     * Built at the end of onCreate from the layout, button and content. The sort handlers call
     * toggleContent on it to close the menu after a choice.
     */
    private RapidFloatingActionHelper rfabHelper;
    private Toolbar toolbar;
    RecyclerView recyclerView;
    InputAudioAdapter adapter;
    FrameLayout bannerAdView;
    LinearLayout notFound;
    /**
     * dataList is what the adapter is built on, typed as Object so it can hold entries other than
     * InputAudioModel. newList is scratch space that the sort methods fill and then copy back into
     * dataList.
     */
    List<Object> dataList,newList;
    SearchView searchView;
    /**
     * Holds the models whose names matched the last query. It is rebuilt on every filterItems call
     * and stays null until the first search.
     */
    ArrayList<Object> filteredItems;
    /**
     * Set to true on the first query change after loading and never reset in this class. From then
     * on, clicks and deletes index filteredItems instead of dataList.
     */
    boolean isDataIsSearched = false;
    /**
     * The video fields default to empty strings, so they are sent as empty strings when the
     * activity extra is missing or is not "Merge".
     */
    String activity; String videoPath = "",videoName = "",videoDuration = "";
    /**
     * Row position saved by showPopupMenu so the delete dialog and the scan callback can read it
     * later.
     */
    int itemPosition;
    /**
     * Lets onChanged act only on the first emission from the LiveData, so later emissions cannot
     * add the same files to dataList a second time.
     */
    boolean isLaunchedFirst = true;
    ProgressBar progressBar;
    /**
     * Becomes true only when a non-empty list has been bound. Until then, query changes are
     * ignored, because filterItems needs a non-null adapter.
     */
    boolean isLoaded =false;
    /**
     * Time of the last accepted row tap, taken from elapsedRealtime, which counts steadily and
     * does not follow changes to the wall clock.
     */
    private long mLastClickTime = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_input);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Choose Audio");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // SRC_ATOP keeps the shape of the back arrow and paints it in the toolbar text colour.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);

        rfaLayout =  findViewById(R.id.activity_main_rfal);
        rfaBtn =  findViewById(R.id.activity_main_rfab);
        recyclerView = findViewById(R.id.recyclerView);
        notFound = findViewById(R.id.notFound);
        searchView = findViewById(R.id.searchView);
        progressBar = findViewById(R.id.progressBar);
        // The spinner stays visible until the first emission arrives, and is then hidden whether
        // or not the list is empty.
        progressBar.setVisibility(View.VISIBLE);
        // The hint goes through Html.fromHtml so the font tag can colour the placeholder text.
        searchView.setQueryHint(Html.fromHtml("<font color = #d25288>" + "Search..." + "</font>"));
        searchView.setEnabled(false);
        bannerAdView = findViewById(R.id.bannerAdView);
        AdsManager.getInstance(this).adMobAdaptiveBanner(bannerAdView);

        dataList = new ArrayList<>();
        Intent intent=getIntent();
        // Only the "Merge" caller sends the video extras. With any other value the fields keep
        // their empty defaults, and the adapter gets that value as its mode.
        if (intent.hasExtra("activity")) {
            activity=intent.getStringExtra("activity");
            if(activity.equals("Merge"))
            {
                videoPath=intent.getStringExtra("videoPath");
                videoName=intent.getStringExtra("videoName");
                videoDuration=intent.getStringExtra("videoDuration");
            }

        }
        // Filtering happens as the user types. Submitting a query does nothing extra, because
        // returning false leaves the SearchView its default handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if(isLoaded)
                {
                    isDataIsSearched = true;
                    filterItems(newText);
                }
                return false;
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView ,new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Preventing multiple clicks, using threshold of 1.5 seconds
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The position is relative to what the adapter shows, so once a search has started
                // it has to index filteredItems. Both branches send the same extras, taking the
                // audio from the chosen model and the video fields as saved in onCreate.
                if(isDataIsSearched)
                {
                    InputAudioModel model = (InputAudioModel) filteredItems.get(position);
                    Intent intent = new Intent(AudioInputActivity.this, MergeAudioVideo.class);
                    intent.putExtra("outputAudioPath",model.getFilePath());
                    intent.putExtra("audioName",model.getFileName());
                    intent.putExtra("audioDuration",model.getFileDuration());
                    intent.putExtra("videoPath",videoPath);
                    intent.putExtra("videoName",videoName);
                    intent.putExtra("videoDuration",videoDuration);
                    startActivity(intent);
                    // The interstitial is requested right after the merge screen is started.
                    AdsManager.getInstance(AudioInputActivity.this).showInterstitial();

                }
                else
                {
                    InputAudioModel model = (InputAudioModel) dataList.get(position);
                    Intent intent = new Intent(AudioInputActivity.this, MergeAudioVideo.class);
                    intent.putExtra("outputAudioPath",model.getFilePath());
                    intent.putExtra("audioName",model.getFileName());
                    intent.putExtra("audioDuration",model.getFileDuration());
                    intent.putExtra("videoPath",videoPath);
                    intent.putExtra("videoName",videoName);
                    intent.putExtra("videoDuration",videoDuration);
                    startActivity(intent);
                    AdsManager.getInstance(AudioInputActivity.this).showInterstitial();

                }

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // The menu items are added in the order that the position switches in the two click
        // handlers rely on. For example, the third item, "Ascending by Size", arrives as position
        // 2 and calls orderBySizeAsc. Reordering these items means updating both switches.
        RapidFloatingActionContentLabelList rfaContent = new RapidFloatingActionContentLabelList(this);
        rfaContent.setOnRapidFloatingActionContentLabelListListener(this);
        List<RFACLabelItem> items = new ArrayList<>();
        items.add(new RFACLabelItem<Integer>()
                .setLabel("Ascending by Name")
                .setResId(R.drawable.sort_asc_icon)
                .setIconNormalColor(0xffd025ca)
                .setIconPressedColor(0xff91198d)
                .setLabelColor(0xffffffff)
                .setLabelSizeSp(14)
                .setLabelBackgroundDrawable(RFABShape.generateCornerShapeDrawable(0xaa000000, RFABTextUtil.dip2px(this, 4)))
                .setWrapper(0)
        );
        items.add(new RFACLabelItem<Integer>()
                .setLabel("Descending by Name")
                .setResId(R.drawable.sort_desc_icon)
                .setIconNormalColor(0xffd025ca)
                .setIconPressedColor(0xff91198d)
                .setLabelColor(0xffffffff)
                .setLabelSizeSp(14)
                .setLabelBackgroundDrawable(RFABShape.generateCornerShapeDrawable(0xaa000000, RFABTextUtil.dip2px(this, 4)))
                .setWrapper(1)
        );
        items.add(new RFACLabelItem<Integer>()
                .setLabel("Ascending by Size")
                .setResId(R.drawable.sort_asc_icon)
                .setIconNormalColor(0xffd025ca)
                .setIconPressedColor(0xff91198d)
                .setLabelColor(0xffffffff)
                .setLabelSizeSp(14)
                .setLabelBackgroundDrawable(RFABShape.generateCornerShapeDrawable(0xaa000000, RFABTextUtil.dip2px(this, 4)))
                .setWrapper(1)
        );
        items.add(new RFACLabelItem<Integer>()
                .setLabel("Descending by Size")
                .setResId(R.drawable.sort_desc_icon)
                .setIconNormalColor(0xffd025ca)
                .setIconPressedColor(0xff91198d)
                .setLabelColor(0xffffffff)
                .setLabelSizeSp(14)
                .setLabelBackgroundDrawable(RFABShape.generateCornerShapeDrawable(0xaa000000, RFABTextUtil.dip2px(this, 4)))
                .setWrapper(1)
        );
        items.add(new RFACLabelItem<Integer>()
                .setLabel("Ascending by Duration")
                .setResId(R.drawable.sort_asc_icon)
                .setIconNormalColor(0xffd025ca)
                .setIconPressedColor(0xff91198d)
                .setLabelColor(0xffffffff)
                .setLabelSizeSp(14)
                .setLabelBackgroundDrawable(RFABShape.generateCornerShapeDrawable(0xaa000000, RFABTextUtil.dip2px(this, 4)))
                .setWrapper(1)
        );
        items.add(new RFACLabelItem<Integer>()
                .setLabel("Descending by Duration")
                .setResId(R.drawable.sort_desc_icon)
                .setIconNormalColor(0xffd025ca)
                .setIconPressedColor(0xff91198d)
                .setLabelColor(0xffffffff)
                .setLabelSizeSp(14)
                .setLabelBackgroundDrawable(RFABShape.generateCornerShapeDrawable(0xaa000000, RFABTextUtil.dip2px(this, 4)))
                .setWrapper(1)
        );
        items.add(new RFACLabelItem<Integer>()
                .setLabel("Ascending by Date")
                .setResId(R.drawable.sort_asc_icon)
                .setIconNormalColor(0xffd025ca)
                .setIconPressedColor(0xff91198d)
                .setLabelColor(0xffffffff)
                .setLabelSizeSp(14)
                .setLabelBackgroundDrawable(RFABShape.generateCornerShapeDrawable(0xaa000000, RFABTextUtil.dip2px(this, 4)))
                .setWrapper(1)
        );
        items.add(new RFACLabelItem<Integer>()
                .setLabel("Descending by Date")
                .setResId(R.drawable.sort_desc_icon)
                .setIconNormalColor(0xffd025ca)
                .setIconPressedColor(0xff91198d)
                .setLabelColor(0xffffffff)
                .setLabelSizeSp(14)
                .setLabelBackgroundDrawable(RFABShape.generateCornerShapeDrawable(0xaa000000, RFABTextUtil.dip2px(this, 4)))
                .setWrapper(1)
        );
        // The shadow radius is converted from dp to pixels for the current screen density. A zero
        // vertical offset centres the shadow under each icon.
        rfaContent
                .setItems(items)
                .setIconShadowRadius(RFABTextUtil.dip2px(this, 5))
                .setIconShadowColor(0xff888888)
                .setIconShadowDy(RFABTextUtil.dip2px(this, 0));
        rfabHelper = new RapidFloatingActionHelper(
                this,
                rfaLayout,
                rfaBtn,
                rfaContent
        ).build();
        // Observing with this activity as owner ties the subscription to its lifecycle. The null
        // check skips the whole setup when there is no LiveData, which leaves the spinner showing.
        InputUtilsViewModel model = new InputUtilsViewModel();
        if (model.getInputAudioDataSet() != null) {
            model.getInputAudioDataSet().observe(this, new Observer<List<InputAudioModel>>() {
                @Override
                public void onChanged(List<InputAudioModel> list) {
                    if(isLaunchedFirst)
                    {
                        isLaunchedFirst = false;
                        // The adapter and layout manager are created only for a non-empty list. An
                        // empty or null list shows the not-found view instead, and isLoaded stays
                        // false.
                        if (list != null && list.size() > 0) {
                            dataList.addAll(list);
                            adapter  = new InputAudioAdapter(AudioInputActivity.this, dataList,activity);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(AudioInputActivity.this);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(adapter);
                            progressBar.setVisibility(View.INVISIBLE);
                            isLoaded =true;
                            // loadNative is called only after the adapter exists, because it hands
                            // both dataList and the adapter to AdsManager.
                            loadNative();
                        }
                        else
                        {
                            progressBar.setVisibility(View.INVISIBLE);
                            notFound.setVisibility(View.VISIBLE);

                        }
                    }

                }
            });
        }
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        // The toolbar up arrow behaves like the back key. Returning true tells the framework that
        // navigation was handled.
        onBackPressed();
        return true;
    }

    /**
     * Each sort follows the same three steps: copy only the models into newList, sort newList,
     * then refreshList copies it back over dataList. Collections.sort is stable, so files with
     * equal keys keep their previous relative order.
     */
    public void orderByLastModifiedAsc() {
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>()
        {
            @Override
            public int compare(Object o1, Object o2) {
                // newList holds only InputAudioModel entries, so every comparison here takes the
                // first branch. Long.compare on boxed values orders by the raw modified timestamp,
                // oldest first.
                if (o1 instanceof InputAudioModel && o2 instanceof InputAudioModel)
                    return Long.valueOf(((InputAudioModel) o1).modifiedDate).compareTo(Long.valueOf(((InputAudioModel) o2).modifiedDate));
                else
                    return 0;
            }
        });
        refreshList();
    }

    public void orderByLastModifiedDesc() {
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>()
        {
            @Override
            public int compare(Object o1, Object o2) {
                // The operands are swapped to give newest-first order.
                if (o1 instanceof InputAudioModel && o2 instanceof InputAudioModel)
                    return Long.valueOf(((InputAudioModel) o2).modifiedDate).compareTo(Long.valueOf(((InputAudioModel) o1).modifiedDate));
                else
                    return 0;
            }
        });
        refreshList();

    }

    public void orderByNameAsc() {
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>()
        {
            @Override
            public int compare(Object o1, Object o2) {
                // String.compareTo is case-sensitive and goes by UTF-16 code units, so every
                // upper-case ASCII letter sorts before every lower-case one. For example, "Zed"
                // comes before "abc".
                if (o1 instanceof InputAudioModel && o2 instanceof InputAudioModel)
                    return ((InputAudioModel) o1).fileName.compareTo(((InputAudioModel) o2).fileName);
                else
                    return 0;
            }
        });
        refreshList();
    }

    public void orderByNameDesc() {
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>()
        {
            @Override
            public int compare(Object o1, Object o2) {
                // The operands are swapped to give Z to A order, with the same case-sensitive
                // ordering as the ascending sort.
                if (o1 instanceof InputAudioModel && o2 instanceof InputAudioModel)
                    return ((InputAudioModel) o2).fileName.compareTo(((InputAudioModel) o1).fileName);
                else
                    return 0;
            }
        });
        refreshList();

    }

    public void orderBySizeAsc() {
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>()
        {
            @Override
            public int compare(Object o1, Object o2) {
                // This sorts by fileSizeForOrder, a numeric field, rather than by any formatted
                // size text.
                if (o1 instanceof InputAudioModel && o2 instanceof InputAudioModel)
                    return Long.valueOf(((InputAudioModel) o1).fileSizeForOrder).compareTo(Long.valueOf(((InputAudioModel) o2).fileSizeForOrder));
                else
                    return 0;
            }
        });
        refreshList();

    }

    public void orderBySizeDesc() {
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>()
        {
            @Override
            public int compare(Object o1, Object o2) {
                if (o1 instanceof InputAudioModel && o2 instanceof InputAudioModel)
                    return Long.valueOf(((InputAudioModel) o2).fileSizeForOrder).compareTo(Long.valueOf(((InputAudioModel) o1).fileSizeForOrder));
                else
                    return 0;
            }
        });
        refreshList();
    }

    /**
     * The duration text becomes a number by removing its colons. For example, "03:25" becomes 325
     * and "12:05" becomes 1205, so 325 sorts first. This only orders correctly when all durations
     * use the same field layout. Any other non-digit character makes Long.valueOf throw
     * NumberFormatException.
     */
    public void orderByDurationAsc() {
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>()
        {
            @Override
            public int compare(Object o1, Object o2) {
                if (o1 instanceof InputAudioModel && o2 instanceof InputAudioModel)
                    return Long.valueOf(((InputAudioModel) o1).fileDuration.replace(":", "")).compareTo(Long.valueOf(((InputAudioModel) o2).fileDuration.replace(":", "")));
                else
                    return 0;
            }
        });
        refreshList();

    }

    public void orderByDurationDesc() {
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>()
        {
            @Override
            public int compare(Object o1, Object o2) {
                // The operands are swapped, so the longest duration by the same colon-stripped
                // number comes first.
                if (o1 instanceof InputAudioModel && o2 instanceof InputAudioModel)
                    return Long.valueOf(((InputAudioModel) o2).fileDuration.replace(":", "")).compareTo(Long.valueOf(((InputAudioModel) o1).fileDuration.replace(":", "")));
                else
                    return 0;
            }
        });
        refreshList();
    }

    /**
     * Keeps only InputAudioModel entries, in their current order. Any other objects in dataList
     * are dropped, and refreshList then replaces dataList with this filtered copy.
     */
    public void addListInNewList()
    {
        newList = new ArrayList<>();
        for(int ipos = 0; ipos<dataList.size();ipos++)
        {
            if(dataList.get(ipos) instanceof InputAudioModel)
                newList.add(dataList.get(ipos));
        }

    }

    /**
     * dataList is cleared and refilled in place rather than replaced, because the adapter was
     * built on this same list object.
     */
    public void refreshList()
    {
        dataList.clear();
        dataList.addAll(newList);
        // With an active search, the filter is run again on the newly sorted data so the visible
        // results follow the new order.
        if (isDataIsSearched) filterItems(searchView.getQuery().toString());
        // With a connection, the adapter is notified and loadNative is handed the sorted dataList
        // and the adapter. Without one, the pooled views are cleared and the adapter is told that
        // the whole data set changed.
        if(AdsManager.getInstance(this).checkConnection())
        {
            adapter.notifyDataSetChanged();
            loadNative();
        }
        else {
            recyclerView.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * AdsManager receives the shared dataList and the adapter together with the activity mode
     * string.
     */
    private void loadNative() {
        AdsManager.getInstance(this).getdefaultAdMobNativeAds(dataList, adapter,activity);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The row position is saved in a field rather than captured, because the dialog and scan
     * callbacks run after this method has returned.
     */
    public void showPopupMenu(View view,int position) {
        itemPosition = position;
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
        PopupMenu popup = new PopupMenu(contextThemeWrapper, view, Gravity.RIGHT);
        Menu menu = popup.getMenu();
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.output_menu, menu);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick (MenuItem item) {
                // Only the delete item is handled here. Any other menu id falls through and
                // returns false, so the click is left unconsumed.
                switch (item.getItemId()) {
                    case R.id.delete:
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(AudioInputActivity.this);
                        builder.setTitle("Delete");
                        builder.setMessage("Are you sure you want to delete this audio?");
                        builder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Lookup happens before the scan starts, so a stale or
                                    // out-of-range position is caught by the surrounding try and
                                    // its message is shown in a toast.
                                    InputAudioModel model= (InputAudioModel) (isDataIsSearched ? filteredItems : dataList).get(itemPosition);
                                    // Scanning the path first yields the media store Uri that the
                                    // row has to be removed through. Passing null for the MIME
                                    // types lets the scanner infer the type from the file.
                                    MediaScannerConnection.scanFile(AudioInputActivity.this, new String[]{model.getFilePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {

                                            // itemPosition is read again when the scan completes,
                                            // so a different row chosen in the meantime would be
                                            // the one deleted.
                                            final InputAudioModel model= (InputAudioModel) (isDataIsSearched ? filteredItems : dataList).get(itemPosition);
                                            File file = new File(model.getFilePath());
                                            // A null Uri means the scanner has no media entry for
                                            // the path, and nothing is deleted. When the file is
                                            // removed from disk, its media store row is then
                                            // deleted through the content resolver.
                                            if (uri != null) {
                                                if (file.delete()) {

                                                    getContentResolver().delete(uri, null, null);
                                                    // List and adapter changes are posted to the UI
                                                    // thread, because this callback is not guaranteed to
                                                    // run on the main thread.
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // The model is removed by identity from both lists.
                                                            // notifyItemRemoved animates the gap, and
                                                            // notifyItemRangeChanged rebinds the rows after it
                                                            // so their positions are updated.
                                                            dataList.remove(model);
                                                            if (isDataIsSearched) filteredItems.remove(model);
                                                            adapter.notifyItemRemoved(itemPosition);
                                                            adapter.notifyItemRangeChanged(itemPosition, dataList.size());
                                                            Toast.makeText(AudioInputActivity.this, "Deleted", Toast.LENGTH_SHORT).show();
                                                            AdsManager.getInstance(AudioInputActivity.this).showInterstitial();
                                                        }
                                                    });

                                                } else {
                                                    // Reached when file.delete returns false. The media
                                                    // store entry is left in place.
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(AudioInputActivity.this, "Can't delete audio", Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                }
                                            } else {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(AudioInputActivity.this, "Can't delete audio", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }catch(Exception e)
                                {
                                    Toast.makeText(AudioInputActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        androidx.appcompat.app.AlertDialog dialog = builder.create();
                        dialog.show();
                        return true;

                }
                return false;
            }
        });
        popup.show();
    }

    /**
     * Matching ignores case and looks for the query anywhere in the file name. For example, "beat"
     * matches "My_Beat.mp3". An empty query matches every model, and non-model entries are always
     * left out. The result is shown through adapter.filterList, while dataList itself stays
     * unchanged.
     */
    public void filterItems(String text) {

        filteredItems = new ArrayList<>();
        for (Object item : dataList) {
            if (item instanceof InputAudioModel) {
                InputAudioModel audioModel = (InputAudioModel) item;
                String itemLabel = audioModel.getFileName().toLowerCase();
                if (itemLabel.contains(text.toLowerCase())) {
                    filteredItems.add(audioModel);
                }
            }
        }
        adapter.filterList(filteredItems);
    }

    @Override
    public void onRFACItemLabelClick(int position, RFACLabelItem item) {
        // On an empty dataList no sort runs and a toast is shown. In both cases the menu is then
        // toggled closed.
        if (dataList.size() > 0) {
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
        } else {
            Toast.makeText(AudioInputActivity.this, "No audios to sort", Toast.LENGTH_SHORT).show();
        }
        rfabHelper.toggleContent();
    }

    @Override
    public void onRFACItemIconClick(int position, RFACLabelItem item) {
        // Tapping an icon does the same as tapping its label, with the same positions mapped to
        // the same sorts.
        if (dataList.size() > 0) {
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
        } else {
            Toast.makeText(AudioInputActivity.this, "No audios to sort", Toast.LENGTH_SHORT).show();
        }
        rfabHelper.toggleContent();
    }
}
