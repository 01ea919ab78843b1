/*
 * Declares what the manage-users screen must offer its caller: showing and returning a list of
 * sales people, reporting activation changes and prospect assignments per sales person, and
 * opening or hiding an allocation dialog for prospect ids.
 */
package com.ixdalio.hino.prospect.v2.presentation.manageusers;

import com.ixdalio.hino.GlobalView;
import com.ixdalio.hino.prospect.v2.domain.models.SalesPerson;

import java.util.ArrayList;

public interface ManageUsersView extends GlobalView {
    void showUsers(ArrayList<SalesPerson> salesPeople);
    ArrayList<SalesPerson> getSalesPeople();
    void onViewClosed(ArrayList<SalesPerson> salesPeople);
    void showAllocationDialog(SalesPerson person, ArrayList<Long> prospectIds);
    void onUserActivated(SalesPerson sp, boolean enable);
    void onAssignSalePersonProspects(SalesPerson sp, ArrayList<Long> assignedProspectIds);
    void hideAllocationDialog();
    void startAssignProspectActivity(SalesPerson sp, long[] prospectRef);
}
