/*
 * Shows the loaded prospects as a scrollable list and turns each row's actions into calls,
 * navigation and audit-log entries. Data and the current user come in through
 * showProspectsListData from the shared list/map base class, and the inner adapter reads them as
 * mProspectsData and mUser at bind time. Each row holder reports taps back to this fragment as its
 * listener. The fragment keeps track of which single row has its action panel expanded, so that
 * only one row is open and a recycled view does not show actions for the wrong prospect.
 */
package com.ixdalio.hino.prospect.v2.presentation.listmap;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevik.utils.DBUtils;
import com.jalrevik.utils.Utils;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.apimessagemodels.ChangeAction;
import com.ixdalio.hino.prospect.v2.domain.models.AssignedProspect;
import com.ixdalio.hino.prospect.v2.domain.models.CurrentUser;
import com.ixdalio.hino.prospect.v2.domain.models.Prospect;
import com.ixdalio.hino.prospect.v2.interactors.AuditLogAsyncTask;
import com.ixdalio.hino.prospect.v2.interactors.LoadProspectsListAsyncTask;
import com.ixdalio.hino.prospect.v2.presentation.SimpleDividerItemDecoration;
import com.ixdalio.hino.prospect.v2.presentation.assignprospect.AssignProspectActivity;
import com.ixdalio.hino.prospect.v2.presentation.prospectdetails.ProspectDetailActivity;
import com.ixdalio.hino.prospect.v2.presentation.widgets.ProspectPinView;

import java.util.concurrent.TimeUnit;

/**
 * Every row holder gets this fragment as its listener, so each row action lands in one of the on*
 * methods below.
 */
public class ProspectsListFragment extends ProspectsListMapFragment implements ProspectListItemViewHolder.PropsectItemActionsListener {

    private ProspectsRecyclerViewAdapter mProspectsRecyclerViewAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Adapter position of the row whose actions are expanded, or -1 when none is. onBindViewHolder
     * compares against it so that rebinding a recycled view keeps the panel state tied to the
     * right row.
     */
    private int mHolderOpenPosition;
    /**
     * Holder that was last expanded, kept so it can be collapsed when a different row opens.
     */
    private ProspectListItemViewHolder mOpenProspectItemViewHolder;


