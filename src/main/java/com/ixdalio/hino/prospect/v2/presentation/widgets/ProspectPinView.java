/*
 * A map-pin style view: a tintable image with either a short text or a tick image drawn over it,
 * inflated from one layout. setPinText and showPinTick each choose which of the two inner views is
 * visible, so whichever is called last decides what the pin shows. The color, text, tick flag and
 * tick mode are kept in fields so the getters return what was last set.
 */
package com.ixdalio.hino.prospect.v2.presentation.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdalio.hino.App;
import com.ixdalio.hino.prospect.R;

public class ProspectPinView extends RelativeLayout {

    private final static String TAG = ProspectPinView.class.getSimpleName();
    public final static int PIN_TICK_MODE_GREY = 0;
    public final static int PIN_TICK_MODE_RED = 1;

    private TextView mInnerTV;
    private ImageView mTintableIV;
    private ImageView mTickIV;
    private String mPinText;
    private int mColor;
    private boolean mTick;
    private int mTickMode;


    /**
     * Loaded once, when the class is first used, from App.sAppContext, which must already be set
     * by then. The same two Drawable objects are handed to every pin.
     */
    private static Drawable tickGrey =  App.sAppContext.getResources().getDrawable(R.drawable.im_pin_tick_grey);
    private static Drawable tickRed =  App.sAppContext.getResources().getDrawable(R.drawable.im_pin_tick_red);


    public ProspectPinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProspectPinView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ProspectPinView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        LayoutInflater  inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_prospect_pin, this);

        mInnerTV = findViewById(R.id.textView_inner);
        mTintableIV = findViewById(R.id.view_tintable);
        mTickIV = findViewById(R.id.imageView_tick);

    }

    public void setPinColor(int color){
        this.mColor = color;
        // The color filter tints the image. getColor returns this value, or 0 before the first
        // call.
        mTintableIV.setColorFilter(color);
    }

    public void setPinTextSizeSp(int sizeSp){
        mInnerTV.setTextSize(TypedValue.COMPLEX_UNIT_SP,sizeSp);
    }

    public void setPinText(String s){
        mPinText =s;
        mInnerTV.setText(s);
        mInnerTV.setVisibility(VISIBLE);
        mTickIV.setVisibility(GONE);
    }

    public void showPinTick(boolean b, int tickMode) {

        this.mTick = b;
        this.mTickMode = tickMode;

        mInnerTV.setVisibility(b?GONE:VISIBLE);
        mTickIV.setVisibility(b?VISIBLE:GONE);
        // Only mode 0 gives the grey tick. Any other value, not just PIN_TICK_MODE_RED, gives the
        // red one.
        mTickIV.setImageDrawable(tickMode == PIN_TICK_MODE_GREY ? tickGrey:tickRed);
    }

    public int getColor() {
        return mColor;
    }

    public boolean getTick() {
        return mTick;
    }

    public int getTickMode() {
        return mTickMode;
    }

    public String getText() {
        return mPinText;
    }
}
