package com.ixdalio.hino.prospect.v2.presentation.home;

import com.ixdalio.hino.GlobalView;

/**
 * MVP GlobalView of the {@link HomeActivity}
 */


public interface HomeView extends GlobalView {

    /**
     * Set if next button is enabled or not.
     * @param enabled true if on, false otherwise.
     */

    void setNextEnabled(boolean enabled);

    /**
     * Enable the quotations or not
     * @param enabled true if on, false otherwise.
     */

    void enableQuotations(boolean enabled);

    /**
     * Start the next activity, the main menu
     */

    void startMainMenu();

    /**
     * Start the login activity so user can
     * login.
     */

    void startLogin();

    /**
     * Show / hide sync progressbar
     * Used to indicate sync state
     * @param show
     */

    void showSyncProgress(boolean show);

}
