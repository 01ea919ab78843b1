/*
 * Presenter for one prospect's detail screen. loadData reads the prospect, current user, each
 * allocated sales person's dealer details and the audit logs from local storage and hands them to
 * the view. Each user action checks connectivity, applies the change to the in-memory prospect
 * (and for statuses and assignment to storage too), then starts an async task that reports back
 * through onResult, which routes by task code. mProspect and mCurrentUser are set only by
 * loadData, so it must run before any change method.
 */
package com.ixdalio.hino.prospect.v2.presentation.prospectdetails;

import com.jalrevik.utils.DBUtils;
import com.ixdalio.hino.GlobalView;
import com.ixdalio.hino.prospect.v2.data.storage.AuditLogsDAO;
import com.ixdalio.hino.prospect.v2.data.storage.PeopleDAO;
import com.ixdalio.hino.prospect.v2.data.storage.ProspectDAO;
import com.ixdalio.hino.prospect.v2.domain.engines.EngineResult;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.apimessagemodels.ChangeAction.AuditLogAction;
import com.ixdalio.hino.prospect.v2.domain.models.AuditLog;
import com.ixdalio.hino.prospect.v2.domain.models.CurrentUser;
import com.ixdalio.hino.prospect.v2.domain.models.Prospect;
import com.ixdalio.hino.prospect.v2.domain.models.SalesPerson;
import com.ixdalio.hino.prospect.v2.interactors.AssignProspectAsyncTask;
import com.ixdalio.hino.prospect.v2.interactors.AuditLogAsyncTask;
import com.ixdalio.hino.prospect.v2.interactors.SyncDataAsyncTask;
import com.ixdalio.hino.prospect.v2.interactors.UpdateFlagsAsyncTask;
import com.ixdalio.hino.prospect.v2.presentation.GlobalPresenter;
import com.pritafen.FormatUtils;

import java.util.ArrayList;

public class ProspectDetailsPresenter extends GlobalPresenter {

//------------------------------------------------------------------------------------------------
//  Fields
//------------------------------------------------------------------------------------------------

    private ProspectDetailView mView;
    private Prospect mProspect;
    /**
     * 0 means no prospect, in which case loadData does nothing and the model fields stay null.
     */
    private long mProspectId;
    private CurrentUser mCurrentUser;
    private ArrayList<AuditLog> mAuditlogs;

//------------------------------------------------------------------------------------------------
//  Life Cycle
//------------------------------------------------------------------------------------------------

