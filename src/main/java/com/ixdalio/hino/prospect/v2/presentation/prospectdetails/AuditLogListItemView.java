/*
 * Row that shows one audit log entry as a date line and a description line, inflated from its own
 * layout. The two-string constructor is the one that fills the texts; the XML constructors only
 * inflate and leave both texts unset by this class.
 */
package com.ixdalio.hino.prospect.v2.presentation.prospectdetails;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdalio.hino.prospect.R;

public class AuditLogListItemView extends RelativeLayout {

//------------------------------------------------------------------------------------------------
//  Fields
//------------------------------------------------------------------------------------------------

    //Views
    private TextView mDateTV;
    private TextView mDescTV;

//------------------------------------------------------------------------------------------------
//  Life Cycle
//------------------------------------------------------------------------------------------------

    public AuditLogListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AuditLogListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    /**
     * init must run before setText because the two TextView fields are null until the layout is
     * inflated and looked up.
     */
    public AuditLogListItemView(Context context, String date, String description) {
        super(context);
        init(context);
        mDateTV.setText(date);
        mDescTV.setText(description);
    }

//------------------------------------------------------------------------------------------------
//  Implementation
//------------------------------------------------------------------------------------------------

    private void init(Context ctx) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated children directly to the row, so the
        // findViewById calls below resolve them.
        inflater.inflate(R.layout.layout_list_item_auditlog, this);

        mDateTV = findViewById(R.id.textview_date);
        mDescTV = findViewById(R.id.textview_description);
    }
}
