/*
 * Activates or deactivates one sales person in the background and audits the change.
 * doInBackground builds a single UserActivation from the active value, the person's dealer id and
 * id, and the current time. It sends that to the user engine's activate or deactivate call.
 * onPostExecute offers the result to the presenter first and starts the activated or unactivated
 * audit task only when the presenter declines and the result is OK.
 */
package com.ixdalio.hino.prospect.v2.interactors;

import android.content.Context;
import android.os.AsyncTask;

import com.ixdalio.hino.prospect.domain.engines.UserEngine;
import com.ixdalio.hino.prospect.v2.domain.engines.EngineResult;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.apimessagemodels.ChangeAction;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.apimessagemodels.UserActivation;
import com.ixdalio.hino.prospect.v2.domain.models.SalesPerson;
import com.ixdalio.hino.prospect.v2.presentation.GlobalPresenter;

import java.util.ArrayList;

public class SetUserActiveAsyncTask extends AsyncTask<Void, Void, EngineResult> {

    private final SalesPerson mUser;
    private final GlobalPresenter mPresenter;
    private final Context mContext;
    /**
     * Only 1 means activate. Any other value, such as 0 or 2, takes the deactivate path and the
     * unactivated audit action.
     */
    private int mActive;

    public SetUserActiveAsyncTask(Context context, SalesPerson salesPerson, GlobalPresenter presenter, int active) {
        mContext = context;
        mUser = salesPerson;
        mPresenter = presenter;
        mActive = active;
    }

    @Override
    protected EngineResult doInBackground(Void... params) {
        // getOptDealer() must return a dealer here, because its id is read directly.
        UserActivation userActivation = new UserActivation(mActive, mUser.getOptDealer().getId(), mUser.getId(), System.currentTimeMillis());
        ArrayList<UserActivation> userActivations = new ArrayList<>();
        userActivations.add(userActivation);

        EngineResult engineResult;
        if (mActive == 1) {
            engineResult = UserEngine.getInstance().activateUser(userActivations);
        } else {
            engineResult = UserEngine.getInstance().deactivateUser(userActivations);
        }

        return engineResult;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(EngineResult engineResult) {
        super.onPostExecute(engineResult);
        // A true return means the presenter has taken the result, so no audit entry is made.
        if (mPresenter.onResult(engineResult)) { //el resultado se debe manejar de forma global,...
            return;
        }
        if (engineResult.isOk()) {
            // The audit entry is keyed by the sales person's id, and the same mActive test as in
            // doInBackground picks the action.
            AuditLogAsyncTask.create(mContext, 0, mUser.getId(), mActive == 1 ? ChangeAction.AuditLogAction.SalesPersonActivated : ChangeAction.AuditLogAction.SalesPersonUnActivated).execute(); //TODO : change first 0
        }
    }
}
