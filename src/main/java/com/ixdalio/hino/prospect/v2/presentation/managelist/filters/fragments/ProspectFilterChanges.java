/*
 * Package-private callback through which a filter view reports that the user changed its value.
 */
package com.ixdalio.hino.prospect.v2.presentation.managelist.filters.fragments;

interface ProspectFilterChanges {
    void onUserChangedFilter();
}
