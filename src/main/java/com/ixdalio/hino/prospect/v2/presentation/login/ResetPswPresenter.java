/*
 * Requests a password reset on a background thread after a connectivity check. Progress is shown
 * around the call, and then the view gets either the confirmation dialog or its general result
 * handling.
 */
package com.ixdalio.hino.prospect.v2.presentation.login;

import android.os.AsyncTask;

import com.ixdalio.hino.GlobalView;
import com.ixdalio.hino.prospect.domain.engines.LoginEngine;
import com.ixdalio.hino.prospect.v2.domain.engines.EngineResult;
import com.ixdalio.hino.prospect.v2.presentation.GlobalPresenter;

public class ResetPswPresenter extends GlobalPresenter {

    /**
     * Field initializers run after super(resetPswView) returns, so this cast sees whatever view
     * the base constructor stored.
     */
    ResetPswView mView = (ResetPswView) getView();

    public ResetPswPresenter(ResetPswView resetPswView) {
        super(resetPswView);
    }

    public void resetPsw(final String emailAddress) {
        if (!checkConnection()) {
            GlobalView view = getView();
            if (view != null) {
                view.showConnectionErrorMessage();
            }
            return;
        }

        // Request reset password
        new AsyncTask<String, Void, EngineResult>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mView.showProgress(true, 0);
            }

            @Override
            protected EngineResult doInBackground(String... params) {
                // Uses the captured emailAddress rather than params, which carry the same value
                // passed to execute.
                return LoginEngine.getInstance().resetPassword(emailAddress);
            }

            @Override
            protected void onPostExecute(EngineResult engineResult) {
                super.onPostExecute(engineResult);
                // Progress is hidden before the branch, so both outcomes leave the indicator off.
                mView.showProgress(false, 0);
                // -1 means success
                if(engineResult.resultCode != EngineResult.OK) {
                    mView.handleEngineResult(engineResult);
                }
                else {
                    mView.showConfirmDialog();
                }
            }
        }.execute(emailAddress);
    }
}
