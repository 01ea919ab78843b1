/*
 * Lists the sales people that the presenter loads and lets the user activate or deactivate them
 * and reassign their prospects. The presenter pushes data through showUsers, and each call sorts
 * the list in place by last name, then first name, then dealer name. The sort bar decides whether
 * that order runs ascending or descending. Switch changes go to the presenter; turning a switch
 * off first asks for confirmation in a dialog. When the presenter asks, a slide-up panel offers to
 * move the person's prospects, and its assign button carries the person and prospect ids as view
 * tags. Expanded rows are remembered by adapter position in openItems.
 */
package com.ixdalio.hino.prospect.v2.presentation.manageusers;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevik.utils.androidutils.dialogs.AlertDialog;
import com.jalrevik.widgets.SlideupView;
import com.ixdalio.hino.prospect.HinoProspectAppCompatActivity;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.v2.data.storage.PeopleDAO;
import com.ixdalio.hino.prospect.v2.domain.models.SalesPerson;
import com.ixdalio.hino.prospect.v2.presentation.ManagableUserViewHolder;
import com.ixdalio.hino.prospect.v2.presentation.SimpleDividerItemDecoration;
import com.ixdalio.hino.prospect.v2.presentation.assignprospect.AssignProspectActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ManageUsersActivity extends HinoProspectAppCompatActivity implements ManageUsersView, SortBarView.OnSortValueChangeListener {
	private View mPB;
	private SlideupView mSlideupView;
	private TextView assignProspectDialogTitleView;
	private Button assignProspectDialogAssignBU;
	private ArrayList<SalesPerson> mSalesPeople;
	/**
	 * Keyed by adapter position rather than by person, so entries become stale whenever the list
	 * order changes.
	 */
	private HashMap<Integer, Boolean> openItems = new HashMap<>();
	private RecyclerView mRecyclerView;
	private SortBarView mSortBarView;
	private ManagableUsersRecyclerViewAdapter mUsersRecyclerViewAdapter;
	private ManageUsersPresenter mPresenter;
	private long mCurrentUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransitionSlideLeft();
		setContentView(R.layout.activity_manage_users);
		mHinoActionBarView.showBackIcon(true);
		mPB = findViewById(R.id.progressBar);
		mRecyclerView = findViewById(R.id.recyclerview);
		mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
		mSlideupView = findViewById(R.id.layout_slideup);
		View slideupView = LayoutInflater.from(getCtx()).inflate(R.layout.view_assign_prospects_dialog, null);
		assignProspectDialogTitleView = slideupView.findViewById(R.id.textview_title);
		View assignProspectDialogCancelBU = slideupView.findViewById(R.id.button_no);
		assignProspectDialogCancelBU.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mSlideupView.show(false);
			}
		});

		assignProspectDialogAssignBU = slideupView.findViewById(R.id.button_assign);
		assignProspectDialogAssignBU.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The tags are set in showAllocationDialog just before the panel is shown, so they
				// describe the person the panel is currently asking about.
				onAssignSalePersonProspects((SalesPerson) view.getTag(R.id.TAG_SP), (ArrayList<Long>) view.getTag(R.id.TAG_PROSPECTS));
			}
		});
		mSlideupView.setView(slideupView);
		mSortBarView = findViewById(R.id.layout_sortbar_view);
		mSortBarView.setOnValueChangeListener(this);
		mPresenter  = new ManageUsersPresenter(this);
		mPresenter.onCreate();
		// loadData's results come back through AsyncTask.onPostExecute on the main thread after
		// onCreate returns, so this id is set before any row is bound.
		mCurrentUserId =PeopleDAO.getInstance().getCurrentUser().getId();
	}


	@Override
	public void onViewClosed(ArrayList<SalesPerson> salesPeoplePreviousState) {

	}

	@Override
	public void onUserActivated(SalesPerson salePerson, boolean checked) {
		mPresenter.activateSalesPerson(salePerson, checked);
	}

	@Override
	public void showUsers(ArrayList<SalesPerson> salesPeople) {
		// The first delivery creates the adapter; later ones rebind while keeping expanded rows
		// open.
		mSalesPeople = salesPeople;
		sort();
		if (mUsersRecyclerViewAdapter == null) {
			mUsersRecyclerViewAdapter = new ManagableUsersRecyclerViewAdapter();
			mRecyclerView.setAdapter(mUsersRecyclerViewAdapter);
		} else {
			mUsersRecyclerViewAdapter.notifyDataSetChanged(false);
		}
	}

	@Override
	public ArrayList<SalesPerson> getSalesPeople() {
		return mSalesPeople;
	}

	@Override
	public void onAssignSalePersonProspects(SalesPerson sp, ArrayList<Long> prospects) {
		mPresenter.assignProspects(sp, prospects);
	}

	@Override
	public void showAllocationDialog(SalesPerson salePerson, ArrayList<Long> prospects) {
		assignProspectDialogAssignBU.setTag(R.id.TAG_SP, salePerson);
		assignProspectDialogAssignBU.setTag(R.id.TAG_PROSPECTS, prospects);
		assignProspectDialogTitleView.setText(String.format(getString(R.string.manage_users_assign_prospects_question), salePerson.getFirst_name()));
		mSlideupView.show(true);
	}

	@Override
	public void hideAllocationDialog() {
		mSlideupView.show(false);
	}

	@Override
	public void startAssignProspectActivity(SalesPerson sp, long[] prospects) {
		AssignProspectActivity.start(getCtx(), prospects, sp.getFullName(), sp.getId());
	}

	@Override
	public void onSortValueChanged() {
		// Before the list arrives there is nothing to sort; showUsers sorts it by the value chosen.
		if (mSalesPeople == null) {
			return;
		}
		// Sorting moves people to new positions, so the adapter is told to collapse everything and
		// clear the position-keyed open state.
		sort();
		mUsersRecyclerViewAdapter.notifyDataSetChanged(true);
	}

	/**
	 * Comparison ignores case at each level, e.g. "smith, Anna" before "Smith, bob" because last
	 * names tie and "Anna" sorts before "bob". SORT_DESC negates the result, reversing the whole
	 * order.
	 */
	private void sort() {
		Collections.sort(mSalesPeople, new Comparator<SalesPerson>() {
			@Override
			public int compare(SalesPerson lhs, SalesPerson rhs) {
				int result = lhs.getLast_name().compareToIgnoreCase(rhs.getLast_name());
				if(result==0){
					result = lhs.getFirst_name().compareToIgnoreCase(rhs.getFirst_name());
				}
				if(result==0){
					result = lhs.getOptDealer().getDealerName().compareToIgnoreCase(rhs.getOptDealer().getDealerName());
				}
				return mSortBarView.getValue()==SortBarView.SORT_DESC? result*-1: result;
			}
		});
	}

	@Override
	public void onBackPressed() {
		// An open slide-up panel takes the back press first; the screen closes only on the next
		// one.
		if(mSlideupView.isShowing()){
			mSlideupView.show(false);
		}else{
			super.onBackPressed();
		}
	}

	@Override
	protected View getProgressView() {
		return mPB;
	}

	private class ManagableUsersRecyclerViewAdapter extends RecyclerView.Adapter<ManagableUserViewHolder> implements ManagableUserViewHolder.ManagableUserActionsListener {
		private boolean mForceCloseAll;

		@Override
		public ManagableUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.layout_list_item_managable_user, parent, false);
			return new ManagableUserViewHolder(v, this);
		}

		@Override
		public void onBindViewHolder(ManagableUserViewHolder holder, int position) {
			// The signed-in user's own row gets a disabled switch.
			SalesPerson sp = mSalesPeople.get(position);
			holder.setUser(sp);
			holder.enableSwitch(sp.getId() != mCurrentUserId);
			// While mForceCloseAll is set, openItems has just been cleared, so the branch below
			// also collapses every row. The flag stays set until the next call to the overload at
			// the end of the adapter.
			if (mForceCloseAll) {
				holder.collapseMicView(null);
			}
			if(openItems.containsKey(holder.getAdapterPosition()) && openItems.get(holder.getAdapterPosition())){
				holder.expandMicView(null);
			}else{
				holder.collapseMicView(null);
			}
		}

		@Override
		public int getItemCount() {
			return mSalesPeople.size();
		}

		@Override
		public void onCheckboxChangedClick(ManagableUserViewHolder userViewHolder, SalesPerson user, boolean checked) {

		}

		@Override
		public void onSwitchChangedClick(final ManagableUserViewHolder userViewHolder, final SalesPerson salePerson, boolean checked) {
			// Activating takes effect at once; deactivating waits for the positive button of the
			// dialog.
			if(checked){
				onUserActivated(salePerson, checked);
			}else {
				final AlertDialog dialog = new AlertDialog(ManageUsersActivity.this);
				dialog.setTitle(R.string.deactivate);
				dialog.setMessage(String.format(getString(R.string.deactivate_message),salePerson.getFullName()));
				dialog.setPositiveButton(R.string.deactivate, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onUserActivated(salePerson, false);
					}
				});
				dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						dialog.dismiss();
						// Rebinds the row from the unchanged person after a cancel, so the switch
						// shows its earlier state again.
						userViewHolder.setUser(salePerson);
					}
				});
				dialog.show();
			}
		}

		@Override
		public void onExpansion(ManagableUserViewHolder holder, boolean isExpanded) {
			openItems.put(holder.getAdapterPosition(), isExpanded);
		}

		/**
		 * Sets the flag read in onBindViewHolder, then rebinds every row. Closing all also forgets
		 * which rows were open.
		 */
		public void notifyDataSetChanged(boolean forceCloseAll) {
			mForceCloseAll = forceCloseAll;
			if (forceCloseAll) {
				openItems.clear();
			}
			notifyDataSetChanged();
		}
	}
}
