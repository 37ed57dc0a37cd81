/*
 * Lets the user pick between two and ten videos to join from a list fed by InputUtilsViewModel,
 * then starts ViewJoiningListActivity with their paths, names and durations. The observer fills
 * dataList once and builds a JoinInputAdapter over it. A search box narrows the shown rows by file
 * name through filterItems, and a floating menu of eight entries re-sorts the rows by name, size,
 * duration or modified date. Every sort copies the model entries into newList and sorts that copy;
 * refreshList then writes it back into dataList, reapplies any active search and refreshes the
 * adapter. The save menu item runs proceedData, which reads the checked rows from dataList before
 * any search and from filteredItems after one.
 */
package com.telsarix.videocompressor.editor;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsarix.videocompressor.editor.adapters.JoinInputAdapter;
import com.telsarix.videocompressor.editor.ads.AdsManager;
import com.telsarix.videocompressor.editor.listeners.RecyclerItemClickListener;
import com.telsarix.videocompressor.editor.models.InputUtilsViewModel;
import com.telsarix.videocompressor.editor.models.JoinInputModel;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements the label-list listener, so both a label tap and an icon tap on the sort menu arrive
 * here as a menu position.
 */
public class JoinInputActivity extends AppCompatActivity implements RapidFloatingActionContentLabelList.OnRapidFloatingActionContentLabelListListener {

    private Toolbar toolbar;

    private RapidFloatingActionLayout rfaLayout;
    private RapidFloatingActionButton rfaBtn;
    private RapidFloatingActionHelper rfabHelper;

    private RecyclerView recyclerView;
    private JoinInputAdapter adapter;

    /**
     * Rows shown by the list; the same object is handed to the adapter and to AdsManager. Entries
     * may be objects other than JoinInputModel, which is why each reader checks instanceof before
     * casting.
     */
    private List<Object> dataList;
    /**
     * Turns true on the first change of the search text, and no method here resets it. From then
     * on, proceedData selects from filteredItems and refreshList reapplies the query.
     */
    boolean isDataIsSearched = false;
    /**
     * Gates the observer: incoming data is added to dataList only while this is true.
     */
    boolean isLaunchedFirst = true;
    LinearLayout notFound;
    SearchView searchView;
    /**
     * Result of the latest filterItems call; null until the search text first changes.
     */
    ArrayList<Object> filteredItems;
    /**
     * Scratch copy built by addListInNewList, sorted in place by an order method and then copied
     * into dataList by refreshList.
     */
    List<Object> newList;
    ProgressBar progressBar;

    /**
     * Parallel lists rebuilt by proceedData: index i of each list describes the same selected
     * video, in the order the rows currently appear.
     */
    ArrayList<String> videoPathList ;
    ArrayList<String> videoNameList ;
    ArrayList<String> videoDurationList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or each lookup returns null.
        setContentView(R.layout.activity_join_input);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Choose Videos");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Tints the up arrow with the toolbar text colour.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);

        rfaLayout = findViewById(R.id.activity_main_rfal);
        rfaBtn = findViewById(R.id.activity_main_rfab);
        recyclerView = findViewById(R.id.recyclerView);
        notFound = findViewById(R.id.notFound);
        searchView = findViewById(R.id.searchView);
        progressBar = findViewById(R.id.progressBar);

        // The hint goes through Html.fromHtml so it shows in a custom colour.
        searchView.setQueryHint(Html.fromHtml("<font color = #d25288>" +  "Search..." + "</font>"));

        videoPathList = new ArrayList<>();
        videoNameList = new ArrayList<>();
        videoDurationList = new ArrayList<>();

        // Starts empty and is filled by the observer. Afterwards it is only cleared and refilled,
        // never reassigned, so references held elsewhere stay valid.
        dataList = new ArrayList<>();

