/*
 * Shared base for the list and map screens of a prospect list: it reads list, prospect and
 * single-mode arguments, keeps the data and user pushed in through showProspectsListData, and uses
 * them to label, color and tick each prospect pin. Every presenter call goes through the host
 * activity, and selection clicks, seen flags and resume are forwarded there. initViews wires the
 * bottom assign dialog, whose button sends the presenter's selected prospect ids to
 * AssignProspectActivity.
 */
package com.ixdalio.hino.prospect.v2.presentation.listmap;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.jalrevik.utils.UiUtils;
import com.ixdalio.hino.prospect.HinoFragment;
import com.ixdalio.hino.prospect.ProspectUtils;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.v2.data.storage.PeopleDAO;
import com.ixdalio.hino.prospect.v2.domain.models.AssignedProspect;
import com.ixdalio.hino.prospect.v2.domain.models.CurrentUser;
import com.ixdalio.hino.prospect.v2.domain.models.Prospect;
import com.ixdalio.hino.prospect.v2.interactors.LoadProspectsListAsyncTask;
import com.ixdalio.hino.prospect.v2.presentation.assignprospect.AssignProspectActivity;
import com.ixdalio.hino.prospect.v2.presentation.widgets.AssignProspectBottomDialogWtrigger;
import com.ixdalio.hino.prospect.v2.presentation.widgets.ProspectPinView;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;

public abstract class ProspectsListMapFragment extends HinoFragment implements ProspectsListMapView {


	public static final String ARG_LIST_ID = "ARG_LIST_ID";
	public static final String ARG_PROSPECT_ID = "ARG_PROSPECT_ID";

	public static String ARG_SINGLE_MODE = "extra_multi_mode";
	protected boolean mIsSingleMode;
	/**
	 * Multi-selection is allowed only for a user whose isSM() is true, read once in onCreate.
	 */
	protected boolean mMultiSelectionModeAllowed;
	protected boolean mMultiSelectionModeEnabled;

