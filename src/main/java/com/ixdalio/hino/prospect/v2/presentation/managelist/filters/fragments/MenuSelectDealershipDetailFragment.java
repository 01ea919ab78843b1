/*
 * Reuses the dealership checkbox filter screen in a menu. After the base view is built, it hides
 * the header's filter-by label, filter image, divider and close action, and it writes the checked
 * rows back as Dealer objects.
 */
package com.ixdalio.hino.prospect.v2.presentation.managelist.filters.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdalio.hino.prospect.domain.engines.filters.filtertypes.FilterSMdealership;
import com.ixdalio.hino.prospect.v2.domain.models.Dealer;

public class MenuSelectDealershipDetailFragment extends FilterDealershipFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // mHeaderView can only be used after the base onCreateView has set it up.
        mHeaderView.showFilterByTV(false);
        mHeaderView.setGoneFilterImageView();
        mHeaderView.setGoneDividerView();
        mHeaderView.setGoneActionClose();
        return view;
    }

    @Override
    protected void fromViewToFilter() {
        ((FilterSMdealership) mFilter).getCheckedDealers().clear();
        // The checked dealer list is cleared and refilled in row order from the tags of the
        // checked rows, so every tag must be a Dealer.
        for (int i = 0; i < mCheckBoxes.size(); i++) {
            if (mCheckBoxes.get(i).isChecked()) {
                ((FilterSMdealership) mFilter).getCheckedDealers().add((Dealer) mCheckBoxes.get(i).getTag());
            }
        }
    }
}
