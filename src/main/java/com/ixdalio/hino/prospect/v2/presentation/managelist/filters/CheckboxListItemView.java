/*
 * Provides a list row that inflates a checkbox and a divider into itself. It exposes the
 * checkbox's text, checked state and change listener, and controls whether the divider is shown.
 * All three constructors run init, so the layout must contain R.id.checkbox and R.id.dividerView.
 */
package com.ixdalio.hino.prospect.v2.presentation.managelist.filters;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.ixdalio.hino.prospect.R;

public class CheckboxListItemView extends RelativeLayout {
    private CheckBox mCB;
    private View mDivider;

    public CheckboxListItemView(Context context) {
        super(context);
        init(context);
    }

    public CheckboxListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CheckboxListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout's views directly as children of this
        // RelativeLayout.
        mInflater.inflate(R.layout.layout_list_item_checkbox, this);

        mCB = findViewById(R.id.checkbox);
        mDivider = findViewById(R.id.dividerView);
    }

    public boolean isChecked() {
        return mCB.isChecked();
    }

    public void setChecked(boolean checked) {
        mCB.setChecked(checked);
    }

    /**
     * The divider is set to GONE rather than INVISIBLE, so a hidden divider takes up no space.
     */
    public void showDivider(boolean show) {
        mDivider.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setText(String txt) {
        mCB.setText(txt);
    }

    public String getText() {
        return mCB.getText().toString();
    }

    /**
     * CompoundButton calls this listener whenever the state changes, including changes made
     * through setChecked.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mCB.setOnCheckedChangeListener(listener);
    }
}
