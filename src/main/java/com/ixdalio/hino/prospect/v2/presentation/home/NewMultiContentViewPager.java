package com.ixdalio.hino.prospect.v2.presentation.home;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.ixdalio.hino.prospect.HPApp;

import java.security.InvalidParameterException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * View pager with swipe events and auto slide.
 */


public class NewMultiContentViewPager extends ViewPager {

    private static final String TAG = NewMultiContentViewPager.class.getSimpleName();

    private Timer mPagerAutoSlideTimer;
    /**
     * 2000 ms applies until setAutoSlideTime is called.
     */
    private long mAutoSlideTime = AUTO_SLIDE_TIME_DEFAULT_VALUE; // 2 sec.
    private static final long AUTO_SLIDE_TIME_DEFAULT_VALUE = 2000; // 2 sec.

    private boolean mPagerAutoSlideEnabled;
    private boolean mPagerAutoSlideTimerMustStop;

    private OnPageSelected mListener;

    private Context mContext;

    public NewMultiContentViewPager(Context context) {
        super(context);
    }

    public NewMultiContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set context and set all needed listeners.
     */

    public void init(Context context) {
        // Call once only, because each call adds another page listener.
        if (!(context instanceof AppCompatActivity)) {
            throw new InvalidParameterException("context parameter must be of type AppCompatActivity");
        }
        mContext = context;

        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                if (HPApp.Companion.getLOG_ENABLED()) {
                    Log.d(TAG, "onPageSelected " + position);
                }

                // Each timer is one-shot. While the slide is on, every selection, including an
                // auto slide, schedules the next one, which keeps the slide going.
                if (mPagerAutoSlideEnabled) {
                    startPagerAutoSlideTimer();
                }

                if (mListener != null) {
                    mListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Scroll the pager to the next item, back to the first after the last one
     */

    public void goToNextItem() {
        // Wraps around: with 3 pages, page 2 goes to page 0. The adapter must already be set.
        if (getCurrentItem() + 1 == getAdapter().getCount()) {
            setCurrentItem(0, true);
        } else {
            setCurrentItem(getCurrentItem() + 1, true);
        }
    }

    /**
     * Scroll the pager to the previous item
     */

    public void goToPreviousItem() {
        // No wrap here. At page 0, ViewPager clamps -1 back to 0.
        setCurrentItem(getCurrentItem() - 1, true);
    }

    /**
     * Enable/Disable the page auto slide.
     */

    public void enablePageAutoSlide(boolean value) {
        if (value) {
            // The listener removes itself on the first touch. It returns false so the pager still
            // handles the swipe.
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    mPagerAutoSlideTimerMustStop = true;
                    setOnTouchListener(null);
                    return false;
                }
            });
            // Cleared so that a later resume slides again after an earlier touch.
            mPagerAutoSlideTimerMustStop = false;
            startPagerAutoSlideTimer();
        } else {
            if (mPagerAutoSlideTimer != null) {
                mPagerAutoSlideTimer.cancel();
                mPagerAutoSlideTimer.purge();
                // Set to null so the next start builds a fresh Timer.
                mPagerAutoSlideTimer = null;
            }
            mPagerAutoSlideEnabled = false; // reset
        }
    }

    /**
     * (Re)start the pager auto slide timer
     */

    private void startPagerAutoSlideTimer() {
        // A cancelled Timer cannot schedule again, so a new one is created each time. The old one
        // is cancelled so only one slide is ever pending.
        if (mPagerAutoSlideTimer != null) {
            mPagerAutoSlideTimer.cancel();
        }
        mPagerAutoSlideTimer = new Timer();
        if (HPApp.Companion.getLOG_ENABLED()) {
            Log.d(TAG, "mPagerAutoSlideTimer = new Timer()"); // Schedule new one
        }
        mPagerAutoSlideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's background thread. post moves the page change onto
                // the UI thread.
                NewMultiContentViewPager.this.post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is read when the timer fires, so a touch during the wait stops
                        // the slide at the next tick.
                        if (!mPagerAutoSlideTimerMustStop) {
                            mPagerAutoSlideEnabled = true;
                            goToNextItem();
                        } else {
                            enablePageAutoSlide(false);
                        }
                    }
                });
            }
        }, mAutoSlideTime);
    }

    /**
     * Set the interface that handles page selection events
     */

    public void setOnPageSelectedListener(OnPageSelected listener) {
        mListener = listener;
    }

    /**
     * Set auto slide time
     */

    public void setAutoSlideTime(long autoSlideTime) {
        // Affects only timers scheduled after this call.
        mAutoSlideTime = autoSlideTime;
    }

    /**
     * Interface that catches pager events
     * (swipes)
     */

    public interface OnPageSelected {
        void onPageSelected(int position);
    }
}
