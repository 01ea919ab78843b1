/*
 * Defines the callbacks that manage-list fragments make to their host activity: open the sort or
 * filter screen, open one filter's detail screen, and refresh the current list.
 */
package com.ixdalio.hino.prospect.v2.presentation.managelist;

import com.ixdalio.hino.prospect.v2.domain.engines.ProspectFilter;

public interface ManageProspectsListActions {
    void onManageIconSelected(String typeOfAction, boolean animate );

    void onFilterSelected(ProspectFilter filter);

    void refresh();
}
