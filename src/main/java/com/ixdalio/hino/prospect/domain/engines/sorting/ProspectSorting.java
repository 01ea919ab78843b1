package com.ixdalio.hino.prospect.domain.engines.sorting;

import com.ixdalio.hino.App;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.v2.data.storage.FilterUtilsDAO;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sort field and sorting. This class parse sorting for prospct list.
 * Contains information about ASC or DESC and field that will be used for ordering elements in prospect list.
 * at the moment of creation this class loads the settings from the given JSON value
 */

public class ProspectSorting {
    /** List of sorting titles. */
    ArrayList<String> mAscDescTitles = new ArrayList<>(Arrays.asList(App.sAppContext.getResources().getStringArray(R.array.sorting_titles)));

    /** List of sorting values. */
    ArrayList<Integer> mAscDescValues = new ArrayList<Integer>();

    /** Selected item for sorting. */
    int mSelection;

    /** The prospect list id for wich this sorting belongs to. */
    private final long mProspectListId;

    /** The key values for loading sorting settings from JSON. (START) */
    private static final String JSON_SELECTION         = "JSON_SELECTION";
    private static final String JSON_ASC_DESC_VALUES   = "JSON_ASC_DESC_VALUES";
    /** The key values for loading sorting settings from JSON. (END) */

    public ProspectSorting(long aProspectListId, String jsonValues) throws JSONException {
        // The titles field is filled before this body runs, so createDefaultFilter can size its
        // array from it.
        mProspectListId = aProspectListId;
        if (jsonValues == null) {
            jsonValues = createDefaultFilter();
        }
        JSONObject json = new JSONObject(jsonValues);

        // -1 means no sorting. Any other value is an index into both the titles and the values.
        mSelection =  json.getInt(JSON_SELECTION);

        JSONArray jsonArray = json.getJSONArray(JSON_ASC_DESC_VALUES);
        for (int i = 0; i < jsonArray.length(); i++) {
            mAscDescValues.add(jsonArray.getInt(i));
        }
    }

    /**
     * Builds the "no sort" state with one 0 (ascending) per title. For example, three titles give
     * {"JSON_SELECTION":-1,"JSON_ASC_DESC_VALUES":[0,0,0]}. A JSON error is only printed, and
     * whatever was built is returned.
     */
    protected String createDefaultFilter() {
        JSONObject json = new JSONObject();
        try {
            json.put(JSON_SELECTION, -1);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < mAscDescTitles.size(); i++) {
                jsonArray.put(0);
            }
            json.put(JSON_ASC_DESC_VALUES, jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }
    public ArrayList<String> getTitles() {
        return mAscDescTitles;
    }

    public ArrayList<Integer> getValues() {
        return mAscDescValues;
    }

    public int getSelection() {
        return mSelection;
    }

    public long getListId() {
        return mProspectListId;
    }

    public String getJSONvalue() {
        JSONObject json = new JSONObject();
        try {
            json.put(JSON_SELECTION, mSelection);
            JSONArray jsonArray = new JSONArray();
            // Iterates over titles, not values, so the stored values must have at least as many
            // entries as there are titles, or get throws.
            for (int i = 0; i < mAscDescTitles.size(); i++) {
                jsonArray.put(mAscDescValues.get(i));
            }
            json.put(JSON_ASC_DESC_VALUES, jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    public void setSelection(int aSelection) {
        mSelection = aSelection;
    }

    public String getSQLstatement() {
        if (mSelection == -1) {
            return "";
        } else {
            // The result starts with a space and maps the selected title to its column. 0 sorts
            // ascending and any other value sorts descending, for example " column DESC".
            String SQLresult = " " + FilterUtilsDAO.getInstance().getProspectSQLnameByFilterTitle(mAscDescTitles.get(mSelection));
            SQLresult += (mAscDescValues.get(mSelection) == 0 ? " ASC" : " DESC");
            return SQLresult;
        }
    }

    public boolean hasSorting() {
        return mSelection != -1;
    }
}
