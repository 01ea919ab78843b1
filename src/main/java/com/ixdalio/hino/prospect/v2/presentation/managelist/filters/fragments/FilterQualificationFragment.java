/*
 * Edits a qualification filter with four criteria, each made of a checkbox, a range bar and a
 * value label; three of the bars are DiscreteNumberRangebar and the credit bar is a
 * DiscreteLetterRangebar. fromFilterValuesToView caches the FilterQualification and reads its four
 * Qualification entries by fixed index. It writes each entry's enabled flag and its left and right
 * indexes to the widgets, and fromViewToFilter copies the widget state back into the same entries.
 * Checkbox and range-bar listeners call onUserChangedFilter and then update the value labels,
 * whose visibility follows each criterion's checkbox.
 */
package com.ixdalio.hino.prospect.v2.presentation.managelist.filters.fragments;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jalrevik.utils.UiUtils;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.domain.engines.filters.filtertypes.FilterQualification;
import com.ixdalio.hino.prospect.v2.presentation.widgets.DiscreteLetterRangebar;
import com.ixdalio.hino.prospect.v2.presentation.widgets.DiscreteNumberRangebar;

public class FilterQualificationFragment extends FilterFragment {

    /**
     * Each checkbox turns its criterion on or off and is stored as that Qualification's enabled
     * flag.
     */
    private CheckBox matchCB;
    private CheckBox creditCB;
    private CheckBox switchCB;
    private CheckBox readyCB;

    /**
     * Each bar holds a left and a right index, and these indexes, not display text, are what the
     * filter stores.
     */
    private DiscreteNumberRangebar matchDNR;
    private DiscreteNumberRangebar switchDNR;
    private DiscreteNumberRangebar readyDNR;
    private DiscreteLetterRangebar creditDLR;

    /**
     * Labels show the current range as text that the matching bar builds from its index pair.
     */
    private TextView matchValueTV;
    private TextView creditValueTV;
    private TextView switchValueTV;
    private TextView readyValueTV;

    /**
     * Cached in fromFilterValuesToView and read by fromViewToFilter, so fromViewToFilter requires
     * a sync to have run first.
     */
    private FilterQualification filter;

    @Override
    void populate() {
        // Only looks up views that already exist in the layout; unlike the checkbox-list
        // fragments, nothing is created here.
        matchCB = mRootView.findViewById(R.id.checkbox_match);
        switchCB = mRootView.findViewById(R.id.checkbox_switch);
        creditCB = mRootView.findViewById(R.id.checkbox_credit);
        readyCB = mRootView.findViewById(R.id.checkbox_ready);

        matchDNR = mRootView.findViewById(R.id.rangebar_match);
        switchDNR = mRootView.findViewById(R.id.rangebar_switch);
        readyDNR = mRootView.findViewById(R.id.rangebar_ready);
        creditDLR = mRootView.findViewById(R.id.rangebar_credit);

        matchValueTV = mRootView.findViewById(R.id.textView_match);
        switchValueTV = mRootView.findViewById(R.id.textView_switch);
        creditValueTV = mRootView.findViewById(R.id.textView_credit);
        readyValueTV = mRootView.findViewById(R.id.textView_ready);
    }

    @Override
    void fromFilterValuesToView() {
        filter = (FilterQualification) mFilter;
        // Qualifications are ordered: match, ready, switch, credit
        FilterQualification.Qualification matchFilter = filter.qualifications.get(0);
        FilterQualification.Qualification readyFilter = filter.qualifications.get(1);
        FilterQualification.Qualification switchFilter = filter.qualifications.get(2);
        FilterQualification.Qualification creditFilter = filter.qualifications.get(3);

        matchCB.setChecked(matchFilter.enabled);
        readyCB.setChecked(readyFilter.enabled);
        switchCB.setChecked(switchFilter.enabled);
        creditCB.setChecked(creditFilter.enabled);

        // Both thumbs come from the stored left and right indexes, and the labels below are built
        // from the same index pair, so bar and label agree after a sync.
        matchDNR.setIndexes(matchFilter.leftValue, matchFilter.rightValue);
        readyDNR.setIndexes(readyFilter.leftValue, readyFilter.rightValue);
        switchDNR.setIndexes(switchFilter.leftValue, switchFilter.rightValue);
        creditDLR.setIndexes(creditFilter.leftValue, creditFilter.rightValue);

        // Each label's text comes from its own bar's convertIndexValuesToString, so the credit
        // label is formatted by the letter bar and the others by the number bars.
        matchValueTV.setText(matchDNR.convertIndexValuesToString(matchFilter.leftValue, matchFilter.rightValue));
        readyValueTV.setText(readyDNR.convertIndexValuesToString(readyFilter.leftValue, readyFilter.rightValue));
        switchValueTV.setText(switchDNR.convertIndexValuesToString(switchFilter.leftValue, switchFilter.rightValue));
        creditValueTV.setText(creditDLR.convertIndexValuesToString(creditFilter.leftValue, creditFilter.rightValue));

        // Label visibility is set from the checkbox states just written, because the checked
        // listeners may be off during this sync.
        onCheckedChanges();
    }

    @Override
    protected void clear() {
        // Only the checkboxes are reset and the bar positions stay, so after remove-filters
        // fromViewToFilter stores all four criteria as disabled with their existing indexes.
        matchCB.setChecked(false);
        readyCB.setChecked(false);
        switchCB.setChecked(false);
        creditCB.setChecked(false);
    }

