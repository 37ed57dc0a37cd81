/*
 * onCreateView inflates the list layout, builds the sort menu and observes an OutputUtilsViewModel
 * data set, and showList turns the first non-empty result into an OutputAdapter over dataList.
 * dataList is also handed to AdsManager with the adapter, and sortList keeps only its OutputModel
 * entries, so it may hold other objects. Sorting copies those rows to newList, sorts them and
 * writes them back, then reloads ads when online. refresh and reload clear the list and observe a
 * fresh data set.
 */
package com.telsarix.videocompressor.editor.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsarix.videocompressor.editor.R;
import com.telsarix.videocompressor.editor.adapters.OutputAdapter;
import com.telsarix.videocompressor.editor.ads.AdsManager;
import com.telsarix.videocompressor.editor.listeners.RecyclerItemClickListener;
import com.telsarix.videocompressor.editor.models.OutputModel;
import com.telsarix.videocompressor.editor.models.OutputUtilsViewModel;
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
 * The VIDEOS tab of My Creations: the video twin of OutputAudioFragment. It lists the saved videos
 * with OutputAdapter, sorts them from a floating action menu, and reloads after the adapter
 * deletes a selection.
 */
public class OutputVideoFragment extends Fragment implements RapidFloatingActionContentLabelList.OnRapidFloatingActionContentLabelListListener, OutputAdapter.CallBack
{
    private RapidFloatingActionLayout rfaLayout;
    private RapidFloatingActionButton rfaBtn;
    /**
     * Built at the end of onCreateView; toggleContent closes the menu after each pick.
     */
    private RapidFloatingActionHelper rfabHelper;

    RecyclerView recyclerView;
    OutputAdapter adapter;
    LinearLayout notFound;
    /**
     * Shown while a load is pending; showList hides it in both outcomes.
     */
    ProgressBar progressBar;
    /**
     * After onCreateView dataList is only cleared and refilled, never replaced, so the adapter
     * keeps showing the same list; newList is scratch space for sortList.
     */
    List<Object> dataList, newList;
    /**
     * Cleared by the first showList that has rows; only the observer from onCreateView checks it.
     */
    boolean noListYet = true;

    public OutputVideoFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout's empty-state texts are replaced with video wording just below.
        View rootView = inflater.inflate(R.layout.output_image_fragment, container, false);

        rfaLayout = rootView.findViewById(R.id.activity_main_rfal);
        rfaBtn = rootView.findViewById(R.id.activity_main_rfab);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        notFound = rootView.findViewById(R.id.notFound);
        progressBar = rootView.findViewById(R.id.progressBar);
        ((TextView) rootView.findViewById(R.id.noImage)).setText("No Video Found");
        ((TextView) rootView.findViewById(R.id.noImageSmallLable)).setText("Video list appears here!");
        // The spinner stays until showList gets a result, with or without rows.
        progressBar.setVisibility(View.VISIBLE);

        // Created before any observer can call showList, which fills it.
        dataList = new ArrayList<>();

        rfaBtn.setNormalColor(getActivity().getResources().getColor(R.color.main_my_creation_color));
        rfaBtn.setPressedColor(getActivity().getResources().getColor(R.color.main_my_creation_color_dark));

        // Taps and long presses are handled by OutputAdapter's rows.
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

        // Same eight orders as OutputAudioFragment: name, size, duration, date, ascending first.
        RapidFloatingActionContentLabelList rfaContent = new RapidFloatingActionContentLabelList(getActivity());
        rfaContent.setOnRapidFloatingActionContentLabelListListener(this);
        List<RFACLabelItem> items = new ArrayList<>();
        String[] labels = {"Name", "Size", "Duration", "Date"};
        // Eight entries from four keys: even i is ascending and odd i descending, with labels[i /
        // 2] as the key, so i = 5 gives "Descending by Duration".
        for (int i = 0; i < 8; i++)
        {
            items.add(new RFACLabelItem<Integer>()
                    .setLabel((i % 2 == 0 ? "Ascending by " : "Descending by ") + labels[i / 2])
                    .setResId(i % 2 == 0 ? R.drawable.sort_asc_icon : R.drawable.sort_desc_icon)
                    .setIconNormalColor(0xff25d049)
                    .setIconPressedColor(0xff199133)
                    .setLabelColor(Color.WHITE)
                    .setLabelSizeSp(14)
                    .setLabelBackgroundDrawable(RFABShape.generateCornerShapeDrawable(0xaa000000, RFABTextUtil.dip2px(getActivity(), 4)))
                    .setWrapper(i)
            );
        }
        rfaContent.setItems(items)
                .setIconShadowRadius(RFABTextUtil.dip2px(getActivity(), 5))
                .setIconShadowColor(Color.GRAY)
                .setIconShadowDy(RFABTextUtil.dip2px(getActivity(), 0));

        // Ties the button and the content to the layout; toggleContent on this helper is called
        // after every pick.
        rfabHelper = new RapidFloatingActionHelper(getActivity(), rfaLayout, rfaBtn, rfaContent).build();

        // A plain instance, not one from ViewModelProviders, so it is not kept across
        // configuration changes.
        OutputUtilsViewModel viewModel = new OutputUtilsViewModel();
        viewModel.getOutputDataSet().observe(this, new Observer<List<OutputModel>>()
        {
            @Override
            public void onChanged(List<OutputModel> model)
            {
                // As in OutputAudioFragment, only the first non-empty result fills the list.
                if (noListYet)
                {
                    showList(model);
                }
            }
        });

