/*
 * Prospect filter that keeps only prospects assigned to chosen sales people. The constructor loads
 * the selectable people first, then maps stored ids from a JSON array onto those entries. The
 * selection is saved back as an array of ids, summarised as one name plus an "others" label, and
 * turned into a join condition against the assigned-prospect table.
 */
package com.ixdalio.hino.prospect.domain.engines.filters.filtertypes;

import android.text.TextUtils;

import com.jalrevik.utils.Utils;
import com.ixdalio.hino.App;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.v2.data.storage.PeopleDAO;
import com.ixdalio.hino.prospect.v2.domain.engines.ProspectFilter;
import com.ixdalio.hino.prospect.v2.domain.models.AssignedProspect;
import com.ixdalio.hino.prospect.v2.domain.models.Prospect;
import com.ixdalio.hino.prospect.v2.domain.models.SalesPerson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class FilterSalesPerson extends ProspectFilter {
    /** Sales people that are selected. */
    ArrayList<SalesPerson> mCheckedSalesPeople = new ArrayList<SalesPerson>();

    /** People you can select, Sales People. */
    ArrayList<SalesPerson> mChecksSalesPeople = new ArrayList<SalesPerson>();

    public FilterSalesPerson(long aDbId, String aTitle, String aValue) throws JSONException {
        super(TYPE_SALES_PERSON, aDbId, aTitle);
        prospectFilter = true;
        type = getType();

        // Must run before the stored ids are parsed, since the lookup below searches this list.
        mChecksSalesPeople = getItems();
        if (aValue == null) {
            aValue = createDefaultFilterJsonString();
        }
        // An empty string, including the default, leaves the selection empty and the filter
        // inactive.
        if (!TextUtils.isEmpty(aValue)) {
            JSONArray arrayValue = new JSONArray(aValue);
            for (int i = 0; i < arrayValue.length(); i++) {
                SalesPerson salesPerson = new SalesPerson(Long.valueOf(arrayValue.getString(i)));
                // The lookup goes through equals, so the object built from only an id is replaced
                // by the matching entry from the selectable list. An id no longer in that list is
                // skipped.
                int index = mChecksSalesPeople.indexOf(salesPerson);
                if (index < 0)
                    continue;
                mCheckedSalesPeople.add(mChecksSalesPeople.get(index));
            }
        }
    }

    /**
     * Protected so a subclass can supply a different selectable list.
     */
    protected ArrayList<SalesPerson> getItems() {
        return PeopleDAO.getInstance().getSalesPeople();
    }

    @Override
    public String getDescriptionFromValues() {
        if (hasFilters()) {
            String descriptionResult = "";
            // Only the first two entries matter: one full name, then " + others" when there are
            // two or more, so three people give "<first name> + <others>".
            for (int i = 0; i < mCheckedSalesPeople.size(); i++) {
                if (i == 0) {
                    descriptionResult += mCheckedSalesPeople.get(i).getFullName();
                } else if (i == 1) {
                    descriptionResult += " + " + App.sAppContext.getString(R.string.others);
                } else if (i > 1) {
                    break;
                }
            }
            return descriptionResult;
        }
        return null;
    }

    @Override
    protected String createDefaultFilterJsonString() {
        return "";
    }

    @Override
    public boolean hasFilters() {
        return mCheckedSalesPeople.size() > 0;
    }

    @Override
    public String getJSONvalue() {
        JSONArray jsonArray = new JSONArray();
        for (SalesPerson it : mCheckedSalesPeople) {
            jsonArray.put(it.getId());
        }

        return jsonArray.toString();
    }

    @Override
    public String getSQLstatement() {
        if (!hasFilters()) {
            return "";
        }

        String prospectTable = Prospect.D.INSTANCE.getTABLE_NAME();
        String assignedProspectTable = AssignedProspect.D.INSTANCE.getTABLE_NAME();

        // Joins each prospect row to its assignment rows and keeps those whose user id is one of
        // the selected ids.
        String result = "(" + prospectTable + "." + Prospect.D.INSTANCE.get_ID() + " = " + assignedProspectTable +
                "." + AssignedProspect.D.INSTANCE.getASSIGNED_PROSPECT_ID() + " AND " + assignedProspectTable + "." +
                AssignedProspect.D.INSTANCE.getUSER_ID() + " IN (";
        for (SalesPerson it : mCheckedSalesPeople) {
            result += it.getId() + ",";
        }

        // hasFilters guarantees at least one id, so there is always a trailing comma to drop; ids
        // 4 and 9 end as "IN (4,9))".
        result = Utils.removeLastChar(result);
        result += "))";
        return result;
    }

    @Override
    public int getType() {
        return TYPE_SALES_PERSON;
    }

    /**
     * Returns the list itself, so changes made by a caller change this filter's state.
     */
    public ArrayList<SalesPerson> getChecksSalesPeople() {
        return mChecksSalesPeople;
    }

    public ArrayList<SalesPerson> getCheckedSalesPeople() {
        return mCheckedSalesPeople;
    }
}