    public ProspectDetailsPresenter(ProspectDetailView view, long prospectId) {
        super(view);
        mView = view;
        mProspectId = prospectId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

//------------------------------------------------------------------------------------------------
//  Implementation
//------------------------------------------------------------------------------------------------

    void loadData() {
        if (mProspectId != 0L) {
            mView.showProgress(true, 200);
            mProspect = ProspectDAO.getInstance().getProspect(mProspectId);
            mCurrentUser = PeopleDAO.getInstance().getCurrentUser();
            // Dealer details are attached to each allocated sales person before the view receives
            // the prospect, so the view sees them populated.
            for (SalesPerson sp : mProspect.getSalesPeopleAllocations()) {
                sp.setDealers(PeopleDAO.getInstance().getDealersDetails(sp.getId()));
            }
            mAuditlogs = AuditLogsDAO.getInstance().getAuditLogs(mProspectId);
            // setCircles runs before set, and the spinner hides only after both have returned.
            mView.setCircles(mProspect);
            mView.set(mProspect, mCurrentUser, mAuditlogs);
            mView.showProgress(false, 200);
        }
    }

//------------------------------------------------------------------------------------------------
//  Interface Implementation
//------------------------------------------------------------------------------------------------

    @Override
    public boolean onResult(EngineResult result) {
        // The superclass sees the result first; true means it consumed it and nothing below runs.
        if (super.onResult(result)) {
            return true;
        };

        // task codes: 30 = update flags, 60 = light sync, 110 = assign, 120 = unassign
        if (result.hasError() && result.taskCode != 30) {
            // Reached for failed tasks other than 30; a failed flag update skips this branch and
            // falls through to the last one, so it reloads local data instead of showing the
            // error.
            mView.showProgress(true, 0);
            mView.showErrorMessage();
            // true requests a heavy sync after any failed task handled here.
            syncData(true);
        } else if (result.taskCode == 60) {
            //Light sync done.
            mView.showProgress(true, 0);
            // A finished light sync (60) starts a further sync with heavy set to false.
            syncData(false);
        } else if (result.taskCode == 110) {
            //do nothing. only local.
        } else if (result.taskCode == 120) {
            // do nothing. only local.
        } else if (result.taskCode == 30) {
            //Flag/Lose/Sold status of prospect updated. Assumes update went smoothly.
            loadData();
            // The spinner hides only after loadData has redrawn the view from storage.
            mView.showProgress(false, 0);
        }
        // Returns false whenever the superclass did not consume the result, whichever branch ran.
        return false;
    }

    public void onChangeActiveStatus(boolean enable) {
        // When offline this returns before anything is written, and handleNoConnection has already
        // reloaded the view.
        if (handleNoConnection()) return;
        long pId = mProspect.getId();
        long uID = mCurrentUser.getId();
        // Order: local storage first, then the current user's allocation in the in-memory
        // prospect, then the audit log and server update; enable=true logs ProspectActive, false
        // logs ProspectInActive.
        ProspectDAO.getInstance().setProspectActive(pId, uID, enable);
        mProspect.getAssignedSalesPerson(uID).setActive(DBUtils.fromBoolToInt(enable));

        AuditLogAsyncTask a = AuditLogAsyncTask.create(
                mView.getCtx(), pId, 0L, enable ? AuditLogAction.ProspectActive : AuditLogAction.ProspectInActive);

        startUpdateFlagsTask(mProspect, a);
    }

    public void onChangeFlagStatus(boolean enable) {
        if (handleNoConnection()) return;
        long pId = mProspect.getId();
        long uID = mCurrentUser.getId();
        ProspectDAO.getInstance().setProspectFlagged(pId, uID, enable);
        mProspect.getAssignedSalesPerson(mCurrentUser.getId()).setFlagged(DBUtils.fromBoolToInt(enable));

        AuditLogAsyncTask a = AuditLogAsyncTask.create(
                mView.getCtx(), mProspect.getId(), 0L, enable ? AuditLogAction.ProspectFlagged : AuditLogAction.ProspectUnFlagged);

        startUpdateFlagsTask(mProspect, a);
    }

    public void onChangeLostStatus(boolean enable) {
        if (handleNoConnection()) return;
        long pId = mProspect.getId();
        long uID = mCurrentUser.getId();
        ProspectDAO.getInstance().setProspectLost(pId, uID, enable);
        mProspect.getAssignedSalesPerson(mCurrentUser.getId()).setLost(DBUtils.fromBoolToInt(enable));

        AuditLogAsyncTask a = AuditLogAsyncTask.create(
                mView.getCtx(), mProspect.getId(), 0L, enable ? AuditLogAction.ProspectLost : AuditLogAction.ProspectNotLost);

        startUpdateFlagsTask(mProspect, a);
    }

    public void onChangeSoldStatus(boolean enable) {
        if (handleNoConnection()) return;
        long pId = mProspect.getId();
        long uID = mCurrentUser.getId();
        ProspectDAO.getInstance().setProspectSold(pId, uID, enable);
        mProspect.getAssignedSalesPerson(mCurrentUser.getId()).setSold(DBUtils.fromBoolToInt(enable));

        AuditLogAsyncTask a = AuditLogAsyncTask.create(
                mView.getCtx(), mProspect.getId(), 0L, enable ? AuditLogAction.ProspectSold : AuditLogAction.ProspectNotSold);

        startUpdateFlagsTask(mProspect, a);
    }

    public void onChangeExpectedClosedDate(long ts) {
        if (handleNoConnection()) return;
        // A non-SM user changes only their own allocation; an SM changes the date of every
        // allocated sales person in the loop below.
        if (!mCurrentUser.isSM()) {
            //sets expected close date into assigned sp
            mProspect.getAssignedSalesPerson(mCurrentUser.getId()).setExpected_close_date(ts / 1000);

            // A single space is logged when the date is cleared (ts 0), otherwise the short
            // formatted date.
            String date = " ";
            if (ts != 0L) date = FormatUtils.formatDateShort(ts);

            AuditLogAsyncTask a = AuditLogAsyncTask.create(
                    mView.getCtx(), mProspect.getId(), 0L, ts == 0L ? AuditLogAction.ExpectedCloseDateCleared : AuditLogAction.ExpectedCloseDateSet, date);

            startUpdateFlagsTask(mProspect, a);
        } else {
            //SM sets expectedclosedate for all allocated Sp's
            ArrayList<SalesPerson> spList = mProspect.getSalesPeopleAllocations();

            String date = " ";
            if (ts != 0L) date = FormatUtils.formatDateShort(ts);

            for (SalesPerson sp : spList) {
                // ts arrives in milliseconds and is stored in seconds in both branches; integer
                // division drops the remainder, e.g. 90,500 ms becomes 90.
                mProspect.getAssignedSalesPerson(sp.getId()).setExpected_close_date(ts / 1000);
            }
            AuditLogAsyncTask a = AuditLogAsyncTask.create(
                    mView.getCtx(), mProspect.getId(), 0L, ts == 0L ? AuditLogAction.ExpectedCloseDateCleared : AuditLogAction.ExpectedCloseDateSet, date);

            startUpdateFlagsTask(mProspect, a);
        }
    }

    private void startUpdateFlagsTask(Prospect p, AuditLogAsyncTask a) {
        if (handleNoConnection()) return;
        mView.showProgress(true, 0);
        // Non-SM users pass their own id; an SM passes 0L instead.
        if (!mCurrentUser.isSM()) {
            new UpdateFlagsAsyncTask(mView.getCtx(), p, this, mCurrentUser.getId(), a).execute();
        } else {
            new UpdateFlagsAsyncTask(mView.getCtx(), p, this, 0L, a).execute();
        }
    }

    public void assignProspect(long prospectId, long salesPersonId, boolean assign) {
        if (handleNoConnection()) return;
        //Assign
        ProspectDAO.getInstance().setProspectAssigned(new long[]{prospectId}, salesPersonId, assign);
        // Storage is written before the server call, and only an assignment reloads, so an
        // unassignment does not refresh the view here.
        if (assign) {
            loadData();
        }
        //Api call
        long[] prospectRefList = new long[]{prospectId};
        AssignProspectAsyncTask assignProspectTask =
                new AssignProspectAsyncTask(mView.getCtx(), salesPersonId, prospectRefList, this);

        if (assign) {
            // On success both 110 and 120 reach empty branches of onResult; only an error from
            // either leads to a heavy sync.
            assignProspectTask.setTaskcode(110);
        } else {
            assignProspectTask.setTaskcode(120);
        }

        // The assign flag goes to the task as its execute argument as well as choosing the task
        // code.
        assignProspectTask.execute(assign);
    }

    public CurrentUser getUser() {
        return mCurrentUser;
    }

    /**
     * Returns true when offline, after showing the connection message if a view is still attached
     * and reloading from storage, so callers stop and the screen shows the stored values.
     */
    private boolean handleNoConnection() {
        if (!checkConnection()) {
            GlobalView v = getView();
            if (v != null)
                v.showConnectionErrorMessage();
            loadData();
            return true;
        }
        return false;
    }

    public void syncData(boolean heavy) {
        // heavy is handed to the task as its execute argument.
        new SyncDataAsyncTask(this).execute(heavy);
    }
}