        return rootView;
    }

    /**
     * Puts the rows in dataList and shows them, or shows notFound when there are none.
     */
    private void showList(List<OutputModel> model)
    {
        // A null or empty result only swaps the spinner for notFound and leaves noListYet set, so
        // the first observer still waits for rows.
        if (model != null && model.size() > 0)
        {
            // Replaces, not appends: another observer may have filled the list already.
            dataList.clear();
            dataList.addAll(model);

            // A new adapter over the same dataList each time rows arrive.
            adapter = new OutputAdapter(getActivity(), dataList, OutputVideoFragment.this, "Output");
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            progressBar.setVisibility(View.INVISIBLE);
            // notFound may still be visible from an earlier empty result.
            notFound.setVisibility(View.GONE);
            noListYet = false;

            // Native ads are requested only after the rows are in dataList and the adapter is
            // attached.
            loadNative();
        }
        else
        {
            progressBar.setVisibility(View.INVISIBLE);
            notFound.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the video rows to newList, sorts them and writes them back through refreshList.
     */
    private void sortList(Comparator<OutputModel> comparator)
    {
        newList = new ArrayList<>();
        // Only OutputModel entries are copied, so anything else in dataList is left out of the
        // sorted list.
        for (int i = 0; i < dataList.size(); i++)
        {
            if (dataList.get(i) instanceof OutputModel)
            {
                newList.add(dataList.get(i));
            }
        }

        // The casts hold because the loop admitted only OutputModel entries.
        Collections.sort(newList, (lv, rv) -> comparator.compare((OutputModel) lv, (OutputModel) rv));

        refreshList();
    }

    /**
     * Needs newList from sortList and an adapter from showList; online it loads ads into the
     * sorted list again, offline it only redraws.
     */
    public void refreshList()
    {
        dataList.clear();
        dataList.addAll(newList);

        if (AdsManager.getInstance(getActivity()).checkConnection())
        {
            adapter.notifyDataSetChanged();
            loadNative();
        }
        else
        {
            // Clearing the pool makes the redraw bind fresh row views instead of reusing recycled
            // ones.
            recyclerView.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();
        }
    }

    private void loadNative()
    {
        // Hands AdsManager the same list and adapter the screen shows, with the "Output" key.
        AdsManager.getInstance(getActivity()).getdefaultAdMobNativeAds(dataList, adapter, "Output");
    }

    @Override
    public void onRFACItemLabelClick(int position, RFACLabelItem item)
    {
        // dataList is empty before the first rows arrive or after a clear, so nothing is sorted
        // then.
        if (dataList.size() > 0)
        {
            switch (position)
            {
                case 0:
                    sortList((lv, rv) -> lv.fileName.compareTo(rv.fileName));
                    break;
                case 1:
                    sortList((lv, rv) -> rv.fileName.compareTo(lv.fileName));
                    break;
                case 2:
                    // Size and date go through Long.compareTo, so they compare as numbers.
                    sortList((lv, rv) -> Long.valueOf(lv.fileSizeForOrder).compareTo(Long.valueOf(rv.fileSizeForOrder)));
                    break;
                case 3:
                    sortList((lv, rv) -> Long.valueOf(rv.fileSizeForOrder).compareTo(Long.valueOf(lv.fileSizeForOrder)));
                    break;
                case 4:
                    // Duration uses its own compareTo, unlike size and date.
                    sortList((lv, rv) -> lv.fileDuration.compareTo(rv.fileDuration));
                    break;
                case 5:
                    sortList((lv, rv) -> rv.fileDuration.compareTo(lv.fileDuration));
                    break;
                case 6:
                    sortList((lv, rv) -> Long.valueOf(lv.modifiedDate).compareTo(Long.valueOf(rv.modifiedDate)));
                    break;
                case 7:
                    sortList((lv, rv) -> Long.valueOf(rv.modifiedDate).compareTo(Long.valueOf(lv.modifiedDate)));
                    break;
                default:
                    break;
            }
        }
        else
        {
            Toast.makeText(getActivity(), "No videos to sort", Toast.LENGTH_SHORT).show();
        }

        // The menu closes after every pick, including the empty-list case.
        rfabHelper.toggleContent();
    }

    @Override
    public void onRFACItemIconClick(int position, RFACLabelItem item)
    {
        // Tapping an icon does the same as tapping its label.
        onRFACItemLabelClick(position, item);
    }

    /**
     * Called by OutputAdapter after it deleted the selected videos: loads the list again.
     */
    @Override
    public void refresh(List<Object> data)
    {
        // Cleared and redrawn first so the deleted rows disappear while the load runs.
        dataList.clear();
        adapter.notifyDataSetChanged();

        OutputUtilsViewModel viewModel = ViewModelProviders.of(this).get(OutputUtilsViewModel.class);
        viewModel.setContext(getActivity());
        viewModel.executeProcess();

        // Unlike the first observer, this one calls showList on every result, so each non-empty
        // result builds a new adapter.
        new OutputUtilsViewModel().getOutputDataSet().observe(this, new Observer<List<OutputModel>>()
        {
            @Override
            public void onChanged(List<OutputModel> model)
            {
                showList(model);
            }
        });
    }

    public void reload()
    {
        // The spinner stays up until an observer delivers a result.
        dataList.clear();
        // No adapter exists while the list is empty; OutputActivity reloads the other tabs after
        // this one, so this must not throw.
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
        progressBar.setVisibility(View.VISIBLE);

        new OutputUtilsViewModel().getOutputDataSet().observe(this, new Observer<List<OutputModel>>()
        {
            @Override
            public void onChanged(List<OutputModel> model)
            {
                showList(model);
            }
        });
    }
}
