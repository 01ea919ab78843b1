/*
 * Loads the main menu's header data away from the main thread and hands it to the view. Each
 * loadData call starts a new AsyncTask. Its background step reads the prospect counters, the
 * current user and that user's dealers. The main-thread step then forwards them to showData.
 * Logoff is delegated to LogoffAsyncTask.
 */
package com.ixdalio.hino.prospect.v2.presentation.mainmenu;

import android.os.AsyncTask;

import com.ixdalio.hino.prospect.v2.data.storage.PeopleDAO;
import com.ixdalio.hino.prospect.v2.data.storage.ProspectDAO;
import com.ixdalio.hino.prospect.v2.domain.models.CurrentUser;
import com.ixdalio.hino.prospect.v2.domain.models.Dealer;
import com.ixdalio.hino.prospect.v2.domain.models.ProspectsGlobalInfo;
import com.ixdalio.hino.prospect.v2.interactors.LogoffAsyncTask;
import com.ixdalio.hino.prospect.v2.presentation.GlobalPresenter;

import java.util.ArrayList;

public class MainMenuPresenter extends GlobalPresenter {
    MainMenuView mView;

    public MainMenuPresenter(MainMenuView view) {
        super(view);
        mView = view;
    }

    public void loadData() {
        // The task's fields carry results from doInBackground to onPostExecute, which runs on the
        // main thread where view updates belong.
        new AsyncTask<Void, Void, Void>() {
            ProspectsGlobalInfo prospectsInfo;
            String userName;
            ArrayList<Dealer> dealerships;

            @Override
            protected Void doInBackground(Void... voids) {
                prospectsInfo = ProspectDAO.getInstance().getProspectsInfo();

                CurrentUser currentUser = PeopleDAO.getInstance().getCurrentUser();
                userName = currentUser.getFirst_name();

                // Dealers are looked up by the current user's id, so the user must be read first.
                dealerships = PeopleDAO.getInstance().getDealers(currentUser.getId());

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                onDataLoaded(prospectsInfo, userName, dealerships);
            }
        }.execute();
    }

    private void onDataLoaded(ProspectsGlobalInfo prospectsInfo, String userName, ArrayList<Dealer> dealerships) {
        mView.showData(prospectsInfo, userName, dealerships);
    }

    public void logoff() {
        // The view and this presenter are both handed to the logoff task.
        new LogoffAsyncTask(mView, this).execute();
    }
}
