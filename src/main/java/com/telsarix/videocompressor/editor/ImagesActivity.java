/*
 * Shows a list of image files with ad rows mixed in, and lets the user search, sort, open and
 * delete them. onCreate wires the toolbar, search box, row clicks, the six-entry sort menu and an
 * observer; the observer fills dataList, attaches the adapter and starts the first native ad load.
 * dataList is the one list shared with the adapter and AdsManager. filteredItems holds search
 * results, and isDataIsSearched decides which of the two a row position refers to. Sorting
 * rebuilds dataList from its image rows only, and deletion removes the file and its media entry
 * before the lists are updated on the UI thread.
 */
package com.telsarix.videocompressor.editor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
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
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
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

import com.telsarix.videocompressor.editor.adapters.ImagesActivityAdapter;
import com.telsarix.videocompressor.editor.ads.AdsManager;
import com.telsarix.videocompressor.editor.listeners.RecyclerItemClickListener;
import com.telsarix.videocompressor.editor.models.ImagesActivityModel;
import com.telsarix.videocompressor.editor.models.ImagesOutputUtilsViewModel;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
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
 * Implements the label-list listener so the sort menu reports both label taps and icon taps back
 * to this activity.
 */
public class ImagesActivity extends AppCompatActivity implements RapidFloatingActionContentLabelList.OnRapidFloatingActionContentLabelListListener {
    private Toolbar toolbar;
    private RapidFloatingActionLayout rfaLayout;
    private RapidFloatingActionButton rfaBtn;
    private RapidFloatingActionHelper rfabHelper;
    RecyclerView recyclerView;
    /**
     * Shown rows when no search is on, mixing ImagesActivityModel entries with other objects such
     * as ads. The same instance is handed to the adapter and AdsManager and is only changed in
     * place, never reassigned.
     */
    List<Object> dataList;
    /**
     * Scratch list that addListInNewList fills and refreshList copies back, so it must be rebuilt
     * before each refreshList call.
     */
    List<Object> newList;
    SearchView searchView;
    LinearLayout notFound;
    ProgressBar progressBar;
    ImagesActivityAdapter adapter;
    /**
     * Stays null until the first search text change, so code outside the search path checks it
     * before use.
     */
    ArrayList<Object> filteredItems;
    FrameLayout bannerAdView;
    /**
     * Set true on the first search text change and never set back to false in this class, so from
     * then on clicks and deletes index filteredItems.
     */
    boolean isDataIsSearched = false;
    /**
     * Position from the latest long-press, read later when the delete dialog is confirmed.
     */
    int itemPosition;
    String outputPath;
    boolean isLaunchedFirst = true;
    /**
     * Starts at 0 so the first tap passes. For example, an accepted tap at 10,000 ms stores
     * 10,000; a tap at 11,200 ms (gap 1,200) is ignored, and one at 11,600 ms (gap 1,600) opens.
     */
    private long mLastClickTime = 0;   //for double click prevention







    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Images");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Read after the up button is enabled, because the navigation icon exists only from then
        // on; read earlier it could be null and setColorFilter would throw.
        Drawable upArrow = toolbar.getNavigationIcon();
        upArrow.setColorFilter(getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);

        rfaLayout = findViewById(R.id.activity_main_rfal);
        rfaBtn = findViewById(R.id.activity_main_rfab);
        recyclerView = findViewById(R.id.recyclerView);
        notFound = findViewById(R.id.notFound);
        searchView = findViewById(R.id.searchView);
        progressBar = findViewById(R.id.progressBar);

        // The hint is given as HTML so the placeholder text carries its own colour.
        searchView.setQueryHint(Html.fromHtml("<font color = #d25288>" + "Search..." + "</font>"));

        // Obtained through the provider, so this instance is tied to the activity's lifetime and
        // survives configuration changes; it gets the activity context before its work is started.
        ImagesOutputUtilsViewModel utils = ViewModelProviders.of(this).get(ImagesOutputUtilsViewModel.class);
        utils.setContext(this);
        utils.executeProcess();


        bannerAdView = findViewById(R.id.bannerAdView);

        // The banner ad is placed into the FrameLayout from the layout.
        AdsManager.getInstance(this).adMobAdaptiveBanner(bannerAdView);

        dataList = new ArrayList<>();
        // Made here, so search and sort find it even before any image has loaded. The adapter
        // removes the rows it deletes from the list it shows, so there is nothing to reload.
        adapter = new ImagesActivityAdapter(ImagesActivity.this, dataList, new ImagesActivityAdapter.CallBack() {
            @Override
            public void refresh(List<Object> list) {
            }
        }, "Output");

