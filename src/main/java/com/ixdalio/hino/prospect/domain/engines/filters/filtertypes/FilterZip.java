/*
 * Prospect filter matching any of a list of zip code strings. The list is read from and written
 * back as a JSON array, summarised as the first zip plus an "others" label, and turned into an IN
 * condition on the column found by the filter title.
 */
package com.ixdalio.hino.prospect.domain.engines.filters.filtertypes;

import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.jalrevik.utils.Utils;
import com.ixdalio.hino.App;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.v2.data.storage.FilterUtilsDAO;
import com.ixdalio.hino.prospect.v2.domain.engines.ProspectFilter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FilterZip extends ProspectFilter {

    private List<String> mZips = new ArrayList<String>();

    public FilterZip(long aDbId, String aTitle, String aZips) throws JSONException {
        super(TYPE_ZIP, aDbId, aTitle);
        prospectFilter = true;
        type = getType();

        if (aZips == null) {
            aZips = createDefaultFilterJsonString();
        }
        // An empty string, including the default, leaves the list empty and the filter inactive.
        if (!TextUtils.isEmpty(aZips)) {
            JSONArray arrayValue = new JSONArray(aZips);
            for (int i = 0; i < arrayValue.length(); i++) {
                mZips.add(arrayValue.getString(i));
            }
        }
    }

    @Override
    public String getDescriptionFromValues() {
        if (hasFilters()) {
            String descriptionResult = "";
            // For ["12345","67890","11111"] the result is "12345 + <others>"; the loop stops after
            // the second entry.
            for (int i = 0; i < mZips.size(); i++) {
                if (i == 0) {
                    descriptionResult += mZips.get(i);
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
        return mZips.size() > 0;
    }

    @Override
    public String getJSONvalue() {
        JSONArray zipStringArray = new JSONArray();
        for (String it : mZips) {
            zipStringArray.put(it);
        }

        return zipStringArray.toString();
    }

    @Override
    public String getSQLstatement() {
        if (!hasFilters()) {
            return "";
        }

        String result = FilterUtilsDAO.getInstance().getProspectSQLnameByFilterTitle(title) + " IN (";
        for (String it : mZips) {
            // Each zip is quoted and escaped as an SQL string literal, so ["123","456"] gives
            // "<column> IN ('123','456')".
            result += DatabaseUtils.sqlEscapeString(it) + ",";
        }

        // The non-empty check above guarantees a trailing comma to remove.
        result = Utils.removeLastChar(result);
        result += ")";
        return result;
    }

    @Override
    public int getType() {
        return TYPE_ZIP;
    }

    /**
     * Returns the list itself, so changes made by a caller change this filter's state.
     */
    public List<String> getZips() {
        return mZips;
    }
}
