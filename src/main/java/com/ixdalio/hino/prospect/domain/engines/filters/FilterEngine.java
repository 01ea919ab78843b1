/*
 * Builds, stores and clears prospect filters whose state lives in shared preferences as JSON
 * strings keyed by list id and title. getFilters walks the titles of the filters_titles string
 * array and asks getFilter for each one. getFilter reads the saved JSON, maps the title to a
 * filter type by comparing it with string resources, and builds the matching filter class from
 * that JSON. saveFilter writes a filter's JSON back under the same key shape, and clearAll removes
 * the keys for a list. getSelectDealershipFilter reads the sales manager dealership filter under
 * list id -1.
 */
package com.ixdalio.hino.prospect.domain.engines.filters;

import com.jalrevik.utils.androidutils.PreferenceHelper;
import com.ixdalio.hino.App;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.domain.engines.filters.filtertypes.FilterActive;
import com.ixdalio.hino.prospect.domain.engines.filters.filtertypes.FilterAllocated;
import com.ixdalio.hino.prospect.domain.engines.filters.filtertypes.FilterBrands;
import com.ixdalio.hino.prospect.domain.engines.filters.filtertypes.FilterDealership;
import com.ixdalio.hino.prospect.domain.engines.filters.filtertypes.FilterFlagged;
import com.ixdalio.hino.prospect.domain.engines.filters.filtertypes.FilterFleetAge;
import com.ixdalio.hino.prospect.domain.engines.filters.filtertypes.FilterFleetSize;
import com.ixdalio.hino.prospect.domain.engines.filters.filtertypes.FilterLost;
import com.ixdalio.hino.prospect.domain.engines.filters.filtertypes.FilterQualification;
import com.ixdalio.hino.prospect.domain.engines.filters.filtertypes.FilterSMdealership;
import com.ixdalio.hino.prospect.domain.engines.filters.filtertypes.FilterSalesPerson;
import com.ixdalio.hino.prospect.domain.engines.filters.filtertypes.FilterSold;
import com.ixdalio.hino.prospect.domain.engines.filters.filtertypes.FilterUpdate;
import com.ixdalio.hino.prospect.domain.engines.filters.filtertypes.FilterZip;
import com.ixdalio.hino.prospect.v2.domain.engines.FiltersData;
import com.ixdalio.hino.prospect.v2.domain.engines.ProspectFilter;

import java.util.ArrayList;

import org.json.JSONException;

public class FilterEngine {
    /**
     * Eagerly built single instance reached only through getInstance, since the constructor is
     * private.
     */
    private static final FilterEngine ourInstance = new FilterEngine();

    public static FilterEngine getInstance() {
        return ourInstance;
    }

    private FilterEngine() {
    }

    /**
     * Returns one entry per title in resource order; an entry is null when its title maps to no
     * type or its JSON fails to parse.
     */
    public FiltersData getFilters(long listId) {
        ArrayList<ProspectFilter> filters = new ArrayList<>();
        String[] titles = App.sAppContext.getResources().getStringArray(R.array.filters_titles);

        for(int index = 0; index < titles.length; index++) {
            filters.add(getFilter(listId, titles[index]));

        }

        return new FiltersData(filters);
    }

