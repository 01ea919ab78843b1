/*
 * Base for each filter-editing screen. It loads a ProspectFilter from FilterEngine by list id and
 * filter title, sets up a shared header, and drives subclasses through a fixed sequence.
 * Subclasses supply the layout, look up or build widgets in populate, copy filter values to the
 * widgets in fromFilterValuesToView, copy them back in fromViewToFilter, reset the widgets in
 * clear, and attach or detach listeners in enableChangeListener. Every user edit goes through
 * onUserChangedFilter. The filter is saved on pause and on close, and the hosting list is asked to
 * refresh on detach.
 */
package com.ixdalio.hino.prospect.v2.presentation.managelist.filters.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixdalio.hino.prospect.HinoProspectAppCompatActivity;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.domain.engines.filters.FilterEngine;
import com.ixdalio.hino.prospect.v2.data.storage.ProspectDAO;
import com.ixdalio.hino.prospect.v2.domain.engines.ProspectFilter;
import com.ixdalio.hino.prospect.v2.presentation.managelist.ManageProspectsListActions;
import com.ixdalio.hino.prospect.v2.presentation.managelist.filters.FilterSectionHeaderView;

public abstract class FilterFragment extends Fragment implements ProspectFilterChanges {

    /**
     * Argument keys read in onCreateView; callers must put the list id under the first key as a
     * long and the title under the second.
     */
    public static final String ARG_FILTER_PROSPECT_LIST_ID = "ARG_FILTER_PROSPETC_LIST_ID";
    public static final String ARG_FILTER_TITLE = "ARG_FILTER_TITLE";

    ViewGroup mRootView;

    /**
     * Filter instance obtained from FilterEngine; subclasses cast it to their own type and edit it
     * in place.
     */
    ProspectFilter mFilter;

    protected FilterSectionHeaderView mHeaderView;

    abstract void populate();

    abstract void fromFilterValuesToView();

    protected abstract void clear();

    protected abstract void enableChangeListener(boolean enable);

    protected abstract void fromViewToFilter();

    protected abstract int getLayoutId();

    protected void save() {
        FilterEngine.getInstance().saveFilter(mFilter);
    }

    /**
     * The header shows the filter title, a text built from the current values, and the remove
     * control only while the filter has active values.
     */
    protected void setFilterInHeader() {
        mHeaderView.setFilterByText(mFilter.getTitle());
        mHeaderView.setCurrentFilterText(mFilter.getDescriptionFromValues());
        mHeaderView.showRemoveView(mFilter.hasFilters());
    }

    @Override
    public void onPause() {
        super.onPause();
        save();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
                savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mRootView = (ViewGroup) inflater.inflate(getLayoutId(), container, false);

        long prospectsListId = getArguments().getLong(ARG_FILTER_PROSPECT_LIST_ID);
        String filterTitle = getArguments().getString(ARG_FILTER_TITLE);
        // The filter is looked up by list id and title, and every subclass method after this point
        // works on that same object.
        mFilter = FilterEngine.getInstance().getFilter(prospectsListId, filterTitle);

        mHeaderView = mRootView.findViewById(R.id.view_header);
        mHeaderView.showTitleTopTV(true);
        mHeaderView.setTopTitle(String.format(getString(R.string.filter_by_for), mFilter.getTitle()));
        // -2 stands for all lists
        String mainTitle = prospectsListId == -2L
                ? getResources().getString(R.string.view_all_lists)
                : ProspectDAO.getInstance().getProspectsListName(prospectsListId);
        mHeaderView.setMainTitle(mainTitle);
        mHeaderView.showActionClose(true);
        // Closing navigates back and then saves the filter.
        mHeaderView.setOnActionCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HinoProspectAppCompatActivity) getActivity()).onBackPressed();
                save();
            }
        });

        mHeaderView.setOnRemoveFiltersListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners stay off while the widgets are reset, so clearing several widgets does
                // not run onUserChangedFilter once per change. The cleared view is then written
                // into the filter, shown in the header and synced back to the widgets, and only
                // after that are the listeners turned on again.
                enableChangeListener(false);
                clear();
                fromViewToFilter();
                setFilterInHeader();
                fromFilterValuesToView();
                enableChangeListener(true);
            }
        });

        setFilterInHeader();

        // Widgets are built and filled before listeners are attached, so the initial fill does not
        // count as a user edit.
        populate();
        fromFilterValuesToView();
        enableChangeListener(true);
        return mRootView;
    }

    @Override
    public void onUserChangedFilter() {
        // Called from subclass listeners: copies all widget state into mFilter, then refreshes the
        // header text and the remove control.
        fromViewToFilter();
        setFilterInHeader();
    }

    // We force the list to update when exiting the filters
    @Override
    public void onDetach() {
        super.onDetach();
        // refresh is called only when the hosting activity implements ManageProspectsListActions.
        if (getActivity() instanceof ManageProspectsListActions) {
            ((ManageProspectsListActions) getActivity()).refresh();
        }
    }
}
