/*
 * Wraps the list of ProspectFilter objects that prospect queries take as one argument; the
 * constructor keeps the list reference it is given.
 */
package com.ixdalio.hino.prospect.v2.domain.engines;

import java.util.ArrayList;

public class FiltersData{
    public final ArrayList<ProspectFilter> filters;
    public FiltersData(ArrayList<ProspectFilter> filters) {
        this.filters=filters;
    }
}
