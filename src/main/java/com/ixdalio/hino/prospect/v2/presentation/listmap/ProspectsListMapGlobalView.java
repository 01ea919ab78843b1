/*
 * Screen-level callbacks for showing whether filters or sorting are active.
 */
package com.ixdalio.hino.prospect.v2.presentation.listmap;

import com.ixdalio.hino.GlobalView;

public interface ProspectsListMapGlobalView extends GlobalView {
    void showFiltersActive(boolean active);
    void showSortingActive(boolean active);
}