    /**
     * jsonString is null when nothing was saved under this key, and each filter constructor
     * receives it as is. A JSONException from a constructor is printed and the method returns
     * null.
     */
    public ProspectFilter getFilter(long listId, String title) {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(App.sAppContext);
        String id = generatePreferenceId(listId, title);
        String jsonString = preferenceHelper.getString(id, null);
        ProspectFilter pf = null;
        try {
            // An unknown title yields -1, which matches no case, so pf stays null.
            switch(getFilterType(title)) {
                case ProspectFilter.TYPE_BRAND: // brands
                    pf = new FilterBrands(listId, title, jsonString);
                    break;
                case ProspectFilter.TYPE_FLAG: // flagged
                    pf = new FilterFlagged(listId, title, jsonString);
                    break;
                case ProspectFilter.TYPE_SOLD: // sold
                    pf = new FilterSold(listId, title, jsonString);
                    break;
                case ProspectFilter.TYPE_LOST: // lost
                    pf = new FilterLost(listId, title, jsonString);
                    break;
                case ProspectFilter.TYPE_ALLOCATED: // allocated
                    pf = new FilterAllocated(listId, title, jsonString);
                    break;
                case ProspectFilter.TYPE_ACTIVE: // active / inactive
                    pf = new FilterActive(listId, title, jsonString);
                    break;
                case ProspectFilter.TYPE_FLEET_AGE: // fleet age
                    pf = new FilterFleetAge(listId, title, jsonString);
                    break;
                case ProspectFilter.TYPE_FLEET_SIZE: // fleet size
                    pf = new FilterFleetSize(listId, title, jsonString);
                    break;
                case ProspectFilter.TYPE_ZIP: // zip
                    pf = new FilterZip(listId, title, jsonString);
                    break;
                case ProspectFilter.TYPE_SALES_PERSON: // sales person
                    pf = new FilterSalesPerson(listId, title, jsonString);
                    break;
                case ProspectFilter.TYPE_SM_DEALERSHIP: // sales manager dealership, not bound to a list
                    pf = new FilterSMdealership(-1, title, jsonString);
                    break;
                case ProspectFilter.TYPE_DEALERSHIP: // dealership
                    pf = new FilterDealership(listId, title, jsonString);
                    break;
                case ProspectFilter.TYPE_UPDATED: // new / updated
                    pf = new FilterUpdate(listId, title, jsonString);
                    break;
                case ProspectFilter.TYPE_QUALIFICATION: // qualification
                    pf = new FilterQualification(listId, title, jsonString);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pf;
    }
    /**
     * Checks the title against resource strings in a fixed order and returns the first match, with
     * either of the two brand titles giving TYPE_BRAND. It returns -1 when nothing matches.
     */
    private int getFilterType(String title) {
        if(title.equals(App.sAppContext.getString(R.string.filter_title_brand_1)) || title.equals(App.sAppContext.getString(R.string.filter_title_brand_2)))
            return ProspectFilter.TYPE_BRAND;
        else if(title.equals(App.sAppContext.getString(R.string.filter_title_fleet_age)))
            return ProspectFilter.TYPE_FLEET_AGE;
        else if(title.equals(App.sAppContext.getString(R.string.filter_title_fleet_size)))
            return ProspectFilter.TYPE_FLEET_SIZE;
        else if(title.equals(App.sAppContext.getString(R.string.filter_title_flagged_record)))
            return ProspectFilter.TYPE_FLAG;
        else if(title.equals(App.sAppContext.getString(R.string.filter_title_sold_record)))
            return ProspectFilter.TYPE_SOLD;
        else if(title.equals(App.sAppContext.getString(R.string.filter_title_lost_record)))
            return ProspectFilter.TYPE_LOST;
        else if(title.equals(App.sAppContext.getString(R.string.filter_title_allocated)))
            return ProspectFilter.TYPE_ALLOCATED;
        else if(title.equals(App.sAppContext.getString(R.string.filter_title_active_notactive)))
            return ProspectFilter.TYPE_ACTIVE;
        else if(title.equals(App.sAppContext.getString(R.string.filter_title_new_updated_record)))
            return ProspectFilter.TYPE_UPDATED;
        else if(title.equals(App.sAppContext.getString(R.string.filter_title_qualification)))
            return ProspectFilter.TYPE_QUALIFICATION;
        else if(title.equals(App.sAppContext.getString(R.string.filter_title_dealership)))
            return ProspectFilter.TYPE_DEALERSHIP;
        else if(title.equals(App.sAppContext.getString(R.string.filter_title_zip)))
            return ProspectFilter.TYPE_ZIP;
        else if(title.equals(App.sAppContext.getString(R.string.filter_title_sm_dealership)))
            return ProspectFilter.TYPE_SM_DEALERSHIP;
        else if(title.equals(App.sAppContext.getString(R.string.filter_title_sales_person)))
            return ProspectFilter.TYPE_SALES_PERSON;
        return -1;
    }

    /**
     * Keys have the shape filter[<listId>-<title>]; for example, list 42 with title Zip gives
     * filter[42-Zip], and list -1 gives filter[-1-Zip].
     */
    private String generatePreferenceId(long listId, String title) {
        StringBuilder sb = new StringBuilder("filter[");
        sb
                .append(listId)
                .append("-")
                .append(title)
                .append("]");
        return sb.toString();
    }

    /**
     * Overwrites any JSON stored under the filter's key; the next getFilter call builds a new
     * instance from it.
     */
    public void saveFilter(ProspectFilter prospectFilter) {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(App.sAppContext);
        String id = generatePreferenceId(prospectFilter.getListId(), prospectFilter.getTitle());
        preferenceHelper.putString(id, prospectFilter.getJSONvalue());
    }

    /**
     * Returns true as soon as one filter reports criteria, and false for an empty list.
     */
    public static boolean hasFilters(ArrayList<ProspectFilter> prospectFilters) {
        for (ProspectFilter prospectFilter : prospectFilters) {
            if (prospectFilter.hasFilters())
                return true;
        }
        return false;
    }

    /**
     * Rebuilds the filters only to learn their keys, then removes each one, so later reads pass
     * null JSON to the constructors.
     */
    public void clearAll(long listId) {
        FiltersData filtersData = getFilters(listId);
        for (ProspectFilter prospectFilter : filtersData.filters) {
            PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(App.sAppContext);
            String id = generatePreferenceId(prospectFilter.getListId(), prospectFilter.getTitle());
            preferenceHelper.remove(id);
        }
    }

    /**
     * Builds the sales manager dealership filter directly, without getFilterType, using -1 as the
     * list part of its key. Returns null if the stored JSON fails to parse.
     */
    public ProspectFilter getSelectDealershipFilter() {
        String title = App.sAppContext.getString(R.string.filter_title_sm_dealership);
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(App.sAppContext);
        String id = generatePreferenceId(-1, title);
        String jsonString = preferenceHelper.getString(id, null);
        FilterSMdealership pf = null;
        try {
            pf = new FilterSMdealership(-1, title, jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pf;
    }
}
