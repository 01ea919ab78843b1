/*
 * Binds one row of the prospect list: a title, a pin view, an active-days counter and an
 * expandable strip of actions (directions, map, phone, assign, mark active). The bound Prospect is
 * stored as the root view's tag, and each action click reads it back and passes it with this
 * holder to the listener, so setProspect must be called during binding. The three-dots trigger
 * toggles the action strip locally and then tells the listener. The mark-active button reports the
 * new state, then updates its own look, using its label text as the stored state.
 */
package com.ixdalio.hino.prospect.v2.presentation.listmap;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevik.utils.UiUtils;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.v2.domain.models.Prospect;
import com.ixdalio.hino.prospect.v2.presentation.widgets.ProspectPinView;

/**
 * View holder for list of prospect items.
 */
public class ProspectListItemViewHolder extends RecyclerView.ViewHolder {

    private final static String TAG = ProspectListItemViewHolder.class.getSimpleName();

    /**
     * Callbacks for row actions, implemented by whatever owns the list; each one receives the
     * holder so the listener can update the row.
     */
    interface PropsectItemActionsListener {

        void onMap(ProspectListItemViewHolder vh, Prospect prospect);

        void onPhone(ProspectListItemViewHolder vh, Prospect prospect);

        void onDirections(ProspectListItemViewHolder vh, Prospect prospect);

        void onAssign(ProspectListItemViewHolder vh, Prospect prospect);

        void onProspectListItemClick(ProspectListItemViewHolder vh, Prospect prospect);

        void onMarkActive(ProspectListItemViewHolder vh, Prospect prospect, boolean markActive);

        void onItemExpanded(ProspectListItemViewHolder vh, int position);

        void onItemCollapsed(ProspectListItemViewHolder vh, int position, Runnable onCollapsed);
    }


    private ViewGroup mLayoutRoot;
    private ViewGroup mLayoutMain;
    private ViewGroup mLayoutActions;
    private TextView mTitleTV;
    private ProspectPinView mPinView;
    private TextView mDirectionsTV;
    private TextView mMapTV;
    private TextView mPhoneTV;
    private TextView mAssignTV;
    private TextView mMarkActiveTV;
    private TextView mActiveDaysTV;
    private ImageView mTriggerView;

    private View mRootView;

    /**
     * Package-visible flag that mirrors whether the action strip is shown; it is written only in
     * showActions and read by the trigger to choose between expanding and collapsing.
     */
    boolean mIsActionsLayoutVisible;

    private final PropsectItemActionsListener mPropsectItemActionsListener;

