/*
 * Lists saved audio outputs in a RecyclerView, sorts them from a floating action menu, and deletes
 * one through a row popup and a confirmation dialog. Data arrives through observers registered on
 * getOutputAudioDataSet() of OutputUtilsViewModel instances. Each non-empty emission refills
 * dataList in place, builds a new OutputAudioAdapter over it, and hands both to AdsManager. A sort
 * copies the audio models out of dataList into newList, sorts that copy and writes it back into
 * dataList before notifying the adapter. dataList, adapter and itemPosition are shared by the
 * observers, the sort methods and the delete callbacks.
 */
package com.telsarix.videocompressor.editor.fragments;

import android.content.Context;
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
import com.telsarix.videocompressor.editor.adapters.OutputAudioAdapter;
import com.telsarix.videocompressor.editor.ads.AdsManager;
import com.telsarix.videocompressor.editor.listeners.RecyclerItemClickListener;
import com.telsarix.videocompressor.editor.models.OutputAudioModel;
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

public class OutputAudioFragment extends Fragment implements RapidFloatingActionContentLabelList.OnRapidFloatingActionContentLabelListListener, OutputAudioAdapter.CallBack
{
    /**
     * The floating layout, button and helper together show the sort menu; the helper is built once
     * in onCreateView, and the click handlers call its toggleContent to close the menu after a
     * choice.
     */
    private RapidFloatingActionLayout rfaLayout;
    private RapidFloatingActionButton rfaBtn;
    private RapidFloatingActionHelper rfabHelper;

    RecyclerView recyclerView;
    /**
     * Stays null until the first non-empty emission, and each later non-empty emission replaces it
     * with a new instance, so code that notifies it must run after that point or check for null.
     */
    OutputAudioAdapter adapter;
    LinearLayout notFound;
    ProgressBar progressBar;
    /**
     * After onCreateView creates dataList, the shown code only clears and refills it, so the list
     * object the adapter was built with stays the one that changes; newList is a scratch copy that
     * each sort rebuilds.
     */
    List<Object> dataList, newList;
    String outputPath;
    FrameLayout bannerAdView;
    ArrayList<Object> filteredItems;
    /**
     * Index of the row whose popup was opened last. The delete confirmation reads it; the scan
     * callback keeps to the audio confirmed.
     */
    int itemPosition;
    boolean isDataIsSearched = false;
    /**
     * Starts true for each fragment instance; the onCreateView observer and the refresh observer
     * set it false, and nothing shown sets it back to true.
     */
    boolean noListYet = true;

    public OutputAudioFragment()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is inflated without attaching it to container, because the fragment manager
        // attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.output_audio_fragment, container, false);

        rfaLayout = rootView.findViewById(R.id.activity_main_rfal);
        rfaBtn = rootView.findViewById(R.id.activity_main_rfab);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        notFound = rootView.findViewById(R.id.notFound);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Visible from the start; only an observer's emission hides it, whether the emission is
        // empty or not.
        progressBar.setVisibility(View.VISIBLE);

        // Created before any observer is registered, because every observer and every sort reads
        // it.
        dataList = new ArrayList<>();
        outputPath = "%Video Compress/mp3%";

