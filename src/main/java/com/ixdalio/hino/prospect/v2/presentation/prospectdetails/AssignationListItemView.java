/*
 * List row for an assignment screen: inflates a layout with two title lines, a name, a checkbox
 * and a pin badge, then exposes setters that push text, initials, pin colour and check state into
 * those child views. Besides the views it holds a sales-person id that the row itself never reads;
 * callers store it with setSPid and read it back with getSPid.
 */
package com.ixdalio.hino.prospect.v2.presentation.prospectdetails;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.v2.presentation.widgets.ProspectPinView;

public class AssignationListItemView extends RelativeLayout {

//------------------------------------------------------------------------------------------------
//  Fields
//------------------------------------------------------------------------------------------------

    private TextView mTopTitleTV;
    private TextView mSubTitleTV;
    private TextView mNameTV;
    private CheckBox mCheckbox;
    private ProspectPinView mPinView;
    /**
     * Stays 0 until setSPid is called, and is not shown in any view.
     */
    private long spId;

//------------------------------------------------------------------------------------------------
//  Life Cycle
//------------------------------------------------------------------------------------------------

    public AssignationListItemView(Context context) {
        super(context);
        init(context);
    }

    public AssignationListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AssignationListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

//------------------------------------------------------------------------------------------------
//  Implementation
//------------------------------------------------------------------------------------------------

    private void init(Context ctx) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_list_item_assignation, this);

        mTopTitleTV = findViewById(R.id.textview_toptitle);
        mSubTitleTV = findViewById(R.id.textview_subtitle);
        mNameTV = findViewById(R.id.textview_name);
        mCheckbox = findViewById(R.id.checkBox);
        // Tagging the checkbox with its row lets one OnCheckedChangeListener shared by many rows
        // get back to the row, and its getSPid, from the CompoundButton it receives.
        mCheckbox.setTag(this);
        mPinView = findViewById(R.id.pinview);
    }

//------------------------------------------------------------------------------------------------
//  Public Methods
//------------------------------------------------------------------------------------------------

    public void setName(String name) {
        mNameTV.setText(name);
    }

    public void setTopTitle(String topTitle) {
        mTopTitleTV.setText(topTitle);
    }

    public void setChecked(boolean checked) {
        // CompoundButton calls its registered listener when the state changes, so calling this
        // after setOnChangeCheckedListener reports the programmatic change to that listener as
        // well.
        mCheckbox.setChecked(checked);
    }

    public void setOnChangeCheckedListener(CompoundButton.OnCheckedChangeListener listener) {
        mCheckbox.setOnCheckedChangeListener(listener);
    }

    public void setInitials(String initials) {
        // The initials are drawn inside the pin view, not in a TextView of this row.
        mPinView.setPinText(initials);
    };

    public void setPinColor(int pinColor) {
        mPinView.setPinColor(pinColor);
    }

    public void setSubTitle(String subTitle) {
        mSubTitleTV.setText(subTitle);
    }

    public long getSPid() {
        return spId;
    }

    public void setSPid(long id) {
        spId = id;
    }

    public void showCheck(boolean visible) {
        // GONE also removes the checkbox's space from the layout, unlike INVISIBLE.
        mCheckbox.setVisibility(visible? View.VISIBLE : View.GONE);
    }

}
