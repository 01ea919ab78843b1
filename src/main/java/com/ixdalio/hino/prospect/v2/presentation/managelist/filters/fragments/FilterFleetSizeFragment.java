/*
 * Edits a fleet-size filter made of two optional numeric bounds and two flags, one for national
 * and one for local fleets. populate looks up the two EditTexts and the two CheckBoxes.
 * fromFilterValuesToView caches the FilterFleetSize in the filter field and writes its values into
 * the widgets, and fromViewToFilter parses the widgets back into that same object. Both the text
 * fields and the checkboxes report edits through onUserChangedFilter.
 */
package com.ixdalio.hino.prospect.v2.presentation.managelist.filters.fragments;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.domain.engines.filters.filtertypes.FilterFleetSize;

public class FilterFleetSizeFragment extends FilterFragment {

    private CheckBox localCB;
    private CheckBox nationalCB;
    /**
     * Set by fromFilterValuesToView and written through by fromViewToFilter, so the view must be
     * synced from the filter before any listener fires; the base class ensures this by enabling
     * listeners last.
     */
    private FilterFleetSize filter;

    /**
     * Lower and upper bound fields; an empty field stands for an unset bound.
     */
    private EditText greaterET;
    private EditText lessET;

    @Override
    void populate() {
        greaterET = mRootView.findViewById(R.id.edittext_greater);
        lessET = mRootView.findViewById(R.id.edittext_less);
        nationalCB = mRootView.findViewById(R.id.checkbox_national);
        localCB = mRootView.findViewById(R.id.checkbox_local);
    }

    @Override
    void fromFilterValuesToView() {
        filter = (FilterFleetSize) mFilter;
        // -1 means the bound is not set
        greaterET.setText(filter.sizeGreater != -1
                          ? String.valueOf(filter.sizeGreater)
                          : "");
        lessET.setText(filter.sizeLess != -1
                       ? String.valueOf(filter.sizeLess)
                       : "");

        nationalCB.setChecked(filter.nationalFleet);
        localCB.setChecked(filter.localFleet);
    }

    @Override
    protected void clear() {
        nationalCB.setChecked(false);
        localCB.setChecked(false);

        // Emptying both fields makes the next fromViewToFilter store -1 for each bound.
        greaterET.setText("");
        lessET.setText("");
    }

    @Override
    protected void enableChangeListener(boolean enable) {
        // The watcher acts only after the text has changed, so each keystroke re-reads all four
        // widgets into the filter and refreshes the header.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onUserChangedFilter();
            }
        };
        greaterET.addTextChangedListener(textWatcher);
        lessET.addTextChangedListener(textWatcher);

        CompoundButton.OnCheckedChangeListener checkedChangeListener =
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        onUserChangedFilter();
                    }
                };
        // The checkboxes get the shared listener when enable is true and null when it is false.
        localCB.setOnCheckedChangeListener(enable ? checkedChangeListener : null);
        nationalCB.setOnCheckedChangeListener(enable ? checkedChangeListener : null);
    }

    @Override
    protected void fromViewToFilter() {
        filter.localFleet = localCB.isChecked();
        filter.nationalFleet = nationalCB.isChecked();

        String greater = greaterET.getText().toString();
        String less = lessET.getText().toString();

        // Empty text becomes -1 and anything else is parsed as an integer; for example, "10" in
        // the greater field and an empty less field give sizeGreater 10 and sizeLess -1.
        filter.sizeGreater = TextUtils.isEmpty(greater) ? -1 : Integer.valueOf(greater);
        filter.sizeLess = TextUtils.isEmpty(less) ? -1 : Integer.valueOf(less);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_filter_fleet_size;
    }
}
