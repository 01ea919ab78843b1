/*
 * The contract the main menu presenter uses to push the header counters, the user's first name and
 * dealerships into the screen.
 */
package com.ixdalio.hino.prospect.v2.presentation.mainmenu;

import com.ixdalio.hino.GlobalView;
import com.ixdalio.hino.prospect.v2.domain.models.Dealer;
import com.ixdalio.hino.prospect.v2.domain.models.ProspectsGlobalInfo;

import java.util.ArrayList;

public interface MainMenuView extends GlobalView {
    void showData(ProspectsGlobalInfo prospectsCounters, String firstName, ArrayList<Dealer> dealerships);
}