	protected AssignProspectBottomDialogWtrigger mAssignProspectView;
	protected long mProspectsListId;
	protected long mProspectsId;
	protected FusedLocationProviderClient mFusedLocationClient;
	/**
	 * Both are set by showProspectsListData; setPinView reads mUser, so pins must be drawn only
	 * after data has arrived.
	 */
	protected LoadProspectsListAsyncTask.ProspectsListData mProspectsData;
	protected CurrentUser mUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getContext());

		// getArguments() must be non-null here; a missing flag reads as false and a missing id as
		// 0.
		mIsSingleMode = getArguments().getBoolean(ARG_SINGLE_MODE, false);
		mProspectsListId = getArguments().getLong(ARG_LIST_ID, 0);
		mProspectsId = getArguments().getLong(ARG_PROSPECT_ID, 0);
		mMultiSelectionModeAllowed = PeopleDAO.getInstance().getCurrentUser().isSM();
	}

	private void setHelpPage() {
		if (getActivity() == null)
			return;
	}

	@Override
	public void showProspectsListData(final LoadProspectsListAsyncTask.ProspectsListData data, CurrentUser user, boolean forceAnimation) {
		mProspectsData = data;
		mUser = user;
		setHelpPage();
	}

	protected void setPinView(final ProspectPinView pinview, final Prospect prospect, boolean showTick){
		boolean salesPAllocated = prospect.isAllocatedTo(mUser.getId());
		boolean salesPAllocatedOther = prospect.isAllocatedSomeoneElse(mUser.getId());
		AssignedProspect.AssignedSalesPerson sale = prospect.getAssignedSalesPerson(mUser.getId());
		String pinText = evaluatePinString(prospect, salesPAllocated, salesPAllocatedOther);
		int colorId = ProspectUtils.evaluatePinColorRes(prospect, mUser, salesPAllocated, salesPAllocatedOther, sale);
		pinview.setPinText(pinText);
		// A color id of 0 leaves the pin's current color unchanged.
		if(colorId != 0){
			pinview.setPinColor(getResources().getColor(colorId));
		}
		// The tick shows only for an SM user, only on a prospect no one holds yet, and only when
		// the caller asks; it is red once the prospect is selected and grey otherwise.
		boolean showTickView = (mUser.isSM() && (!salesPAllocated && !salesPAllocatedOther))
				&& showTick;

		pinview.showPinTick(showTickView, prospect.isSelected() ? ProspectPinView.PIN_TICK_MODE_RED : ProspectPinView.PIN_TICK_MODE_GREY);
		// Tagging the view with its prospect lets code holding only the view get the prospect
		// back.
		pinview.setTag(prospect);
	}


	/**
	 * SM users see the allocation count first, so a prospect with 3 allocations reads "3" even if
	 * it is theirs; other users see their own initials first, and the count only when it is not
	 * theirs. With no allocation the label is empty.
	 */
	private String evaluatePinString(Prospect prospect, boolean salesPAllocated, boolean salesPAllocatedOther){
		String initials = "";
		if(mUser.isSM()) {
			if(prospect.getAllocationsNumber() > 1) {
				initials = String.valueOf(prospect.getAllocationsNumber());
			}else if(salesPAllocated){
				initials = PeopleDAO.getInstance().getSalesPerson(mUser.getId()).getInitials();
			}else if(!salesPAllocated && salesPAllocatedOther){
				initials = prospect.getAllocationPersonInitials();
			}
		}else{
			if (salesPAllocated){
				initials = PeopleDAO.getInstance().getSalesPerson(mUser.getId()).getInitials();
			}else if(prospect.getAllocationsNumber() > 1){
				initials = String.valueOf(prospect.getAllocationsNumber());
			}else if (salesPAllocatedOther){
				initials = prospect.getAllocationPersonInitials();
			}
		}
		return initials;
	}

	public void onProspectClick(long prospectID) {
		// The presenter writes the seen flag straight to ProspectDAO.
		getPresenter().setProspectSeen(prospectID, true);
	}

	protected ProspectsListMapPresenter getPresenter(){
		// The host activity must be an attached ProspectsListMapActivity, or this cast or call
		// fails.
		final ProspectsListMapActivity activity = (ProspectsListMapActivity) getActivity();
		return activity.getPresenter();
	}

	@Override
	public void setAssignMultiSelectionProspectBottomDialog(int mode) {
        // initViews must have run first so mAssignProspectView is set; modes other than these
        // three are ignored.
        switch(mode) {
            case ProspectsListMapView.MODE_NONE:
                UiUtils.setGoneVisibility(mAssignProspectView, false);
                break;
            case ProspectsListMapView.MODE_INITIAL:
                mAssignProspectView.setText(getString(R.string.select_multiple_prospect));
                UiUtils.setGoneVisibility(mAssignProspectView, true);
                mAssignProspectView.expand(false);
                mAssignProspectView.showTrigger(true);
                mAssignProspectView.setSwitch(false);
                break;
            case ProspectsListMapView.MODE_ASSIGN:
                mAssignProspectView.setText(getString(R.string.assign_prospects));
                mAssignProspectView.expand(true);
                UiUtils.setGoneVisibility(mAssignProspectView, true);
                mAssignProspectView.showButton(true);
                break;
            default:
                break;
        }
	}

	protected void initViews(View rootView){
		mAssignProspectView = rootView.findViewById(R.id.view_assign_prospects_bottomdialog_trigger);
		mAssignProspectView.setOnButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Ids are read when the button is clicked, so they match the selection at that
				// moment.
				ArrayList<Prospect> prospects = getPresenter().mSelectedProspects;
				long[] ids = new long[prospects.size()];
				for (int i = 0; i < prospects.size(); i++) {
					ids[i] = prospects.get(i).getId();
				}
				AssignProspectActivity.start(getContext(), ids);
			}
		});
		// The initial multi-select prompt appears only outside single mode and for a user allowed
		// to multi-select.
		if(!mIsSingleMode && mMultiSelectionModeAllowed){
			setAssignMultiSelectionProspectBottomDialog(ProspectsListMapView.MODE_INITIAL);
		}else{
			setAssignMultiSelectionProspectBottomDialog(ProspectsListMapView.MODE_NONE);
		}

		mAssignProspectView.expand(false);

	}


	@Override
	public Context getCtx() {
		return getContext();
	}

	@Override
	public void onProspectSelectionClick(Prospect prospect) {
		getPresenter().onProspectSelected(prospect);
	}

	@Override
	public void onResume() {
		super.onResume();
		// false means the reload after resume does not animate the pins; the presenter also clears
		// any selection first.
		getPresenter().onResume(false);
	}
}
