/*
 * Sends a prospect's per-salesperson flags (active, flagged, lost, sold and expected close date)
 * to the prospect engine in the background, then runs an optional audit log task. With no user id
 * given it builds one entry per sales person allocated to the prospect; with one, it builds a
 * single entry for that user. All entries share one timestamp in seconds. The audit task runs only
 * when the presenter does not take the result and the result is OK.
 */
package com.ixdalio.hino.prospect.v2.interactors;

import android.content.Context;
import android.os.AsyncTask;

import com.ixdalio.hino.prospect.domain.engines.ProspectEngine;
import com.ixdalio.hino.prospect.v2.domain.engines.EngineResult;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.apimessagemodels.ProspectFlags;
import com.ixdalio.hino.prospect.v2.domain.models.AssignedProspect;
import com.ixdalio.hino.prospect.v2.domain.models.Prospect;
import com.ixdalio.hino.prospect.v2.domain.models.SalesPerson;
import com.ixdalio.hino.prospect.v2.presentation.GlobalPresenter;

import java.util.ArrayList;

public class UpdateFlagsAsyncTask extends AsyncTask<Boolean, Void, EngineResult> {

    private final Context mContext;
    private GlobalPresenter mPresenter;
    private Prospect mProspect;
    /**
     * A value of 0 means every allocation; only the five-argument constructor sets a specific
     * user.
     */
    private long mUserAllocatedToUpdateId = 0;
    private AuditLogAsyncTask mAuditLogAsyncTask;

    public UpdateFlagsAsyncTask(Context context, Prospect prospect, GlobalPresenter prospectPresenter, AuditLogAsyncTask auditLogAsyncTask) {
        this.mContext = context;
        mProspect = prospect;
        mPresenter = prospectPresenter;
        mAuditLogAsyncTask = auditLogAsyncTask;
    }

    public UpdateFlagsAsyncTask(Context context, Prospect prospect, GlobalPresenter prospectPresenter, long userAllocated, AuditLogAsyncTask auditLogAsyncTask) {
        this(context, prospect, prospectPresenter, auditLogAsyncTask);
        mUserAllocatedToUpdateId = userAllocated;
    }

    @Override
    protected EngineResult doInBackground(Boolean... params) {
        long actionTime = System.currentTimeMillis();
        ArrayList<ProspectFlags> prospectFlagsAction = new ArrayList<>();

        // For example, a prospect allocated to three sales people yields three entries, and an
        // empty allocation list sends an empty list to the engine.
        if (mUserAllocatedToUpdateId == 0) {
            for (SalesPerson allocations : mProspect.getSalesPeopleAllocations()) {
                prospectFlagsAction.add(createEntry(mProspect.getAssignedSalesPerson(allocations.getId()), actionTime));
            }
        } else {
            prospectFlagsAction.add(createEntry(mProspect.getAssignedSalesPerson(mUserAllocatedToUpdateId), actionTime));
        }

        return ProspectEngine.getInstance().updateFlags(prospectFlagsAction);
    }

    /**
     * Copies the flags from the given assignment, which must be non-null since its getters are
     * called directly. The time is divided by 1000 as a double, so 1234 ms becomes 1.234 seconds.
     */
    private ProspectFlags createEntry(AssignedProspect.AssignedSalesPerson assignation, long actionTime) {
        return new ProspectFlags(mProspect.getId(),
                assignation.getUser_id(),
                assignation.getActive(),
                assignation.getFlagged(),
                assignation.getLost(),
                assignation.getSold(),
                assignation.getExpected_close_date(),
                actionTime / 1000D
        );
    }

    @Override
    protected void onPostExecute(EngineResult engineResult) {
        super.onPostExecute(engineResult);
        // A true return means the presenter has taken the result, so the audit task does not run.
        if (mPresenter.onResult(engineResult)) //el resultado se debe manejar de forma global,...
        {
            return;
        }

        if (engineResult.isOk()) {

            // A null task means the caller wants no audit entry for this update.
            if (mAuditLogAsyncTask != null) {
                mAuditLogAsyncTask.execute();
            }
        }
    }
}
