/*
 * Presenter for the filters list screen; it only passes the view to GlobalPresenter and adds no
 * behaviour of its own.
 */
package com.ixdalio.hino.prospect.v2.presentation.managelist.filters.fragments;

import com.ixdalio.hino.GlobalView;
import com.ixdalio.hino.prospect.v2.presentation.GlobalPresenter;

public class FiltersListPresenter extends GlobalPresenter {

    public FiltersListPresenter(GlobalView view) {
        super(view);
    }
}
