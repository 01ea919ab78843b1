/*
 * Runs a data sync through the sync engine in the background and passes the result to the
 * presenter when one is given. When logging is enabled, a timing logger starts in onPreExecute and
 * logs the elapsed split in onPostExecute.
 */
package com.ixdalio.hino.prospect.v2.interactors;

import android.os.AsyncTask;
import android.util.TimingLogger;

import com.ixdalio.hino.prospect.HPApp;
import com.ixdalio.hino.prospect.domain.engines.SyncDataEngine;
import com.ixdalio.hino.prospect.v2.domain.engines.EngineResult;
import com.ixdalio.hino.prospect.v2.presentation.GlobalPresenter;

public class SyncDataAsyncTask extends AsyncTask<Boolean, Void, EngineResult> {
    private static final String TAG = SyncDataAsyncTask.class.getSimpleName();

    protected final GlobalPresenter mPresenter;
    private static final boolean FIRST_SYNC_AFTER_LOGIN_DEFAULT = false;
    private static final boolean FORCE_SINCE_ZERO_DEFAULT = false;

    public SyncDataAsyncTask(GlobalPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Created only when logging is enabled, and onPostExecute reads it only under the same check.
     */
    public TimingLogger timings;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (HPApp.Companion.getLOG_ENABLED()) {
            String timingsTitle = "pull and syncData";
            timings = new TimingLogger(TAG, timingsTitle);
            timings.reset();
        }
    }

    @Override
    protected EngineResult doInBackground(Boolean... params) {
        boolean firstSyncAfterLogin = FIRST_SYNC_AFTER_LOGIN_DEFAULT;
        boolean forceSinceZero = FORCE_SINCE_ZERO_DEFAULT;

        // Both Boolean parameters are optional and default to false: params[0] marks the first
        // sync after login and params[1] forces a sync from zero.
        if (params != null && params.length > 0) {
            firstSyncAfterLogin = params[0];
        }
        if (params != null && params.length > 1) {
            forceSinceZero = params[1];
        }
        // Either flag makes the engine's first argument true. For example, execute(false, true)
        // and execute(true) both pass true, while execute() passes false. The second engine
        // argument is always false.
        return SyncDataEngine.getInstance().syncData(firstSyncAfterLogin || forceSinceZero, false);
    }

    @Override
    protected void onPostExecute(EngineResult result) {
        super.onPostExecute(result);

        if (HPApp.Companion.getLOG_ENABLED()) {
            timings.addSplit("pull and syncData");
            timings.dumpToLog();
        }

        // A null presenter is allowed; the sync still runs and its result is dropped.
        if (mPresenter != null) {
            mPresenter.onResult(result);
        }
    }
}
