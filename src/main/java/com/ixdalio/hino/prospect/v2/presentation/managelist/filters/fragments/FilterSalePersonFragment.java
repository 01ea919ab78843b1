/*
 * Lists sales people as one checkbox row each and copies the checked ones between the rows and the
 * FilterSalesPerson. populate builds the rows from getChecksSalesPeople and tags each row with its
 * SalesPerson. fromFilterValuesToView and fromViewToFilter use that tag to match rows with entries
 * of getCheckedSalesPeople. Every row shares one listener that forwards any toggle to
 * onUserChangedFilter.
 */
package com.ixdalio.hino.prospect.v2.presentation.managelist.filters.fragments;

import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.domain.engines.filters.filtertypes.FilterSalesPerson;
import com.ixdalio.hino.prospect.v2.domain.models.SalesPerson;
import com.ixdalio.hino.prospect.v2.presentation.managelist.filters.CheckboxListItemView;

import java.util.ArrayList;

public class FilterSalePersonFragment extends FilterFragment {

    private ArrayList<CheckboxListItemView> mCheckBoxes = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_filter_checkboxes;
    }

    @Override
    void populate() {
        ViewGroup linearLayout = mRootView.findViewById(R.id.linearlayout);
        ArrayList<SalesPerson> salesPeople = ((FilterSalesPerson) mFilter).getChecksSalesPeople();
        for (int i = 0; i < salesPeople.size(); i++) {
            CheckboxListItemView checkboxListItemView = new CheckboxListItemView(getContext());
            SalesPerson sp = salesPeople.get(i);
            checkboxListItemView.setText(sp.getFullName());
            checkboxListItemView.setTag(sp);
            linearLayout.addView(checkboxListItemView);
            // mCheckBoxes keeps the rows in list order, so later passes can walk them by index and
            // read each row's SalesPerson from its tag.
            mCheckBoxes.add(checkboxListItemView);
        }
    }

    @Override
    protected void enableChangeListener(boolean value) {
        // Code to set or unset the listener.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                onUserChangedFilter();
            }
        };
        for (CheckboxListItemView checkboxListItemView : mCheckBoxes) {
            checkboxListItemView.setOnCheckedChangeListener(value ? listener : null);
        }
    }

    @Override
    protected void fromFilterValuesToView() {
        ArrayList<SalesPerson> checkedSalesPeople = ((FilterSalesPerson) mFilter).getCheckedSalesPeople();
        // Rows are matched by SalesPerson.equals against the tag. A row is only ever checked here,
        // never unchecked, so rows missing from the checked list keep whatever state they had.
        for (int i = 0; i < mCheckBoxes.size(); i++) {
            for (SalesPerson sp : checkedSalesPeople) {
                if (sp.equals(mCheckBoxes.get(i).getTag())) {
                    mCheckBoxes.get(i).setChecked(true);
                }
            }
        }
    }

    @Override
    protected void fromViewToFilter() {
        ((FilterSalesPerson) mFilter).getCheckedSalesPeople().clear();
        // The checked list is emptied and then refilled in row order, so it ends up holding
        // exactly the tags of the checked rows. With no row checked it is left empty.
        for (int i = 0; i < mCheckBoxes.size(); i++) {
            if (mCheckBoxes.get(i).isChecked()) {
                ((FilterSalesPerson) mFilter).getCheckedSalesPeople().add((SalesPerson) mCheckBoxes.get(i).getTag());
            }
        }
    }

    @Override
    public void clear() {
        // Unlike the radio filter, the listener stays attached here, so each row that goes from
        // checked to unchecked reports through onUserChangedFilter.
        for (int i = 0; i < mCheckBoxes.size(); i++) {
            mCheckBoxes.get(i).setChecked(false);
        }
    }
}
