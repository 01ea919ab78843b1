/*
 * View contract for the filters list screen, adding nothing beyond GlobalView.
 */
package com.ixdalio.hino.prospect.v2.presentation.managelist.filters.fragments;

import com.ixdalio.hino.GlobalView;

public interface FiltersListView extends GlobalView {
}
