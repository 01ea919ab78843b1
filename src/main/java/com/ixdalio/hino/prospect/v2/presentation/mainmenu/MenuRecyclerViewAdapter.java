/*
 * Drives the main menu list: position 0 is a pie header, positions 1 to n are expandable cards for
 * the n menu items, and the last position is a logoff footer, so adapter positions are list
 * indexes shifted by one. At most one card is tracked as open: expanding a card first collapses
 * the tracked one, handing the switch to collapseMicView as its end runnable. The switch moves the
 * one shared detail container into the new card and attaches that item's fragment through
 * MenuDetailFragmentsFactory. mViewHolders and mLastOpenMicPosition together locate the open card,
 * and the actions listener hears each open and close.
 */
package com.ixdalio.hino.prospect.v2.presentation.mainmenu;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdalio.hino.prospect.HPApp;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.v2.domain.models.ProspectsGlobalInfo;
import com.ixdalio.hino.prospect.v2.presentation.home.MenuPieHeader;

import java.util.HashMap;
import java.util.List;

class MenuRecyclerViewAdapter extends RecyclerView.Adapter<MenuItemViewHolder> implements MenuItemViewHolder.MenuItemActionsListener {

    /**
     * Only stores the values; they reach the header when it is created or rebound, so call this
     * before those happen for the info to show.
     */
    public void setPieHeaderInfo(String welcomeNameMessage, String welcomeDealerMessage, ProspectsGlobalInfo prospectsInfo) {

        mWelcomeNameMessage = welcomeNameMessage;
        mWelcomeDealerMessage = welcomeDealerMessage;
        mProspectsInfo = prospectsInfo;
    }

    /**
     * Values returned by getItemViewType and stored on each holder, so onBindViewHolder can tell
     * the three kinds apart.
     */
    private class VIEW_TYPES {
        final static int Normal = 0;
        final static int Header = 1;
        final static int Footer = 2;
    }

    private static final String TAG = MenuRecyclerViewAdapter.class.getSimpleName();

    private final List<MenuItemContent.MenuItem> mMicValues;
    /**
     * Used without a null check on every expand and collapse, so it must be set before any card is
     * opened.
     */
    private MenuRecyclerActionsListener mMenuRecyclerActionsListener;

    /**
     * List index of the card last expanded. It starts at 0, so before any expansion the first
     * item's holder is looked up, and it only counts as open if its mIsExpanded is set.
     */
    private int mLastOpenMicPosition;

    private MenuRecyclerView menuRecyclerView;

    /**
     * Keyed by list index (adapter position minus one), holding the holder bound to that index.
     */
    private HashMap<Integer, MenuItemViewHolder> mViewHolders = new HashMap<>();

    /**
     * Extra offset added to every scroll distance computed by getScrollByYvalue.
     */
    private final int mYposition;

    private String mWelcomeNameMessage, mWelcomeDealerMessage;
    private ProspectsGlobalInfo mProspectsInfo;

    private MenuPieHeader headerView;

    MenuRecyclerViewAdapter(MenuRecyclerView menuRecyclerView,
                            List<MenuItemContent.MenuItem> items,
                            int yposition) {

        this.menuRecyclerView = menuRecyclerView;
        mMicValues = items;
        mYposition = yposition;
    }

    @Override
    public MenuItemViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        if (HPApp.Companion.getLOG_ENABLED()) Log.d(TAG, "onCreateViewHolder");

        MenuItemViewHolder newHolder = null;

