/*
 * Lists GIF outputs as OutputGifModel rows in a RecyclerView, fed by LiveData from
 * OutputUtilsViewModel, with six sort orders in a floating action menu, name filtering and delete
 * through a row popup menu. One list, dataList, is shared by everything. The adapter displays it,
 * AdsManager receives it, and the sort, filter, delete, refresh and reload paths each read it or
 * rewrite it in place. The adapter is assigned only inside an observer's non-empty branch, so
 * sorting, filtering and refresh need at least one non-empty emission to have arrived first. The
 * instanceof checks exist because dataList is typed as Object and may hold entries that are not
 * OutputGifModel.
 */
package com.telsarix.videocompressor.editor.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsarix.videocompressor.editor.R;
import com.telsarix.videocompressor.editor.adapters.OutputGifAdapter;
import com.telsarix.videocompressor.editor.ads.AdsManager;
import com.telsarix.videocompressor.editor.listeners.RecyclerItemClickListener;
import com.telsarix.videocompressor.editor.models.OutputGifModel;
import com.telsarix.videocompressor.editor.models.OutputUtilsViewModel;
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
 * Implements the label-list listener, so the sort menu reports clicks here. It also implements
 * OutputGifAdapter.CallBack, whose refresh(List) is overridden below.
 */
public class OutputGifFragment extends Fragment implements RapidFloatingActionContentLabelList.OnRapidFloatingActionContentLabelListListener, OutputGifAdapter.CallBack {

    /**
     * The same instance is handed to every OutputGifAdapter and to AdsManager. It is cleared and
     * refilled in place, never reassigned after onCreateView, so those holders keep seeing current
     * contents. It stays null until onCreateView runs.
     */
    List<Object> dataList ;
    String outputPath;
    RecyclerView recyclerView;
    OutputGifAdapter adapter;
    LinearLayout notFound;
    ProgressBar progressBar;
    TextView noImage;
    TextView noImageSmallLable;
    FrameLayout bannerAdView;
    /**
     * Rebuilt on every filterItems call and holds only OutputGifModel entries whose name matched.
     */
    ArrayList<Object> filteredItems;
    /**
     * Scratch copy built by addListInNewList, sorted by one of the orderBy methods, then copied
     * back into dataList by refreshList.
     */
    List<Object> newList;
    boolean isDataIsSearched = false;
    /**
     * Stays true until the first non-empty emission in onCreateView or refresh. That emission
     * requests native ads once; reload ignores this flag.
     */
    boolean isLaunchedFirst = true;
    /**
     * Written when a popup opens and read when the delete dialog is confirmed, so it holds the
     * position of the most recently opened popup. The scan callback keeps to the entry confirmed.
     */
    int itemPosition;

    private RapidFloatingActionLayout rfaLayout;
    private RapidFloatingActionButton rfaBtn;
    /**
     * Kept after build() so each sort selection can close the menu through toggleContent.
     */
    private RapidFloatingActionHelper rfabHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View view = inflater.inflate(R.layout.output_image_fragment, container, false);
        rfaLayout = view.findViewById(R.id.activity_main_rfal);
        rfaBtn = view.findViewById(R.id.activity_main_rfab);
        recyclerView = view.findViewById(R.id.recyclerView);
        notFound = view.findViewById(R.id.notFound);
        progressBar = view.findViewById(R.id.progressBar);
        noImage = view.findViewById(R.id.noImage);
        noImageSmallLable = view.findViewById(R.id.noImageSmallLable);
        // These labels belong to the notFound view, which is made visible when an emission is null
        // or empty.
        noImage.setText("No PDF Found");
        noImageSmallLable.setText("PDF list appears here!");

