/*
 * A horizontal row of page indicator dots. setLength rebuilds the row with one inflated dot view
 * per page. setSelection sets the selected flag on one dot and clears it on all the others.
 */
package com.ixdalio.hino.prospect.v2.presentation.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ixdalio.hino.prospect.R;

public class NewPagerDotsView extends LinearLayout {

    public NewPagerDotsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public NewPagerDotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewPagerDotsView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){

    }

    public void setLength(int length) {
        // Existing dots are removed first, so calling again with a new length replaces the row. A
        // length of 0 or less leaves it empty.
        removeAllViews();

        LayoutInflater  inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i= 0; i< length; ++i){
            int size = getResources().getDimensionPixelSize(R.dimen.home_pager_dot_size);
            int margin = getResources().getDimensionPixelSize(R.dimen.home_pager_dot_margin);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(size, size);
            dotParams.setMargins(margin, margin, margin, margin);
            View v = inflater.inflate(R.layout.view_pager_dot,null);
            v.setLayoutParams(dotParams);
            addView(v);
        }
    }

    public void setSelection(int position) {
        // A position at or past the dot count is ignored, and the previous selection stays.
        if (position < getChildCount()) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(false);
            }
            getChildAt(position).setSelected(true);
        }
    }
}