        switch (viewType) {

            case VIEW_TYPES.Header:
                // The field keeps the latest header so onBindViewHolder can rebind it with fresh
                // header info.
                headerView = new MenuPieHeader(parent.getContext());
                newHolder = new MenuItemViewHolder(headerView);
                onBindHeaderView(headerView);
                break;

            case VIEW_TYPES.Normal:
                newHolder = new MenuItemViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.hinomenu_mic_content, parent, false),
                        this);
                break;

            case VIEW_TYPES.Footer:
                View logoffView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_logoff, parent, false);
                newHolder = new MenuItemViewHolder(logoffView);
                onBindFooterView(logoffView);
                break;
        }

        // A view type outside the three cases leaves newHolder null, and null is returned.
        if (newHolder != null) {

            newHolder.setViewType(viewType);
        }
        return newHolder;
    }

    private void onBindFooterView(View v) {

        Button logoffButton = v.findViewById(R.id.button_logoff);
        logoffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                menuRecyclerView.logoff();
            }
        });
    }

    private void onBindHeaderView(final MenuPieHeader headerView) {

        // A null name hides the header. Otherwise mProspectsInfo must be set too, since
        // getGlobalTotal is called on it.
        if (mWelcomeNameMessage == null) {

            headerView.show(false);
        } else {

            headerView.setPieSections(mProspectsInfo);
            headerView.setWelcomeMessageName(mWelcomeNameMessage);
            headerView.setWelcomeMessageDealer(mWelcomeDealerMessage);
            headerView.setProspectsNumber(mProspectsInfo.getGlobalTotal());
            headerView.show(true);

            // With the flag on, tapping the header reapplies the pie sections from the current
            // mProspectsInfo.
            if (HPApp.Companion.getHACK_CLICK_MENU_PIE_HEADER_ENABLED()) {
                headerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        headerView.setPieSections(mProspectsInfo);
                    }
                });
            }
        }
    }

    @Override
    public void onBindViewHolder(final MenuItemViewHolder holder, final int position) {

        // Footers are not rebound; their logoff click was wired once at creation.
        if (holder.getViewType() == VIEW_TYPES.Normal) {

            final int mic_position = getMicPosition(position);

            // A holder that comes back for another item closes first, so that item does not show
            // the open card.
            if (holder.mIsExpanded && holder.mItem != mMicValues.get(mic_position)) {
                onCollapseMic(holder, position, null);
            }
            holder.mItem = mMicValues.get(mic_position);
            holder.mTitleTV.setText(mMicValues.get(mic_position).title);
            holder.mSubtitleTV.setText(mMicValues.get(mic_position).subtitle);

            // The holder no longer stands for the index it was last bound to.
            mViewHolders.values().remove(holder);
            mViewHolders.put(mic_position, holder);
        } else if (holder.getViewType() == VIEW_TYPES.Header) {

            onBindHeaderView(headerView);
        }
    }

    @Override
    public int getItemCount() {

        // Two extra positions for header and footer: with 5 items there are 7 positions, 0 the
        // header, 1 to 5 the cards, 6 the footer.
        return mMicValues.size() + 2;
    }

    void setMenuRecyclerActionsListener(MenuRecyclerActionsListener listener) {

        mMenuRecyclerActionsListener = listener;
    }

    @Override
    public void onExpandMic(final MenuItemViewHolder holder, final int position) {

        // position vs mic_position (subtract header)
        final int mic_position = getMicPosition(position);

        // Runs either at once or after the previous card's collapse, so the container is moved
        // only once the old card is being closed.
        final Runnable switcher = new Runnable() {
            @Override
            public void run() {

                final ViewGroup container = menuRecyclerView.getDetailContainerView();

                // The container must leave its current parent before addView, as Android rejects
                // adding a view that already has a parent.
                ViewGroup v = (ViewGroup) container.getParent();
                v.removeView(container);
                holder.mDetailContentView.addView(container);
                // The factory places the fragment by container id, so the moved container is given
                // the fixed detail id first.
                container.setId(R.id.menu_detail_container_id);

                // attach the menu detail fragment to the detail container
                MenuDetailFragmentsFactory.getInstance().createFragment((AppCompatActivity) menuRecyclerView.getContext(), holder.mItem.id, menuRecyclerView.getDetailContainerView().getId());

                final Runnable smoothScroll = new Runnable() {
                    @Override
                    public void run() {

                        int scrollBy = getScrollByYvalue(holder.mRootView.getY());
                        menuRecyclerView.smoothScrollBy(0, scrollBy);
                        if (HPApp.Companion.getLOG_ENABLED()) Log.d(TAG, "Smooth scrolled by " + scrollBy);
                    }
                };

                // An item titled with the manage_users string still gets its fragment attached but
                // is not expanded, so the tracked position and onMicOpen are left unchanged.
                if (!holder.mItem.title.equals(menuRecyclerView.getContext().getString(R.string.manage_users))) {

                    holder.mActionIV.setImageResource(R.drawable.ic_collapse);
                    holder.expandMicView(smoothScroll);
                    mLastOpenMicPosition = mic_position;
                    mMenuRecyclerActionsListener.onMicOpen();
                }
            }
        };

        // Collapsing the tracked open card first keeps at most one card open; the switch then runs
        // as that collapse's end runnable.
        MenuItemViewHolder lastOpenedMic = mViewHolders.get(mLastOpenMicPosition);
        if (lastOpenedMic != null && lastOpenedMic.mIsExpanded) {

            onCollapseMic(lastOpenedMic, getAdapterPosition(mLastOpenMicPosition), switcher);
        } else {

            switcher.run();
        }
    }

    @Override
    public void onCollapseMic(MenuItemViewHolder holder, int position, Runnable collapseEndRunnable) {

        // onMicClosed fires on every collapse, while onAllMicsClosed fires only when no follow-up
        // runnable is given, that is when no other card will open next.
        mMenuRecyclerActionsListener.onMicClosed();

        int mic_position = getMicPosition(position);

        if (collapseEndRunnable == null) {

            mMenuRecyclerActionsListener.onAllMicsClosed();
            // A no-op stands in so collapseMicView always gets a runnable.
            collapseEndRunnable = new Runnable() {
                @Override
                public void run() {

                }
            };
        }

        holder.collapseMicView(collapseEndRunnable);
        holder.mActionIV.setImageResource(R.drawable.ic_expand);
        // Title and subtitle are reset from the list for the holder's item index.
        holder.mTitleTV.setText(mMicValues.get(mic_position).title);
        holder.mSubtitleTV.setText(mMicValues.get(mic_position).subtitle);
    }

    /**
     * Example: card y 400, recycler y 100 and mYposition 50 give a scroll of 400 - 100 + 50 = 350
     * pixels.
     */
    private int getScrollByYvalue(float yviewpos) {

        return (int) (yviewpos - menuRecyclerView.getY() + mYposition);
    }

    /**
     * Passing null marks this as a close with nothing opening next, so the listener also gets
     * onAllMicsClosed.
     */
    void collapseLastOpenMic() {

        MenuItemViewHolder lastOpenedMic = mViewHolders.get(mLastOpenMicPosition);
        if (lastOpenedMic != null && lastOpenedMic.mIsExpanded) {

            onCollapseMic(lastOpenedMic, getAdapterPosition(mLastOpenMicPosition), null);
        }
    }

    public interface MenuRecyclerActionsListener {

        void onMicOpen();

        void onMicClosed();

        void onAllMicsClosed();
    }

    /**
     * Only the holder tracked for the last opened index is checked; true when no holder is mapped
     * there or it is not expanded.
     */
    public boolean isAllClosed() {

        MenuItemViewHolder lastOpenedMic = mViewHolders.get(mLastOpenMicPosition);
        boolean isAllmicsClosed = false;

        if (lastOpenedMic == null || !lastOpenedMic.mIsExpanded) {

            isAllmicsClosed = true;
        }


        return isAllmicsClosed;
    }

    /* Takes position as aligned with recycler view holders positions
       Substract 1 to get the position in the Value list array */
    private int getMicPosition(int position) {

        return position - 1;
    }

    /**
     * Inverse of getMicPosition: list index 0 maps back to adapter position 1.
     */
    private int getAdapterPosition(int micPosition) {

        return micPosition + 1;
    }

    /**
     * Example with 3 items: position 0 is Header, 1 to 3 are Normal, 4 equals size + 1 and is
     * Footer.
     */
    @Override
    public int getItemViewType(int position) {

        int itemType = VIEW_TYPES.Normal;

        if (position == 0) {

            itemType = VIEW_TYPES.Header;
        } else if (position == mMicValues.size() + 1) {

            itemType = VIEW_TYPES.Footer;
        }

        return itemType;
    }
}
