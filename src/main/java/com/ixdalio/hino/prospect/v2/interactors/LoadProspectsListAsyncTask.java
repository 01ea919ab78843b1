/*
 * Loads one prospect list off the main thread and hands it to a listener on the main thread.
 * doInBackground reads the group's sorting and filters from their engines and adds the dealership
 * selection filter when the current user is SM. It then queries the prospect store with those
 * filters, the sorting's SQL statement and the search text. The prospects come back bundled with
 * the sorting and filters used. The request's forceReshowing flag is kept in a field so
 * onPostExecute can pass it along.
 */
package com.ixdalio.hino.prospect.v2.interactors;

import android.content.Context;
import android.os.AsyncTask;

import com.ixdalio.hino.prospect.domain.engines.filters.FilterEngine;
import com.ixdalio.hino.prospect.domain.engines.sorting.ProspectSorting;
import com.ixdalio.hino.prospect.domain.engines.sorting.SortingEngine;
import com.ixdalio.hino.prospect.v2.data.storage.PeopleDAO;
import com.ixdalio.hino.prospect.v2.data.storage.ProspectDAO;
import com.ixdalio.hino.prospect.v2.domain.engines.FiltersData;
import com.ixdalio.hino.prospect.v2.domain.engines.ProspectFilter;
import com.ixdalio.hino.prospect.v2.domain.models.Prospect;

import java.util.ArrayList;

public class LoadProspectsListAsyncTask extends AsyncTask<LoadProspectsListAsyncTask.LoadProspectsDataExecute, Void, LoadProspectsListAsyncTask.ProspectsListData> {

    private final LoadProspectsDataListener mListener;
    private Context mContext;
    private boolean forceReshowing;

    public LoadProspectsListAsyncTask(Context context, LoadProspectsDataListener listener) {
        mContext = context;
        mListener = listener;
    }


    @Override
    protected ProspectsListData doInBackground(LoadProspectsDataExecute... executes) {
        ProspectsListData mData = new ProspectsListData();
        // Only executes[0] is read, so the task must be started with at least one request and any
        // extra ones are ignored.
        long group = executes[0].prospectListId;
        // Saved in a field because onPostExecute receives only the result, not the request.
        forceReshowing = executes[0].forceReshowing;

        String searchQuery = executes[0].searchText;

        ProspectSorting prospectSorting = SortingEngine.getInstance().getSorting(group);
        //obj para guardar los filtros y los grupos
        FiltersData filtersData = FilterEngine.getInstance().getFilters(group);

        // For SM users the dealership filter is appended to this group's filter list before the
        // query, so it narrows the results together with the group's own filters.
        if (PeopleDAO.getInstance().getCurrentUser().isSM()) {
            ProspectFilter filter = FilterEngine.getInstance().getSelectDealershipFilter();
            filtersData.filters.add(filter);
        }

        //con esto se obtienen los prospectos
        mData.prospects = ProspectDAO.getInstance().getProspects(0, group, filtersData, prospectSorting.getSQLstatement(), searchQuery);
        // Sorting and filters travel with the prospects, so the listener gets exactly the settings
        // that produced this list.
        mData.prospectSorting = prospectSorting;
        mData.prospectFiltersData = filtersData;

        return mData;
    }


    @Override
    protected void onPostExecute(ProspectsListData data) {
        super.onPostExecute(data);
        // Runs on the main thread and passes the stored forceReshowing as the listener's
        // forceShowing argument.
        mListener.showProspectsListData(data, forceReshowing);
    }

    ///////////////////////////////////////////////////////////Clases auxiliares
    public static class ProspectsListData {

        /**
         * These fields are package-private and filled directly by doInBackground; code outside the
         * package reads them only through the getters.
         */
        FiltersData prospectFiltersData;
        ProspectSorting prospectSorting;
        ArrayList<Prospect> prospects;

        /**
         * Sets only the prospects; sorting and filters stay null.
         */
        public ProspectsListData(ArrayList<Prospect> prospect) {
            this.prospects = prospect;
        }

        public ProspectsListData() {

        }

        public ProspectSorting getSorting() {
            return prospectSorting;
        }

        public FiltersData getFiltersData() {
            return prospectFiltersData;
        }

        public ArrayList<Prospect> getProspects() {
            return prospects;
        }

        public void setProspects(ArrayList<Prospect> prospects) {
            this.prospects = prospects;
        }
    }

    /**
     * The request passed to execute: which list group to load, the search text, and a flag handed
     * back to the listener.
     */
    public static class LoadProspectsDataExecute {

        public long prospectListId;
        public String searchText;
        /**
         * Private, but the outer task can still read it because a nested class shares access with
         * its enclosing class.
         */
        private final boolean forceReshowing;

        public LoadProspectsDataExecute(long prospectListId, String searchText, boolean forceReshowing) {
            this.prospectListId = prospectListId;
            this.searchText = searchText;
            this.forceReshowing = forceReshowing;
        }
    }

    /**
     * Called once per run, on the main thread, with the loaded data.
     */
    public interface LoadProspectsDataListener {

        void showProspectsListData(ProspectsListData data, boolean forceShowing);
    }
}
