/*
 * Lists output images in a RecyclerView and lets the user sort them, filter them by name and
 * delete one through a row popup menu. The image models arrive through an
 * ImagesOutputUtilsViewModel LiveData. Each observer's non-empty delivery refills dataList and
 * installs a fresh ImagesActivityAdapter. Every path works on dataList in place. Sorting copies
 * the image models into newList, sorts that and copies it back. Deleting removes the confirmed
 * model, and filtering hands the adapter a separate list. Native ads are requested through
 * AdsManager after the first delivery, after each sort while connected, and on each reload
 * delivery.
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsarix.videocompressor.editor.R;
import com.telsarix.videocompressor.editor.adapters.ImagesActivityAdapter;
import com.telsarix.videocompressor.editor.ads.AdsManager;
import com.telsarix.videocompressor.editor.listeners.RecyclerItemClickListener;
import com.telsarix.videocompressor.editor.models.ImagesActivityModel;
import com.telsarix.videocompressor.editor.models.ImagesOutputUtilsViewModel;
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
 * Receives sort choices from the floating action button menu through the label-list listener, and
 * the adapter's refresh callback through ImagesActivityAdapter.CallBack.
 */
public class OutputImageFragment extends Fragment implements RapidFloatingActionContentLabelList.OnRapidFloatingActionContentLabelListListener, ImagesActivityAdapter.CallBack {
    RecyclerView recyclerView;
    LinearLayout notFound;
    ProgressBar progressBar;
    ImagesActivityAdapter adapter;
    /**
     * Backing list shared by the adapters, the sort methods, delete, filter and all three
     * observers; it is cleared and refilled rather than replaced, so it stays the object passed to
     * each adapter constructor.
     */
    List<Object> dataList;
    /**
     * Scratch list rebuilt by addListInNewList on every sort; it holds only ImagesActivityModel
     * entries.
     */
    List<Object> newList;
    String outputPath;
    private RapidFloatingActionLayout rfaLayout;
    private RapidFloatingActionButton rfaBtn;
    /**
     * Built in onCreateView; both click handlers call toggleContent on it after acting on a
     * choice.
     */
    private RapidFloatingActionHelper rfabHelper;
    /**
     * Result of the latest filterItems call, handed to the adapter; dataList itself is not
     * narrowed by filtering.
     */
    ArrayList<Object> filteredItems;
    /**
     * Row index from the latest showPopupMenu call, read when the delete confirmation is pressed.
     */
    int itemPosition;
    boolean isDataIsSearched = false;
    /**
     * Starts true and is set false by the first non-empty delivery in the onCreateView or refresh
     * observer, so those two observers call loadNative at most once between them.
     */
    boolean isLaunchedFirst = true;
    FrameLayout bannerAdView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.output_image_fragment, container, false);
        rfaLayout = view.findViewById(R.id.activity_main_rfal);
        rfaBtn = view.findViewById(R.id.activity_main_rfab);

        recyclerView = view.findViewById(R.id.recyclerView);
        notFound = view.findViewById(R.id.notFound);
        progressBar = view.findViewById(R.id.progressBar);

        // This instance belongs to the activity, so other fragments of the same activity get the
        // same one; its context is set before executeProcess is started.
        ImagesOutputUtilsViewModel vm = ViewModelProviders.of(getActivity()).get(ImagesOutputUtilsViewModel.class);
        vm.setContext(getActivity());
        vm.executeProcess();





        dataList = new ArrayList<>();
        outputPath = "%Video Compress/images%";
        // The two colours become the button's normal and pressed fill.
        int normalColor = getActivity().getResources().getColor(R.color.main_my_creation_color);
        int pressedColor = getActivity().getResources().getColor(R.color.main_my_creation_color_dark);


        rfaBtn.setNormalColor(normalColor);
        rfaBtn.setPressedColor(pressedColor);


        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), recyclerView ,new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                    }

                    @Override
                    public void onItemLongClick(View view, final int position) {

                    }
                })
        );




        // Sort options shown by the floating action button
        RapidFloatingActionContentLabelList rfaContent = new RapidFloatingActionContentLabelList(getActivity());
        rfaContent.setOnRapidFloatingActionContentLabelListListener(OutputImageFragment.this);
        List<RFACLabelItem> items = new ArrayList<>();
        // Items are added in the order the click handlers' switch expects: position 0 name
        // ascending, 1 name descending, 2 size ascending, 3 size descending, 4 date ascending, 5
        // date descending.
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
        // Applies the six items and a grey icon shadow of 5 dp radius with no vertical offset.
        rfaContent
                .setItems(items)
                .setIconShadowRadius(RFABTextUtil.dip2px(getActivity(), 5))
                .setIconShadowColor(Color.GRAY)
                .setIconShadowDy(RFABTextUtil.dip2px(getActivity(), 0))
        ;

        // Links the layout, button and label list so that the button opens and closes the list;
        // build returns the helper kept for toggleContent.
        rfabHelper = new RapidFloatingActionHelper(
                getActivity(),
                rfaLayout,
                rfaBtn,
                rfaContent
        ).build();
        // The LiveData observed below comes from this directly constructed instance, not from vm,
        // on which executeProcess was called.
        ImagesOutputUtilsViewModel model = new ImagesOutputUtilsViewModel();
        // The observer is bound to this fragment's lifecycle, so it stops receiving when the
        // fragment is destroyed. Each non-empty delivery refills dataList and creates a new
        // adapter and layout manager.
        model.getOutputDataSet().observe(this, new Observer<List<ImagesActivityModel>>() {
            @Override
            public void onChanged(List<ImagesActivityModel> list) {
                // A null or empty delivery only hides the spinner and shows the notFound view, and
                // leaves dataList and any existing adapter as they were.
                if (list != null && list.size() > 0) {
                    // Replaces, not appends: another observer may have filled the list already.
                    dataList.clear();
                    dataList.addAll(list);
                    // A new adapter and a vertical LinearLayoutManager are installed on each
                    // delivery, so any adapter-side state from before is dropped.
                    adapter = new ImagesActivityAdapter(getActivity(),dataList, OutputImageFragment.this,"Output");
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    progressBar.setVisibility(View.GONE);
                    // Later deliveries skip loadNative; refreshList and reload request ads on
                    // their own.
                    if (isLaunchedFirst){
                        loadNative();
                        isLaunchedFirst = false;
                    }

                } else {
                    progressBar.setVisibility(View.GONE);
                    notFound.setVisibility(View.VISIBLE);
                }
            }
        });

        return view;
    }
    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Sorts the image models by modifiedDate, oldest first. For dates 300, 100, 200 the result is
     * 100, 200, 300. Collections.sort is stable, so equal dates keep their order from dataList.
     */
    public void orderByLastModifiedAsc() {
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                // newList holds only image models, so this branch is always taken; the 0 fallback
                // would leave mixed entries in place.
                if (o2 instanceof ImagesActivityModel && o1 instanceof ImagesActivityModel) {
                    return Long.valueOf(((ImagesActivityModel) o1).modifiedDate).compareTo(
                            Long.valueOf(((ImagesActivityModel) o2).modifiedDate));
                }
                return 0;
            }
        });
        refreshList();
    }

    /**
     * Same as orderByLastModifiedAsc with the operands swapped, giving newest first: 300, 200,
     * 100.
     */
    public void orderByLastModifiedDesc() {
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                if (o2 instanceof ImagesActivityModel && o1 instanceof ImagesActivityModel) {
                    return Long.valueOf(((ImagesActivityModel) o2).modifiedDate).compareTo(
                            Long.valueOf(((ImagesActivityModel) o1).modifiedDate));

                }

                return 0;
            }
        });
        refreshList();
    }
    /**
     * Orders by the natural compareTo order of fileName.
     */
    public void orderByNameAsc() {
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                if (o2 instanceof ImagesActivityModel && o1 instanceof ImagesActivityModel) {
                    return ((ImagesActivityModel) o1).fileName.compareTo(
                            ((ImagesActivityModel) o2).fileName);
                }
                return 0;
            }
        });
        refreshList();
    }
    /**
     * Reverse of orderByNameAsc, made by swapping o1 and o2 in the compare call.
     */
    public void orderByNameDesc() {
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                if (o2 instanceof ImagesActivityModel && o1 instanceof ImagesActivityModel) {
                    return ((ImagesActivityModel) o2).fileName.compareTo(
                            ((ImagesActivityModel) o1).fileName);

                }
                return 0;
            }
        });
        refreshList();
    }
    /**
     * Sorts by fileSizeForOrder, smallest first. For sizes 5000, 200, 800 the result is 200, 800,
     * 5000.
     */
    public void orderBySizeAsc() {
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                if (o2 instanceof ImagesActivityModel && o1 instanceof ImagesActivityModel) {
                    return Long.valueOf(((ImagesActivityModel) o1).fileSizeForOrder).compareTo(
                            Long.valueOf(((ImagesActivityModel) o2).fileSizeForOrder));
                }
                return 0;
            }
        });
        refreshList();
    }
    /**
     * Largest fileSizeForOrder first, for example 5000, 800, 200.
     */
    public void orderBySizeDesc() {
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                if (o2 instanceof ImagesActivityModel && o1 instanceof ImagesActivityModel) {
                    return Long.valueOf(((ImagesActivityModel) o2).fileSizeForOrder).compareTo(
                            Long.valueOf(((ImagesActivityModel) o1).fileSizeForOrder));
                }
                return 0;
            }
        });
        refreshList();
    }

    /**
     * Copies every ImagesActivityModel from dataList into a fresh newList and skips any other
     * entry type. A sort therefore drops every non-model entry that loadNative may have let into
     * dataList.
     */
    public void addListInNewList (){
        newList = new ArrayList<>();
        for (int i=0 ;i < dataList.size();i++){
            if (dataList.get(i) instanceof ImagesActivityModel){
                newList.add(dataList.get(i));
            }
        }
    }
    /**
     * Writes the sorted newList back into dataList in place. It needs a non-null adapter; with no
     * delivery yet it throws, and the click handlers catch that.
     */
    public void refreshList(){
        dataList.clear();
        dataList.addAll(newList);
        // Online, the adapter is refreshed and loadNative is called on the new order. Offline, the
        // recycled view pool is emptied before the refresh and no ads are requested.
        if (AdsManager.getInstance(getActivity()).checkConnection()) {
            adapter.notifyDataSetChanged();
            loadNative();
        } else {
            recyclerView.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Passes the shared list, the current adapter and the "Output" tag to AdsManager, so it must
     * run after an adapter has been installed.
     */
    private void loadNative (){
        AdsManager.getInstance(getActivity()).getdefaultAdMobNativeAds(dataList, adapter,"Output");
    }



    public void showPopupMenu(View Caller, final int position) {
        // The delete dialog reads this field when it runs, not the position passed here. A later
        // call before the user confirms changes which entry it acts on; the scan callback then
        // keeps to the entry confirmed.
        itemPosition = position;
        // The wrapper applies popupMenuStyle to the popup, which is anchored to the right edge of
        // the calling view.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(Caller.getContext(), R.style.popupMenuStyle);
        PopupMenu popupMenu = new PopupMenu(wrapper, Caller, Gravity.RIGHT);
        Menu menu = popupMenu.getMenu();
        popupMenu.getMenuInflater().inflate(R.menu.output_menu, menu);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Only the delete entry is handled and consumed; any other id returns false so the
                // click is not consumed here.
                switch (item.getItemId()) {

                    case R.id.delete:
                        AlertDialog.Builder dltAlertDialog = new AlertDialog.Builder(getActivity());
                        dltAlertDialog.setTitle("Delete");
                        dltAlertDialog.setMessage("Are you sure you want to delete this image?");
                        dltAlertDialog.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                               try{
                                   // A stale index or an entry that is not an ImagesActivityModel
                                   // throws here. The catch below turns that into a "Can't delete
                                   // image" toast without touching the file.
                                   final ImagesActivityModel confirmed = (ImagesActivityModel) dataList.get(itemPosition);
                                   // Passing null MIME types lets the scanner infer the type. The
                                   // callback gets the media content URI for the path, or null if
                                   // the scan yields none.
                                   MediaScannerConnection.scanFile(getActivity(), new String[] {confirmed.getFilePath() }, null, new MediaScannerConnection.OnScanCompletedListener() {

                                       public void onScanCompleted(String path, Uri uri) {
                                           // The image confirmed, whatever row's menu opened or
                                           // however the list changed since.
                                           File file = new File(confirmed.getFilePath());
                                           // With no URI there is no media store row to remove, so
                                           // nothing is deleted and the failure toast is shown.
                                           if (uri != null){
                                               // The file is removed from disk first, and the media
                                               // store row is deleted only when that succeeds. A
                                               // failed file delete leaves both in place.
                                               if(file.delete()){
                                                   getActivity().getContentResolver().delete(uri,null,null);
                                                   // The scan callback may arrive off the main thread,
                                                   // so the list change, adapter refresh, toast and
                                                   // interstitial are posted to the UI thread.
                                                   getActivity().runOnUiThread(new Runnable() {
                                                       @Override
                                                       public void run() {
                                                           // Removed wherever it stands in the list by now.
                                                           dataList.remove(confirmed);
                                                           adapter.notifyDataSetChanged();
                                                           Toast.makeText(getActivity(),"Deleted", Toast.LENGTH_SHORT).show();
                                                           AdsManager.getInstance(getActivity()).showInterstitial();
                                                       }
                                                   });

                                               } else{
                                                   getActivity().runOnUiThread(new Runnable() {
                                                       @Override
                                                       public void run() {
                                                           Toast.makeText(getActivity(),"Can't delete image", Toast.LENGTH_SHORT).show();
                                                       }
                                                   });

                                               }
                                           } else {
                                               getActivity().runOnUiThread(new Runnable() {
                                                   @Override
                                                   public void run() {
                                                       Toast.makeText(getActivity(),"Can't delete image", Toast.LENGTH_SHORT).show();
                                                   }
                                               });

                                           }

                                       }});
                               } catch (Exception e){
                                   Toast.makeText(getActivity(),"Can't delete image", Toast.LENGTH_SHORT).show();
                               }

                            }
                        });
                        // Cancel only closes the dialog; itemPosition keeps its value until the
                        // next showPopupMenu call.
                        dltAlertDialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dltAlertDialog.create().show();
                        // Consumes the click once the confirmation dialog is showing; the deletion
                        // itself waits for the positive button.
                        return true;

                    default:
                        return false;
                }
            }
        });

        popupMenu.show();

    }

    /**
     * Builds filteredItems from the image models whose file name contains the text, ignoring case.
     * Searching "IMG" matches "img_001.jpg". An empty string matches every model, because
     * contains("") is true.
     */
    public void filterItems(String text) {

        filteredItems = new ArrayList<>();
        //looping through existing elements
        for (Object entry : dataList) {
            if (entry instanceof ImagesActivityModel){
                //if the existing elements contains the search input
                ImagesActivityModel imagesModel =(ImagesActivityModel)entry;
                // Both sides are lowercased with the default locale before the substring test.
                if (imagesModel.getFileName().toLowerCase().contains(text.toLowerCase())) {
                    //adding the element to filtered list
                    filteredItems.add(imagesModel);
                }
            }

        }


        //calling a method of the adapter class and passing the filtered list
        adapter.filterList(filteredItems);
    }

    /**
     * Runs the sort matching the tapped label's position. Each call is wrapped so that an
     * exception, such as a null adapter before any data arrived, is printed instead of crashing.
     * The menu is toggled afterwards for every position, including ones the switch does not
     * handle.
     */
    @Override
    public void onRFACItemLabelClick(int position, RFACLabelItem item) {
        switch (position) {
            case 0:
                try{
                    orderByNameAsc();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;

            case 1:
                try{
                    orderByNameDesc();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;

            case 2:
                try{
                    orderBySizeAsc();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 3:
                try{
                    orderBySizeDesc();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;

            case 4:
                try{
                    orderByLastModifiedAsc();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;

            case 5:
                try{
                    orderByLastModifiedDesc();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
        rfabHelper.toggleContent();
    }

    /**
     * Icon taps use the same position-to-sort mapping and error handling as label taps.
     */
    @Override
    public void onRFACItemIconClick(int position, RFACLabelItem item) {
        switch (position) {
            case 0:
                try{
                    orderByNameAsc();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;

            case 1:
                try{
                    orderByNameDesc();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;

            case 2:
                try{
                    orderBySizeAsc();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 3:
                try{
                    orderBySizeDesc();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;

            case 4:
                try{
                    orderByLastModifiedAsc();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;

            case 5:
                try{
                    orderByLastModifiedDesc();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;

        }
        rfabHelper.toggleContent();
    }

    /**
     * Empties the list and refreshes the current adapter, then starts the process again and
     * observes a new delivery. The adapter refresh here needs a non-null adapter.
     */
    @Override
    public void refresh(List<Object> newDataList) {

        dataList.clear();
        adapter.notifyDataSetChanged();
        // Scoped to this fragment rather than the activity, so this is a different ViewModel
        // instance from the vm in onCreateView.
        ImagesOutputUtilsViewModel vm = ViewModelProviders.of(this).get(ImagesOutputUtilsViewModel.class);
        vm.setContext(getActivity());
        vm.executeProcess();

        ImagesOutputUtilsViewModel model = new ImagesOutputUtilsViewModel();
        model.getOutputDataSet().observe(this, new Observer<List<ImagesActivityModel>>() {
            @Override
            public void onChanged(List<ImagesActivityModel> list) {
                if (list != null && list.size() > 0) {
                    // Replaces, not appends: another observer may have filled the list already.
                    dataList.clear();
                    dataList.addAll(list);
                    adapter = new ImagesActivityAdapter(getActivity(),dataList, OutputImageFragment.this,"Output");
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    progressBar.setVisibility(View.GONE);
                    // Hides notFound, which an earlier empty delivery may have made visible.
                    notFound.setVisibility(View.GONE);
                    // Because onCreateView's observer has usually cleared isLaunchedFirst by now,
                    // this branch requests ads only when no earlier non-empty delivery has
                    // happened.
                    if (isLaunchedFirst){
                        loadNative();
                        isLaunchedFirst = false;
                    }

                } else {
                    progressBar.setVisibility(View.GONE);
                    notFound.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    /**
     * reload does not call executeProcess; it only observes the output data set again. Unlike the
     * other observers, it requests native ads on every non-empty delivery.
     */
    public void reload(){

        // Clearing first means a later empty delivery leaves the list showing nothing, with
        // notFound visible.
        dataList.clear();
        // No adapter exists while the list is empty.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The spinner stays visible until the observer below receives a delivery, empty or not.
        progressBar.setVisibility(View.VISIBLE);

        ImagesOutputUtilsViewModel model = new ImagesOutputUtilsViewModel();
        model.getOutputDataSet().observe(this, new Observer<List<ImagesActivityModel>>() {
            @Override
            public void onChanged(List<ImagesActivityModel> list) {
                if (list != null && list.size() > 0) {
                    // Replaces, not appends: another observer may have filled the list already.
                    dataList.clear();
                    dataList.addAll(list);
                    adapter = new ImagesActivityAdapter(getActivity(),dataList, OutputImageFragment.this,"Output");
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    progressBar.setVisibility(View.GONE);
                    notFound.setVisibility(View.GONE);
                    // Called on every non-empty delivery, without the isLaunchedFirst check.
                    loadNative();
                } else {
                    progressBar.setVisibility(View.GONE);
                    notFound.setVisibility(View.VISIBLE);
                }

            }
        });
    }
}
