/*
 * Lets the user pick dealers for a dealership filter through a checkbox list. populate creates one
 * row per dealer from FilterDealership and stores the Dealer object as the row's tag.
 * fromFilterValuesToView ticks the rows whose tag equals a checked dealer, and fromViewToFilter
 * replaces the checked-dealer list with the tags of the ticked rows. Matching is done by
 * Dealer.equals on the tags, never by the label text.
 */
package com.ixdalio.hino.prospect.v2.presentation.managelist.filters.fragments;

import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.domain.engines.filters.filtertypes.FilterDealership;
import com.ixdalio.hino.prospect.v2.domain.models.Dealer;
import com.ixdalio.hino.prospect.v2.presentation.managelist.filters.CheckboxListItemView;

import java.util.ArrayList;

public class FilterDealershipFragment extends FilterFragment {

    /**
     * Row views in dealer order; each row's tag holds the Dealer it stands for.
     */
    protected ArrayList<CheckboxListItemView> mCheckBoxes = new ArrayList<>();

    @Override
    void populate() {
        ViewGroup viewGroup = mRootView.findViewById(R.id.linearlayout);

        ArrayList<Dealer> dealers = ((FilterDealership) mFilter).getChecksDealers();

        for (int i = 0; i < dealers.size(); i++) {
            CheckboxListItemView checkbox = new CheckboxListItemView(getContext());

            Dealer dealer = dealers.get(i);
            // The label is the code and the name joined by a space, so code "D1" and name "North"
            // give "D1 North"; only the tag is read back into the filter.
            checkbox.setText(dealer.getDealer_code() + " " + dealer.getName());
            checkbox.setTag(dealer);
            viewGroup.addView(checkbox);
            mCheckBoxes.add(checkbox);
        }
        // With exactly one dealer, that lone row hides its divider; with two or more dealers every
        // row keeps it.
        if (mCheckBoxes.size() == 1) {
            mCheckBoxes.get(mCheckBoxes.size() - 1).showDivider(false);
        }
    }

    @Override
    protected void fromFilterValuesToView() {
        ArrayList<Dealer> checkedValues = ((FilterDealership) mFilter).getCheckedDealers();

        for (int i = 0; i < mCheckBoxes.size(); i++) {
            for (Dealer dealer : checkedValues) {
                // Compares each checked dealer with the stored tag through Dealer.equals, so a row
                // is ticked only when equals matches the listed dealer object.
                if (dealer.equals(mCheckBoxes.get(i).getTag())) {
                    mCheckBoxes.get(i).setChecked(true);
                }
            }
        }
    }

    @Override
    protected void enableChangeListener(boolean enable) {
        CompoundButton.OnCheckedChangeListener mCheckedListener =
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        onUserChangedFilter();
                    }
                };

        for (CheckboxListItemView checkboxListItemView : mCheckBoxes) {
            // Uses the shared listener when enabled and null otherwise, so setChecked calls made
            // during a sync do not trigger onUserChangedFilter.
            checkboxListItemView.setOnCheckedChangeListener(enable ? mCheckedListener : null);
        }
    }

    @Override
    protected void fromViewToFilter() {
        ((FilterDealership) mFilter).getCheckedDealers().clear();

        // The checked list is cleared and then refilled from the ticked rows, so its order follows
        // row order rather than the order in which the user ticked them.
        for (int i = 0; i < mCheckBoxes.size(); i++) {
            if (mCheckBoxes.get(i).isChecked()) {
                ((FilterDealership) mFilter).getCheckedDealers().add((Dealer) mCheckBoxes.get(i).getTag());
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