        // Only text changes matter: submit returns false and does nothing. Every keystroke
        // refilters, including clearing the box, and the resulting empty query matches every row.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                isDataIsSearched = true;
                filterItems(newText);//sending text
                return false;
            }
        });

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    JoinInputModel mModel = (JoinInputModel) dataList.get(position);
                } catch (Exception e) {
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // The order in which items are added defines the positions 0 to 7 that
        // onRFACItemLabelClick and onRFACItemIconClick switch on. Adding or moving an item
        // therefore means changing both switches.
        RapidFloatingActionContentLabelList rfaContent = new RapidFloatingActionContentLabelList(this);
        rfaContent.setOnRapidFloatingActionContentLabelListListener(this);
        List<RFACLabelItem> items = new ArrayList<>();
        items.add(new RFACLabelItem<Integer>()
                .setLabel("Ascending by Name")
                .setResId(R.drawable.sort_asc_icon)
                .setIconNormalColor(0xffd84315)
                .setIconPressedColor(0xffbf360c)
                .setLabelColor(Color.WHITE)
                .setLabelSizeSp(14)
                .setLabelBackgroundDrawable(RFABShape.generateCornerShapeDrawable(0xaa000000, RFABTextUtil.dip2px(JoinInputActivity.this, 4)))
                .setWrapper(0)
        );
        items.add(new RFACLabelItem<Integer>()
                .setLabel("Descending by Name")
                .setResId(R.drawable.sort_desc_icon)
                .setIconNormalColor(0xffd84315)
                .setIconPressedColor(0xffbf360c)
                .setLabelColor(Color.WHITE)
                .setLabelSizeSp(14)
                .setLabelBackgroundDrawable(RFABShape.generateCornerShapeDrawable(0xaa000000, RFABTextUtil.dip2px(JoinInputActivity.this, 4)))
                .setWrapper(1)
        );
        items.add(new RFACLabelItem<Integer>()
                .setLabel("Ascending by Size")
                .setResId(R.drawable.sort_asc_icon)
                .setIconNormalColor(0xffd84315)
                .setIconPressedColor(0xffbf360c)
                .setLabelColor(Color.WHITE)
                .setLabelSizeSp(14)
                .setLabelBackgroundDrawable(RFABShape.generateCornerShapeDrawable(0xaa000000, RFABTextUtil.dip2px(JoinInputActivity.this, 4)))
                .setWrapper(1)
        );
        items.add(new RFACLabelItem<Integer>()
                .setLabel("Descending by Size")
                .setResId(R.drawable.sort_desc_icon)
                .setIconNormalColor(0xffd84315)
                .setIconPressedColor(0xffbf360c)
                .setLabelColor(Color.WHITE)
                .setLabelSizeSp(14)
                .setLabelBackgroundDrawable(RFABShape.generateCornerShapeDrawable(0xaa000000, RFABTextUtil.dip2px(JoinInputActivity.this, 4)))
                .setWrapper(1)
        );
        items.add(new RFACLabelItem<Integer>()
                .setLabel("Ascending by Duration")
                .setResId(R.drawable.sort_asc_icon)
                .setIconNormalColor(0xffd84315)
                .setIconPressedColor(0xffbf360c)
                .setLabelColor(Color.WHITE)
                .setLabelSizeSp(14)
                .setLabelBackgroundDrawable(RFABShape.generateCornerShapeDrawable(0xaa000000, RFABTextUtil.dip2px(JoinInputActivity.this, 4)))
                .setWrapper(1)
        );
        items.add(new RFACLabelItem<Integer>()
                .setLabel("Descending by Duration")
                .setResId(R.drawable.sort_desc_icon)
                .setIconNormalColor(0xffd84315)
                .setIconPressedColor(0xffbf360c)
                .setLabelColor(Color.WHITE)
                .setLabelSizeSp(14)
                .setLabelBackgroundDrawable(RFABShape.generateCornerShapeDrawable(0xaa000000, RFABTextUtil.dip2px(JoinInputActivity.this, 4)))
                .setWrapper(1)
        );
        items.add(new RFACLabelItem<Integer>()
                .setLabel("Ascending by Date")
                .setResId(R.drawable.sort_asc_icon)
                .setIconNormalColor(0xffd84315)
                .setIconPressedColor(0xffbf360c)
                .setLabelColor(Color.WHITE)
                .setLabelSizeSp(14)
                .setLabelBackgroundDrawable(RFABShape.generateCornerShapeDrawable(0xaa000000, RFABTextUtil.dip2px(JoinInputActivity.this, 4)))
                .setWrapper(1)
        );
        items.add(new RFACLabelItem<Integer>()
                .setLabel("Descending by Date")
                .setResId(R.drawable.sort_desc_icon)
                .setIconNormalColor(0xffd84315)
                .setIconPressedColor(0xffbf360c)
                .setLabelColor(Color.WHITE)
                .setLabelSizeSp(14)
                .setLabelBackgroundDrawable(RFABShape.generateCornerShapeDrawable(0xaa000000, RFABTextUtil.dip2px(JoinInputActivity.this, 4)))
                .setWrapper(1)
        );
        // The shadow radius and offset are given in dp and converted to pixels for the current
        // screen density through dip2px.
        rfaContent
                .setItems(items)
                .setIconShadowRadius(RFABTextUtil.dip2px(JoinInputActivity.this, 5))
                .setIconShadowColor(0xff888888)
                .setIconShadowDy(RFABTextUtil.dip2px(JoinInputActivity.this, 0))
        ;

        // build() wires the layout, button and menu content together; rfabHelper is kept so a menu
        // choice can close the menu with toggleContent.
        rfabHelper = new RapidFloatingActionHelper(
                this,
                rfaLayout,
                rfaBtn,
                rfaContent
        ).build();

        InputUtilsViewModel viewModel = new InputUtilsViewModel();

        // The observer is bound to this activity's lifecycle, so LiveData delivers updates only
        // while the activity is started and drops the observer when it is destroyed.
        viewModel.getJoinInputDataSet().observe(this, new Observer<List<JoinInputModel>>() {
            @Override
            public void onChanged(@Nullable List<JoinInputModel> joinInputModels) {
                if (isLaunchedFirst){
                    // A null or empty result only hides the progress bar. No adapter is created,
                    // which is why later methods check adapter for null.
                    if (joinInputModels != null && joinInputModels.size() > 0) {
                        // Models are appended to the existing dataList rather than replacing it,
                        // so the adapter receives the same list object that every later method
                        // mutates.
                        dataList.addAll(joinInputModels);

                        adapter = new JoinInputAdapter(JoinInputActivity.this, dataList);

                        RecyclerView.LayoutManager layoutManager =
                                new LinearLayoutManager(JoinInputActivity.this);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(JoinInputActivity.this);
                        // Rows flow right to left and wrap. Of the three justify calls, only the
                        // last one, CENTER, stays in effect.
                        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW_REVERSE);
                        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
                        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_END);
                        flexboxLayoutManager.setJustifyContent(JustifyContent.CENTER);

                        recyclerView.setLayoutManager(flexboxLayoutManager);
                        recyclerView.setAdapter(adapter);

                        // Runs after the adapter is built, so AdsManager receives the adapter
                        // together with the filled dataList.
                        loadNative();

                        progressBar.setVisibility(View.INVISIBLE);
                    }else {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

    }

    /**
     * Hands the current list and adapter to AdsManager. refreshList calls this after notifying
     * the adapter itself when a connection is available.
     */
    private void loadNative() {

        AdsManager.getInstance(JoinInputActivity.this).getdefaultAdMobNativeAds( dataList , adapter,"");

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow behaves exactly like the back button, and returning true marks the
        // navigation as handled.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.join_menu_check, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the save item is handled here, and returning true consumes it; any other id goes to
        // the superclass.
        switch (item.getItemId()) {

            case R.id.saveButton:
                proceedData();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Collects the checked videos and opens the joining screen only when 2 to 10 rows, inclusive,
     * are checked. Before any search it scans dataList and skips non-model entries. After a search
     * it scans filteredItems, so only checked rows that match the current query are sent.
     */
    public void proceedData() {

        if (!isDataIsSearched) {
            // These lists are fields reused across calls, so they are cleared before each scan;
            // otherwise an earlier selection would carry over.
            videoPathList.clear();
            videoNameList.clear();
            videoDurationList.clear();
            int count = 0;
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i) instanceof JoinInputModel) {
                    if (((JoinInputModel) dataList.get(i)).getCheck()) {
                        count++;
                        videoPathList.add(((JoinInputModel) dataList.get(i)).filePath);
                        videoNameList.add(((JoinInputModel) dataList.get(i)).fileName);
                        videoDurationList.add(((JoinInputModel) dataList.get(i)).fileDuration);
                    }
                }
            }
            // The upper bound is checked first. For example, 11 checked rows show the maximum
            // message, 0 or 1 show the selection prompt, and 3 start the joining screen with
            // three-element path, name and duration lists.
            if (count > 10) {
                Toast.makeText(this, "Sorry! Maximum 10 videos allowed", Toast.LENGTH_SHORT).show();
            } else if (count < 2) {
                Toast.makeText(this, "Please select videos to join", Toast.LENGTH_SHORT).show();
            } else {
                Intent i = new Intent(this, ViewJoiningListActivity.class);
                i.putStringArrayListExtra("videoPath", videoPathList);
                i.putStringArrayListExtra("videoName", videoNameList);
                i.putStringArrayListExtra("videoDuration", videoDurationList);
                startActivity(i);
                // The interstitial is requested only on the path that starts the joining screen,
                // right after startActivity.
                AdsManager.getInstance(this).showInterstitial();
            }
        }else {
            videoPathList.clear();
            videoNameList.clear();
            videoDurationList.clear();
            int count = 0;
            // filterItems puts only JoinInputModel entries into filteredItems, so the cast needs
            // no instanceof check here.
            for (int i = 0; i < filteredItems.size(); i++) {
                if (((JoinInputModel)filteredItems.get(i)).getCheck()) {
                    count++;
                    videoPathList.add(((JoinInputModel)filteredItems.get(i)).filePath);
                    videoNameList.add(((JoinInputModel)filteredItems.get(i)).fileName);
                    videoDurationList.add(((JoinInputModel)filteredItems.get(i)).fileDuration);
                }
            }
            if (count > 10) {
                Toast.makeText(this, "Sorry! Maximum 10 videos allowed", Toast.LENGTH_SHORT).show();
            } else if (count < 2) {
                Toast.makeText(this, "Please select videos first", Toast.LENGTH_SHORT).show();
            } else {
                Intent i = new Intent(this, ViewJoiningListActivity.class);
                i.putStringArrayListExtra("videoPath",videoPathList);
                i.putStringArrayListExtra("videoName",videoNameList);
                i.putStringArrayListExtra("videoDuration",videoDurationList);
                startActivity(i);
                AdsManager.getInstance(this).showInterstitial();
            }
        }
    }

    /**
     * Oldest first, comparing modifiedDate through Long.valueOf. Collections.sort is stable, so
     * rows with the same date keep their earlier relative order.
     */
    public void orderByLastModifiedAsc()
    {
        addListInNewList();

        Collections.sort(newList, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                if(o1 instanceof JoinInputModel && o2 instanceof JoinInputModel){
                    return Long.valueOf(((JoinInputModel)o1).modifiedDate).compareTo(Long.valueOf(((JoinInputModel)o2).modifiedDate));
                }else {
                    return 0;
                }
            }
        });
        refreshList();
    }

    /**
     * Newest first: the comparator swaps its arguments, giving the reverse of
     * orderByLastModifiedAsc.
     */
    public void orderByLastModifiedDesc()
    {
        addListInNewList();

        Collections.sort(newList, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                if(o1 instanceof JoinInputModel && o2 instanceof JoinInputModel){
                    return Long.valueOf(((JoinInputModel)o2).modifiedDate).compareTo(Long.valueOf(((JoinInputModel)o1).modifiedDate));
                }else {
                    return 0;
                }
            }
        });
        refreshList();
    }

    /**
     * A to Z by String.compareTo, which compares UTF-16 code units. Upper-case letters therefore
     * sort before lower-case ones: "Zoo" comes before "apple".
     */
    public void orderByNameAsc() {

        addListInNewList();

        Collections.sort(newList, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                if(o1 instanceof JoinInputModel && o2 instanceof JoinInputModel){
                    return ((JoinInputModel)o1).fileName.compareTo(((JoinInputModel)o2).fileName);
                }else {
                    return 0;
                }
            }
        });
        refreshList();
    }

    /**
     * Z to A: the compared names are swapped, reversing orderByNameAsc, including its case
     * sensitivity.
     */
    public void orderByNameDesc() {

        addListInNewList();

        Collections.sort(newList, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                if(o1 instanceof JoinInputModel && o2 instanceof JoinInputModel){
                    return ((JoinInputModel)o2).fileName.compareTo(((JoinInputModel)o1).fileName);
                }else {
                    return 0;
                }
            }
        });
        refreshList();
    }

    /**
     * Smallest first, comparing fileSizeForOrder through Long.valueOf.
     */
    public void orderBySizeAsc() {

        addListInNewList();

        Collections.sort(newList, new Comparator<Object>() {

            @Override
            public int compare(Object t1, Object t2) {

                if(t1 instanceof JoinInputModel && t2 instanceof JoinInputModel){
                    return Long.valueOf(((JoinInputModel)t1).fileSizeForOrder).compareTo(Long.valueOf(((JoinInputModel)t2).fileSizeForOrder));
                }else {
                    return 0;
                }
            }

        });
        refreshList();
    }

    /**
     * Largest first: the same comparison as orderBySizeAsc with the arguments swapped.
     */
    public void orderBySizeDesc() {

        addListInNewList();

        Collections.sort(newList, new Comparator<Object>() {

            @Override
            public int compare(Object t1, Object t2) {

                if(t1 instanceof JoinInputModel && t2 instanceof JoinInputModel){
                    return Long.valueOf(((JoinInputModel)t2).fileSizeForOrder).compareTo(Long.valueOf(((JoinInputModel)t1).fileSizeForOrder));
                }else {
                    return 0;
                }
            }

        });
        refreshList();
    }

    /**
     * Shortest first. Each duration must contain only digits once its colons are removed;
     * otherwise Long.valueOf throws NumberFormatException out of the sort.
     */
    public void orderByDurationAsc() {

        addListInNewList();

        Collections.sort(newList, new Comparator<Object>() {
            @Override
            public int compare(Object t1, Object t2) {

                if(t1 instanceof JoinInputModel && t2 instanceof JoinInputModel){
                    // fileDuration is text such as "59:59" or "01:00:00"; without its colons it
                    // compares as a number, so an hour sorts after 59 minutes.
                    return Long.valueOf(((JoinInputModel)t1).fileDuration.replace(":", "")).compareTo(Long.valueOf(((JoinInputModel)t2).fileDuration.replace(":", "")));
                }else {
                    return 0;
                }
            }
        });
        refreshList();
    }

    /**
     * Longest first, using the same colon stripping as orderByDurationAsc, so the same digits-only
     * precondition applies.
     */
    public void orderByDurationDesc() {

        addListInNewList();

        Collections.sort(newList, new Comparator<Object>() {
            @Override
            public int compare(Object t1, Object t2) {

                if(t1 instanceof JoinInputModel && t2 instanceof JoinInputModel){
                    return Long.valueOf(((JoinInputModel)t2).fileDuration.replace(":", "")).compareTo(Long.valueOf(((JoinInputModel)t1).fileDuration.replace(":", "")));
                }else {
                    return 0;
                }
            }
        });
        refreshList();
    }

    /**
     * Every order method calls this before sorting. It rebuilds newList from scratch with only the
     * JoinInputModel entries of dataList, so any other objects are left out of the list that
     * refreshList writes back.
     */
    public void addListInNewList() {

        newList = new ArrayList<>();

        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i) instanceof JoinInputModel) {
                newList.add(dataList.get(i));
            }
        }
    }

    /**
     * Copies newList back into dataList in place, so the object held by the adapter and AdsManager
     * stays the same. It must follow addListInNewList, since newList is null until that runs. With
     * a connection, loadNative runs again after the adapter refresh; without one, the recycled
     * view pool is cleared first.
     */
    public void refreshList() {
        dataList.clear();
        dataList.addAll(newList);
        // With an active search, the current query is reapplied so the filtered rows follow the
        // new order.
        if (isDataIsSearched) filterItems(searchView.getQuery().toString());

        if(AdsManager.getInstance(JoinInputActivity.this).checkConnection()){
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            loadNative();
        }else{
            recyclerView.getRecycledViewPool().clear();
            // the adapter only exists once videos have been loaded
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Case-insensitive substring match on getFileName over dataList, lowercased with the default
     * locale. For example, "cat" keeps "MyCat.mp4" but not "dog.mp4", and an empty query keeps
     * every model. Non-model entries never pass, and the result reaches the adapter only once it
     * exists.
     */
    public void filterItems(String text)
    {
        filteredItems = new ArrayList<>();
        for (Object item : dataList) {
            if (item instanceof JoinInputModel) {
                if (((JoinInputModel) item).getFileName().toLowerCase().contains(text.toLowerCase())) {
                    filteredItems.add(item);
                }
            }
        }
        if (adapter != null) {
            adapter.filterList(filteredItems);
        }
    }


    @Override
    public void onRFACItemLabelClick(int position, RFACLabelItem item) {
        // Position is the item's index in the menu list built in onCreate. Any other value sorts
        // nothing but still closes the menu.
        switch (position){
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
        // Toggles the open menu closed once the chosen order has been applied.
        rfabHelper.toggleContent();
    }

    @Override
    public void onRFACItemIconClick(int position, RFACLabelItem item) {
        // Icon taps behave exactly like label taps, with the same position-to-order mapping, so
        // the two switches must change together.
        switch (position){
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
        rfabHelper.toggleContent();
    }
}
