/*
 * A text view that swaps between two strings set in XML attributes. Each click flips the view's
 * activated state and text before the caller's listener runs. It starts with the not-activated
 * text and the default, not-activated state.
 */
package com.jalrevik.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalrevik.R;

public class GActivableTextView extends AppCompatTextView {


    /**
     * Both are read once at construction; TypedArray.getString returns null for an attribute that
     * is not set, and TextView shows null as empty text.
     */
    private String mTextActivated;
    private String mTextNotActivated;

    public GActivableTextView(Context context) {
        super(context);
        init(context, null);
    }

    public GActivableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.GActivableTextView,
                0, 0);

        // The recycle in finally returns the TypedArray even if a read throws.
        try {
            mTextActivated = a.getString(R.styleable.GActivableTextView_text_activated);
            mTextNotActivated = a.getString(R.styleable.GActivableTextView_text_not_activated);

        } finally {
            a.recycle();
        }

        // Matches the text to the initial not-activated state; later setActivated calls made
        // outside a click leave the text unchanged.
        setText(mTextNotActivated);
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        // The activated state and text flip before the caller's listener runs, so inside l,
        // isActivated() already returns the new state.
        // A null listener clears the click handling, toggle included.
        super.setOnClickListener(l == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                setActivated(!isActivated());
                if(isActivated()){
                    setText(mTextActivated);
                }else{
                    setText(mTextNotActivated);
                }

                l.onClick(v);
            }
        });
    }
}