        // The provider scopes this model to the activity, so it is shared with anything else in
        // that activity asking for the same class. It gets the activity as context before
        // executeProcess is called.
        OutputUtilsViewModel model = ViewModelProviders.of(getActivity()).get(OutputUtilsViewModel.class);
        model.setContext(getActivity());
        model.executeProcess();
        // Must exist before the observer below is registered, because that observer writes into
        // it.
        dataList = new ArrayList<>();
        outputPath = "%Video Compress/gif%";

        int normalColor = getActivity().getResources().getColor(R.color.main_my_creation_color);
        int pressedColor = getActivity().getResources().getColor(R.color.main_my_creation_color_dark);
        rfaBtn.setNormalColor(normalColor);
        rfaBtn.setPressedColor(pressedColor);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // rfab
        RapidFloatingActionContentLabelList rfaContent = new RapidFloatingActionContentLabelList(getActivity());
        // The listener keys on an item's position in the items list, so the order of the add calls
        // below fixes the sort each entry triggers.
        rfaContent.setOnRapidFloatingActionContentLabelListListener(this);
        List<RFACLabelItem> items = new ArrayList<>();
        // Positions in insertion order are 0 name ascending, 1 name descending, 2 size ascending,
        // 3 size descending, 4 date ascending and 5 date descending. The switch in the click
        // handlers uses the position, not the wrapper value.
        items.add(new RFACLabelItem<Integer>()
                .setLabel("Ascending by Name")
                .setResId(R.drawable.sort_asc_icon)
                .setIconNormalColor(0xff25d049)
                .setIconPressedColor(0xff199133)
                .setLabelColor(Color.WHITE)
                .setLabelSizeSp(14)
                .setLabelBackgroundDrawable(RFABShape.generateCornerShapeDrawable(0xaa000000, RFABTextUtil.dip2px(getActivity(), 4)))
                .setWrapper(0)
        );
        items.add(new RFACLabelItem<Integer>()
                .setLabel("Descending by Name")
                .setResId(R.drawable.sort_desc_icon)
                .setIconNormalColor(0xff25d049)
                .setIconPressedColor(0xff199133)
                .setLabelColor(Color.WHITE)
                .setLabelSizeSp(14)
                .setLabelBackgroundDrawable(RFABShape.generateCornerShapeDrawable(0xaa000000, RFABTextUtil.dip2px(getActivity(), 4)))
                .setWrapper(1)
        );
        items.add(new RFACLabelItem<Integer>()
                .setLabel("Ascending by Size")
                .setResId(R.drawable.sort_asc_icon)
                .setIconNormalColor(0xff25d049)
                .setIconPressedColor(0xff199133)
                .setLabelColor(Color.WHITE)
                .setLabelSizeSp(14)
                .setLabelBackgroundDrawable(RFABShape.generateCornerShapeDrawable(0xaa000000, RFABTextUtil.dip2px(getActivity(), 4)))
                .setWrapper(1)
        );
        items.add(new RFACLabelItem<Integer>()
                .setLabel("Descending by Size")
                .setResId(R.drawable.sort_desc_icon)
                .setIconNormalColor(0xff25d049)
                .setIconPressedColor(0xff199133)
                .setLabelColor(Color.WHITE)
                .setLabelSizeSp(14)
                .setLabelBackgroundDrawable(RFABShape.generateCornerShapeDrawable(0xaa000000, RFABTextUtil.dip2px(getActivity(), 4)))
                .setWrapper(1)
        );
        items.add(new RFACLabelItem<Integer>()
                .setLabel("Ascending by Date")
                .setResId(R.drawable.sort_asc_icon)
                .setIconNormalColor(0xff25d049)
                .setIconPressedColor(0xff199133)
                .setLabelColor(Color.WHITE)
                .setLabelSizeSp(14)
                .setLabelBackgroundDrawable(RFABShape.generateCornerShapeDrawable(0xaa000000, RFABTextUtil.dip2px(getActivity(), 4)))
                .setWrapper(1)
        );
        items.add(new RFACLabelItem<Integer>()
                .setLabel("Descending by Date")
                .setResId(R.drawable.sort_desc_icon)
                .setIconNormalColor(0xff25d049)
                .setIconPressedColor(0xff199133)
                .setLabelColor(Color.WHITE)
                .setLabelSizeSp(14)
                .setLabelBackgroundDrawable(RFABShape.generateCornerShapeDrawable(0xaa000000, RFABTextUtil.dip2px(getActivity(), 4)))
                .setWrapper(1)
        );
        // dip2px turns dp into pixels for the screen density, so the shadow radius scales with the
        // device. A dy of 0 gives no vertical shadow offset.
        rfaContent
                .setItems(items)
                .setIconShadowRadius(RFABTextUtil.dip2px(getActivity(), 5))
                .setIconShadowColor(Color.GRAY)
                .setIconShadowDy(RFABTextUtil.dip2px(getActivity(), 0))
        ;

