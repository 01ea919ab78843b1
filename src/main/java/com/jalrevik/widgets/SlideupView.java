/*
 * A frame layout that holds one child and slides it in or out using two animations loaded once in
 * init. show(boolean) starts an animation only when the request differs from isShowing. The
 * animation listeners own the state changes: the in-animation sets the flag and VISIBLE at its
 * start, and the out-animation clears the flag at its start and sets GONE at its end. The view
 * starts GONE and not showing.
 */
package com.jalrevik.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.jalrevik.R;

public class SlideupView extends FrameLayout {

    /**
     * Flips when an animation starts, not when it ends, so a repeated show(true) during a slide-in
     * does not restart it.
     */
    private boolean isShowing;

    private Animation animationVerticalIn;
    private Animation animationVerticalOut;

    public SlideupView(Context context) {
        super(context);
        init();
    }

    public SlideupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlideupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){

        setVisibility(GONE);
        setBackgroundColor(getResources().getColor(android.R.color.transparent));


        setPadding(0,0,0,0);
        MarginLayoutParams marginLayoutParams = new MarginLayoutParams(0,0);
        marginLayoutParams.setMargins(0,0,0,0);
        // Zero size and zero margins; a parent that adds this view with its own layout params
        // replaces these.
        setLayoutParams(new LayoutParams(marginLayoutParams));

        animationVerticalIn = AnimationUtils.loadAnimation(getContext(), R.anim.anim_v_in);
        animationVerticalOut = AnimationUtils.loadAnimation(getContext(), R.anim.anim_v_out);

        animationVerticalIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isShowing = true;
                // Must become VISIBLE at the start, because a GONE view draws nothing and the
                // slide-in would be invisible.
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animationVerticalOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isShowing = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden only after the slide-out finishes, so the motion stays visible.
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void setView(View view){
        // Replaces any previous child, so the view holds only the latest one.
        removeAllViews();
        addView(view);
    }

    public void show(boolean show){
        if(show && !isShowing){
            startAnimation(animationVerticalIn);
        }else if(!show && isShowing){
            startAnimation(animationVerticalOut);
        }
    }

    public boolean isShowing(){
        return isShowing;
    }

}
