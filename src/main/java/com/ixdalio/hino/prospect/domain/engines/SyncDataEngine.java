/*
 * Pulls prospect data from the server into the local database, either as a delta from the stored
 * since value or as a full rebuild. syncData refreshes the token and fetches a pull, mock or real.
 * On a full pull it wipes the database first. It then applies user, quotations, audit logs,
 * prospects, dealers, prospect lists, assigned prospects and sales people in that order. If dealer
 * or list ids change during a delta pull, it restarts once as a full pull. The since value and the
 * last sync time, both held in the login repository, move forward only after every step succeeds,
 * and isSyncNeeded reads that last sync time.
 */
package com.ixdalio.hino.prospect.domain.engines;

import com.jalrevik.utils.androidutils.MyTiming;
import com.ixdalio.hino.prospect.HPApp;
import com.ixdalio.hino.prospect.v2.data.cloud.HPApisImpl;
import com.ixdalio.hino.prospect.v2.data.cloud.HPApisMockImpl;
import com.ixdalio.hino.prospect.v2.data.storage.AuditLogsDAO;
import com.ixdalio.hino.prospect.v2.data.storage.HPRepoLoginImpl;
import com.ixdalio.hino.prospect.v2.data.storage.HPdao;
import com.ixdalio.hino.prospect.v2.data.storage.PeopleDAO;
import com.ixdalio.hino.prospect.v2.data.storage.ProspectDAO;
import com.ixdalio.hino.prospect.v2.data.storage.QuotationsDAO;
import com.ixdalio.hino.prospect.v2.domain.engines.EngineResult;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.HPApiResponse;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.apimessagemodels.PullResponse;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SyncDataEngine extends SuperEngine {

    private static final String TAG = SyncDataEngine.class.getSimpleName();

    /**
     * Eagerly built single instance; the constructor is private, so getInstance is the only way to
     * reach it.
     */
    private static final SyncDataEngine ourInstance = new SyncDataEngine();

    public static SyncDataEngine getInstance() {
        return ourInstance;
    }

    /*
        sync data to/from server
        debug attributes to allow for alternative testing
     */

    private SyncDataEngine() {
    }
    /**
     * everything forces a pull from since 0, and a true alreadySynced blocks the dealer and list
     * restart. The result is the token refresh result when that is not OK, ERROR with the logout
     * message on a 403, UNABLE for any other server failure, ERROR with the internal message on
     * any exception, and OK otherwise.
     */
    public EngineResult syncData(boolean everything, Boolean alreadySynced) {
        MyTiming timing = null;

        HPApiResponse apiResponse;
        // 30: request origin of the sync
        EngineResult refreshResult = refreshTokenIfNeeded(30);
        if(refreshResult.resultCode != EngineResult.OK)
            return refreshResult;

        long localSince = HPRepoLoginImpl.getInstance().getSince();
        // Seconds since the epoch, taken before the request is sent; it becomes the stored since
        // only at the very end of a successful sync.
        long newSince = System.currentTimeMillis()/1000;

        ArrayList<Long> seenProspects =  new ArrayList<>();

        try {
            if(HPApp.Companion.getMOCK_ENABLED()) {
                apiResponse = HPApisMockImpl.pull();
            } else {
                // This debug flag is checked only on the real API path; the mock pull ignores
                // everything.
                if(HPApp.Companion.getFORCE_SINCE_ZERO())
                    everything = true;
                // A full pull asks for since 0 and a delta asks for the stored value.
                apiResponse = HPApisImpl.getInstance().pull(everything?0:localSince);
            }
            // A 403 becomes ERROR with the logout message; any other failure becomes UNABLE
            // carrying the server body.
            if (!apiResponse.isOk()) {
                /*
                     server call: KO
                */
                if(apiResponse.responseCode == HttpURLConnection.HTTP_FORBIDDEN)
                    return new EngineResult(30, EngineResult.ERROR, EngineResult.MESSAGE_AUTH_ISSUE_LOGOUT, apiResponse.responseBody);
                else
                    return new EngineResult(30, EngineResult.UNABLE, apiResponse.responseBody);
            } else {
                /*
                    server call: OK
                 */
                PullResponse pullResponse = new Gson().fromJson(apiResponse.responseBody, PullResponse.class);
                PullResponse.Data data = pullResponse.getData();

                // The timing object is created only when logging is on, and each split below
                // checks the same flag before using it.
                if(HPApp.Companion.getLOG_ENABLED()) {
                    timing = new MyTiming("SyncData", false, HPApp.Companion.getLOG_ENABLED());
                    timing.start();
                }

                // record dealer and list ids before syncing
                ArrayList<Long> dealersIdsBeforeSync = PeopleDAO.getInstance().getDealersIds();
                // Ids are captured before any update so the set comparisons below can tell whether
                // dealers or lists appeared or vanished in this pull.
                ArrayList<Long> listsIdsBeforeSync = ProspectDAO.getInstance().getProspectListsIds();

                // if we are in full or full server sync, clean database
                Boolean forcePullToFullServer = HPApp.Companion.getFORCE_PULLTYPE_FULLSERVER();
                boolean fullSync = false;
                // Full mode is chosen when the caller asks for everything, when the server answers
                // full_server, or when the debug flag forces it.
                if(everything || data.getPull_type() == PullResponse.PullType.full_server || forcePullToFullServer) {
                    // Seen flags are read before recreateDb wipes them, and they are restored at
                    // the end. Since goes back to 0 with the data, so a pull that fails from here
                    // on is followed by a full one.
                    seenProspects = ProspectDAO.getInstance().getSeenProspectsIds();
                    HPdao.getInstance().recreateDb();
                    HPRepoLoginImpl.getInstance().setSince(0);
                    fullSync = true;
                }

                PeopleDAO.getInstance().updateCurrentUser(data.getUser());
                if(HPApp.Companion.getLOG_ENABLED()) timing.addSplit("update User");

                QuotationsDAO.getInstance().updateQuotations(data.getQuotations());
                if(HPApp.Companion.getLOG_ENABLED()) timing.addSplit("update Quotations");

                AuditLogsDAO.getInstance().updateAuditLogs(data.getAudit_logs());
                if(HPApp.Companion.getLOG_ENABLED()) timing.addSplit("update auditLogs");

                ProspectDAO.getInstance().updateProspects(data.getProspects());
                if(HPApp.Companion.getLOG_ENABLED()) timing.addSplit("update Prospects");
                // Dealers must be written before the comparison below, which reads their ids back
                // from the database.
                PeopleDAO.getInstance().updateDealers(data.getDealers());
                if(HPApp.Companion.getLOG_ENABLED()) timing.addSplit("update Dealers");

                // user dealer check
                ArrayList<Long> dealersIDsAfterSync = PeopleDAO.getInstance().getDealersIds();
                // if :
                // - not already a fullsync
                // - changes in dealers
                // - we havn't already tried to sync again
                // => sync again
                Set<Long> setA = new HashSet<>(dealersIDsAfterSync);
                Set<Long> setB = new HashSet<>(dealersIdsBeforeSync);
                // Sets ignore order and duplicates. For example, before [1,2] and after [2,1,3]
                // differ, so a delta pull with alreadySynced false returns syncData(true, false).
                // That call runs in full mode, so neither check can recurse again.
                if(!fullSync && !setA.equals(setB) && !alreadySynced)
                    return syncData(true, false);

                ProspectDAO.getInstance().updateProspectLists(data.getProspect_lists());
                if(HPApp.Companion.getLOG_ENABLED()) timing.addSplit("update ProspectLists");

                // prospectList check
                ArrayList<Long> listsIdsAfterSync = ProspectDAO.getInstance().getProspectListsIds();
                // if :
                // - not already a fullsync
                // - changes in lists
                // - we havn't already tried to sync again
                // => sync again
                setA = new HashSet<>(listsIdsAfterSync);
                setB = new HashSet<>(listsIdsBeforeSync);
                // Same rule for prospect lists. Returning here leaves since unchanged, and the
                // restarted call rebuilds the database from a since-0 pull.
                if(!fullSync && !setA.equals(setB) && !alreadySynced)
                    return syncData(true, false);

                ProspectDAO.getInstance().updateAssignedProspects(data.getAssigned_prospects());
                if(HPApp.Companion.getLOG_ENABLED()) timing.addSplit("update assignedProspects");
                PeopleDAO.getInstance().updateSalesPeople(data.getSales_people());
                if(HPApp.Companion.getLOG_ENABLED()) timing.addSplit("update salesPeople");

                ProspectDAO.getInstance().clearDeletedProspectsAndLists();

                if(fullSync)
                    ProspectDAO.getInstance().setProspectsSeen(seenProspects, true);

                // Since and the last sync time are advanced only here, after every update has
                // succeeded, so a delta pull that throws is retried from the old since.
                HPRepoLoginImpl.getInstance().setSince(newSince);
                SuperEngine.getInstance().getHPRepoLoginImpl().setLastSyncTimeMillis();

            }

        } catch (Exception e) {
            // Any exception, including a failure to parse the response body, ends as an internal
            // error, and timing is not dumped on this path.
            e.printStackTrace();
            return new EngineResult(30, EngineResult.ERROR, EngineResult.MESSAGE_INTERNAL, null);
        }
        if(HPApp.Companion.getLOG_ENABLED())
            timing.dumpToLog();

        return new EngineResult(30, EngineResult.OK, null);

    }

    /**
     * True once more than SYNC_FREQUENCY milliseconds have passed since the last sync time
     * recorded at the end of a successful syncData.
     */
    public boolean isSyncNeeded() {
        return (System.currentTimeMillis() - SuperEngine.getInstance().getHPRepoLoginImpl().getLastSyncTimeMillis() > SYNC_FREQUENCY);
    }

}
