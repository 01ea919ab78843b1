/*
 * Decides what the home screen shows and where the go-next button leads. It uses the stored
 * current user and the login repository, and reports back through HomeView.
 */
package com.ixdalio.hino.prospect.v2.presentation.home;

import com.ixdalio.hino.prospect.v2.data.storage.HPRepoLoginImpl;
import com.ixdalio.hino.prospect.v2.data.storage.PeopleDAO;
import com.ixdalio.hino.prospect.v2.domain.models.CurrentUser;
import com.ixdalio.hino.prospect.v2.presentation.GlobalPresenter;

/**
 * Presenter of the {@link HomeActivity}
 */

public class HomePresenter extends GlobalPresenter {

    private final HomeView mView;

    public HomePresenter(HomeView view) {
        super(view);

        this.mView = view;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public void onGoToMenuClick() {
        // Login state is checked anew on each click, using a fresh HPRepoLoginImpl.
        if (new HPRepoLoginImpl().isLogged()) {
            mView.startMainMenu();
        } else {
            mView.startLogin();
        }
    }

    public void onResume() {
        CurrentUser currentUser = PeopleDAO.getInstance().getCurrentUser();
        // Quotations are enabled only when there is a current user whose isSM is false. A null
        // user disables them.
        mView.enableQuotations(currentUser != null && !currentUser.isSM());
    }
}