    ProspectListItemViewHolder(View rootView, PropsectItemActionsListener propsectItemActionsListener) {
        super(rootView);
        mRootView = rootView;
        mPropsectItemActionsListener = propsectItemActionsListener;

        mLayoutRoot = rootView.findViewById(R.id.layout_root);
        mLayoutMain = rootView.findViewById(R.id.layout_main);
        mLayoutActions = rootView.findViewById(R.id.layout_actions);
        mTriggerView = rootView.findViewById(R.id.imageview_trigger_open);
        mTitleTV = rootView.findViewById(R.id.textview_title);
        mPinView = rootView.findViewById(R.id.view_prospectpin);
        mDirectionsTV = rootView.findViewById(R.id.textview_action_directions);
        mMapTV = rootView.findViewById(R.id.textview_action_map);
        mPhoneTV = rootView.findViewById(R.id.textview_action_phone);
        mAssignTV = rootView.findViewById(R.id.textview_action_assign);
        mMarkActiveTV = rootView.findViewById(R.id.textview_action_active);
        mActiveDaysTV = rootView.findViewById(R.id.textview_active_days);

        mTriggerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A collapse reports NO_POSITION and a null callback. An expand reports
                // getAdapterPosition, which can itself be NO_POSITION while the row is being laid
                // out.
                if (mIsActionsLayoutVisible) {
                    collapseMicView(null);
                    mPropsectItemActionsListener.onItemCollapsed(ProspectListItemViewHolder.this,
                            RecyclerView.NO_POSITION, null);

                } else {
                    expandMicView(null);

                    mPropsectItemActionsListener.onItemExpanded(ProspectListItemViewHolder.this,
                            getAdapterPosition());
                }
            }
        });

        mLayoutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the constructor parameter rather than the field; both refer to the same
                // listener.
                propsectItemActionsListener.onProspectListItemClick(ProspectListItemViewHolder.this,
                        (Prospect) mRootView.getTag());
            }
        });

        mMapTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                propsectItemActionsListener.onMap(ProspectListItemViewHolder.this,
                        (Prospect) mRootView.getTag());
            }
        });

        mPhoneTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                propsectItemActionsListener.onPhone(ProspectListItemViewHolder.this,
                        (Prospect) mRootView.getTag());
            }
        });

        mDirectionsTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                propsectItemActionsListener.onDirections(ProspectListItemViewHolder.this,
                        (Prospect) mRootView.getTag());
            }
        });

        mAssignTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                propsectItemActionsListener.onAssign(ProspectListItemViewHolder.this,
                        (Prospect) mRootView.getTag());
            }
        });

        mMarkActiveTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current state is read from the label, so the new value is its opposite; a
                // row currently labelled mark-inactive reports false. The listener is called
                // before the label and icon flip.
                boolean markActive = !isMarkedActive();

                propsectItemActionsListener.onMarkActive(ProspectListItemViewHolder.this,
                        (Prospect) mRootView.getTag(), markActive);

                setMarkedActive(markActive);
            }
        });
    }

    /**
     * Chooses the label and icon for the state: active shows the mark-inactive label with the
     * green pin icon, and inactive shows the mark-active label with the red pin. The days color is
     * decided afterwards through isMarkedActive, which reads the label just set, so it follows the
     * new state: dark green when active, textColor38 otherwise.
     */
    public void setMarkedActive(boolean active) {

        int stringRes;
        int drawableRes;

        if (active) {
            stringRes = R.string.mark_inactive;
            drawableRes = R.drawable.ic_pin_as_action_green;
        } else {
            stringRes = R.string.mark_active;
            drawableRes = R.drawable.ic_pin_as_action_red;
        }

        mMarkActiveTV.setText(stringRes);
        mMarkActiveTV.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        mActiveDaysTV.setTextColor(
                mActiveDaysTV.getContext().getResources().getColor(isMarkedActive() ?
                        R.color.prospect_darker_green : R.color.textColor38));
    }

    /**
     * The state exists only as the label text; any text other than the mark_inactive string, an
     * empty label included, counts as inactive.
     */
    private boolean isMarkedActive() {
        return mMarkActiveTV.getText().equals(mMarkActiveTV.getResources().getString(R.string.mark_inactive));
    }

    public void setActiveDays(int activeDays) {
        // Values above 100 are shown capped: 100 displays "100" and 101 displays "100+". Smaller
        // values, negatives included, are shown as they are.
        mActiveDaysTV.setText(activeDays <= 100 ? String.valueOf(activeDays) : "100+");
    }


    /**
     * Swaps the trigger to the light dots icon and shows the strip at once; the onComplete
     * argument is not read.
     */
    public void expandMicView(Runnable onComplete) {
        mTriggerView.setImageResource(R.drawable.ic_dots_more_light);
        showActions(true);
    }

    public void collapseMicView(Runnable onComplete) {
        mTriggerView.setImageResource(R.drawable.ic_dots_more);
        showActions(false);
    }

    /**
     * Keeps the strip's visibility and mIsActionsLayoutVisible in step; GONE removes the strip
     * from layout, so the row shrinks.
     */
    public void showActions(boolean shouldShow) {
        if (shouldShow) {
            mLayoutActions.setVisibility(View.VISIBLE);
            mIsActionsLayoutVisible = true;
        } else {
            mLayoutActions.setVisibility(View.GONE);
            mIsActionsLayoutVisible = false;
        }
    }


    /**
     * The tag is the only place the bound prospect is kept; the click handlers and getProspect
     * cast it back.
     */
    void setProspect(Prospect prospect) {
        mRootView.setTag(prospect);
    }

    Prospect getProspect() {
        return (Prospect) mRootView.getTag();
    }

    public void setBackgroundColor(int color) {
        mLayoutRoot.setBackgroundColor(color);
    }

    public void setMainText(String mainText) {
        mTitleTV.setText(mainText);
    }

    public void setPinColor(int prospectPinRes) {
        mPinView.setPinColor(prospectPinRes);
    }

    public void setPinText(String pinText) {
        mPinView.setPinText(pinText);
    }

    public void showRedPinTick(boolean shouldShow) {
        mPinView.showPinTick(shouldShow, ProspectPinView.PIN_TICK_MODE_RED);
    }

    public void showGreyPinTick(boolean shouldShow) {
        mPinView.showPinTick(shouldShow, ProspectPinView.PIN_TICK_MODE_GREY);
    }

    /**
     * Besides toggling the trigger's visibility, this resets its icon to match the strip's current
     * visibility, since a reused holder may still have the strip open or closed.
     */
    public void showThreeDots(boolean shouldShow) {
        UiUtils.setInVisibility(mTriggerView, shouldShow);
        mTriggerView.setImageResource(mLayoutActions.getVisibility() == View.GONE ? R.drawable.ic_dots_more : R.drawable.ic_dots_more_light);
    }

    public void showAssignAction(boolean shouldShow) {
        UiUtils.setGoneVisibility(mAssignTV, shouldShow);
    }

    public void showMarkActive(boolean shouldShow) {
        UiUtils.setGoneVisibility(mMarkActiveTV, shouldShow);
    }


    public ProspectPinView getPinView() {
        return mPinView;
    }


}
