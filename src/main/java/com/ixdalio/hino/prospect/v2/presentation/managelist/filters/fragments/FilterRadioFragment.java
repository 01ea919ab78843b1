/*
 * Shows a two-choice filter as a pair of radio buttons with tappable spec labels, and maps the
 * choice to the FilterRadio value 0, 1 or -1 for none. populate wires the views and fills the
 * labels from the filter. fromFilterValuesToView and fromViewToFilter copy the value in each
 * direction. enableChangeListener attaches one shared listener that keeps the two radios exclusive
 * and reports each change through onUserChangedFilter. clear unchecks both radios while that
 * listener is detached, so the reset is not reported as a user change.
 */
package com.ixdalio.hino.prospect.v2.presentation.managelist.filters.fragments;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.domain.engines.filters.filtertypes.FilterRadio;

public class FilterRadioFragment extends FilterFragment {

    private RadioButton mRadio1, mRadio2;

    @Override
    void populate() {
        mRadio1 = mRootView.findViewById(R.id.radiobutton1);
        mRadio2 = mRootView.findViewById(R.id.radiobutton2);
        TextView tvSpecText1 = mRootView.findViewById(R.id.textview_radio_spec_1);
        TextView tvSpecText2 = mRootView.findViewById(R.id.textview_radio_spec_2);
        // toggle on a RadioButton only ever checks it, so tapping a label selects its radio and
        // never clears it. callOnClick then runs any click listener on the radio, as a real tap
        // would.
        tvSpecText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRadio1.toggle();
                mRadio1.callOnClick();
            }
        });
        tvSpecText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRadio2.toggle();
                mRadio2.callOnClick();
            }
        });
        FilterRadio filter = (FilterRadio) mFilter;
        tvSpecText1.setText(filter.getSpecText1());
        tvSpecText2.setText(filter.getSpecText2());
        int color = filter.getSpecHighlightColor();
        // A zero colour leaves the first label in its layout colour, and only the first label is
        // ever recoloured.
        if (color != 0)
            tvSpecText1.setTextColor(color);
        tvSpecText1.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                filter.getSpecDrawable1(),
                null
        );
        tvSpecText2.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                filter.getSpecDrawable2(),
                null
        );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_filter_radio;
    }

    @Override
    protected void enableChangeListener(boolean value) {
        // Code to set or unset the listener.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Mirroring the state into the other radio fires this listener again for that
                // radio, which then sets this radio to the state it already has. setChecked only
                // notifies on a real change, so the chain stops after that second call.
                if (compoundButton == mRadio1) {
                    mRadio2.setChecked(!mRadio1.isChecked());
                } else if (compoundButton == mRadio2) {
                    mRadio1.setChecked(!mRadio2.isChecked());
                }
                onUserChangedFilter();
            }
        };
        mRadio1.setOnCheckedChangeListener(value ? listener : null);
        mRadio2.setOnCheckedChangeListener(!value ? null : listener);
    }

    @Override
    protected void fromFilterValuesToView() {
        // With no active filter the radios keep their current state, and a stored value other than
        // 0 or 1 also leaves them untouched.
        if (!mFilter.hasFilters())
            return;

        int filterValue = ((FilterRadio) mFilter).getValue();
        if (filterValue == 0) {
            mRadio1.setChecked(true);
            mRadio2.setChecked(false);
        } else if (filterValue == 1) {
            mRadio1.setChecked(false);
            mRadio2.setChecked(true);
        }
    }

    @Override
    protected void fromViewToFilter() {
        // Neither radio checked, as right after clear, stores -1.
        if (mRadio1.isChecked()) {
            ((FilterRadio) mFilter).setValue(0);
        } else if (mRadio2.isChecked()) {
            ((FilterRadio) mFilter).setValue(1);
        } else {
            ((FilterRadio) mFilter).setValue(-1);
        }
    }

    @Override
    public void clear() {
        // Unchecks both radios without notifying the change listener.
        enableChangeListener(false);
        mRadio1.setChecked(false);
        mRadio2.setChecked(false);
        enableChangeListener(true);
    }
}