        outputPath = "%Video Compress/images%";

        // Each keystroke refilters right away; submitting does nothing extra and returns false.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Any change, even one that clears the box, switches row lookups to filteredItems.
                // An empty query matches every image row, because every string contains "".
                isDataIsSearched = true;
                filterItems(newText);
                return false;
            }
        });




        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(ImagesActivity.this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    // The position counts rows of whichever list is shown: dataList before any
                    // search, filteredItems after one.
                    @Override public void onItemClick(View view, int position) {


                        // Preventing multiple clicks, using threshold of 1.5 second
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1500){
                            return;
                        }
                        // An ad row opens nothing.
                        if (!isDataIsSearched && !(dataList.get(position) instanceof ImagesActivityModel)) {
                            return;
                        }
                        // Only an accepted tap moves the timestamp, so taps that are ignored do
                        // not extend the 1.5 second wait.
                        mLastClickTime = SystemClock.elapsedRealtime();


                        if (!isDataIsSearched) {

                            ImagesActivityModel model = (ImagesActivityModel) dataList.get(position);

                            Intent intent = new Intent(ImagesActivity.this, ViewImageActivity.class);

                            intent.putExtra("imagePath", model.getFilePath());
                            intent.putExtra("imageName", model.getFileName());

                            startActivity(intent);

                            // The interstitial is requested after the viewer activity is started,
                            // so it appears over the new screen.
                            AdsManager.getInstance(ImagesActivity.this).showInterstitial();

                        } else {

                            // filteredItems holds only image models, so this cast cannot meet an
                            // ad row.
                            ImagesActivityModel model = (ImagesActivityModel) filteredItems.get(position);

                            Intent intent = new Intent(ImagesActivity.this, ViewImageActivity.class);

                            intent.putExtra("imagePath", model.getFilePath());
                            intent.putExtra("imageName", model.getFileName());

                            startActivity(intent);

                            AdsManager.getInstance(ImagesActivity.this).showInterstitial();
                        }

                    }

                    @Override public void onItemLongClick(View view, int position) {

                        // A long-press opens the row menu; its only handled entry is delete.
                        showPopupMenu(view, position);

                    }
                })
        );




        // sort options of the floating action button
        RapidFloatingActionContentLabelList contentLabelList = new RapidFloatingActionContentLabelList(this);
        contentLabelList.setOnRapidFloatingActionContentLabelListListener(this);
        List<RFACLabelItem> labelItems = new ArrayList<>();
        // The order of these six items sets the positions 0 to 5 that the two click callbacks at
        // the bottom map to sort methods.
        labelItems.add(new RFACLabelItem<Integer>()
                .setLabel("Ascending by Name")
                .setResId(R.drawable.sort_asc_icon)
                .setIconNormalColor(0xffd84315)
                .setIconPressedColor(0xffbf360c)
                .setLabelColor(Color.WHITE)
                .setLabelSizeSp(14)
                .setLabelBackgroundDrawable(RFABShape.generateCornerShapeDrawable(0xaa000000, RFABTextUtil.dip2px(this, 4)))
                .setWrapper(0)
        );
        labelItems.add(new RFACLabelItem<Integer>()
                .setLabel("Descending by Name")
                .setResId(R.drawable.sort_desc_icon)
                .setIconNormalColor(0xffd84315)
                .setIconPressedColor(0xffbf360c)
                .setLabelColor(Color.WHITE)
                .setLabelSizeSp(14)
                .setLabelBackgroundDrawable(RFABShape.generateCornerShapeDrawable(0xaa000000, RFABTextUtil.dip2px(this, 4)))
                .setWrapper(1)
        );
        labelItems.add(new RFACLabelItem<Integer>()
                .setLabel("Ascending by Size")
                .setResId(R.drawable.sort_asc_icon)
                .setIconNormalColor(0xffd84315)
                .setIconPressedColor(0xffbf360c)
                .setLabelColor(Color.WHITE)
                .setLabelSizeSp(14)
                .setLabelBackgroundDrawable(RFABShape.generateCornerShapeDrawable(0xaa000000, RFABTextUtil.dip2px(this, 4)))
                .setWrapper(1)
        );
        labelItems.add(new RFACLabelItem<Integer>()
                .setLabel("Descending by Size")
                .setResId(R.drawable.sort_desc_icon)
                .setIconNormalColor(0xffd84315)
                .setIconPressedColor(0xffbf360c)
                .setLabelColor(Color.WHITE)
                .setLabelSizeSp(14)
                .setLabelBackgroundDrawable(RFABShape.generateCornerShapeDrawable(0xaa000000, RFABTextUtil.dip2px(this, 4)))
                .setWrapper(1)
        );
        labelItems.add(new RFACLabelItem<Integer>()
                .setLabel("Ascending by Date")
                .setResId(R.drawable.sort_asc_icon)
                .setIconNormalColor(0xffd84315)
                .setIconPressedColor(0xffbf360c)
                .setLabelColor(Color.WHITE)
                .setLabelSizeSp(14)
                .setLabelBackgroundDrawable(RFABShape.generateCornerShapeDrawable(0xaa000000, RFABTextUtil.dip2px(this, 4)))
                .setWrapper(1)
        );
        labelItems.add(new RFACLabelItem<Integer>()
                .setLabel("Descending by Date")
                .setResId(R.drawable.sort_desc_icon)
                .setIconNormalColor(0xffd84315)
                .setIconPressedColor(0xffbf360c)
                .setLabelColor(Color.WHITE)
                .setLabelSizeSp(14)
                .setLabelBackgroundDrawable(RFABShape.generateCornerShapeDrawable(0xaa000000, RFABTextUtil.dip2px(this, 4)))
                .setWrapper(1)
        );




        contentLabelList.setItems(labelItems)
                .setIconShadowRadius(RFABTextUtil.dip2px(this, 5))
                .setIconShadowColor(Color.GRAY)
                .setIconShadowDy(RFABTextUtil.dip2px(this, 0))
        ;
        // The helper ties the layout, button and label list together; the click callbacks call its
        // toggleContent to close the menu after a choice.
        rfabHelper = new RapidFloatingActionHelper(
                this,
                rfaLayout,
                rfaBtn,
                contentLabelList
        ).build();

        // Observed with this activity as lifecycle owner, so LiveData only delivers while the
        // activity is started and drops the observer when it is destroyed.
        ImagesOutputUtilsViewModel viewModel = new ImagesOutputUtilsViewModel();

        viewModel.getOutputDataSet().observe(this, new Observer<List<ImagesActivityModel>>() {
            @Override
            public void onChanged(List<ImagesActivityModel> list) {

                // A null or empty result shows the "not found" view and never attaches the
                // adapter.
                if(list!=null && list.size()>0){

                    // Each delivery appends to dataList, so a later non-empty delivery adds its
                    // images after the rows already present.
                    dataList.addAll(list);

                    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(ImagesActivity.this);

                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());


                    // The flexbox manager replaces the linear one set just above. ROW_REVERSE
                    // fills each row from right to left, and of the three justify calls only the
                    // last one, CENTER, stays in effect.
                    FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(ImagesActivity.this);
                    flexboxLayoutManager.setFlexDirection(FlexDirection.ROW_REVERSE);
                    flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
                    flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_END);
                    flexboxLayoutManager.setJustifyContent(JustifyContent.CENTER);


                    recyclerView.setLayoutManager(flexboxLayoutManager);

                    // The adapter is attached only here, so before a non-empty delivery the
                    // RecyclerView shows nothing.
                    recyclerView.setAdapter(adapter);

                    progressBar.setVisibility(View.GONE);

                    // Native ads are fetched only on the first non-empty delivery; later ones come
                    // through refreshList after a sort.
                    if(isLaunchedFirst){
                        loadNative();

                        isLaunchedFirst = false;
                    }

                }else{
                    progressBar.setVisibility(View.GONE);
                    notFound.setVisibility(View.VISIBLE);
                }

            }
        });




    }



    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar up arrow act as back; returning true marks the navigation as handled.
        onBackPressed();
        return true;

    }


    /**
     * Every sort method follows the same steps: copy the image rows, sort the copy, then
     * refreshList writes the copy back into dataList and puts ads back in.
     */
    public void orderByLastModifiedAsc(){
        addListInNewList();
        // The 0 branch keeps the comparator total for non-image objects, but newList only ever
        // holds image models, so it is not reached here. Collections.sort is stable, so equal
        // dates keep their earlier order.
        Collections.sort(newList, new Comparator<Object>() {
            @Override
            public int compare(Object t1, Object t2) {
                if(t1 instanceof ImagesActivityModel && t2 instanceof ImagesActivityModel)
                    return Long.valueOf(((ImagesActivityModel) t1).modifiedDate).compareTo(Long.valueOf(((ImagesActivityModel) t2).modifiedDate));
                else
                    return 0;
            }
        });
        refreshList();
    }

    public void orderByLastModifiedDesc(){
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>() {
            @Override
            public int compare(Object t1, Object t2) {
                if(t1 instanceof ImagesActivityModel && t2 instanceof ImagesActivityModel)
                    return Long.valueOf(((ImagesActivityModel) t2).modifiedDate).compareTo(Long.valueOf(((ImagesActivityModel) t1).modifiedDate));
                else
                    return 0;
            }
        });
        refreshList();
    }

    public void orderByNameAsc(){
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>() {
            @Override
            public int compare(Object t1, Object t2) {
                if(t1 instanceof ImagesActivityModel && t2 instanceof ImagesActivityModel)
                    return ((ImagesActivityModel) t1).fileName.compareTo(((ImagesActivityModel) t2).fileName);
                else
                    return 0;
            }
        });
        refreshList();
    }

    public void orderByNameDesc(){
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>() {
            @Override
            public int compare(Object t1, Object t2) {
                if(t1 instanceof ImagesActivityModel && t2 instanceof ImagesActivityModel)
                    return ((ImagesActivityModel) t2).fileName.compareTo(((ImagesActivityModel) t1).fileName);
                else
                    return 0;
            }
        });
        refreshList();
    }

    public void orderBySizeAsc(){
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>() {
            @Override
            public int compare(Object t1, Object t2) {
                if(t1 instanceof ImagesActivityModel && t2 instanceof ImagesActivityModel)
                    return Long.valueOf(((ImagesActivityModel) t1).fileSizeForOrder).compareTo(Long.valueOf(((ImagesActivityModel) t2).fileSizeForOrder));
                else
                    return 0;
            }
        });
        refreshList();
    }

    public void orderBySizeDesc(){
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>() {
            @Override
            public int compare(Object t1, Object t2) {
                if(t1 instanceof ImagesActivityModel && t2 instanceof ImagesActivityModel)
                    return Long.valueOf(((ImagesActivityModel) t2).fileSizeForOrder).compareTo(Long.valueOf(((ImagesActivityModel) t1).fileSizeForOrder));
                else
                    return 0;
            }
        });
        refreshList();
    }

    /**
     * Removes ad rows before sorting; for example, [image A, ad, image B] becomes [A, B]. Ads are
     * added again afterwards by refreshList when there is a connection.
     */
    public void addListInNewList(){

        newList = new ArrayList<>();

        for (int i = 0; i < dataList.size(); i++) {
            if(dataList.get(i) instanceof ImagesActivityModel)
                newList.add(dataList.get(i));
        }

    }

    /**
     * Refills the shared dataList in place, so the adapter and AdsManager still hold the same list
     * object.
     */
    public void refreshList(){

        dataList.clear();
        dataList.addAll(newList);

        // When online, the ad manager gets the new list and the adapter, and updating the view is
        // left to it; when offline, only the sorted images are shown.
        if (AdsManager.getInstance(ImagesActivity.this).checkConnection()) {

            loadNative();

        } else {

            // Empties the cache of row views so that every row is created fresh rather than reused
            // after the change.
            recyclerView.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();
        }

    }

    private void loadNative() {
        // Passes the shared dataList and adapter, with the same "Output" tag the adapter was built
        // with.
        AdsManager.getInstance(ImagesActivity.this).getdefaultAdMobNativeAds(dataList, adapter, "Output");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void showPopupMenu(View view, int position) {

        // Stored in a field rather than captured. The delete dialog reads it when confirmed, so it
        // acts on the position the most recent long-press set.
        itemPosition = position;

        // inflate menu
        Context wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
        // Gravity.RIGHT lines the popup up with the right edge of the long-pressed row.
        PopupMenu popup = new PopupMenu(wrapper, view, Gravity.RIGHT);

        Menu menu = popup.getMenu();

        popup.getMenuInflater().inflate(R.menu.output_menu, menu);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem item) {
                // Returning true marks delete as handled; any other menu id returns false and is
                // left to default handling.
                switch (item.getItemId()) {
                    case R.id.delete: {

                        AlertDialog.Builder builder = new AlertDialog.Builder(ImagesActivity.this);
                        builder.setTitle("Delete");
                        builder.setMessage("Are you sure you want to delete this image?");
                        builder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                try {
                                    // The position is one of the rows shown, which are the search
                                    // results while a search is on.
                                    final ImagesActivityModel outputModel = (ImagesActivityModel) (isDataIsSearched ? filteredItems : dataList).get(itemPosition);

                                    // Scanning the path is how the code gets the file's
                                    // media-store content URI, which the callback needs to remove
                                    // the media entry.
                                    MediaScannerConnection.scanFile(ImagesActivity.this,
                                            new String[]{outputModel.getFilePath()}, null,
                                            new MediaScannerConnection.OnScanCompletedListener() {

                                                @Override
                                                public void onScanCompleted(String path, Uri uri) {
                                                    // The callback may run off the main thread, so all
                                                    // list, adapter and Toast work below is posted
                                                    // through runOnUiThread. It deletes the image
                                                    // confirmed, whatever row was pressed since.
                                                    File currentFile = new File(outputModel.getFilePath());

                                                    // A null URI means the scan found no media entry, so
                                                    // the file is left as it is and a failure toast is
                                                    // shown.
                                                    if (uri != null) {

                                                        if (currentFile.delete()) {

                                                            // The media-store row is removed only after the file
                                                            // itself has been deleted, so a failed file delete
                                                            // leaves both in place.
                                                            getContentResolver().delete(uri, null, null);

                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {

                                                                    // The image leaves the full list and the search
                                                                    // results, wherever it stands in them by now.
                                                                    dataList.remove(outputModel);
                                                                    // filteredItems is null if no search has happened
                                                                    // yet. remove(Object) takes out the first equal
                                                                    // entry.
                                                                    if (filteredItems != null) filteredItems.remove(outputModel);
                                                                    adapter.notifyDataSetChanged();

                                                                    Toast.makeText(ImagesActivity.this, "Deleted", Toast.LENGTH_SHORT).show();

                                                                    AdsManager.getInstance(ImagesActivity.this).showInterstitial();
                                                                }
                                                            });

                                                        } else {

                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    Toast.makeText(ImagesActivity.this, "Can't delete image", Toast.LENGTH_SHORT).show();
                                                                }
                                                            });

                                                        }
                                                    } else {

                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Toast.makeText(ImagesActivity.this, "Can't delete image", Toast.LENGTH_SHORT).show();
                                                            }
                                                        });

                                                    }
                                                }
                                            });
                                } catch (Exception e) {

                                    // Catches only errors raised before the scan starts; the
                                    // callback runs later, outside this try.
                                    Toast.makeText(ImagesActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();

                                }
                            }
                        });
                        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel only closes the dialog, and itemPosition keeps its value
                                // until the next long-press.
                                dialog.dismiss();
                            }
                        });

                        builder.create().show();

                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
        popup.show();
    }

    /**
     * Rebuilds the result list from scratch on every call, with image rows only. For example, the
     * text "IMG" matches "img_01.jpg" because both sides are lower-cased before contains.
     */
    public void filterItems(String text) {

        filteredItems = new ArrayList<>();

        for (Object entry : dataList) {

            if (entry instanceof ImagesActivityModel) {

                ImagesActivityModel item = (ImagesActivityModel) entry;

                if (item.getFileName().toLowerCase().contains(text.toLowerCase()))
                    filteredItems.add(item);
            }

        }


        // The adapter switches to showing the new filtered list; dataList itself is left
        // unchanged.
        adapter.filterList(filteredItems);
    }

    @Override
    public void onRFACItemLabelClick(int position, RFACLabelItem item) {
        // Positions 0 to 5 follow the order of labelItems in onCreate; any other position sorts
        // nothing but still toggles the menu.
        switch (position) {

            case 0:
                try {
                    orderByNameAsc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1:
                try {
                    orderByNameDesc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 2:
                try {
                    orderBySizeAsc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 3:
                try {
                    orderBySizeDesc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 4:
                try {
                    orderByLastModifiedAsc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 5:
                try {
                    orderByLastModifiedDesc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
        // The menu is open when one of its items is tapped, so toggling it here closes it.
        rfabHelper.toggleContent();

    }

    @Override
    public void onRFACItemIconClick(int position, RFACLabelItem item) {
        // An icon tap uses the same position-to-sort mapping as a label tap, so both parts of an
        // item behave the same.
        switch (position) {

            case 0:
                try {
                    orderByNameAsc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1:
                try {
                    orderByNameDesc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 2:
                try {
                    orderBySizeAsc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 3:
                try {
                    orderBySizeDesc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 4:
                try {
                    orderByLastModifiedAsc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 5:
                try {
                    orderByLastModifiedDesc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
        rfabHelper.toggleContent();
    }
}
