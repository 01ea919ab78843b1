/*
 * Two-option sort control that inflates a layout with ascending and descending labels, keeps the
 * chosen direction as an int and shows it by swapping the icon above each label. Every constructor
 * runs init, which selects ascending, so a new bar reports SORT_ASC rather than the field's
 * initial -1. Clicks do nothing until setOnValueChangeListener installs the handlers, which set
 * the value first and then notify the listener, so getValue inside the callback already returns
 * the new direction.
 */
package com.ixdalio.hino.prospect.v2.presentation.manageusers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixdalio.hino.prospect.R;

public class SortBarView extends FrameLayout {

//------------------------------------------------------------------------------------------------
//  Constants
//------------------------------------------------------------------------------------------------

    public static int SORT_ASC = 0;
    public static int SORT_DESC = 1;

//------------------------------------------------------------------------------------------------
//  Fields
//------------------------------------------------------------------------------------------------

    //Views
    private TextView mAscTV;
    private TextView mDescTV;

    //Data
    private int mAscDescValue = -1;
    /**
     * Both click handlers read this field at click time rather than capturing it, so it must be
     * non-null before the user taps either label.
     */
    private OnSortValueChangeListener mOnSortValueChangeListener;

//------------------------------------------------------------------------------------------------
//  Life Cycle
//------------------------------------------------------------------------------------------------

    public SortBarView(Context context) {
        super(context);
        init(context);
    }

    public SortBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SortBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

//------------------------------------------------------------------------------------------------
//  Implementation
//------------------------------------------------------------------------------------------------

    private void init(Context ctx) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's children to the bar itself, which is
        // why findViewById on this view finds the two labels.
        inflater.inflate(R.layout.layout_sort_bar, this);

        mAscTV = findViewById(R.id.textview_ascending);
        mDescTV = findViewById(R.id.textview_descending);

        //Sets initial ascDesc value
        setAscDescValue(SORT_ASC);
    }

    public void setAscDescValue(int controlValue) {
        // Stored before the icons change, and stored as given even when it is neither constant, so
        // getValue returns e.g. 5 while both icons show unselected.
        mAscDescValue = controlValue;
        // 0 = ascending, 1 = descending, anything else = none selected
        if (mAscDescValue == SORT_ASC) {
            // The second argument is the top slot, so each icon sits above its label; the zeros
            // leave the other three sides empty.
            mAscTV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_asc_selected, 0, 0);
            mDescTV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_desc_unselected, 0, 0);
        } else if (mAscDescValue == SORT_DESC) {
            mAscTV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_asc_unselected, 0, 0);
            mDescTV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_desc_selected, 0, 0);
        } else {
            mAscTV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_asc_unselected, 0, 0);
            mDescTV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_desc_unselected, 0, 0);
        }
    }

    public void setOnValueChangeListener(OnSortValueChangeListener l) {
        mAscTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setAscDescValue(SORT_ASC);
                // Fires even when the same direction was already selected, since the old value is
                // never compared.
                mOnSortValueChangeListener.onSortValueChanged();
            }
        });

        mDescTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setAscDescValue(SORT_DESC);
                mOnSortValueChangeListener.onSortValueChanged();
            }
        });
        // Assigning after the handlers exist works because the handlers read the field only when a
        // click happens.
        mOnSortValueChangeListener = l;
    }

//------------------------------------------------------------------------------------------------
//  Public Methods
//------------------------------------------------------------------------------------------------
    public int getValue() {
        // Returns SORT_ASC (0), SORT_DESC (1), or whatever integer was last passed to
        // setAscDescValue.
        return mAscDescValue;
    }

//------------------------------------------------------------------------------------------------
//  Interface
//------------------------------------------------------------------------------------------------

    public interface OnSortValueChangeListener {
        void onSortValueChanged();
    }
}