    /**
     * Applies each checkbox's state to its own value label through UiUtils.setInVisibility; it
     * runs after every sync and on every checkbox change.
     */
    private void onCheckedChanges() {
        UiUtils.setInVisibility(matchValueTV, matchCB.isChecked());
        UiUtils.setInVisibility(readyValueTV, readyCB.isChecked());
        UiUtils.setInVisibility(switchValueTV, switchCB.isChecked());
        UiUtils.setInVisibility(creditValueTV, creditCB.isChecked());
    }

    @Override
    protected void enableChangeListener(boolean enable) {
        // One listener serves all four checkboxes: it first writes the view into the filter and
        // refreshes the header, then updates label visibility.
        CompoundButton.OnCheckedChangeListener mCheckedListener =
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        onUserChangedFilter();
                        onCheckedChanges();
                    }
                };

        // With enable false the checkboxes lose their listener, while the range-bar listeners
        // below are set in either case.
        matchCB.setOnCheckedChangeListener(enable ? mCheckedListener : null);
        readyCB.setOnCheckedChangeListener(enable ? mCheckedListener : null);
        switchCB.setOnCheckedChangeListener(enable ? mCheckedListener : null);
        creditCB.setOnCheckedChangeListener(enable ? mCheckedListener : null);

        // Each range listener refreshes its own label from the new indexes, pushes the whole view
        // into the filter, then reapplies the label's visibility from its checkbox. A bar moved
        // for an unticked criterion therefore still updates the stored indexes.
        DiscreteNumberRangebar.OnDiscreteRangeBarChangeListener matchListener =
                new DiscreteNumberRangebar.OnDiscreteRangeBarChangeListener() {
                    @Override
                    public void onRangeChangeListener(int leftIndex, int rightIndex) {
                        matchValueTV.setText(matchDNR.convertIndexValuesToString(leftIndex, rightIndex));
                        onUserChangedFilter();
                        UiUtils.setInVisibility(matchValueTV, matchCB.isChecked());
                    }
                };

        DiscreteNumberRangebar.OnDiscreteRangeBarChangeListener readyListener =
                new DiscreteNumberRangebar.OnDiscreteRangeBarChangeListener() {
                    @Override
                    public void onRangeChangeListener(int leftIndex, int rightIndex) {
                        readyValueTV.setText(readyDNR.convertIndexValuesToString(leftIndex, rightIndex));
                        onUserChangedFilter();
                        UiUtils.setInVisibility(readyValueTV, readyCB.isChecked());
                    }
                };

        DiscreteNumberRangebar.OnDiscreteRangeBarChangeListener switchListener =
                new DiscreteNumberRangebar.OnDiscreteRangeBarChangeListener() {
                    @Override
                    public void onRangeChangeListener(int leftIndex, int rightIndex) {
                        switchValueTV.setText(switchDNR.convertIndexValuesToString(leftIndex, rightIndex));
                        onUserChangedFilter();
                        UiUtils.setInVisibility(switchValueTV, switchCB.isChecked());
                    }
                };

        // Credit uses the letter bar's listener type but follows the same three steps as the
        // number bars.
        DiscreteLetterRangebar.OnDiscreteRangeBarChangeListener creditListener =
                new DiscreteLetterRangebar.OnDiscreteRangeBarChangeListener() {
                    @Override
                    public void onRangeChangeListener(int leftIndex, int rightIndex) {
                        creditValueTV.setText(creditDLR.convertIndexValuesToString(leftIndex, rightIndex));
                        onUserChangedFilter();
                        UiUtils.setInVisibility(creditValueTV, creditCB.isChecked());
                    }
                };

        matchDNR.setOnDiscreteRangeBarChangeListener(matchListener);
        readyDNR.setOnDiscreteRangeBarChangeListener(readyListener);
        switchDNR.setOnDiscreteRangeBarChangeListener(switchListener);
        creditDLR.setOnDiscreteRangeBarChangeListener(creditListener);
    }

    @Override
    protected void fromViewToFilter() {
        // Reads the entries in the same fixed order as fromFilterValuesToView, so this assumes the
        // qualifications hold at least four entries.
        FilterQualification.Qualification matchFilter = filter.qualifications.get(0);
        FilterQualification.Qualification readyFilter = filter.qualifications.get(1);
        FilterQualification.Qualification switchFilter = filter.qualifications.get(2);
        FilterQualification.Qualification creditFilter = filter.qualifications.get(3);

        matchFilter.enabled = matchCB.isChecked();
        readyFilter.enabled = readyCB.isChecked();
        switchFilter.enabled = switchCB.isChecked();
        creditFilter.enabled = creditCB.isChecked();

        // Indexes are copied exactly as read from each bar; for example, a match bar at indexes 2
        // and 5 stores leftValue 2 and rightValue 5 whether or not its checkbox is ticked.
        matchFilter.leftValue = matchDNR.getLeftIndex();
        matchFilter.rightValue = matchDNR.getRightIndex();

        readyFilter.leftValue = readyDNR.getLeftIndex();
        readyFilter.rightValue = readyDNR.getRightIndex();

        switchFilter.leftValue = switchDNR.getLeftIndex();
        switchFilter.rightValue = switchDNR.getRightIndex();

        creditFilter.leftValue = creditDLR.getLeftIndex();
        creditFilter.rightValue = creditDLR.getRightIndex();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_filter_qualification;
    }
}
