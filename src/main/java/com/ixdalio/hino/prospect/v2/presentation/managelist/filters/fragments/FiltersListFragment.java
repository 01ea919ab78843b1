/*
 * Builds the screen that lists every filter for one prospect list, under a top header with the
 * list name and a remove-all control. onCreateView reads the list id from the arguments, fetches
 * the filters from the FilterEngine singleton and adds one section header view per filter. It
 * keeps the filters and the views in two parallel lists. Tapping a section hands its filter to the
 * hosting activity. Remove-all clears the engine's filters for the list, and refresh rebinds the
 * existing views to the fresh filter objects and updates the remove-all control.
 */
package com.ixdalio.hino.prospect.v2.presentation.managelist.filters.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.domain.engines.filters.FilterEngine;
import com.ixdalio.hino.prospect.v2.data.storage.ProspectDAO;
import com.ixdalio.hino.prospect.v2.domain.engines.ProspectFilter;
import com.ixdalio.hino.prospect.v2.presentation.managelist.ManageProspectsListActions;
import com.ixdalio.hino.prospect.v2.presentation.managelist.SortFilterFragment;
import com.ixdalio.hino.prospect.v2.presentation.managelist.filters.FilterSectionHeaderView;
import com.ixdalio.hino.prospect.v2.presentation.managelist.filters.SortFilterSectionHeaderView;

import java.util.ArrayList;

public class FiltersListFragment extends SortFilterFragment implements FiltersListView {

    /**
     * Id of the prospect list whose filters are shown; every FilterEngine lookup on this screen
     * uses it.
     */
    private long mProspectListId;
    private ArrayList<ProspectFilter> mFilters;
    /**
     * Filled once in onCreateView and kept index-aligned with mFilters.
     */
    private ArrayList<SortFilterSectionHeaderView> mFilterSectionHeaderViews = new ArrayList<>();
    private FilterSectionHeaderView mFilterTopHeaderView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_filters_list, container, false);
        presenter = new FiltersListPresenter(this);
        // The fragment must be created with arguments holding ARG_PROSPECT_LIST_ID, because the
        // list id is read from them here.
        mProspectListId = getArguments().getLong(ARG_PROSPECT_LIST_ID);
        LinearLayout linearLayout = view.findViewById(R.id.linearlayout);
        mFilterTopHeaderView = view.findViewById(R.id.view_filter_top_header);
        mFilterTopHeaderView.showDividerView(false);
        mFilterTopHeaderView.showTitleTopTV(true);
        mFilterTopHeaderView.setActionCloseGone(true);
        mFilterTopHeaderView.setRemoveText(getResources().getString(R.string.remove_all_filters));
        mFilterTopHeaderView.showCurrentFilterTV(false);
        mFilterTopHeaderView.showFilterByTV(false);
        mFilterTopHeaderView.setOnRemoveFiltersListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this list's filters are cleared in the engine. refresh then re-reads them
                // so the headers and the remove-all control show the cleared state.
                FilterEngine.getInstance().clearAll(mProspectListId);
                refresh();
            }
        });
        mFilterTopHeaderView.setTopTitle(R.string.apply_filter_for);
        // -2 stands for the "all lists" entry
        mFilterTopHeaderView.setMainTitle(mProspectListId == -2L ?
                getResources().getString(R.string.view_all_lists) :
                ProspectDAO.getInstance().getProspectsListName(mProspectListId));
        mFilters = FilterEngine.getInstance().getFilters(mProspectListId).filters;
        handleRemoveAllView();
        for (final ProspectFilter prospectFilter : mFilters) {
            SortFilterSectionHeaderView filterSectionHeaderView;
            filterSectionHeaderView = new SortFilterSectionHeaderView(getContext());
            filterSectionHeaderView.setFilter(prospectFilter);
            filterSectionHeaderView.setOnOpenListener(prospectFilter, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The filter is read back from the clicked view's tag and handed on. The
                    // hosting activity must implement ManageProspectsListActions, or this cast
                    // throws.
                    ProspectFilter filt = (ProspectFilter) view.getTag();
                    ((ManageProspectsListActions) getActivity()).onFilterSelected(filt);
                }
            });
            linearLayout.addView(filterSectionHeaderView);
            mFilterSectionHeaderViews.add(filterSectionHeaderView);
        }
        return view;
    }

    private void handleRemoveAllView() {
        // The remove-all control is shown only while FilterEngine reports an active filter among
        // mFilters; otherwise setRemoveViewGone is called on the header.
        if (FilterEngine.hasFilters(mFilters))
            mFilterTopHeaderView.showRemoveView(true);
        else
            mFilterTopHeaderView.setRemoveViewGone();
    }

    @Override
    public void refresh() {
        mFilters = FilterEngine.getInstance().getFilters(mProspectListId).filters;
        // Views are rebound by position. This assumes the engine returns the same number and order
        // of filters as when onCreateView built the views.
        for (int i = 0; i < mFilters.size(); i++) {
            mFilterSectionHeaderViews.get(i).setFilter(mFilters.get(i));
            mFilterSectionHeaderViews.get(i).refreshViews();
        }
        handleRemoveAllView();
    }
}
