/*
 * Dealership filter variant that differs only by reporting and storing the SM dealership type
 * constant.
 */
package com.ixdalio.hino.prospect.domain.engines.filters.filtertypes;

import org.json.JSONException;

public class FilterSMdealership extends FilterDealership {

    public FilterSMdealership(long aDbId, String aTitle, String aValue) throws JSONException {
        super(aDbId, aTitle, aValue);
        type = getType();
    }

    @Override
    public int getType() {
        return TYPE_SM_DEALERSHIP;
    }

}
