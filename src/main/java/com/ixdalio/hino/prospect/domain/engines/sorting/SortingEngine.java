package com.ixdalio.hino.prospect.domain.engines.sorting;

import com.jalrevik.utils.androidutils.PreferenceHelper;
import com.ixdalio.hino.App;

import org.json.JSONException;

/**
 * Engine responsible for loading and saving the sorting of prospect lists in the preferences.
 */

public class SortingEngine {
    /**
     * Created eagerly when the class loads, and shared by every caller.
     */
    private static final SortingEngine ourInstance = new SortingEngine();

    public static SortingEngine getInstance() {
        return ourInstance;
    }

    private SortingEngine() {

    }
    /**
     * Get sorting item for prospect list id.
     * @param  aProspectListId prospect list id for which should return ProspectSorting object
     * @return Proper ProspectSorting object, or null if the stored value could not be parsed
     */
    public ProspectSorting getSorting(long aProspectListId) {
        PreferenceHelper prefHelperInstance = PreferenceHelper.getInstance(App.sAppContext);
        String prospectListIdString = generatePreferenceId(aProspectListId);
        // A list with no saved entry yields null, which the constructor turns into the default "no
        // sort" state. Null is returned only when the stored JSON fails to parse.
        String result = prefHelperInstance.getString(prospectListIdString, null);
        ProspectSorting resultSorting = null;
        try {
            resultSorting = new ProspectSorting(aProspectListId, result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultSorting;
    }

    private String generatePreferenceId(long aProspectListId) {
        // One preference key per list. For example, list 42 is stored under "sorting[42]".
        return "sorting[" + aProspectListId + "]";
    }

    public void saveSorting(ProspectSorting aProspectSorting) {
        PreferenceHelper prefHelperInstance = PreferenceHelper.getInstance(App.sAppContext);
        String prospectListIdString = generatePreferenceId(aProspectSorting.getListId());
        String jsonOfSorting = aProspectSorting.getJSONvalue();
        // This replaces any sorting already saved for the same list.
        prefHelperInstance.putString(prospectListIdString, jsonOfSorting);
    }
}
