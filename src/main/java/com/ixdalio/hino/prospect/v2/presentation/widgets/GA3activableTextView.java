/*
 * A text view that toggles between two states on each tap, with a different text and a different
 * top drawable for each. Both texts and both drawable resource ids come from the
 * GA3activableTextView styleable attributes, and the view starts in the not-activated look. The
 * overridden setActivated is the one place that applies the look, so a tap, a call from code and
 * an activation listener all go through it.
 */
package com.ixdalio.hino.prospect.v2.presentation.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixdalio.hino.prospect.R;

public class GA3activableTextView extends AppCompatTextView {

    private int drawableNotActiveResourceId;
    private int drawableActiveResourceId;
    private String mTextActivated;
    private String mTextNotActivated;

    public GA3activableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GA3activableTextView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.GA3activableTextView,
                0, 0
        );
        try {
            mTextActivated = a.getString(R.styleable.GA3activableTextView_text_activated);
            mTextNotActivated = a.getString(R.styleable.GA3activableTextView_text_not_activated);
            drawableActiveResourceId = a.getResourceId(R.styleable.GA3activableTextView_drawable_active,-1);
            // A missing drawable attribute leaves its id at -1, and a missing text attribute
            // leaves its string null.
            drawableNotActiveResourceId = a.getResourceId(R.styleable.GA3activableTextView_drawable_not_active,-1);
        } finally {
            a.recycle();
        }
        setText(mTextNotActivated);
        setCompoundDrawablesWithIntrinsicBounds(0, drawableNotActiveResourceId, 0, 0);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setActivated(!isActivated());
            }
        });
    }

    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);
        if (activated) {
            setText(mTextActivated);
            setCompoundDrawablesWithIntrinsicBounds(0, drawableActiveResourceId, 0, 0);
        } else {
            setText(mTextNotActivated);
            setCompoundDrawablesWithIntrinsicBounds(0, drawableNotActiveResourceId, 0, 0);
        }
    }

    public void setOnActivationListener(final OnActivationListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // This replaces the default tap listener set in init, because a view holds one
                // click listener. If onActivation returns true, the current state is kept; if it
                // returns false, the tap toggles the state as before.
                if (!listener.onActivation(view)) {
                    setActivated(!isActivated());
                }
            }
        });
    }

    public interface OnActivationListener {
        public boolean onActivation(View view);
    }
}
