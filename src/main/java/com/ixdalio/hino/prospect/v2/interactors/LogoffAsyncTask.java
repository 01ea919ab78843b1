/*
 * Logs off through the login engine in the background while the view shows progress. On an OK
 * result the view restarts the app; otherwise the view handles the result. A null view is allowed
 * and skips every UI step.
 */
package com.ixdalio.hino.prospect.v2.interactors;

import android.os.AsyncTask;

import com.ixdalio.hino.GlobalView;
import com.ixdalio.hino.prospect.domain.engines.LoginEngine;
import com.ixdalio.hino.prospect.v2.domain.engines.EngineResult;
import com.ixdalio.hino.prospect.v2.presentation.GlobalPresenter;

public class LogoffAsyncTask extends AsyncTask<String, Void, EngineResult> {

    protected final GlobalView view;
    protected final GlobalPresenter mPresenter;

    public LogoffAsyncTask(GlobalView activity, GlobalPresenter logoffPresenter) {
        this.view = activity;
        mPresenter = logoffPresenter;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The view may be null, so each UI call is guarded.
        if (view != null) {
            view.showProgress(true, 0);
        }
    }

    @Override
    protected EngineResult doInBackground(String... params) {
        return LoginEngine.getInstance().logoff();
    }

    @Override
    protected void onPostExecute(EngineResult result) {
        super.onPostExecute(result);
        // Compares resultCode with EngineResult.OK directly. On success it returns after the
        // restart, so handleEngineResult is never reached.
        if (result.resultCode == EngineResult.OK) {
            if (view != null) {
                view.restartApp();
            }
            return;
        }

        if (view != null) {
            view.handleEngineResult(result);
        }
    }
}
