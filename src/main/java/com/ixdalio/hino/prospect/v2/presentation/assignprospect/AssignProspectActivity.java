/*
 * Screen for assigning one or more prospects to salespeople. The prospect ids come in the intent
 * from one of the start methods; the presenter loads the salespeople and, for a single id, the
 * prospect, then calls showUsers and showProspect. The list is sorted by last then first name in
 * the direction picked in the sort bar and re-sorted in place whenever that changes. Ticking a
 * row's allocation checkbox sends that salesperson and the new state to the presenter, which saves
 * and sends the assignment.
 */
package com.ixdalio.hino.prospect.v2.presentation.assignprospect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevik.utils.UiUtils;
import com.ixdalio.hino.prospect.HinoProspectAppCompatActivity;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.v2.domain.models.Prospect;
import com.ixdalio.hino.prospect.v2.domain.models.SalesPerson;
import com.ixdalio.hino.prospect.v2.presentation.ManagableUserViewHolder;
import com.ixdalio.hino.prospect.v2.presentation.SimpleDividerItemDecoration;
import com.ixdalio.hino.prospect.v2.presentation.manageusers.SortBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AssignProspectActivity extends HinoProspectAppCompatActivity implements AssignProspectView, SortBarView.OnSortValueChangeListener {
    /**
     * Array of prospect ids put by every start method; its length decides whether the presenter
     * loads a single prospect.
     */
    public static final String EXTRA_PROSPECTS_IDS = "extra_prospects_ids";
    public static final String EXTRA_PROSPECTS_OWNER_ID = "extra_prospects_owner_id";
    /**
     * When present and no single prospect was loaded, the title names this owner.
     */
    public static final String EXTRA_PROSPECTS_OWNER_NAME = "extra_prospects_owner_name";

    private ManagableUsersRecyclerViewAdapter mUsersRecyclerViewAdapter;

    /**
     * Set by showUsers and sorted in place; the adapter reads it by position, so it must be set
     * before the adapter exists.
     */
    private ArrayList<SalesPerson> mSalesPeople;

    private View mPB;
    private RecyclerView mRecyclerView;
    private TextView assignProspectDialogTitleView;
    private SortBarView mSortBarView;
    private TextView mTitleTV;
    private TextView mNameTV;
    private TextView mContactNameTV;
    private TextView mPhoneNumberTV;
    private TextView mAddressLine1TV;
    private TextView mAddressLine2TV;
    private View mProspectSpecsView;
    private AssignProspectPresenter mPresenter;
    private long[] mProspectsIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransitionSlideLeft();
        setContentView(R.layout.activity_assign_prospect);
        mHinoActionBarView.showBackIcon(true);
        mPB = findViewById(R.id.progressBar);
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(AssignProspectActivity.this));

        // Inflated with no parent, so it is not part of this screen; only its title view is kept.
        assignProspectDialogTitleView = LayoutInflater.from(getCtx()).inflate(R.layout.view_assign_prospects_dialog, null).findViewById(R.id.textview_title);
        mSortBarView = findViewById(R.id.layout_sortbar_view);
        mSortBarView.setOnValueChangeListener(this);

        mTitleTV = findViewById(R.id.textview_title);
        mProspectSpecsView = findViewById(R.id.layout_prospect_specs);
        mNameTV = findViewById(R.id.textview_name);
        mContactNameTV = findViewById(R.id.textview_contact_name);
        mPhoneNumberTV = findViewById(R.id.textview_phone);
        mAddressLine1TV = findViewById(R.id.textview_address_line_1);
        mAddressLine2TV = findViewById(R.id.textview_address_line_2);

        mProspectsIds = getIntent().getLongArrayExtra(EXTRA_PROSPECTS_IDS);

        // Loading starts in the presenter's onCreate and comes back through showUsers and
        // showProspect.
        mPresenter = new AssignProspectPresenter(this, mProspectsIds);
        mPresenter.onCreate();
    }

    @Override
    public void showUsers(ArrayList<SalesPerson> salesPeople) {
        mSalesPeople = salesPeople;
        sort();

        // The adapter is made for the first list only; later lists just redraw, because the
        // adapter reads mSalesPeople directly.
        if (mUsersRecyclerViewAdapter == null) {
            mUsersRecyclerViewAdapter = new ManagableUsersRecyclerViewAdapter();
            mRecyclerView.setAdapter(mUsersRecyclerViewAdapter);
        } else {
            mUsersRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewClosed(ArrayList<SalesPerson> salesPeople) {
        // Safely do nothing.
    }

    @Override
    public ArrayList<SalesPerson> getSalesPeople() {
        return null;
    }

    @Override
    protected View getProgressView() {
        return mPB;
    }

    /**
     * Same path as a checkbox tick, for callers going through the view interface.
     */
    @Override
    public void onAssignSalePersonProspects(SalesPerson salesPerson, boolean assign) {
        mPresenter.assignProspects(salesPerson, assign);
    }

    @Override
    public void showProspect(Prospect prospect) {
        // A prospect arrives only when exactly one id was passed; empty fields hide their text
        // view, and this method never makes a hidden view visible again.
        if (prospect != null) {
            mTitleTV.setText(getResources().getString(R.string.assign_this_prospect));

            if (prospect.getName().isEmpty()) {
                mNameTV.setVisibility(View.GONE);
            } else {
                mNameTV.setText(prospect.getName());
            }

            if (prospect.getContact().isEmpty()) {
                mContactNameTV.setVisibility(View.GONE);
            } else {
                mContactNameTV.setText(prospect.getContact());
            }

            if (prospect.getPhone().isEmpty()) {
                mPhoneNumberTV.setVisibility(View.GONE);
            } else {
                mPhoneNumberTV.setText(prospect.getPhone());
            }

            if (prospect.getAddress().isEmpty()) {
                mAddressLine1TV.setVisibility(View.GONE);
            } else {
                mAddressLine1TV.setText(prospect.getAddress());
            }

            // The second address line may be null as well as empty.
            if (prospect.getAddressLine2() == null || prospect.getAddressLine2().isEmpty()) {
                mAddressLine2TV.setVisibility(View.GONE);
            } else {
                mAddressLine2TV.setText(prospect.getAddressLine2());
            }

            UiUtils.setGoneVisibility(mProspectSpecsView, true);
        } else {

            // Without a prospect, the title names the owner when the intent has the owner extra,
            // otherwise it uses the selected-prospects text; with neither an owner nor ids the
            // title stays as laid out.
            if (getIntent().hasExtra(EXTRA_PROSPECTS_OWNER_NAME)) {
                String ownerName = getIntent().getStringExtra(EXTRA_PROSPECTS_OWNER_NAME);
                // Example: start with a null owner name still sets the extra, so the title is
                // formatted with an empty string instead of "null".
                mTitleTV.setText(String.format(getResources().getString(R.string.assign_name_prospect_to), ownerName != null ? ownerName : ""));
                UiUtils.setGoneVisibility(mProspectSpecsView, false);
            } else {
                if (mProspectsIds.length > 0) {
                    mTitleTV.setText(getResources().getString(R.string.assign_selected_prospect));
                    UiUtils.setGoneVisibility(mProspectSpecsView, false);
                }
            }
        }
    }

    @Override
    public void onSortValueChanged() {
        // Re-sorts the same list in place and redraws every row. Before the list arrives there is
        // nothing to sort; showUsers sorts it by the value chosen.
        if (mSalesPeople == null) {
            return;
        }
        sort();
        mUsersRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Sort the salespeople by last name, followed by first name, in the order chosen in the sort bar.
     *
     * @see #mSalesPeople
     * @see SortBarView
     */
    private void sort() {
        Collections.sort(mSalesPeople, new Comparator<SalesPerson>() {
            @Override
            public int compare(SalesPerson lhs, SalesPerson rhs) {
                int compare = lhs.getLast_name().compareToIgnoreCase(rhs.getLast_name());
                if (compare == 0) {
                    compare = lhs.getFirst_name().compareToIgnoreCase(rhs.getFirst_name());
                }
                // The sort bar is read on each comparison, and descending just negates the result,
                // so names tied on both fields stay tied. Example: "Adams" vs "baker" compares
                // below zero ignoring case, so Adams comes first ascending and after Baker
                // descending.
                return mSortBarView.getValue() == SortBarView.SORT_DESC ? compare * -1 : compare;
            }
        });
    }

    /**
     * Rows are bound to mSalesPeople by position; they cannot expand, their switch is disabled,
     * and the allocation checkbox is the only control that reaches the presenter.
     */
    private class ManagableUsersRecyclerViewAdapter extends RecyclerView.Adapter<ManagableUserViewHolder> implements ManagableUserViewHolder.ManagableUserActionsListener {

        @Override
        public ManagableUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_list_item_managable_user, parent, false);
            ManagableUserViewHolder managableUserViewHolder = new ManagableUserViewHolder(v, this);
            managableUserViewHolder.setExpandable(false);
            managableUserViewHolder.enableSwitch(false);
            managableUserViewHolder.showAllocationCheckbox(true);
            return managableUserViewHolder;
        }

        @Override
        public void onBindViewHolder(ManagableUserViewHolder holder, int position) {
            // setUser resets the holder's listeners and tag, so a recycled holder reports changes
            // for its new person.
            holder.setUser(mSalesPeople.get(position));
        }

        @Override
        public int getItemCount() {
            return mSalesPeople.size();
        }

        @Override
        public void onExpansion(ManagableUserViewHolder managableUserViewHolder, boolean expanded) {
        }

        @Override
        public void onSwitchChangedClick(ManagableUserViewHolder managableUserViewHolder, SalesPerson user, boolean activate) {
        }

        @Override
        public void onCheckboxChangedClick(ManagableUserViewHolder managableUserViewHolder, SalesPerson user, boolean assign) {
            // Each tick or untick saves and sends an assignment for this salesperson and every
            // prospect id.
            mPresenter.assignProspects(user, assign);
        }
    }

    /**
     * Single-prospect entry: the one-element array makes the presenter load that prospect and
     * pre-tick the salespeople it is allocated to.
     */
    public static void start(Context ctx, long prospectId, String prospectOwnerName) {
        Intent intent = new Intent(ctx, AssignProspectActivity.class);
        intent.putExtra(EXTRA_PROSPECTS_IDS, new long[]{prospectId});
        intent.putExtra(EXTRA_PROSPECTS_OWNER_NAME, prospectOwnerName);
        ctx.startActivity(intent);
    }

    /**
     * Multi-prospect entry with an owner; the owner name sets the title unless the array holds
     * exactly one id and a prospect is shown.
     */
    public static void start(Context ctx, long[] prospectsIds, String prospectOwnerName, long prospectOwnerId) {
        Intent intent = new Intent(ctx, AssignProspectActivity.class);
        intent.putExtra(EXTRA_PROSPECTS_IDS, prospectsIds);
        intent.putExtra(EXTRA_PROSPECTS_OWNER_NAME, prospectOwnerName);
        intent.putExtra(EXTRA_PROSPECTS_OWNER_ID, prospectOwnerId);
        ctx.startActivity(intent);
    }

    /**
     * Without an owner name, a non-empty array gives the generic selected-prospects title.
     */
    public static void start(Context ctx, long[] prospectsIds) {
        Intent intent = new Intent(ctx, AssignProspectActivity.class);
        intent.putExtra(EXTRA_PROSPECTS_IDS, prospectsIds);
        ctx.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
