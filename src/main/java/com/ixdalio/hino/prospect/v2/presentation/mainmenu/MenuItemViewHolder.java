/*
 * Holds one menu card: a clickable header with title, subtitle and action image, plus a detail
 * area. Expanding and collapsing the detail area run a vertical scale animation. A header tap only
 * reports to the listener, which decides whether to call expandMicView or collapseMicView. Those
 * two methods run the animation and keep mIsExpanded in step. Both animations are static and
 * shared by all holders, so each call replaces the listener left by any earlier call on any
 * holder.
 */
package com.ixdalio.hino.prospect.v2.presentation.mainmenu;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdalio.hino.App;
import com.ixdalio.hino.prospect.R;

class MenuItemViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = MenuItemViewHolder.class.getSimpleName();

    /**
     * The duration is read once at class load through App.sAppContext, so that context must exist
     * before this class is first used.
     */
    private static final long ANIM_DURATION= App.sAppContext.getResources().getInteger(R.integer.mic_content_animation_time_millisec);
    /**
     * The Y scale goes from 1 to 0 about the default pivot at the top-left, so the detail shrinks
     * upward. The expanding animation below runs from 0 to 1.
     */
    private static ScaleAnimation animCollapsing = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f);
    static {
        animCollapsing.setDuration(ANIM_DURATION);
    }
    private static ScaleAnimation animExpanding = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
    static {
        animExpanding.setDuration(ANIM_DURATION);
    }

    private int mViewType;
    MenuItemContent.MenuItem mItem;
    boolean mIsExpanded;

    View mRootView;
    View mHeaderView;
    TextView mTitleTV;
    TextView mSubtitleTV;
    ImageView mActionIV;
    ViewGroup mDetailContentView; //This view is where a detail should go

    interface MenuItemActionsListener {
        void onCollapseMic(MenuItemViewHolder holder, int position, @Nullable Runnable onAnimationEndRunnable);
        void onExpandMic(MenuItemViewHolder holder, int position);
    }

    //Simple constructor without click handling
    MenuItemViewHolder(View view) {
        super(view);
    }

    //Constructor where we register holder clicks
    MenuItemViewHolder(View view, final MenuItemActionsListener menuItemActionsListener) {
        super(view);
        mRootView = view;
        mHeaderView = view.findViewById(R.id.mic_view_header);
        mTitleTV = view.findViewById(R.id.textview_mic_title);
        mSubtitleTV = view.findViewById(R.id.textview_mic_subtitle);
        mActionIV = view.findViewById(R.id.imageview_mic_action);
        mDetailContentView = view.findViewById(R.id.view_detail_content);
        mHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current adapter position is passed so the listener can act on the row even
                // after items shift.
                if (mIsExpanded) {
                    menuItemActionsListener.onCollapseMic(MenuItemViewHolder.this, getAdapterPosition(), null);
                } else {
                    menuItemActionsListener.onExpandMic(MenuItemViewHolder.this, getAdapterPosition());
                }
            }
        });
    }

    void expandMicView(final Runnable onAnimationEndRunnable) {
        // The guard makes expanding an already expanded holder do nothing, including skipping the
        // runnable.
        if (!mIsExpanded) {
            mDetailContentView.setVisibility(View.VISIBLE);
            MenuItemViewHolder.animExpanding.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {}
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (onAnimationEndRunnable != null) {
                                onAnimationEndRunnable.run();
                            }
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {}
                    });
            mDetailContentView.startAnimation(MenuItemViewHolder.animExpanding);
            // The flag is set at once, before the animation ends, whereas collapsing clears it
            // only when its animation finishes.
            mIsExpanded = true;
        }
    }

    void collapseMicView(final Runnable onAnimationEndRunnable) {
        if (mIsExpanded) {
            // This deferred step hides the detail, clears the flag and then runs the caller's
            // runnable, in that order.
            final Runnable onCollapseEndRunnable = new Runnable() {
                @Override
                public void run() {
                    mDetailContentView.setVisibility(View.GONE);
                    mIsExpanded = false;
                    if (onAnimationEndRunnable!=null) {
                        onAnimationEndRunnable.run();
                    }
                }
            };
            MenuItemViewHolder.animCollapsing.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) {
                    onCollapseEndRunnable.run();
                }
                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
            // When the detail is not on screen the animation would not play, so the end step runs
            // directly and the state is still reset.
            if (mDetailContentView.isShown()) {
                mDetailContentView.startAnimation(MenuItemViewHolder.animCollapsing);
            } else {
                onCollapseEndRunnable.run();
            }
        }
    }

    @Override
    public String toString() {
        return super.toString() + " '" + mTitleTV.getText() + "'";
    }

    void setViewType(int viewType) {
        mViewType = viewType;
    }

    int getViewType() {
        return mViewType;
    }
}