        // The normal and pressed colours are read through the hosting activity, so this needs the
        // fragment to be attached when the view is created.
        int normalColor = getActivity().getResources().getColor(R.color.main_my_creation_color);
        int pressedColor = getActivity().getResources().getColor(R.color.main_my_creation_color_dark);
        rfaBtn.setNormalColor(normalColor);
        rfaBtn.setPressedColor(pressedColor);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
            }

            @Override
            public void onItemLongClick(View view, int position)
            {

            }
        }));

        // The order in which items are added fixes the position passed to onRFACItemLabelClick and
        // onRFACItemIconClick: 0 and 1 are name, 2 and 3 size, 4 and 5 duration, 6 and 7 modified
        // date, ascending first. Inserting or moving an item needs the same change in both
        // switches.
        RapidFloatingActionContentLabelList rfaContent = new RapidFloatingActionContentLabelList(getActivity());
        rfaContent.setOnRapidFloatingActionContentLabelListListener(this);
        List<RFACLabelItem> items = new ArrayList<>();
        // Each label's background corner radius is 4dp, converted to pixels by dip2px for the
        // activity's screen density.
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
                .setLabel("Ascending by Duration")
                .setResId(R.drawable.sort_asc_icon)
                .setIconNormalColor(0xff25d049)
                .setIconPressedColor(0xff199133)
                .setLabelColor(Color.WHITE)
                .setLabelSizeSp(14)
                .setLabelBackgroundDrawable(RFABShape.generateCornerShapeDrawable(0xaa000000, RFABTextUtil.dip2px(getActivity(), 4)))
                .setWrapper(1)
        );
        items.add(new RFACLabelItem<Integer>()
                .setLabel("Descending by Duration")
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
        // setItems returns the content object, so the shadow settings chain onto it; the shadow
        // has no vertical offset because dy is 0dp.
        rfaContent.setItems(items)
                .setIconShadowRadius(RFABTextUtil.dip2px(getActivity(), 5))
                .setIconShadowColor(Color.GRAY)
                .setIconShadowDy(RFABTextUtil.dip2px(getActivity(), 0))
        ;

        // build links the layout, button and content so that tapping the button expands the label
        // list; the result is kept so the click handlers can collapse it.
        rfabHelper = new RapidFloatingActionHelper(
                getActivity(),
                rfaLayout,
                rfaBtn,
                rfaContent
        ).build();

        // A plain new instance, not one from ViewModelProviders. observe(this, ...) ties the
        // observer to the fragment's lifecycle, so it is removed only when the fragment is
        // destroyed, not when its view is.
        OutputUtilsViewModel viewModel = new OutputUtilsViewModel();
        viewModel.getOutputAudioDataSet().observe(this, new Observer<List<OutputAudioModel>>()
        {
            @Override
            public void onChanged(List<OutputAudioModel> model)
            {
                // noListYet stays true until the first non-empty result. An empty emission shows
                // notFound, but a later non-empty one still fills the list. After that, further
                // emissions are ignored here.
                if (noListYet)
                {
                    // A null emission is handled like an empty one and takes the else branch.
                    if (model != null && model.size() > 0)
                    {
                        // Replaces, not appends: another observer may have filled the list already.
                        dataList.clear();
                        dataList.addAll(model);

                        // Built only after dataList is filled, with this fragment as the CallBack
                        // (its refresh is implemented below) and the same "Output" tag that
                        // loadNative passes to AdsManager.
                        adapter = new OutputAudioAdapter(getActivity(), dataList, OutputAudioFragment.this, "Output");
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(adapter);

                        progressBar.setVisibility(View.INVISIBLE);

                        noListYet = false;

                        // Runs after setAdapter, so AdsManager receives the new adapter together
                        // with the filled list.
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

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Oldest first by modifiedDate, compared as Long values; for example, dates 300, 100 and 200
     * end up as 100, 200, 300.
     */
    public void orderByLastModifiedAsc()
    {
        // Every sort first rebuilds newList from dataList, so the sort works on a copy that holds
        // only OutputAudioModel entries.
        addListInNewList();

        // Collections.sort is stable, so entries with equal modifiedDate keep the order they had
        // in dataList.
        Collections.sort(newList, new Comparator<Object>()
        {
            @Override
            public int compare(Object lv, Object rv)
            {
                if (lv instanceof OutputAudioModel && rv instanceof OutputAudioModel)
                {
                    return Long.valueOf(((OutputAudioModel) lv).modifiedDate).compareTo(Long.valueOf(((OutputAudioModel) rv).modifiedDate));
                }
                else
                {
                    // The 0 fallback is not reached from these sort methods, since
                    // addListInNewList keeps only OutputAudioModel entries; it only matters if
                    // newList ever holds other objects.
                    return 0;
                }
            }
        });

        // Writes the sorted copy back into dataList and notifies the adapter.
        refreshList();
    }

    /**
     * Newest first: the comparator swaps rv and lv, so 100, 300 and 200 become 300, 200, 100.
     */
    public void orderByLastModifiedDesc()
    {
        addListInNewList();

        Collections.sort(newList, new Comparator<Object>()
        {
            @Override
            public int compare(Object lv, Object rv)
            {
                if (lv instanceof OutputAudioModel && rv instanceof OutputAudioModel)
                {
                    return Long.valueOf(((OutputAudioModel) rv).modifiedDate).compareTo(Long.valueOf(((OutputAudioModel) lv).modifiedDate));
                }
                else
                {
                    return 0;
                }
            }
        });

        refreshList();
    }

    /**
     * Orders by fileName using that field's own compareTo, with lv before rv.
     */
    public void orderByNameAsc()
    {
        addListInNewList();

        Collections.sort(newList, new Comparator<Object>()
        {
            @Override
            public int compare(Object lv, Object rv)
            {
                if (lv instanceof OutputAudioModel && rv instanceof OutputAudioModel)
                {
                    return ((OutputAudioModel) lv).fileName.compareTo(((OutputAudioModel) rv).fileName);
                }
                else
                {
                    return 0;
                }
            }
        });

        refreshList();
    }

    /**
     * Same as orderByNameAsc with the operands swapped, which gives the reverse order.
     */
    public void orderByNameDesc()
    {
        addListInNewList();

        Collections.sort(newList, new Comparator<Object>()
        {
            @Override
            public int compare(Object lv, Object rv)
            {
                if (lv instanceof OutputAudioModel && rv instanceof OutputAudioModel)
                {
                    return ((OutputAudioModel) rv).fileName.compareTo(((OutputAudioModel) lv).fileName);
                }
                else
                {
                    return 0;
                }
            }
        });

        refreshList();
    }

    /**
     * Smallest first by fileSizeForOrder compared as Long; for example, sizes 2048, 512 and 1024
     * become 512, 1024, 2048.
     */
    public void orderBySizeAsc()
    {
        addListInNewList();

        Collections.sort(newList, new Comparator<Object>()
        {
            @Override
            public int compare(Object lv, Object rv)
            {
                if (lv instanceof OutputAudioModel && rv instanceof OutputAudioModel)
                {
                    return Long.valueOf(((OutputAudioModel) lv).fileSizeForOrder).compareTo(Long.valueOf(((OutputAudioModel) rv).fileSizeForOrder));
                }
                else
                {
                    return 0;
                }
            }
        });

        refreshList();
    }

    /**
     * Largest first, by swapping the operands of the size comparison.
     */
    public void orderBySizeDesc()
    {
        addListInNewList();

        Collections.sort(newList, new Comparator<Object>()
        {
            @Override
            public int compare(Object lv, Object rv)
            {
                if (lv instanceof OutputAudioModel && rv instanceof OutputAudioModel)
                {
                    return Long.valueOf(((OutputAudioModel) rv).fileSizeForOrder).compareTo(Long.valueOf(((OutputAudioModel) lv).fileSizeForOrder));
                }
                else
                {
                    return 0;
                }
            }
        });

        refreshList();
    }

    /**
     * Ascending by fileDuration using that field's own compareTo, not a Long comparison like the
     * size and date sorts.
     */
    public void orderByDurationAsc()
    {
        addListInNewList();

        Collections.sort(newList, new Comparator<Object>()
        {
            @Override
            public int compare(Object lv, Object rv)
            {
                if (lv instanceof OutputAudioModel && rv instanceof OutputAudioModel)
                {
                    return ((OutputAudioModel) lv).fileDuration.compareTo(((OutputAudioModel) rv).fileDuration);
                }
                else
                {
                    return 0;
                }
            }
        });

        refreshList();
    }

    /**
     * Reverse of orderByDurationAsc: rv is compared against lv.
     */
    public void orderByDurationDesc()
    {
        addListInNewList();

        Collections.sort(newList, new Comparator<Object>()
        {
            @Override
            public int compare(Object lv, Object rv)
            {
                if (lv instanceof OutputAudioModel && rv instanceof OutputAudioModel)
                {
                    return ((OutputAudioModel) rv).fileDuration.compareTo(((OutputAudioModel) lv).fileDuration);
                }
                else
                {
                    return 0;
                }
            }
        });

        refreshList();
    }

    /**
     * Replaces newList with a fresh ArrayList holding only dataList's OutputAudioModel entries, in
     * their current order. Any other objects in dataList are left out and do not return after
     * refreshList. An empty dataList gives an empty newList.
     */
    public void addListInNewList()
    {
        newList = new ArrayList<>();

        for (int i = 0; i < dataList.size(); i++)
        {
            if (dataList.get(i) instanceof OutputAudioModel)
            {
                newList.add(dataList.get(i));
            }
        }
    }

    /**
     * Refills dataList in place from newList, keeping the list object the adapter was constructed
     * with. adapter must be non-null here; the sort menu ensures that by sorting only when
     * dataList is non-empty, which in the shown code happens only after an observer has created
     * the adapter.
     */
    public void refreshList()
    {
        dataList.clear();
        dataList.addAll(newList);

        // With a connection, the adapter is notified and the sorted dataList and the adapter are
        // handed to AdsManager. Without one, the adapter is notified directly.
        if (AdsManager.getInstance(getActivity()).checkConnection())
        {
            adapter.notifyDataSetChanged();
            // Hands the sorted list back to AdsManager after each sort, just as the observers do
            // after each load.
            loadNative();
        }
        else
        {
            // Only this branch clears the recycled view pool, so every row view is created anew
            // instead of being reused from earlier binds.
            recyclerView.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Passes the shared dataList, the current adapter and the "Output" tag to AdsManager; it must
     * run only after adapter has been created.
     */
    private void loadNative()
    {
        AdsManager.getInstance(getActivity()).getdefaultAdMobNativeAds(dataList, adapter, "Output");
    }

    /**
     * Opens the row menu anchored to view. Only the delete item is handled; any other item returns
     * false, so this listener does not consume it.
     */
    public void showPopupMenu(View view, final int position)
    {
        // The delete path reads itemPosition only when DELETE is pressed, not when the menu opens.
        itemPosition = position;

        // ContextThemeWrapper applies popupMenuStyle to this popup without changing the activity's
        // theme.
        Context wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
        // Gravity.RIGHT aligns the popup with the right edge of the anchor view.
        PopupMenu popup = new PopupMenu(wrapper, view, Gravity.RIGHT);

        Menu mMenu = popup.getMenu();
        popup.getMenuInflater().inflate(R.menu.output_menu, mMenu);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            public boolean onMenuItemClick(MenuItem item)
            {
                switch (item.getItemId())
                {
                    case R.id.delete:
                        // Nothing on disk or in the list changes until DELETE is pressed.
                        AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
                        ab.setTitle("Delete");
                        ab.setMessage("Are you sure you want to delete this audio?");
                        ab.setPositiveButton("DELETE", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                try
                                {
                                    // If the entry at itemPosition is not an OutputAudioModel the
                                    // cast throws, and if the index is past the end of the list
                                    // the get throws; both cases end in the catch below.
                                    final OutputAudioModel model = (OutputAudioModel) dataList.get(itemPosition);

                                    final String[] paths = {model.getFilePath()};

                                    // Scan the file to get its media store uri, then delete both the file and the entry
                                    MediaScannerConnection.scanFile(getActivity(), paths, null, new MediaScannerConnection.OnScanCompletedListener()
                                    {
                                        // onScanCompleted runs later, after this try block has
                                        // finished, so exceptions thrown inside it are not caught
                                        // by the catch below; its UI work is posted with
                                        // runOnUiThread.
                                        @Override
                                        public void onScanCompleted(String path, Uri uri)
                                        {
                                            // The audio confirmed, whatever row's menu opened or
                                            // however the list changed since.
                                            File f = new File(model.getFilePath());

                                            // A null uri means the scan produced no media store
                                            // entry, so the file is left on disk and only the
                                            // failure toast is shown.
                                            if (uri != null)
                                            {
                                                // The file is deleted first, and the media store row
                                                // is deleted only if that succeeds, so a failed file
                                                // delete leaves both in place.
                                                if (f.delete())
                                                {
                                                    // With null selection and arguments, only the row
                                                    // that the uri names is deleted.
                                                    getActivity().getContentResolver().delete(uri, null, null);

                                                    // runOnUiThread posts the list change and the toast
                                                    // to the main thread, or runs them at once if this
                                                    // is already the main thread.
                                                    getActivity().runOnUiThread(new Runnable()
                                                    {
                                                        @Override
                                                        public void run()
                                                        {
                                                            // Removed wherever it stands in the list by now.
                                                            dataList.remove(model);
                                                            // remove(Object) drops the first entry equal to
                                                            // model, and notifyDataSetChanged then rebinds every
                                                            // row.
                                                            adapter.notifyDataSetChanged();
                                                            Toast.makeText(getActivity(), "Deleted", Toast.LENGTH_SHORT).show();

                                                            // The interstitial is requested only after both the
                                                            // file and its media store row have been deleted.
                                                            AdsManager.getInstance(getActivity()).showInterstitial();
                                                        }
                                                    });
                                                }
                                                else
                                                {
                                                    // The file delete failed: only a toast is shown, and
                                                    // the media store entry stays.
                                                    getActivity().runOnUiThread(new Runnable()
                                                    {
                                                        @Override
                                                        public void run()
                                                        {
                                                            Toast.makeText(getActivity(), "Can't delete audio", Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                }
                                            }
                                            else
                                            {
                                                getActivity().runOnUiThread(new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {
                                                        Toast.makeText(getActivity(), "Can't delete audio", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                                catch (Exception e)
                                {
                                    // This runs on the main thread inside the dialog click, so the
                                    // toast is shown directly.
                                    Toast.makeText(getActivity(), "Can't delete audio", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        // CANCEL only dismisses the dialog; itemPosition keeps its value until the
                        // next popup opens.
                        ab.setNegativeButton("CANCEL", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                dialog.dismiss();
                            }
                        });

                        AlertDialog alertB = ab.create();
                        alertB.show();
                        // Returning true marks the delete click as handled.
                        return true;
                    default:
                        return false;
                }
            }
        });
        popup.show();
    }

    /**
     * Maps the tapped menu position to a sort. When dataList is empty, only a toast is shown, so
     * refreshList never runs before an adapter exists. In every case toggleContent then closes the
     * menu, including for positions outside 0 to 7.
     */
    @Override
    public void onRFACItemLabelClick(int position, RFACLabelItem item)
    {
        if (dataList.size() > 0)
        {
            switch (position)
            {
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
                default:
                    break;
            }
        }
        else
        {
            Toast.makeText(getActivity(), "No audios to sort", Toast.LENGTH_SHORT).show();
        }

        rfabHelper.toggleContent();
    }

    /**
     * Icon taps do exactly what label taps do, so both switches must stay in step with the item
     * order in onCreateView.
     */
    @Override
    public void onRFACItemIconClick(int position, RFACLabelItem item)
    {
        if (dataList.size() > 0)
        {
            switch (position)
            {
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
                default:
                    break;
            }
        }
        else
        {
            Toast.makeText(getActivity(), "No audios to sort", Toast.LENGTH_SHORT).show();
        }

        rfabHelper.toggleContent();
    }

    @Override
    public void refresh(List<Object> data)
    {
        // Clears the rows at once; unlike reload, this does not show the progress bar.
        dataList.clear();
        adapter.notifyDataSetChanged();

        // ViewModelProviders returns the fragment-scoped instance, the same one on every call for
        // this fragment; it is given the context before executeProcess is called.
        OutputUtilsViewModel viewModel = ViewModelProviders.of(this).get(OutputUtilsViewModel.class);
        viewModel.setContext(getActivity());
        viewModel.executeProcess();

        // The observer is registered on a separately constructed instance, not the one
        // executeProcess was called on. Each refresh adds one more observer, tied to the
        // fragment's lifecycle.
        OutputUtilsViewModel viewModel1 = new OutputUtilsViewModel();
        viewModel1.getOutputAudioDataSet().observe(this, new Observer<List<OutputAudioModel>>()
        {
            @Override
            public void onChanged(List<OutputAudioModel> model)
            {
                if (model != null && model.size() > 0)
                {
                    // Replaces, not appends: another observer may have filled the list already.
                    dataList.clear();
                    dataList.addAll(model);

                    adapter = new OutputAudioAdapter(getActivity(), dataList, OutputAudioFragment.this, "Output");
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);

                    progressBar.setVisibility(View.INVISIBLE);
                    // Hides notFound in case an earlier empty emission showed it.
                    notFound.setVisibility(View.GONE);

                    // Clearing noListYet here also stops the observer registered in onCreateView
                    // from appending this data set a second time.
                    noListYet = false;

                    loadNative();
                }
                else
                {
                    // An empty or null result hides the progress bar and shows notFound, leaving
                    // the cleared list empty.
                    progressBar.setVisibility(View.INVISIBLE);
                    notFound.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void reload()
    {
        // Emptied first, so the old rows go while the load is awaited. The progress bar stays
        // visible until the first emission arrives.
        dataList.clear();
        // No adapter exists while the list is empty; OutputActivity reloads the other tabs after
        // this one, so this must not throw.
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
        progressBar.setVisibility(View.VISIBLE);

        // Like onCreateView, this observes a new OutputUtilsViewModel instance; each reload call
        // adds another observer that stays registered until the fragment is destroyed.
        OutputUtilsViewModel viewModel = new OutputUtilsViewModel();
        viewModel.getOutputAudioDataSet().observe(this, new Observer<List<OutputAudioModel>>()
        {
            @Override
            public void onChanged(List<OutputAudioModel> model)
            {
                // Unlike the observer in onCreateView, this one neither checks nor clears noListYet,
                // so it fills the list on every non-empty emission.
                if (model != null && model.size() > 0)
                {
                    // Replaces, not appends: another observer may have filled the list already.
                    dataList.clear();
                    dataList.addAll(model);

                    adapter = new OutputAudioAdapter(getActivity(), dataList, OutputAudioFragment.this, "Output");
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);

                    progressBar.setVisibility(View.INVISIBLE);
                    // notFound is hidden here, which the onCreateView observer does not do.
                    notFound.setVisibility(View.GONE);

                    // Runs after the new adapter is set, so AdsManager receives the reloaded list
                    // and adapter.
                    loadNative();
                }
                else
                {
                    progressBar.setVisibility(View.INVISIBLE);
                    notFound.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
