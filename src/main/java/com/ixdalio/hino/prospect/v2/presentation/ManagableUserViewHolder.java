/*
 * Row holder for a salesperson in a RecyclerView: it shows the person's name, dealer, active
 * state, activation switch and allocation checkbox. The bound person is kept as the root view's
 * tag, and user changes to the switch and checkbox are forwarded with that person to a listener.
 * Both change listeners are installed by setUser, so nothing is forwarded before a person is
 * bound. Tapping the main layout toggles a details section, and the listener hears every expansion
 * request even when expanding is turned off.
 */
package com.ixdalio.hino.prospect.v2.presentation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrevik.utils.UiUtils;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.v2.domain.models.SalesPerson;

public class ManagableUserViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = ManagableUserViewHolder.class.getSimpleName();

    /**
     * Carries the bound SalesPerson as its tag; getUser and both change listeners read the person
     * from there.
     */
    View mRootView;
    private final ManagableUserActionsListener mUserActionsListener;
    /**
     * When false, showDetails still notifies the listener but leaves the details layout as it is.
     */
    private boolean mIsExpandable = true;
    ViewGroup mLayoutMain;
    SwitchCompat mSwitchView;
    CheckBox mAllocationCheckBox;
    TextView mTitleTV;
    View mDetailsLayout;
    TextView mDealerTV;
    /**
     * Set by showDetails together with the details visibility.
     */
    boolean mIsActionsLayoutVisible;
    TextView mActiveTV;


    public ManagableUserViewHolder(View v, ManagableUserActionsListener userActionsListener) {
        super(v);
        mRootView = v;
        mUserActionsListener = userActionsListener;

        // Toggle expand and collapse on click
        mLayoutMain = v.findViewById(R.id.layout_main);
        mLayoutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHideDetails();
            }
        });
        mSwitchView = v.findViewById(R.id.switch_activate);
        mAllocationCheckBox = v.findViewById(R.id.checkbox_allocation);
        mTitleTV = v.findViewById(R.id.textview_title);
        mDetailsLayout = v.findViewById(R.id.layout_details);
        mDealerTV = v.findViewById(R.id.textview_dealer);
        mActiveTV = v.findViewById(R.id.textview_active);

        mLayoutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHideDetails();
            }
        });
    }

    public void setExpandable(boolean expandable) {
        mIsExpandable = expandable;
    }

    private void enableSwitchListener(boolean enable) {
        if (enable) {
            mSwitchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only presses by the user are forwarded; the setChecked call made while
                    // binding a row also fires this listener, but the switch is not pressed then.
                    if (buttonView.isPressed()) {
                        mUserActionsListener.onSwitchChangedClick(ManagableUserViewHolder.this,
                                (SalesPerson) mRootView.getTag(), isChecked);
                    }
                }
            });
        } else {
            mSwitchView.setOnCheckedChangeListener(null);
        }
    }

    private void enableCheckBoxListener(boolean enable) {
        if (enable) {
            // This listener has no pressed check, so it would forward programmatic changes too;
            // setUser therefore detaches it around its own setChecked call.
            mAllocationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mUserActionsListener.onCheckboxChangedClick(ManagableUserViewHolder.this,
                            (SalesPerson) mRootView.getTag(), isChecked);
                }
            });
        } else {
            mAllocationCheckBox.setOnCheckedChangeListener(null);
        }
    }

    private void showOrHideDetails() {
        // A GONE details layout asks to show; VISIBLE or INVISIBLE asks to hide.
        showDetails(mDetailsLayout.getVisibility() == View.GONE);
    }

    public void expandMicView(Runnable callback) {
        showDetails(true);
    }

    public void showDetails(boolean show) {
        // The listener is told before the expandable check, so it also hears requests on rows that
        // cannot expand.
        mUserActionsListener.onExpansion(this, show);
        if (!mIsExpandable) {
            return;
        }
        if (show) {
            mDetailsLayout.setVisibility(View.VISIBLE);
            mIsActionsLayoutVisible = true;
        } else {
            mDetailsLayout.setVisibility(View.GONE);
            mIsActionsLayoutVisible = false;
        }
    }

    public void collapseMicView(Runnable callback) {
        showDetails(false);
    }

    public void setUser(SalesPerson user) {
        mRootView.setTag(user);
        mTitleTV.setText(user.getFullName());

        // The switch listener can stay attached during binding because it ignores changes that are
        // not presses.
        enableSwitchListener(true);

        // Set the checked state without notifying the listener
        enableCheckBoxListener(false);
        mAllocationCheckBox.setChecked(user.getOptAssign());
        enableCheckBoxListener(true);

        // Prefers the chosen dealer and falls back to the first active one. With neither, the
        // dealer text and the active text are cleared and the switch is off.
        SalesPerson.DealerDetail dealerDetail = user.getOptDealer();
        if (dealerDetail == null) {
            dealerDetail = user.getFirstActiveDealer();
        }

        if (dealerDetail != null) {
            mActiveTV.setText(mActiveTV.getResources().getString(dealerDetail.getActive() ? R.string.active : R.string.inactive));

            // Example: dealer code 12 and name North show as "12 North".
            mDealerTV.setText(dealerDetail.getDealerCode() + " " + dealerDetail.getDealerName());

            mAllocationCheckBox.setEnabled(dealerDetail.getActive());
            // Shows the dealer's active state; the switch listener forwards nothing here because
            // the switch is not pressed.
            mSwitchView.setChecked(dealerDetail.getActive());

        } else {// No dealer to show: disable the allocation checkbox
            mAllocationCheckBox.setEnabled(false);
            mActiveTV.setText("");
            mDealerTV.setText("");
            mSwitchView.setChecked(false);
        }
    }

    SalesPerson getUser() {
        return (SalesPerson) mRootView.getTag();
    }

    public void showAllocationCheckbox(boolean show) {
        UiUtils.setGoneVisibility(mAllocationCheckBox, show);
    }

    /**
     * Row callbacks; each passes the holder so the receiver can act on that row.
     */
    public interface ManagableUserActionsListener {

        void onExpansion(ManagableUserViewHolder managableUserViewHolder, boolean expanded);

        void onSwitchChangedClick(ManagableUserViewHolder managableUserViewHolder, SalesPerson user, boolean activate);

        void onCheckboxChangedClick(ManagableUserViewHolder managableUserViewHolder, SalesPerson user, boolean assign);
    }

    public void enableSwitch(boolean enable) {
        // Both are cleared so the switch neither takes taps nor looks active.
        mSwitchView.setClickable(enable);
        mSwitchView.setEnabled(enable);
    }
}
