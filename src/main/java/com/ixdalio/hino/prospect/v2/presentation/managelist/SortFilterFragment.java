/*
 * Is the base of the sort and filter-list screens. They receive the list id under
 * ARG_PROSPECT_LIST_ID and must implement refresh(), which the host activity calls to update them.
 */
package com.ixdalio.hino.prospect.v2.presentation.managelist;

import com.ixdalio.hino.prospect.HinoFragment;

public abstract class SortFilterFragment extends HinoFragment {
    public static final String ARG_PROSPECT_LIST_ID = "ARG_FILTER_PROSPETC_LIST_ID";

    protected abstract void refresh();
}
