/*
 * Contract the assign-prospect presenter uses to show salespeople and the prospect, on top of the
 * base view's progress, error and context calls.
 */
package com.ixdalio.hino.prospect.v2.presentation.assignprospect;

import com.ixdalio.hino.GlobalView;
import com.ixdalio.hino.prospect.v2.domain.models.Prospect;
import com.ixdalio.hino.prospect.v2.domain.models.SalesPerson;

import java.util.ArrayList;

public interface AssignProspectView extends GlobalView {

    void showUsers(ArrayList<SalesPerson> salesPeople);

    ArrayList<SalesPerson> getSalesPeople();


    void onViewClosed(ArrayList<SalesPerson> salesPeople);


    // Data manipulation
    void onAssignSalePersonProspects(SalesPerson salesPerson, boolean assign);

    /**
     * Receives null unless exactly one prospect id was given.
     */
    void showProspect(Prospect prospect);
}
