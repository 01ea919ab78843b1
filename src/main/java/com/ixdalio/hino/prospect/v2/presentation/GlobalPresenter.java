/*
 * Base presenter that holds a view and passes every engine result to it. On a failed result
 * carrying the logout message code, it starts a logoff task and returns true, so subclasses call
 * it first and stop when it reports the result as handled. It also checks connectivity for
 * subclasses.
 */
package com.ixdalio.hino.prospect.v2.presentation;

import android.content.Context;

import com.jalrevik.utils.Utils;
import com.ixdalio.hino.GlobalView;
import com.ixdalio.hino.prospect.HPApp;
import com.ixdalio.hino.prospect.v2.domain.engines.EngineResult;
import com.ixdalio.hino.prospect.v2.interactors.LogoffAsyncTask;

public class GlobalPresenter {
    GlobalView view;

    public GlobalPresenter(GlobalView view) {
        this.view = view;
    }

    public GlobalView getView() {
        return view;
    }

    public void onCreate() {
    }

    public boolean onResult(EngineResult result) {
        if (view != null) {
            view.handleEngineResult(result);
        }

        if (!result.isOk()) {
            // Message code 5: the session is no longer valid, log off
            if (result.messageCode == EngineResult.MESSAGE_AUTH_ISSUE_LOGOUT) {
                LogoffAsyncTask logoffAsyncTask = new LogoffAsyncTask(view, this);
                logoffAsyncTask.execute();
                return true;// We handled the error
            }
        }

        return false;// We didn't handle the error
    }

    public boolean checkConnection() {
        // Falls back to the application context so the check still works when the view is null.
        Context context = view != null ? view.getCtx() : HPApp.sAppContext;
        return Utils.isConnectionActive(context);
    }
}
