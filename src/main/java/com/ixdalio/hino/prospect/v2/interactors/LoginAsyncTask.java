/*
 * Runs an email and password login through the login engine off the main thread, then passes the
 * engine result to the presenter on the main thread and ignores the presenter's return value.
 */
package com.ixdalio.hino.prospect.v2.interactors;

import android.os.AsyncTask;

import com.ixdalio.hino.prospect.domain.engines.LoginEngine;
import com.ixdalio.hino.prospect.v2.domain.engines.EngineResult;
import com.ixdalio.hino.prospect.v2.presentation.GlobalPresenter;

public class LoginAsyncTask extends AsyncTask<String, Void, EngineResult> {

    protected final GlobalPresenter mLoginPresenter;

    public LoginAsyncTask(GlobalPresenter presenter) {
        mLoginPresenter = presenter;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected EngineResult doInBackground(String... params) {

        // Expects execute(email, password), with the email at index 0 and the password at index 1,
        // so passing fewer than two arguments fails here.
        String email = params[0];
        String password = params[1];
        return LoginEngine.getInstance().auth(email, password);
    }

    @Override
    protected void onPostExecute(EngineResult result) {
        super.onPostExecute(result);
        mLoginPresenter.onResult(result);

    }
}
