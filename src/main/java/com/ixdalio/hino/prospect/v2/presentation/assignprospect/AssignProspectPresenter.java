/*
 * Presenter for the assign-prospect screen. It loads salespeople on a background task and, with
 * exactly one prospect id, also loads that prospect and marks the salespeople it is already
 * allocated to, then hands both to the view. An assign request is saved locally first and then
 * sent by an async task whose result comes back through onResult. That method lets the base class
 * handle logout first, reloads the list on task code 30, and starts a sync after an error.
 */
package com.ixdalio.hino.prospect.v2.presentation.assignprospect;

import android.os.AsyncTask;

import com.ixdalio.hino.GlobalView;
import com.ixdalio.hino.prospect.domain.engines.filters.FilterEngine;
import com.ixdalio.hino.prospect.v2.data.storage.PeopleDAO;
import com.ixdalio.hino.prospect.v2.data.storage.ProspectDAO;
import com.ixdalio.hino.prospect.v2.domain.engines.EngineResult;
import com.ixdalio.hino.prospect.v2.domain.models.Prospect;
import com.ixdalio.hino.prospect.v2.domain.models.SalesPerson;
import com.ixdalio.hino.prospect.v2.interactors.AssignProspectAsyncTask;
import com.ixdalio.hino.prospect.v2.interactors.SyncDataAsyncTask;
import com.ixdalio.hino.prospect.v2.presentation.GlobalPresenter;

import java.util.ArrayList;

public class AssignProspectPresenter extends GlobalPresenter {
    AssignProspectView mView;
    /**
     * Shared by loading and assigning; its length picks the single or multiple mode.
     */
    private long[] mProspectsIds;

    public AssignProspectPresenter(AssignProspectView view, long[] prospectsIds) {
        super(view);
        mView = view;
        mProspectsIds = prospectsIds;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadData();
    }

    private void loadData() {
        AsyncTask<Void, Void, ArrayList<SalesPerson>> asyncTask = new AsyncTask<Void, Void, ArrayList<SalesPerson>>() {

            // Set in the background and read in onPostExecute; stays null in the multiple case,
            // which makes the view show a generic title.
            public Prospect prospect;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mView.showProgress(true, 100);
            }

            @Override
            protected ArrayList<SalesPerson> doInBackground(Void... params) {
                if (mProspectsIds.length == 1) {// Assign one prospect to salespeople
                    prospect = ProspectDAO.getInstance().getProspect(mProspectsIds[0]);
                    // Only salespeople of this prospect's dealers are fetched; the multiple case
                    // passes null instead of a dealer list.
                    ArrayList<Long> dealersIds = ProspectDAO.getInstance().getDealersIdsForProspect(prospect.getId());
                    ArrayList<SalesPerson> salesPeople = PeopleDAO.getInstance().getSalesPeopleWithDealers(false, FilterEngine.getInstance().getSelectDealershipFilter(), dealersIds);
                    for (SalesPerson salesPerson : salesPeople) {
                        // Presets the row checkbox, since setUser reads optAssign for the
                        // allocation state.
                        if (prospect.isAllocatedTo(salesPerson.getId())) {
                            salesPerson.setOptAssign(true);
                        }
                    }
                    return salesPeople;
                } else {
                    return PeopleDAO.getInstance().getSalesPeopleWithDealers(false, FilterEngine.getInstance().getSelectDealershipFilter(), null);
                }
            }

            @Override
            protected void onPostExecute(ArrayList<SalesPerson> salesPeople) {
                super.onPostExecute(salesPeople);
                mView.showUsers(salesPeople);
                mView.showProspect(prospect);
                mView.showProgress(false, 100);
            }
        };
        asyncTask.execute();
    }

    @Override
    public boolean onResult(EngineResult result) {
        if (super.onResult(result)) {// We call super to handle errors first
            return true;
        }

        // We handle here errors from the other engines results
        if (result.hasError()) {
            // An error shows progress and the error message, then starts a sync whose result also
            // returns here.
            mView.showProgress(true, 0);
            mView.showErrorMessage();
            // Sync
            SyncDataAsyncTask syncDataAsyncTask = new SyncDataAsyncTask(this);
            syncDataAsyncTask.execute(true);
        } else if (result.taskCode == 30) {
            mView.showProgress(false, 0);
            // Refresh
            loadData();
        } else if (result.taskCode == 110) {
            mView.showProgress(false, 0);
        }

        return false;// We didn't handle the error
    }


    public void assignProspects(SalesPerson salesPerson, boolean assign) {
        // Without a connection nothing is saved or sent; the view, if present, shows a connection
        // error.
        if (!checkConnection()) {
            GlobalView globalView = getView();
            if (globalView != null) {
                globalView.showConnectionErrorMessage();
            }
            return;
        }

        // An empty id array makes the call a no-op.
        if (mProspectsIds.length == 0) {
            return;
        }

        // Save assignments locally
        ProspectDAO.getInstance().setProspectAssigned(
                mProspectsIds,
                salesPerson.getId(),
                assign);

        AssignProspectAsyncTask assignProspectAsyncTask = new AssignProspectAsyncTask(mView.getCtx(),
                salesPerson.getId(),
                mProspectsIds,
                this);
        // The assign flag is the task parameter; the task reports back to onResult.
        assignProspectAsyncTask.execute(assign);
    }
}
