/*
 * Assigns or unassigns a set of prospects to one user off the main thread, then records the change
 * in the audit log. doInBackground builds one assignment action per prospect id and hands the
 * batch to the prospect engine. onPostExecute first offers the result to the presenter. Only when
 * the presenter declines and the result is OK does it start an AuditLogAsyncTask with the assigned
 * or unassigned action.
 */
package com.ixdalio.hino.prospect.v2.interactors;

import android.content.Context;
import android.os.AsyncTask;

import com.ixdalio.hino.prospect.domain.engines.ProspectEngine;
import com.ixdalio.hino.prospect.v2.domain.engines.EngineResult;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.apimessagemodels.ChangeAction;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.apimessagemodels.ProspectAssignmentAction;
import com.ixdalio.hino.prospect.v2.presentation.GlobalPresenter;

import java.util.ArrayList;

public class AssignProspectAsyncTask extends AsyncTask<Boolean, Void, EngineResult> {

    private final Context mContext;
    private final GlobalPresenter mPresenter;
    private final long mUserId;
    private final long[] mProspectsIds;
    /**
     * Starts at 110 and changes only through setTaskcode.
     */
    private int mTaskCode = 110;
    /**
     * Set in doInBackground and read again in onPostExecute to pick the audit action.
     */
    private Boolean allocated;

    public AssignProspectAsyncTask(Context context, long userId, long[] mProspectIds, GlobalPresenter presenter) {
        this.mContext = context;
        mPresenter = presenter;
        this.mUserId = userId;
        this.mProspectsIds = mProspectIds;
    }

    @Override
    protected EngineResult doInBackground(Boolean... params) {
        ArrayList<ProspectAssignmentAction> prospectAssignmentAction = new ArrayList<>();

        // Taken once before the loop, so every action in the batch carries the same time.
        long actionTime = System.currentTimeMillis();
        // Expects execute(true) or execute(false), and the value must be non-null because
        // onPostExecute unboxes it to choose the audit action.
        allocated = params[0];

        for (long prospectId : mProspectsIds) {
            ProspectAssignmentAction pa = new ProspectAssignmentAction(allocated, prospectId, mUserId, actionTime);
            prospectAssignmentAction.add(pa);
        }
        return ProspectEngine.getInstance().assignProspects(prospectAssignmentAction);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(EngineResult engineResult) {
        super.onPostExecute(engineResult);
        // A true return means the presenter has taken the result, so no audit entry is written.
        if (mPresenter.onResult(engineResult)) { //el resultado se debe manejar de forma global,...
            return;
        }
        if (engineResult.isOk()) {
            AuditLogAsyncTask.create(mContext, mProspectsIds, mUserId, allocated ? ChangeAction.AuditLogAction.ProspectAssigned : ChangeAction.AuditLogAction.ProspectUnAssigned).execute();
        }
    }

    public void setTaskcode(int taskCode) {
        mTaskCode = taskCode;
    }

    public int getTaskcode() {
        return mTaskCode;
    }

}
