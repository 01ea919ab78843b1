/*
 * Loads sales people and their dealers in the background, filtered by the FilterEngine's selected
 * dealership, and hands them to the view while a progress indicator is shown. activateSalesPerson
 * records the change locally, reloads the list, and starts SetUserActiveAsyncTask. It then
 * remembers the person, the new state and that person's assigned prospect ids in the mHandling
 * fields. onResult reacts to finished tasks by task code: these codes with an error trigger a sync
 * and an error message, a successful 140 reassigns the remembered prospects, and 30 reloads the
 * list.
 */
package com.ixdalio.hino.prospect.v2.presentation.manageusers;

import android.os.AsyncTask;

import com.ixdalio.hino.GlobalView;
import com.ixdalio.hino.prospect.domain.engines.filters.FilterEngine;
import com.ixdalio.hino.prospect.v2.data.storage.PeopleDAO;
import com.ixdalio.hino.prospect.v2.data.storage.ProspectDAO;
import com.ixdalio.hino.prospect.v2.domain.engines.EngineResult;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.apimessagemodels.UserActivation;
import com.ixdalio.hino.prospect.v2.domain.models.SalesPerson;
import com.ixdalio.hino.prospect.v2.interactors.AssignProspectAsyncTask;
import com.ixdalio.hino.prospect.v2.interactors.SetUserActiveAsyncTask;
import com.ixdalio.hino.prospect.v2.interactors.SyncDataAsyncTask;
import com.ixdalio.hino.prospect.v2.presentation.GlobalPresenter;

import java.util.ArrayList;

public class ManageUsersPresenter extends GlobalPresenter {
	ManageUsersView mView;
	private SalesPerson mHandlingSalePerson;
	private boolean mHandlingValue;
	/**
	 * Filled by activateSalesPerson and read back in onResult, so only the latest activation
	 * request is tracked.
	 */
	private  ArrayList<Long> mHandlingProspectsAllocatedIds;

	public ManageUsersPresenter(ManageUsersView view) {
		super(view);
		mView = view;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		loadData();
	}

	private void loadData() {
		new AsyncTask<Void, Void, ArrayList<SalesPerson>>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mView.showProgress(true, 200);
			}

			@Override
			protected ArrayList<SalesPerson> doInBackground(Void... params) {
				return PeopleDAO.getInstance().getSalesPeopleWithDealers(true, FilterEngine.getInstance().getSelectDealershipFilter(), null);
			}

			@Override
			protected void onPostExecute(ArrayList<SalesPerson> salesPeople) {
				super.onPostExecute(salesPeople);
				mView.showUsers(salesPeople);
				mView.showProgress(false, 0);
			}
		}.execute();
	}

	@Override
	public boolean onResult(EngineResult result) {
		// Only results the base presenter did not handle are looked at here; true is returned just
		// when it did.
		if(! super.onResult(result)) {
			// The error check comes first, so the later branches for 140 and 110 are reached only
			// when the result has no error.
			if(((result.taskCode ==  130)
				||(result.taskCode ==  140)
				|| (result.taskCode ==  110)) && result.hasError()){
				mView.showProgress(true, 0);
				new SyncDataAsyncTask(this).execute();
				mView.showErrorMessage();
				mView.hideAllocationDialog();
			}else if(result.taskCode ==  140 && (! result.hasError())){
				ArrayList<Long>  prospects = mHandlingProspectsAllocatedIds;
				// With no prospects remembered, there is nothing to reassign and the method
				// returns early.
				if(prospects.size()==0){
					return false;
				}
				mView.showProgress(true, 200);
				long[] prospectIds = convertToIdsArray(mHandlingProspectsAllocatedIds);
				// Storage is updated before the network task starts, using the remembered person
				// and active state.
				ProspectDAO.getInstance().setProspectAssigned(prospectIds, mHandlingSalePerson.getId(), mHandlingValue);
				new AssignProspectAsyncTask(mView.getCtx(), mHandlingSalePerson.getId(), prospectIds, this).execute(false);
			}else if(result.taskCode == 30){

				loadData();
				mView.showProgress(false, 0);
			}else if(result.taskCode == 110){

				mView.showProgress(false, 0);
			}
			return false;
		}

		return true;
	}

	public void activateSalesPerson(final SalesPerson salePerson, boolean activate) {
		// Without a connection nothing is written; reloading rebuilds the list from storage, so
		// the switch the user touched shows its stored state again.
		if(! checkConnection()){
			GlobalView view = getView();
			if(view != null){
				view.showConnectionErrorMessage();
			}
			loadData();
			return;
		}
		// Activation passes 1 and -1 in place of the dealer id; deactivation passes 0 and the
		// person's dealer id. Both stamp the current time.
		UserActivation activation =  new UserActivation(activate?1:0, activate? -1L : salePerson.getOptDealer().getId(), salePerson.getId(), System.currentTimeMillis());
		PeopleDAO.getInstance().setSalePersonActive(activation);
		loadData();
		new SetUserActiveAsyncTask(mView.getCtx(), salePerson, this, activate?1:0).execute();
		mHandlingSalePerson = salePerson;
		mHandlingValue = activate;
		mHandlingProspectsAllocatedIds = ProspectDAO.getInstance().getAssignedProspects(mHandlingSalePerson.getId());
		// The reassignment panel appears only on deactivation, and only if the person still has
		// assigned prospects.
		if(! mHandlingValue && mHandlingProspectsAllocatedIds.size() > 0) {
			mView.showAllocationDialog(mHandlingSalePerson, mHandlingProspectsAllocatedIds);
		}
	}

	public void assignProspects(SalesPerson sp, ArrayList<Long> prospects) {
		mView.startAssignProspectActivity(sp, convertToIdsArray(prospects));
		mView.hideAllocationDialog();
	}

	/**
	 * Unboxes the ids in order, e.g. [4, 9] becomes {4, 9}; an empty list gives an empty array.
	 */
	private long[] convertToIdsArray(ArrayList<Long> prospects) {
		long[] ids = new long[prospects.size()];
		for (int i = 0; i < prospects.size(); i++) {
			ids[i] = prospects.get(i);
		}
		return ids;
	}

}
