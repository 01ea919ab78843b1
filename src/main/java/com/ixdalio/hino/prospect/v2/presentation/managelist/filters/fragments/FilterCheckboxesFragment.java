/*
 * Shows a filter's options as a column of checkboxes and keeps the filter's checked-name list in
 * step with them. populate builds one row per name taken from FilterCheckboxes.
 * fromFilterValuesToView ticks the rows whose text is in the checked list, and fromViewToFilter
 * rebuilds that list from the ticked rows. The shared mCheckBoxes list, kept in name order, ties
 * these methods together.
 */
package com.ixdalio.hino.prospect.v2.presentation.managelist.filters.fragments;

import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.domain.engines.filters.filtertypes.FilterCheckboxes;
import com.ixdalio.hino.prospect.v2.presentation.managelist.filters.CheckboxListItemView;

import java.util.ArrayList;

public class FilterCheckboxesFragment extends FilterFragment {

    /**
     * Rows in the order their names were added; every other method walks this list, so populate
     * must fill it before any of them runs.
     */
    private ArrayList<CheckboxListItemView> mCheckBoxes = new ArrayList<>();

    @Override
    void populate() {
        ViewGroup viewGroup = mRootView.findViewById(R.id.linearlayout);

        ArrayList<String> names = ((FilterCheckboxes) mFilter).getChecksNames();

        // Each name becomes one row appended under R.id.linearlayout; for names ["A", "B"] two
        // rows appear, with A above B.
        for (int i = 0; i < names.size(); i++) {
            CheckboxListItemView checkbox = new CheckboxListItemView(getContext());
            checkbox.setText(names.get(i));
            viewGroup.addView(checkbox);
            mCheckBoxes.add(checkbox);
        }
    }

    @Override
    protected void fromFilterValuesToView() {
        ArrayList<String> checkedValues = ((FilterCheckboxes) mFilter).getCheckedNames();

        // This only ever ticks rows, and rows whose text is not in the checked list keep their
        // state, so a full reset relies on clear running first.
        for (int i = 0; i < mCheckBoxes.size(); i++) {
            for (String value : checkedValues) {
                if (value.equals(mCheckBoxes.get(i).getText())) {
                    mCheckBoxes.get(i).setChecked(true);
                }
            }
        }
    }

    @Override
    protected void enableChangeListener(boolean enable) {
        // One listener instance is shared by all rows; passing false sets null on every row, so
        // programmatic setChecked calls do not write back into the filter.
        CompoundButton.OnCheckedChangeListener mCheckedListener =
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        onUserChangedFilter();
                    }
                };

        for (CheckboxListItemView checkboxListItemView : mCheckBoxes) {
            checkboxListItemView.setOnCheckedChangeListener(enable ? mCheckedListener : null);
        }
    }

    @Override
    protected void fromViewToFilter() {
        ((FilterCheckboxes) mFilter).getCheckedNames().clear();

        // The checked list is rebuilt from scratch: with rows A, B and C and only C ticked, it
        // ends up as ["C"].
        for (int i = 0; i < mCheckBoxes.size(); i++) {
            if (mCheckBoxes.get(i).isChecked()) {
                ((FilterCheckboxes) mFilter).getCheckedNames().add(mCheckBoxes.get(i).getText().toString());
            }
        }
    }

    @Override
    public void clear() {
        for (int i = 0; i < mCheckBoxes.size(); i++) {
            mCheckBoxes.get(i).setChecked(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_filter_checkboxes;
    }
}