    public ProspectsListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts with no row expanded.
        mHolderOpenPosition = -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_prospects_list, container, false);
        initViews(rootView);

        mRecyclerView = rootView.findViewById(R.id.recyclerview);
        // On the first creation the adapter is still null here, so the list stays empty until
        // showProspectsListData builds one.
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        // A retained fragment gets a new view after a recreation: its adapter goes on it.
        mRecyclerView.setAdapter(mProspectsRecyclerViewAdapter);

        ViewGroup viewGroup = rootView.findViewById(R.id.prospect_list_root_layout);
        // The cast requires the root layout to sit inside a FrameLayout. A different parent type
        // would throw ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewGroup.getLayoutParams();

        layoutParams.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.prospectslist_padding_top), 0, 0);
        viewGroup.setLayoutParams(layoutParams);

        return rootView;
    }

    @Override
    public void showProspectsListData(LoadProspectsListAsyncTask.ProspectsListData prospectsListData, CurrentUser currentUser, boolean scrollToTop) {
        super.showProspectsListData(prospectsListData, currentUser, scrollToTop);
        // The adapter is created lazily on the first data delivery, because getItemCount reads
        // mProspectsData. Later deliveries only rebind every row.
        if (mProspectsRecyclerViewAdapter == null) {
            mProspectsRecyclerViewAdapter = new ProspectsRecyclerViewAdapter();
            mRecyclerView.setAdapter(mProspectsRecyclerViewAdapter);
        } else {
            mProspectsRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemCollapsed(ProspectListItemViewHolder viewHolder, int position, Runnable callback) {
        mHolderOpenPosition = -1;
    }

    @Override
    public void onItemExpanded(ProspectListItemViewHolder viewHolder, int position) {

        // Collapses the previously open row, so that at most one action panel is shown at a time.
        if (mOpenProspectItemViewHolder != null && mOpenProspectItemViewHolder != viewHolder) {
            mOpenProspectItemViewHolder.collapseMicView(null);
        }

        mOpenProspectItemViewHolder = viewHolder;
        mHolderOpenPosition = position;
    }

    @Override
    public void onProspectListItemClick(ProspectListItemViewHolder viewHolder, Prospect prospect) {
        // Lets the base class handle the selection before opening the detail screen.
        super.onProspectClick(prospect.getId());
        Intent intent = new Intent(getContext(), ProspectDetailActivity.class);
        intent.putExtra(ProspectDetailActivity.EXTRA_PROSPECT_ID, prospect.getId());
        startActivity(intent);
        // Must follow startActivity so the slide animation applies to that transition.
        getActivity().overridePendingTransition(R.anim.anim_slideleft, R.anim.anim_hold);

    }

    /**
     * Reads the fragment's mProspectsData and mUser directly, so its item count and rows always
     * reflect the data last passed to showProspectsListData.
     */
    class ProspectsRecyclerViewAdapter extends RecyclerView.Adapter<ProspectListItemViewHolder> {


        @Override
        public ProspectListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_list_item_prospect, parent, false);
            return new ProspectListItemViewHolder(view, ProspectsListFragment.this);
        }

        @Override
        public void onBindViewHolder(final ProspectListItemViewHolder holder, final int position) {

            final Prospect prospect = mProspectsData.getProspects().get(position);

            // Every bind sets the actions state explicitly, so a recycled holder never keeps
            // another row's open panel.
            if (mHolderOpenPosition == position) {
                holder.showActions(true);
            } else {
                holder.showActions(false);
            }

            int backColour = 0;

            final boolean allocatedtome = prospect.isAllocatedTo(mUser.getId());

            // The three-dots menu is shown when the prospect is allocated to the current user, or
            // when the user is an SM.
            if (allocatedtome || mUser.isSM()) {
                holder.showThreeDots(true);
            } else {
                holder.showThreeDots(false);
            }

            // Set pin tick, etc
            ProspectsListFragment.this.setPinView(holder.getPinView(), prospect, true);
            holder.getPinView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Takes the prospect from the clicked view's tag rather than from the bound
                    // variable.
                    Prospect prospect = (Prospect) v.getTag();
                    // Selection toggles only when multi-selection is allowed and the prospect has
                    // no salesperson allocations, whether that list is null or empty. The tick
                    // turns red when the prospect is selected and grey when it is not.
                    if ((mMultiSelectionModeAllowed) &&
                            ((prospect.getSalesPeopleAllocations() == null || prospect.getSalesPeopleAllocations().size() == 0))) {
                        onProspectSelectionClick(prospect);
                        ((ProspectPinView)v).showPinTick(true, prospect.isSelected() ? ProspectPinView.PIN_TICK_MODE_RED : ProspectPinView.PIN_TICK_MODE_GREY);
                    }
                }
            });

            // Background priority: allocated to someone else but not to me comes first, then
            // unseen, then the unallocated colour. For example, a prospect that is unseen and also
            // allocated to another user gets the allocated colour.
            if (!allocatedtome && prospect.isAllocatedSomeoneElse(mUser.getId())) {
                backColour = R.color.prospect_background_allocated;
            } else if (!prospect.getSeen()) {
                backColour = R.color.prospect_background_updated;
            } else {
                backColour = R.color.prospect_background_unallocated;
            }

            holder.setMainText(prospect.getName());
            holder.setProspect(prospect);

            AssignedProspect.AssignedSalesPerson assignedSalesPerson = prospect.getAssignedSalesPerson(mUser.getId());
            if (assignedSalesPerson != null) {
                // The active flag is stored as an int and converted to a boolean through DBUtils.
                holder.setMarkedActive(DBUtils.fromIntToBool(assignedSalesPerson.getActive()));
            }
            holder.setActiveDays(evaluateActiveDays(prospect));

            if (backColour != 0) {
                holder.setBackgroundColor(getResources().getColor(backColour));
            }

            // Mark as active action shown when prospect allocated to user
            holder.showMarkActive(prospect.isAllocatedTo(mUser.getId()));

            // Assign prospect action shown to SMs when prospect not allocated to user
            holder.showAssignAction(!prospect.isAllocatedTo(mUser.getId()) && mUser.isSM());

        }

        @Override
        public int getItemCount() {
            return mProspectsData.getProspects().size();
        }
    }

    @Override
    public void onPhone(ProspectListItemViewHolder prospectListItemViewHolderCalled, Prospect prospect) {
        // The number comes from the holder's bound prospect. The phone call is recorded in the
        // audit log with a 0L second id.
        Uri numberUri = Utils.getPhoneUriFromNumber(prospectListItemViewHolderCalled.getProspect().getPhone());
        Utils.startActivityToCallNumberUri(getContext(), numberUri);
        AuditLogAsyncTask.create(getContext(), prospect.getId(), 0L, ChangeAction.AuditLogAction.SalesPersonPhoned).execute();
    }

    @Override
    public void onAssign(ProspectListItemViewHolder prospectListItemViewHolderAssigned, Prospect prospect) {
        AssignProspectActivity.start(getContext(), prospect.getId(), null);
    }

    @Override
    public void onMarkActive(ProspectListItemViewHolder prospectListItemViewHolderMarked, Prospect prospectMarked, boolean active) {
        // Requires that an assigned-salesperson record exist for this user. The mark-active action
        // is shown only when the prospect is allocated to the user, which is what makes this hold.
        // The local model is updated first so the pin view redraws with the new state, and then
        // the presenter persists the change.
        prospectMarked.getAssignedSalesPerson(mUser.getId()).setActive(DBUtils.fromBoolToInt(active));
        ProspectsListFragment.this.setPinView(prospectListItemViewHolderMarked.getPinView(), prospectMarked, true);
        prospectListItemViewHolderMarked.setMarkedActive(active);
        getPresenter().markActive(prospectMarked, active);

    }


    @Override
    public void onMap(ProspectListItemViewHolder prospectListItemViewHolderSaved, Prospect prospect) {
        // Prospects without coordinates are ignored. Otherwise the list/map activity opens in
        // single map mode, focused on this prospect.
        if (prospect.hasCoordinates()) {
            Intent intent = new Intent(getContext(), ProspectsListMapActivity.class);
            intent.putExtra(ProspectsListMapActivity.EXTRA_PROSPECT_ID, prospect.getId());
            intent.putExtra(ProspectsListMapActivity.EXTRA_LISTMAP_MODE, ProspectsListMapActivity.MODE_MAP);
            intent.putExtra(ProspectsListMapActivity.EXTRA_SINGLE_MODE, true);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.anim_slideleft, R.anim.anim_hold);
            AuditLogAsyncTask.create(getContext(), prospect.getId(), 0L, ChangeAction.AuditLogAction.SalesPersonMapped).execute();
        }
    }

    @Override
    public void onDirections(ProspectListItemViewHolder prospectListItemViewHolderDirections, Prospect prospect) {
        ProspectMapUtils.startGetDirections(getActivity(), mFusedLocationClient, prospect.getFullAddress());
        AuditLogAsyncTask.create(getContext(), prospect.getId(), 0L, ChangeAction.AuditLogAction.SalesPersonDirections).execute();
    }

    private int evaluateActiveDays(Prospect prospect) {

        // A zero first-active date means the prospect has never been active and counts as 0 days.
        if (prospect.getFirst_active_date() == 0) return 0;

        double activeDaysStart = prospect.getFirst_active_date();
        long now = System.currentTimeMillis();
        // The stored date is in seconds and is scaled to milliseconds before subtraction. toDays
        // truncates, so a start 10 days and 5 hours ago yields 10.
        long active_days_timestamp = (long) (now - activeDaysStart * 1000.0);
        return (int) TimeUnit.MILLISECONDS.toDays(active_days_timestamp);
    }


    @Override
    public void enableMultiSelectionMode(boolean enable) {
        // Only records the flag; no rows are rebound here.
        mMultiSelectionModeEnabled = enable;
    }

    @Override
    public void refreshUIdata() {
        // Does nothing before the first data delivery, since the adapter does not exist yet.
        if (mProspectsRecyclerViewAdapter != null) {
            mProspectsRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMultiSelectionEnabledByUser(boolean enabled) {
        // Do nothing - initiated by user anyway
    }

    @Override
    public void setAssignMultiSelectionProspectBottomDialog(int mode) {
        super.setAssignMultiSelectionProspectBottomDialog(mode);
        // In the list view the assign view's tick is hidden after the base class has set up the
        // dialog mode.
        mAssignProspectView.showTick(false);
    }

    @Override
    public void forceCloseSelectionMode() {
    }

    @Override
    public void forceStartSelectionMode() {
}

}