        // build() ties the layout, button and label content together. The returned helper is what
        // opens and closes the menu.
        rfabHelper = new RapidFloatingActionHelper(
                getActivity(),
                rfaLayout,
                rfaBtn,
                rfaContent
        ).build();

        // This instance is constructed directly, separate from the activity-scoped model that
        // received the context. Only its output data set is read.
        OutputUtilsViewModel viewModel = new OutputUtilsViewModel();
        LiveData<List<OutputGifModel>> dataSet = viewModel.getOutputGifDataSet();
        // The observer is tied to the fragment's lifecycle. Each non-empty emission replaces what
        // the list holds.
        dataSet.observe(this, new Observer<List<OutputGifModel>>() {
            @Override
            public void onChanged(@Nullable List<OutputGifModel> list) {
                // Only a non-null, non-empty list replaces the contents. A null or empty emission
                // hides the progress bar and shows notFound, and leaves dataList and any existing
                // adapter as they were.
                if(list != null && list.size() > 0){
                    // Replaces, not appends: another observer may have filled the list already.
                    dataList.clear();
                    dataList.addAll(list);
                    // A fresh adapter and layout manager are set on every non-empty emission. Each
                    // adapter wraps the same dataList, and "Output" is the tag also passed to
                    // AdsManager.
                    adapter = new OutputGifAdapter(getActivity(), dataList, OutputGifFragment.this, "Output");
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    progressBar.setVisibility(View.GONE);
                    if (isLaunchedFirst) {
                        loadNative();
                        isLaunchedFirst = false;
                    }
                }else{

                    progressBar.setVisibility(View.GONE);
                    notFound.setVisibility(View.VISIBLE);
                }
            }
        });

