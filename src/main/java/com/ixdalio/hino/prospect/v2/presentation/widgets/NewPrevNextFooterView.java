/*
 * A footer with previous and next text labels inflated from one layout. Callers set each label's
 * text, click listener, visibility and clickability separately.
 */
package com.ixdalio.hino.prospect.v2.presentation.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdalio.hino.prospect.R;

public class NewPrevNextFooterView extends RelativeLayout {

    TextView mPrevTV;
    TextView mNextTV;

    public NewPrevNextFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public NewPrevNextFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewPrevNextFooterView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater  inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_prevnext_footer_new, this);

        mPrevTV = findViewById(R.id.textView_prev);
        mNextTV = findViewById(R.id.textView_next);
    }

    public void setOnPrevClickListener(OnClickListener onClickListener) {
        mPrevTV.setOnClickListener(onClickListener);
    }

    public void setOnNextClickListener(OnClickListener onClickListener) {
        mNextTV.setOnClickListener(onClickListener);
    }

    public void showPrevView(boolean show) {
        // INVISIBLE rather than GONE keeps the hidden label's space in the layout.
        mPrevTV.setVisibility(show? VISIBLE:INVISIBLE);
    }

    public void showNextView(boolean show) {
        mNextTV.setVisibility(show? VISIBLE:INVISIBLE);
    }

    public void setNextViewText(String text) {
        mNextTV.setText(text);
    }

    public void setPrevViewText(String text) {
        mPrevTV.setText(text);
    }

    /**
     * Android makes a view clickable again when a click listener is attached. So a later
     * setOnPrevClickListener or setOnNextClickListener call undoes makeClickable(false) for that
     * label.
     */
    public void makeClickable(boolean b) {
        mPrevTV.setClickable(b);
        mNextTV.setClickable(b);
    }
}
