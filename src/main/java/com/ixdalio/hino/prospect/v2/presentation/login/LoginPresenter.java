/*
 * Runs sign-in as a chain of two background tasks: a login task, then, on success, a data-sync
 * task, with both results arriving in onResult. A failed login stops the progress indicator. A
 * failed sync starts a logoff task. A successful sync closes the login screen and opens the main
 * menu for sales-manager users. The base presenter sees each result first and can consume it.
 */
package com.ixdalio.hino.prospect.v2.presentation.login;

import com.ixdalio.hino.GlobalView;
import com.ixdalio.hino.prospect.v2.data.storage.PeopleDAO;
import com.ixdalio.hino.prospect.v2.domain.engines.EngineResult;
import com.ixdalio.hino.prospect.v2.interactors.LoginAsyncTask;
import com.ixdalio.hino.prospect.v2.interactors.LogoffAsyncTask;
import com.ixdalio.hino.prospect.v2.interactors.SyncDataAsyncTask;
import com.ixdalio.hino.prospect.v2.presentation.GlobalPresenter;

public class LoginPresenter extends GlobalPresenter {

    LoginView mLoginView;

    public LoginPresenter(LoginView loginView) {
        super(loginView);
        mLoginView = loginView;
    }

    public void signin() {
        // With no connection, nothing starts and the progress indicator is never shown.
        if (!checkConnection()) {
            GlobalView view = getView();
            if (view != null) {
                view.showConnectionErrorMessage();
            }
            return;
        }

        // Start a login async task
        mLoginView.showProgress(true, 0);
        // The credentials are read from the view at this moment, as typed.
        new LoginAsyncTask(this).execute(mLoginView.getUsername(), mLoginView.getPassword());
    }

    @Override
    public boolean onResult(EngineResult engineResult) {
        // A true result from the base class means it has already handled the result, so the login
        // chain below is skipped.
        if(super.onResult(engineResult)) {
            return true;
        }

        // Task 10: login, task 30: data sync; result code -1 means success
        if(engineResult.taskCode == 10) {
            if (engineResult.resultCode == EngineResult.OK) {
                syncData();
            } else {
                // Progress is hidden here only on failure. On success, syncData shows it again, so
                // it stays up through the sync.
                mLoginView.showProgress(false, 0);
            }
        }
        else if(engineResult.taskCode == 30) {

            if (engineResult.resultCode == EngineResult.OK) {
                // Everything went fine: user can open our app !
                mLoginView.finish();

                // Sales managers go on to the main menu
                if(PeopleDAO.getInstance().getCurrentUser().isSM()) {
                    // The login screen has already been asked to finish, so users who are not
                    // sales managers get no further screen from this method.
                    mLoginView.startMainMenuActivity();
                }

            } else {
                // A failed sync logs the user off instead of entering the app.
                new LogoffAsyncTask(mLoginView, this).execute(new String[0]);
            }
        }

        // Returns false for both task codes and for any other code.
        return false;
    }

    public void forgotPassword() {
        mLoginView.startResetPassword();
    }

    private void syncData() {
        mLoginView.showProgress(true, 0);
        // The two flags are passed straight to the sync task, which interprets them.
        new SyncDataAsyncTask(this).execute(false, true);
    }
}