        return  view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each orderBy method follows the same three steps: copy the OutputGifModel entries into
     * newList, sort that copy, then write it back through refreshList. If the sort throws,
     * dataList is still untouched. Long.compareTo avoids the overflow an int subtraction of two
     * long dates could hit. For example, dates 100 and 50 compare positive, so the entry dated 50
     * comes first.
     */
    public void orderByLastModifiedAsc(){
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                return (o1 instanceof OutputGifModel && o2 instanceof OutputGifModel) ? Long.valueOf(((OutputGifModel) o1).modifiedDate).compareTo(Long.valueOf(((OutputGifModel) o2).modifiedDate)) : 0;
            }
        });
        refreshList();
    }

    /**
     * Descending comes from swapping o1 and o2 in the comparison, not from reversing the result
     * afterwards.
     */
    public void orderByLastModifiedDesc(){
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                return (o1 instanceof OutputGifModel && o2 instanceof OutputGifModel) ? Long.valueOf(((OutputGifModel) o2).modifiedDate).compareTo(Long.valueOf(((OutputGifModel) o1).modifiedDate)) : 0;
            }
        });
        refreshList();
    }

    /**
     * Collections.sort is stable, so entries with equal names keep their previous relative order.
     */
    public void orderByNameAsc(){
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                // String.compareTo is case-sensitive and compares UTF-16 units, so "Zebra" sorts
                // before "apple" because 'Z' is 90 and 'a' is 97. A null fileName throws
                // NullPointerException, which the menu handlers catch, with dataList still
                // unchanged.
                return (o1 instanceof OutputGifModel && o2 instanceof OutputGifModel) ? ((OutputGifModel) o1).fileName.compareTo(((OutputGifModel) o2).fileName) : 0;
            }
        });
        refreshList();
    }

    public void orderByNameDesc(){
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                return (o1 instanceof OutputGifModel && o2 instanceof OutputGifModel) ? ((OutputGifModel) o2).fileName.compareTo(((OutputGifModel) o1).fileName) : 0;
            }
        });
        refreshList();
    }

    /**
     * Orders on fileSizeForOrder, a numeric field, so a size of 2048 comes before 4096.
     */
    public void orderBySizeAsc(){
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                return (o1 instanceof OutputGifModel && o2 instanceof OutputGifModel) ? Long.valueOf(((OutputGifModel) o1).fileSizeForOrder).compareTo(Long.valueOf(((OutputGifModel) o2).fileSizeForOrder)) : 0;
            }
        });
        refreshList();
    }

    public void orderBySizeDesc(){
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                return (o1 instanceof OutputGifModel && o2 instanceof OutputGifModel) ? Long.valueOf(((OutputGifModel) o2).fileSizeForOrder).compareTo(Long.valueOf(((OutputGifModel) o1).fileSizeForOrder)) : 0;
            }
        });
        refreshList();
    }

    /**
     * Any entry that is not an OutputGifModel is left out of newList. refreshList therefore
     * removes it from dataList as well. Only the connected branch there calls loadNative again
     * afterwards.
     */
    public void addListInNewList() {
        newList = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i) instanceof OutputGifModel) {
                    newList.add(dataList.get(i));
                }
            }

    }

    /**
     * Rewrites dataList in place so the adapter's reference remains valid. The adapter must
     * already exist; before the first non-empty emission it is null.
     */
    public void refreshList(){
        dataList.clear();
        dataList.addAll(newList);
        // With a connection, the adapter is notified and loadNative may add an ad later. Without
        // one, the recycled view pool is cleared so every row gets a fresh view holder for the
        // new order.
        if(AdsManager.getInstance(getActivity()).checkConnection()) {
            adapter.notifyDataSetChanged();
            loadNative();
        } else {
            recyclerView.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Passes the live dataList and the current adapter to AdsManager with the "Output" tag. Any
     * change it makes lands in the same list the sorts, filter and delete read.
     */
    private void loadNative() {
        AdsManager.getInstance(getActivity()).getdefaultAdMobNativeAds(dataList, adapter, "Output");
    }

    /**
     * Stores the position first, because the delete confirmation reads itemPosition rather than
     * this parameter. The position indexes dataList.
     */
    public void showPopupMenu(View v, final int position) {
        itemPosition = position;
        // The ContextThemeWrapper applies popupMenuStyle to this popup only. Gravity.RIGHT aligns
        // the menu with the anchor view's right edge.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(v.getContext(), R.style.popupMenuStyle);

        PopupMenu popupMenu = new PopupMenu(wrapper, v, Gravity.RIGHT);

        Menu menu = popupMenu.getMenu();
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.output_menu, menu);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returning true marks the delete click as handled. Any other item id returns
                // false, leaving it unhandled here.
                switch(item.getItemId()) {
                    case R.id.delete:

                        // Deletion happens only after the positive button is pressed; CANCEL just
                        // dismisses the dialog.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                        alertDialogBuilder.setTitle("Delete");
                        alertDialogBuilder.setMessage("Are you sure you want to delete this image?");
                        alertDialogBuilder.setPositiveButton("DELETE",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Any failure here, such as an entry that is not an
                                    // OutputGifModel or a position past the end of dataList,
                                    // lands in the catch below and shows "Can't delete image";
                                    // nothing is deleted.
                                    final OutputGifModel outputGifModel = (OutputGifModel) dataList.get(itemPosition);
                                    // The media scanner is asked to scan the file's path first.
                                    // Its callback supplies the content Uri that the MediaStore
                                    // delete needs. A null Uri means there is nothing to remove
                                    // there, so the file is kept and an error toast is shown.
                                    MediaScannerConnection.scanFile(getActivity(),
                                            new String[]{outputGifModel.getFilePath()}, null,
                                            new MediaScannerConnection.OnScanCompletedListener() {
                                                @Override
                                                public void onScanCompleted(String path, Uri uri) {
                                                        // The entry confirmed, whatever popup opened or
                                                        // however the list changed since.
                                                        final File file = new File(outputGifModel.getFilePath());
                                                        // File deletion is attempted only with a Uri in
                                                        // hand, so the file and its MediaStore entry are
                                                        // removed together or not at all.
                                                        if (uri != null) {
                                                            // File.delete returns false instead of throwing. In
                                                            // that case the MediaStore entry and dataList both
                                                            // stay as they are.
                                                            if (file.delete())
                                                            {
                                                                // Remove the deleted file's entry from the MediaStore.
                                                                getActivity().getContentResolver().delete(uri,
                                                                        null, null);
                                                                    // dataList, the adapter and toasts are touched only
                                                                    // through runOnUiThread from this callback.
                                                                    getActivity().runOnUiThread(new Runnable() {
                                                                        public void run() {
                                                                            // Removed wherever it stands in the list by now.
                                                                            dataList.remove(outputGifModel);
                                                                            adapter.notifyDataSetChanged();
                                                                            Toast.makeText(getActivity(), "Deleted", Toast.LENGTH_SHORT).show();
                                                                            // The interstitial is shown only after a successful
                                                                            // delete, never on the failure paths.
                                                                            AdsManager.getInstance(getActivity()).showInterstitial();
                                                                        }
                                                                    });

                                                            } else {
                                                                getActivity().runOnUiThread(new Runnable() {
                                                                    public void run() {
                                                                        Toast.makeText(getActivity(), "Can't delete image", Toast.LENGTH_SHORT).show();
                                                                    }
                                                                });
                                                            }
                                                        } else {
                                                            getActivity().runOnUiThread(new Runnable() {
                                                                public void run() {
                                                                    Toast.makeText(getActivity(), "Can't delete image", Toast.LENGTH_SHORT).show();
                                                                }
                                                            });
                                                        }
                                                }
                                            });

                                } catch (final Exception e) {
                                    // This catch runs in the dialog click handler on the main
                                    // thread, so the toast is shown directly without
                                    // runOnUiThread.
                                    Toast.makeText(getActivity(), "Can't delete image", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });

                        alertDialogBuilder.setNegativeButton("CANCEL",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.dismiss();
                            }
                        });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();

                        break;

                     default:
                        return false;
                }
                return true;
            }
        });

        popupMenu.show();
    }


    /**
     * Matching is a case-insensitive substring test using the default locale, so "Cat" matches
     * "my_cat.gif". An empty query matches every model, and a null query throws. dataList itself
     * is not modified; the adapter receives the separate filtered list, with entries that are not
     * OutputGifModel always left out.
     */
    public void filterItems(String query) {
        filteredItems = new ArrayList<>();
        for (Object entry : dataList) {
            if (entry instanceof OutputGifModel) {
                OutputGifModel fileModel = (OutputGifModel) entry;
                if (fileModel.getFileName().toLowerCase().contains(query.toLowerCase())) {
                    filteredItems.add(fileModel);
                }
            }
        }

        adapter.filterList(filteredItems);
    }

    /**
     * Cases 0 to 5 follow the order the menu items were added. Each sort's exception is caught and
     * printed. toggleContent then runs after every click, including a position outside 0 to 5, so
     * the menu always closes.
     */
    @Override
    public void onRFACItemLabelClick(int position, RFACLabelItem item) {
        switch (position) {
            case 0:
                try {
                    orderByNameAsc();
                } catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    orderByNameDesc();
                } catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    orderBySizeAsc();
                } catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    orderBySizeDesc();
                } catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    orderByLastModifiedAsc();
                } catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    orderByLastModifiedDesc();
                } catch (Exception e){
                    e.printStackTrace();
                }
                break;

        }
        rfabHelper.toggleContent();
    }

    /**
     * Uses the same position-to-sort mapping as a label click, so tapping an item's icon or its
     * label gives the same order.
     */
    @Override
    public void onRFACItemIconClick(int position, RFACLabelItem item) {
        switch (position) {
            case 0:
                try {
                    orderByNameAsc();
                } catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    orderByNameDesc();
                } catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    orderBySizeAsc();
                } catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    orderBySizeDesc();
                } catch (Exception e){
                    e.printStackTrace();
                }
                break;

            case 4:
                try {
                    orderByLastModifiedAsc();
                } catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    orderByLastModifiedDesc();
                } catch (Exception e){
                    e.printStackTrace();
                }
                break;

        }
        rfabHelper.toggleContent();
    }

    /**
     * Empties dataList and notifies the adapter straight away, so the list shows as empty until
     * new data arrives. This needs the adapter to already exist. The model here is scoped to the
     * fragment rather than the activity. Each call registers one more observer on a newly created
     * data set; each stays active until the fragment's lifecycle is destroyed.
     */
    @Override
    public void refresh(List<Object> arrayList) {
        dataList.clear();
        adapter.notifyDataSetChanged();

        OutputUtilsViewModel model = ViewModelProviders.of(this).get(OutputUtilsViewModel.class);
        model.setContext(getActivity());
        model.executeProcess();

        OutputUtilsViewModel viewModel = new OutputUtilsViewModel();
        LiveData<List<OutputGifModel>> dataSet = viewModel.getOutputGifDataSet();
        dataSet.observe(this, new Observer<List<OutputGifModel>>() {
            @Override
            public void onChanged(@Nullable List<OutputGifModel> list) {
                if(list != null && list.size() > 0){
                    // Replaces, not appends: another observer may have filled the list already.
                    dataList.clear();
                    dataList.addAll(list);
                    adapter = new OutputGifAdapter(getActivity(), dataList, OutputGifFragment.this, "Output");
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    progressBar.setVisibility(View.GONE);
                    // Hidden here because an earlier empty emission may have shown notFound.
                    notFound.setVisibility(View.GONE);
                    if (isLaunchedFirst) {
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

    /**
     * Unlike refresh, this path does not call executeProcess. It only observes a new data set and
     * requests native ads on every non-empty emission, whatever isLaunchedFirst holds.
     */
    public void reload(){
        dataList.clear();
        // No adapter exists while the list is empty.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The progress bar stays visible until the observer hides it in either branch, so it spins
        // for as long as no emission arrives.
        progressBar.setVisibility(View.VISIBLE);
        OutputUtilsViewModel viewModel = new OutputUtilsViewModel();
        LiveData<List<OutputGifModel>> dataSet = viewModel.getOutputGifDataSet();
        dataSet.observe(this, new Observer<List<OutputGifModel>>() {
            @Override
            public void onChanged(@Nullable List<OutputGifModel> list) {
                if(list != null && list.size() > 0){
                    // Replaces, not appends: another observer may have filled the list already.
                    dataList.clear();
                    dataList.addAll(list);
                    adapter = new OutputGifAdapter(getActivity(), dataList, OutputGifFragment.this, "Output");
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    progressBar.setVisibility(View.GONE);
                    notFound.setVisibility(View.GONE);
                    loadNative();

                }else{

                    progressBar.setVisibility(View.GONE);
                    notFound.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
