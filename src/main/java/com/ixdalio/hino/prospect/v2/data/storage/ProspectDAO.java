package com.ixdalio.hino.prospect.v2.data.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.jalrevik.utils.DBUtils;
import com.jalrevik.utils.Utils;
import com.jalrevik.utils.androidutils.MyTiming;
import com.ixdalio.hino.App;
import com.ixdalio.hino.prospect.HPApp;
import com.ixdalio.hino.prospect.domain.engines.filters.filtertypes.FilterDealership;
import com.ixdalio.hino.prospect.domain.engines.filters.filtertypes.FilterSMdealership;
import com.ixdalio.hino.prospect.v2.domain.engines.FiltersData;
import com.ixdalio.hino.prospect.v2.domain.engines.ProspectFilter;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.storage.daointerfaces.HPProspectDaoI;
import com.ixdalio.hino.prospect.v2.domain.models.AssignedProspect;
import com.ixdalio.hino.prospect.v2.domain.models.CurrentUser;
import com.ixdalio.hino.prospect.v2.domain.models.Prospect;
import com.ixdalio.hino.prospect.v2.domain.models.ProspectList;
import com.ixdalio.hino.prospect.v2.domain.models.ProspectsGlobalInfo;
import com.ixdalio.hino.prospect.v2.domain.models.SalesPerson;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the prospect, prospect list, assigned prospect and p_pl_d tables. Each write
 * method here runs its statements inside one transaction on the writable database.
 */
public class ProspectDAO extends HPDb implements HPProspectDaoI {
    private static final String TAG = ProspectDAO.class.getSimpleName();
    private static ProspectDAO sInstance;
    /**
     * Relation table with one row per prospect, list and dealer. Prospect queries reach prospects
     * only through this table.
     */
    static final String TABLE_PROSPECT_PROSPECTSLIST_DEALER = "p_pl_d";
    static final String KEY_P_PL_D_PROSPECT = "p_pl_d_prospect";
    static final String KEY_P_PL_D_PROSPECT_LIST = "p_pl_d_prospect_list";
    static final String KEY_P_PL_D_DEALER = "p_pl_d_dealer";

    /**
     * The instance is created on the first call with App.sAppContext and reused by every later
     * call.
     */
    public static ProspectDAO getInstance() {
        if (sInstance == null)
            sInstance = new ProspectDAO(App.sAppContext);
        return sInstance;
    }
    private ProspectDAO(Context context) {
        super(context);
    }


    /**
     * Deletes every prospect that no longer appears in any relation row. It runs in one
     * transaction.
     */
    public void deleteProspectsNotInLists() {
        getWritableDb().beginTransaction();

        String sql = "SELECT DISTINCT " + KEY_P_PL_D_PROSPECT + " FROM " + TABLE_PROSPECT_PROSPECTSLIST_DEALER;
        Cursor c = getWritableDb().rawQuery(sql, null);
        String prospectIds = "";
        if (c != null) {
            while (c.moveToNext()) {
                prospectIds += c.getLong(0) + ",";
            }
        }
        c.close();

        // Ids 3 and 8 build "3,8,", which is trimmed to "3,8". With no relation rows the list
        // stays empty. SQLite accepts "NOT IN ()", which matches every row, so every prospect is
        // deleted.
        if (prospectIds.length() > 1)
            prospectIds = prospectIds.substring(0, prospectIds.length() - 1);

        getWritableDb().delete(
                Prospect.D.INSTANCE.getTABLE_NAME(),
                Prospect.D.INSTANCE.get_ID() + " NOT IN (" + prospectIds + ")",
                null
        );
        
        getWritableDb().setTransactionSuccessful();
        getWritableDb().endTransaction();
    }


    @Override
    public void updateProspectLists(List<ProspectList> lResponse) {
        getWritableDb().beginTransaction();

        int pUpdated = 0;
        int plUpdated = 0;

        for (ProspectList pl : lResponse) {
            // INSERT UPDATED OR NEW PROSPECTLIST
            ContentValues values = new ContentValues();
            values.put(ProspectList.D.INSTANCE.get_ID(), pl.getId());
            values.put(ProspectList.D.INSTANCE.getNAME(), pl.getName());
            values.put(ProspectList.D.INSTANCE.getSALES(), pl.getSales());
            values.put(ProspectList.D.INSTANCE.getPARTS(), pl.getParts());
            values.put(ProspectList.D.INSTANCE.getSERVICE(), pl.getService());
            values.put(ProspectList.D.INSTANCE.getCREATED(), pl.getCreated());
            values.put(ProspectList.D.INSTANCE.getUPDATED(), pl.getUpdated());
            values.put(ProspectList.D.INSTANCE.getDELETED(), pl.getDeleted());

            // A list with an existing id replaces its whole row.
            long id = getWritableDb().insertWithOnConflict(
                    ProspectList.D.INSTANCE.getTABLE_NAME(),
                    ProspectList.D.INSTANCE.get_ID(),
                    values,
                    SQLiteDatabase.CONFLICT_REPLACE
            );
            // plUpdated adds up the returned row ids, where a failed insert returns -1. The logged
            // figure is their sum, not a row count. pUpdated is never changed here.
            plUpdated += id;
        }


        getWritableDb().setTransactionSuccessful();
        getWritableDb().endTransaction();



        if (HPApp.Companion.getLOG_ENABLED()) {
            Log.d(TAG, "ProspectListsUpdated = " + plUpdated);
            Log.d(TAG, "ProspectUpdated = " + pUpdated);
        }
    }

    /**
     * A dealer id repeats once for each list that links it to this prospect. The result is empty
     * if the query fails.
     */
    public ArrayList<Long> getDealersIdsForProspect(long prospectId) {
        Cursor cursor = null;
        try {
            cursor = getReadableDb().query(
                    TABLE_PROSPECT_PROSPECTSLIST_DEALER,
                    new String[] {KEY_P_PL_D_DEALER},
                    " " + KEY_P_PL_D_PROSPECT + " = ?",
                    new String[] {"" + prospectId},
                    null,
                    null,
                    null);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        ArrayList<Long> result = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                result.add(cursor.getLong(0));
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Get list of all prospects lists.
     *
     * @return a list of ProspectList objects.
     */

    @Override
    public ArrayList<ProspectList> getProspectLists() {
        Cursor cursor = null;
        try {
            cursor = getReadableDb().query(
                    ProspectList.D.INSTANCE.getTABLE_NAME(),
                    null,
                    null,
                    null,
                    null,
                    null,
                    null);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        ArrayList<ProspectList> result = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ProspectList pl = CursorModelConverter.convertToProspectList(cursor);
                // Rows the converter cannot build are skipped, not returned as null.
                if (pl != null)
                    result.add(pl);
            }
            cursor.close();
        }

        return result;
    }


    public ArrayList<Long> getProspectListsIds() {
        Cursor cursor = null;
        try {
            cursor = getReadableDb().query(
                    ProspectList.D.INSTANCE.getTABLE_NAME(),
                    new String[] {
                            ProspectList.D.INSTANCE.get_ID()
                    },
                    null,
                    null,
                    null,
                    null,
                    null);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        ArrayList<Long> result = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                result.add(cursor.getLong(0));
            }
            cursor.close();
        }

        return result;
    }

    /**
     *  Get Prospects list
     *
     * @param prospectId if 0 then not filter the query by prospect id (all prospects)
     * @param listId prospect list to get. If -2 then all (null)
     * @param f filters to apply (if null then no filters)
     * @param order_by order by clause (without ORDER BY keywords)
     *
     * @return Prospects table entries on format of prospect models
     */
    @Override
    public ArrayList<Prospect> getProspects(long prospectId, long listId, FiltersData f, String order_by, String filterFullName) {
        // The timer exists only when logging was enabled at this point. Every later timer call
        // checks the same flag.
        MyTiming timer = null;
        if (HPApp.Companion.getLOG_ENABLED()) {
            timer = new MyTiming(TAG, true, HPApp.Companion.getLOG_ENABLED());
            timer.start();
        }

        String Prospect_tname = Prospect.D.INSTANCE.getTABLE_NAME();
        String AssignedProspect_tname = AssignedProspect.D.INSTANCE.getTABLE_NAME();
        String SalesPerson_tname = SalesPerson.D.INSTANCE.getTABLE_NAME();

        // If prospect id is set, only query the specified prospect
        String prospect_id_clause = "";
        // Zero means no prospect filter, so a prospect whose id is 0 cannot be fetched on its own.
        if (prospectId != 0)
            prospect_id_clause = " AND (" + Prospect_tname + "." + Prospect.D.INSTANCE.get_ID() + " = " + prospectId + ")";

        // Build filter full name clause if filterFullName is set
        String filterFullNameClause = "";
        if (filterFullName != null && !TextUtils.isEmpty(filterFullName)) {
            // escape quotes for the SQL string literal
            filterFullName = filterFullName.replace("'", "''");
            // Single quotes are doubled for the literal. % and _ are not escaped, so they still
            // act as LIKE wildcards inside the search text. Any of the six columns can match.
            filterFullNameClause = " AND (" + Prospect_tname + "." + Prospect.D.INSTANCE.getNAME() + " LIKE '%" + filterFullName + "%' OR " +
                    Prospect_tname + "." + Prospect.D.INSTANCE.getCONTACT() + " LIKE '%" + filterFullName + "%'" +  " OR " +
                    Prospect_tname + "." + Prospect.D.INSTANCE.getADDRESS() + " LIKE '%" + filterFullName + "%'" + " OR " +
                    Prospect_tname + "." + Prospect.D.INSTANCE.getSTATE() + " LIKE '%" + filterFullName + "%'" + " OR " +
                    Prospect_tname + "." + Prospect.D.INSTANCE.getCITY() + " LIKE '%" + filterFullName + "%'" + " OR " +
                    Prospect_tname + "." + Prospect.D.INSTANCE.getZIP() + " LIKE '%" + filterFullName + "%')";
        }

        // SQL FILTERS QUERYS
        String pFiltersQuery = "";
        if (f != null)
            for (ProspectFilter tpf : f.filters) {
                if (tpf.hasFilters() && tpf.isProspectFilter())
                    pFiltersQuery += tpf.getSQLstatement() + " AND ";
            }
        if (!pFiltersQuery.isEmpty()) {
            // Each statement was followed by " AND ". With statements A and B this gives "A AND B
            // AND ", then "AND (A AND B AND ". Dropping the last five characters and closing gives
            // "AND (A AND B)".
            pFiltersQuery = Utils.removeLastNcharsFromString("AND (" + pFiltersQuery, 5) + ")";
        }

        // FILTERED PROSPECTS LIST AND FILTERS QUERYS
        /*  WARNING:
            A assigned_sales_people query works JUST if to query assigned_sales_people AND dealership_name we use
            the join with p_pl_d (prospect_prospectlists_dealership) table
         */

        FilterSMdealership fSM = null;
        // The filter with type 100 is cast to FilterSMdealership and type 7 to FilterDealership. A
        // filter of another class with either type would fail the cast.
        if (f != null)
            fSM = (FilterSMdealership) getFilter(f, ProspectFilter.TYPE_SM_DEALERSHIP);

        boolean filterSM = fSM != null && fSM.hasFilters();

        FilterDealership fDealer = null;
        if (f != null)
            fDealer = (FilterDealership) getFilter(f, ProspectFilter.TYPE_DEALERSHIP);


        boolean filterDealership = fDealer != null && fDealer.hasFilters();

        boolean and = filterDealership && filterSM;
        String or = filterDealership || filterSM ? " AND (" : "";
        // These filters go inside the IN subquery, before its closing parenthesis. With both
        // filters set the fragment is " AND (SM AND DEALER )". With one set it is " AND (DEALER
        // )". With neither it is "".
        String fDealerYFilterSM =   or +
                (filterSM ? fSM.getSQLstatement() : "") + (and ? " AND " : "") +
                (filterDealership ? fDealer.getSQLstatement() : "") +
                ((filterDealership || filterSM) ? " )" : "");



        // ORDERING ----------------------------------------------------------------------
        String orderingClause = " ORDER BY " + ((order_by == null || order_by.isEmpty()) ?
                Prospect_tname + "." + Prospect.D.INSTANCE.getNAME() + " ," +
                    AssignedProspect_tname + "." + AssignedProspect.D.INSTANCE.getUSER_ID()
                : order_by + ", " + Prospect_tname + "." + Prospect.D.INSTANCE.getNAME() + " ," +
                    AssignedProspect_tname + "." + AssignedProspect.D.INSTANCE.getUSER_ID()
        );


        // QUERY ----------------------------------------------------------------------
        String query = "SELECT " + Prospect_tname + ".*, " + SalesPerson_tname + ".*, " + AssignedProspect_tname + ".*  FROM " + Prospect_tname +

                // get asigned users
                " LEFT JOIN "+
                AssignedProspect_tname + " ON " + Prospect.D.INSTANCE.get_ID() + " = " + AssignedProspect.D.INSTANCE.getASSIGNED_PROSPECT_ID() +
                " LEFT JOIN " + SalesPerson_tname +
                " ON " + AssignedProspect_tname + "." + AssignedProspect.D.INSTANCE.getUSER_ID() + " = " + SalesPerson_tname + "." + SalesPerson.D.INSTANCE.get_ID() +

                " WHERE " + Prospect_tname + "." + Prospect.D.INSTANCE.get_ID() + " IN (SELECT DISTINCT " +
                TABLE_PROSPECT_PROSPECTSLIST_DEALER + "." + KEY_P_PL_D_PROSPECT  + " FROM " + TABLE_PROSPECT_PROSPECTSLIST_DEALER +
                " WHERE " + TABLE_PROSPECT_PROSPECTSLIST_DEALER + "." + KEY_P_PL_D_PROSPECT_LIST + " " + ((listId != -2) ? "= " + listId + "" : "!= " + listId + "") +
                fDealerYFilterSM + ") ";


        if (HPApp.Companion.getLOG_ENABLED()) { timer.addSplit("---setup query---"); }



        // Every optional fragment starts with AND, so each one chains onto the WHERE or is left
        // empty. ORDER BY has to be the last fragment. The default order is prospect name then
        // assigned user id. A caller's order_by goes first, and name and user id then break ties.
        query += " " + filterFullNameClause + " " + pFiltersQuery + " " + prospect_id_clause + " " + orderingClause;


        Cursor cursor = null;
        try {
            cursor = getReadableDb().rawQuery(query, null);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (HPApp.Companion.getLOG_ENABLED()) {
            Log.d(TAG, "DBUtils - Query getProspect() : " + query);
            timer.addSplit("---exe query---");
        }



        ArrayList<Prospect> result = new ArrayList<>();
        if (cursor != null) {
            if (HPApp.Companion.getLOG_ENABLED()) { DBUtils.logCursorSize("getProspects", cursor); }
            // Combine prospect, prospect_lists and prospect assigned people
            while (cursor.moveToNext()) {
                // The LEFT JOINs give one row per assignment, so a prospect with three assigned
                // salespeople comes back as three consecutive rows.
                Prospect tmpP = CursorModelConverter.convertToProspect(cursor);
                // Rows are merged only when they sit next to each other with the same prospect id,
                // so the ORDER BY must keep all rows of one prospect together. A prospect whose
                // rows are split by the sort shows up more than once in the result.
                if (result.size() > 0 && result.get(result.size() - 1).getId() == tmpP.getId() ) {
                    Prospect lastProspectOnTheList =  result.get(result.size() - 1);
                    // Fill salespeople allocations and assigned salespeople
                    /* Prospect in dealer 1 (salespeople allocations) and assigned salespeople to dealer 1 first */
                    /* Prospect in dealer 2 (salespeople allocations) and assigned salespeople to dealer 2 then */
                    if (tmpP.getAssignedProspect().getAssigned_sales_people().size() > 0) {
                        // Each follow-up row adds only the first entry of its assigned people and
                        // the first entry of its allocations to the prospect already in the list.
                        // A row with empty lists adds nothing.
                        lastProspectOnTheList.getAssignedProspect().getAssigned_sales_people().add(tmpP.getAssignedProspect().getAssigned_sales_people().get(0));
                    }
                    if (tmpP.getSalesPeopleAllocations().size() > 0) {
                        lastProspectOnTheList.getSalesPeopleAllocations().add(tmpP.getSalesPeopleAllocations().get(0));
                    }
                } else {
                    result.add(tmpP);
                }
            }
            cursor.close();
        }

        if (HPApp.Companion.getLOG_ENABLED()) { timer.addSplit("---cycle---"); }


        return result;
    }

    /**
     * Returns the first filter with a matching type, or null. f must not be null.
     */
    private ProspectFilter getFilter(FiltersData f, int filter_type) {
        for (ProspectFilter tpf : f.filters)
            if (tpf.getType() == filter_type)
                return  tpf;

        return null;
    }

    @Override
    public void updateProspects(List<Prospect> prospectlist) {
        MyTiming timer = null;
        if (HPApp.Companion.getLOG_ENABLED()) {
            timer = new MyTiming("updateProspects", false, HPApp.Companion.getLOG_ENABLED());
            timer.start();
        }

        getWritableDb().beginTransaction();
        String values2string = "";
        int p_pl_rows = 0;

        for (Prospect prospect: prospectlist ) {
            ContentValues values = new ContentValues();
            values.put(Prospect.D.INSTANCE.get_ID(), prospect.getId());
            values.put(Prospect.D.INSTANCE.getNAME(), prospect.getName());
            values.put(Prospect.D.INSTANCE.getADDRESS(), prospect.getAddress());
            values.put(Prospect.D.INSTANCE.getCITY(), prospect.getCity());
            values.put(Prospect.D.INSTANCE.getSTATE(), prospect.getState());
            // getZip() must not be null. Dashes are removed, so "12345-6789" is stored as
            // "123456789".
            values.put(Prospect.D.INSTANCE.getZIP(), prospect.getZip().replace("-",""));
            values.put(Prospect.D.INSTANCE.getPHONE(), prospect.getPhone());
            values.put(Prospect.D.INSTANCE.getCONTACT(), prospect.getContact());
            values.put(Prospect.D.INSTANCE.getLAT(), prospect.getLat());
            values.put(Prospect.D.INSTANCE.getLON(), prospect.getLon());
            values.put(Prospect.D.INSTANCE.getVOCATION(), prospect.getVocation());
            values.put(Prospect.D.INSTANCE.getNFS(), prospect.getNfs());
            values.put(Prospect.D.INSTANCE.getLFS(), prospect.getLfs());
            values.put(Prospect.D.INSTANCE.getMAKE_1(), prospect.getMake_1());
            values.put(Prospect.D.INSTANCE.getMAKE_2(), prospect.getMake_2());
            values.put(Prospect.D.INSTANCE.getVEH_0_2(), prospect.getVeh_0_2());
            values.put(Prospect.D.INSTANCE.getVEH_3_5(), prospect.getVeh_3_5());
            values.put(Prospect.D.INSTANCE.getVEH_6_8(), prospect.getVeh_6_8());
            values.put(Prospect.D.INSTANCE.getVEH_9_99(), prospect.getVeh_9_99());
            values.put(Prospect.D.INSTANCE.getCREATED(), prospect.getCreated());
            values.put(Prospect.D.INSTANCE.getUPDATED(), prospect.getUpdated());
            values.put(Prospect.D.INSTANCE.getDELETED() , prospect.getDeleted());
            values.put(Prospect.D.INSTANCE.getDELETED_DATE(), prospect.getDeleted());
            values.put(Prospect.D.INSTANCE.getFIRST_ACTIVE_DATE(), prospect.getFirst_active_date());
            values.put(Prospect.D.INSTANCE.getCUSTOMER_ID(), prospect.getCustomer_id());
            values.put(Prospect.D.INSTANCE.getHINO_BODY(), prospect.getHino_body());
            values.put(Prospect.D.INSTANCE.getAFFINITY(), prospect.getAffinity());
            values.put(Prospect.D.INSTANCE.getSWITCHER(), prospect.getSwitcher());
            values.put(Prospect.D.INSTANCE.getCREDIT_SCORE(), Prospect.Companion.getIntCreditScore(prospect.getCredit_score()));
            values.put(Prospect.D.INSTANCE.getREADINESS(), prospect.getReadiness());
            values.put(Prospect.D.INSTANCE.getSEEN(), false); // stored as not seen

            // CONFLICT_REPLACE swaps the whole row for an existing id. Because seen is written as
            // false, every re-sync marks the prospect unseen again.
            long id = getWritableDb().insertWithOnConflict(
                    Prospect.D.INSTANCE.getTABLE_NAME(),
                    Prospect.D.INSTANCE.get_ID(),
                    values,
                    SQLiteDatabase.CONFLICT_REPLACE
            );
            values2string += id + ", ";


            // One relation row is written for each (prospect, list, dealer) triple. Relation rows
            // that already exist are not removed here.
            for (ProspectList pl: prospect.getProspect_lists()) {
                for (Long l: pl.getDealer_ids()) {
                    // INSERT NEW PROSPECT-PROSPECTSLIST-DEALER RELATION
                    ContentValues proposlistrelation = new ContentValues();
                    proposlistrelation.put(KEY_P_PL_D_PROSPECT, prospect.getId());
                    proposlistrelation.put(KEY_P_PL_D_PROSPECT_LIST, pl.getId());
                    proposlistrelation.put(KEY_P_PL_D_DEALER, l);

                    getWritableDb().insert(
                            TABLE_PROSPECT_PROSPECTSLIST_DEALER,
                            null,
                            proposlistrelation
                    );

                    // This counts attempted inserts. The insert result is not checked.
                    p_pl_rows++;
                }
            }

        }
        if (HPApp.Companion.getLOG_ENABLED()) { timer.addSplit("updateProspects/mainInsert"); }





        getWritableDb().setTransactionSuccessful();
        getWritableDb().endTransaction();
        if (HPApp.Companion.getLOG_ENABLED()) { timer.addSplit("updateProspects/createProspectProspectsListDealerRelation"); }
        if (HPApp.Companion.getLOG_ENABLED()) { timer.dumpToLog(); }
        if (HPApp.Companion.getLOG_ENABLED()) {
            Log.d(TAG, prospectlist.size() + " prospects updated");
            Log.d(TAG, p_pl_rows + " ProspectList-Dealer rows updated");
        }
    }

    /**
     * Return count of prospects of the table prospects
     *
     * @return number of prospects
     */
    @Override
    public int getProspectsCount() {
        // COUNT(*) always returns exactly one row, so moveToFirst cannot fail here.
        String countQuery = "SELECT Count(*) FROM " + Prospect.D.INSTANCE.getTABLE_NAME();
        Cursor cursor = getReadableDb().rawQuery(countQuery, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    /**
     * Get prospect in format of Prospect by prospectId selected
     * @param prospectId prospect id to be get from the database
     * @return prospect in format of Prospect object, or null if not found
     */
    @Override
    public Prospect getProspect(long prospectId) {
        // -2 selects across all lists, but the prospect still needs at least one relation row to
        // be found. Without one the result is null.
        ArrayList<Prospect> data = getProspects(prospectId, -2, null, null, null);

        if (data.size() > 0) {
            return data.get(0);
        } else {
            return  null;
        }
    }

    /**
     * Get the prospectslist name from the prospects list id selected
     *
     * @param listId prospect list id
     * @return name of prospect list
     */
    @Override
    public String getProspectsListName (long listId) {
        Cursor cursor = null;
        try {
            cursor = getReadableDb().query(
                    ProspectList.D.INSTANCE.getTABLE_NAME(),
                    new String[] {ProspectList.D.INSTANCE.getNAME()},
                    ProspectList.D.INSTANCE.get_ID() + "=?",
                    new String[] {String.valueOf(listId)},
                    null,
                    null,
                    null);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // The result is an empty string both when the list id is absent and when the query failed.
        if (cursor != null && cursor.moveToFirst()) {
            String res = cursor.getString(cursor.getColumnIndex(ProspectList.D.INSTANCE.getNAME()));
            cursor.close();
            return res;
        }
        if (cursor != null) cursor.close();

        return "";
    }

    /**
     * Get count of unassigned prospects
     * @return int
     */
    public int getUnassignedProspectsCount () {
        String Prospect_tname = Prospect.D.INSTANCE.getTABLE_NAME();
        String AssignedProspect_tname = AssignedProspect.D.INSTANCE.getTABLE_NAME();

        // If the subquery returns a NULL id, NOT IN is never true and the count is 0.
        String query = "SELECT DISTINCT " + Prospect.D.INSTANCE.get_ID() + " FROM " + Prospect_tname +
                " WHERE " + Prospect.D.INSTANCE.get_ID() + " NOT IN " +
                    "(SELECT " + AssignedProspect.D.INSTANCE.getASSIGNED_PROSPECT_ID() + " FROM " + AssignedProspect_tname + ")";

        Cursor cursor = getReadableDb().rawQuery(query, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Get the count of prospects filtered by user
     * @param user_id       = -1 => no user filter
     *                      = otherwise => filter by user
     * @param seen          = -1 All prospects, 0 => no seen, 1=> seen
     * @param active        = -1 All prospects, 0 => not active, 1=> active
     * @param flagged       = -1 All prospects, 0 => no flagged, 1=> flagged
     * @param sold          = -1 All prospects, 0 => not sold, 1=> sold
     * @param lost          = -1 All prospects, 0 => not lost, 1=> lost
     * @param not_user_id   = -1 => no user excluded
     *                      = otherwise => excludes user
     * @return int
     */
    public int getProspectsCount (long user_id, int seen, int active, int flagged, int sold, int lost, long not_user_id) {
        String Prospect_tname = Prospect.D.INSTANCE.getTABLE_NAME();
        String AssignedProspect_tname = AssignedProspect.D.INSTANCE.getTABLE_NAME();

        // The seen clause is the only condition without a leading " AND (". If seen is -1 the text
        // reads "WHERE  AND (", and that is repaired below. When active is 0, a NULL active column
        // also counts, because the LEFT JOIN gives NULLs for prospects with no assignment. For
        // example: "AND (active=0 OR active IS NULL )". Flagged, sold and lost work the same way.
        String query = "SELECT DISTINCT " + Prospect.D.INSTANCE.get_ID() + " FROM " +
                Prospect_tname + " LEFT JOIN " + AssignedProspect_tname +
                " ON " + Prospect.D.INSTANCE.get_ID()  + " = " + AssignedProspect.D.INSTANCE.getASSIGNED_PROSPECT_ID() +
                " WHERE " +
                // filter prospects if seen is filtered
                ((seen != -1) ? Prospect.D.INSTANCE.getSEEN() + "=" + seen : "") +
                // filter prospects if user is filtered
                ((user_id != -1) ? " AND (" +AssignedProspect.D.INSTANCE.getUSER_ID() + "=" + user_id : "") +
                ((user_id != -1) ? ")" : "") +
                // filter prospects if not_user_id is filtered
                ((not_user_id != -1) ? " AND (" +AssignedProspect.D.INSTANCE.getUSER_ID() + "!=" + not_user_id : "") +
                ((not_user_id != -1) ? ")" : "") +
                // filter prospects if active state is filtered
                ((active != -1) ? " AND (" + AssignedProspect.D.INSTANCE.getACTIVE() + "=" + active : "") +
                // null active count if active filter is set to 0 (not active)
                ((active == 0) ? " OR " + AssignedProspect.D.INSTANCE.getACTIVE()+ " IS NULL " : "") +
                ((active != -1) ? ")" : "") +
                // filter prospects if flagged state is filtered
                ((flagged != -1) ? " AND (" + AssignedProspect.D.INSTANCE.getFLAGGED() + "=" + flagged : "") +
                // null flag count if flagged filter is set to 0 (not flagged)
                ((flagged == 0) ? " OR " + AssignedProspect.D.INSTANCE.getFLAGGED()+ " IS NULL " : "") +
                ((flagged != -1) ? ")" : "") +
                // filter prospects if sold state is filtered
                ((sold != -1) ? " AND (" + AssignedProspect.D.INSTANCE.getSOLD() + "=" + sold : "") +
                // null sold count if sold filter is set to 0 (not sold)
                ((sold == 0) ? " OR " + AssignedProspect.D.INSTANCE.getSOLD()+ " IS NULL " : "") +
                ((sold != -1) ? ")" : "") +
                // filter prospects if lost state is filtered
                ((lost != -1) ? " AND (" + AssignedProspect.D.INSTANCE.getLOST() + "=" + lost : "") +
                // null lost count if lost filter is set to 0 (not lost)
                ((lost == 0) ? " OR " + AssignedProspect.D.INSTANCE.getLOST()+ " IS NULL " : "") +
                ((lost != -1) ? ")" : "");

        // " WHERE " followed by " AND" leaves two spaces. Both spaces are matched here.
        if (query.contains("WHERE  AND")) {
            query = query.replace("WHERE  AND", "WHERE ");
        }

        // If every argument is -1 no condition was added, so the bare WHERE is removed.
        if (query.endsWith(" WHERE ")) {
            query = query.substring(0, query.lastIndexOf(" WHERE "));
        }

        // The query selects DISTINCT ids, so the row count equals the number of prospects, not the
        // number of assignment rows.
        Cursor cursor = getReadableDb().rawQuery(query, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Get all seen prospects
     * @return ids of the seen prospects
     */
    @Override
    public ArrayList<Long> getSeenProspectsIds() {
        String query = "SELECT DISTINCT " + Prospect.D.INSTANCE.get_ID() + " FROM " + Prospect.D.INSTANCE.getTABLE_NAME() +
                " WHERE " + Prospect.D.INSTANCE.getSEEN() + " = 1";

        Cursor cursor = getReadableDb().rawQuery(query, null);

        ArrayList<Long> result = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                result.add(cursor.getLong(0));
            }
            cursor.close();
        }
        return result;
    }

    /**
     *  Clear logical deleted prospects from table
     *
     *  @return number of deleted rows
     */
    @Override
    public int clearDeletedProspectsAndLists() {
        // The deleted ids are read before any row is removed, because they are needed afterwards
        // to clear the matching assignment, audit and relation rows.
        getWritableDb().beginTransaction();

        String[] deletedIds = null;
        try {
            Cursor cursor = getWritableDb().query(
                    Prospect.D.INSTANCE.getTABLE_NAME(),
                    new String[]{Prospect.D.INSTANCE.get_ID()},
                    Prospect.D.INSTANCE.getDELETED() +" = ?",
                    new String[] {String.valueOf(1)},
                    null,
                    null,
                    null);
            if (cursor != null) {
                deletedIds = new String[cursor.getCount()];
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToNext();
                    deletedIds[i] = String.valueOf(cursor.getLong(0));
                }
                cursor.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        int alldeleteds = 0;
        // Lists flagged as deleted are cleared only when at least one prospect is flagged too. If
        // the id query fails, nothing is deleted and the transaction still commits.
        if (deletedIds != null && deletedIds.length > 0) {
            alldeleteds += getWritableDb().delete(
                    ProspectList.D.INSTANCE.getTABLE_NAME(),
                    ProspectList.D.INSTANCE.getDELETED() + "=?",
                    new String[]{String.valueOf(1)});
            alldeleteds += getWritableDb().delete(
                    Prospect.D.INSTANCE.getTABLE_NAME(),
                    Prospect.D.INSTANCE.getDELETED() + "=?",
                    new String[]{String.valueOf(1)});
            alldeleteds += getWritableDb().delete(
                    AssignedProspect.D.INSTANCE.getTABLE_NAME(),
                    AssignedProspect.D.INSTANCE.getASSIGNED_PROSPECT_ID() + " IN (" + DBUtils.makePlaceholders(deletedIds.length) + ")",
                    deletedIds);
            alldeleteds += getWritableDb().delete(
                    "audit_logs",
                    "prospect_id IN (" + DBUtils.makePlaceholders(deletedIds.length) + ")",
                    deletedIds);

            alldeleteds += getWritableDb().delete(
                    TABLE_PROSPECT_PROSPECTSLIST_DEALER,
                    KEY_P_PL_D_PROSPECT + " IN (" + DBUtils.makePlaceholders(deletedIds.length) + ")",
                    deletedIds);
        }

        getWritableDb().setTransactionSuccessful();
        getWritableDb().endTransaction();
        if (HPApp.Companion.getLOG_ENABLED()) {  Log.d(TAG, "Deleted = " + alldeleteds);  }

        // The result sums the rows removed from all five tables, not just from the prospect table.
        return alldeleteds;
    }

    /**
     * Update state of the selected assigned prospect for the user
     * @param prospect_id       id of prospect from assigned prospects
     * @param user_id           user to modify state
     * @param state_field       column of the assigned prospects table to modify
     * @param state_value       value to set state
     * @return true if absolute success
     */
    public boolean updateAssignedProspectState(long prospect_id, long user_id, String state_field, boolean state_value) {
        // state_field goes straight in as the column name, so it must be a column of the assigned
        // prospects table. The setters below pass such columns.
        getWritableDb().beginTransaction();

        ContentValues values = new ContentValues();
        values.put(state_field, (state_value) ? 1 : 0);

        int updated = getWritableDb().update(
                AssignedProspect.D.INSTANCE.getTABLE_NAME(),
                values,
                AssignedProspect.D.INSTANCE.getASSIGNED_PROSPECT_ID()+"=? AND " + AssignedProspect.D.INSTANCE.getUSER_ID()+"=? ",
                new String[] {
                        String.valueOf(prospect_id),
                        String.valueOf(user_id)
                }
        );

        if (updated > 0 && HPApp.Companion.getLOG_ENABLED()) { Log.d(TAG, "updateAssignedProspectState UPDATED: (" + updated + ") "); }

        getWritableDb().setTransactionSuccessful();
        getWritableDb().endTransaction();

        // If the prospect and user pair has no row, nothing is updated, no row is inserted, and
        // the result is false.
        return (updated != 0);
    }


    /**
     * Set prospect as seen
     * @param prospect_id prospect to set as seen
     * @param seen true => prospect seen and persisted
     * @return true if absolute success
     */
    @Override
    public boolean setProspectSeen(long prospect_id, boolean seen) {
        getWritableDb().beginTransaction();

        ContentValues values = new ContentValues();
        values.put(Prospect.D.INSTANCE.getSEEN(), (seen) ? 1 : 0);

        int updated = getWritableDb().update(
                Prospect.D.INSTANCE.getTABLE_NAME(),
                values,
                Prospect.D.INSTANCE.get_ID() + "=? ",
                new String[] {
                        String.valueOf(prospect_id)
                }
        );

        if (updated > 0 && HPApp.Companion.getLOG_ENABLED()) { Log.d(TAG, "setProspectSeen UPDATED: (" + updated + ") "); }

        getWritableDb().setTransactionSuccessful();
        getWritableDb().endTransaction();

        return (updated != 0);
    }

    /**
     * Set prospects as seen
     * @param prospect_ids list of prospect to set as seen
     * @param seen true => prospect seen and persisted
     * @return number of updated prospects
     */
    @Override
    public int setProspectsSeen(ArrayList<Long> prospect_ids, boolean seen) {
        // An empty list returns 0 without opening a transaction.
        if (prospect_ids.size() == 0) { return 0; }

        ContentValues values = new ContentValues();
        values.put(Prospect.D.INSTANCE.getSEEN(), (seen) ? 1 : 0);

        // Each id is bound as its own parameter, so the list size is bounded by SQLite's limit on
        // bound parameters.
        String[] prospect_ids_array = new String[prospect_ids.size()];
        for (int i = 0; i < prospect_ids.size(); i++) {
            prospect_ids_array[i] = String.valueOf(prospect_ids.get(i));
        }

        getWritableDb().beginTransaction();

        int updated = getWritableDb().update(
                Prospect.D.INSTANCE.getTABLE_NAME(),
                values,
                Prospect.D.INSTANCE.get_ID() +" IN (" + DBUtils.makePlaceholders(prospect_ids_array.length) + ")",
                prospect_ids_array
        );

        if (updated > 0 && HPApp.Companion.getLOG_ENABLED()) { Log.d(TAG, "setProspectSeen UPDATED: (" + updated + ") "); }

        getWritableDb().setTransactionSuccessful();
        getWritableDb().endTransaction();

        return updated;
    }


    /** Get prospects global info for counters
     *
     * @return counters of the prospects
     */
    @Override
    public ProspectsGlobalInfo getProspectsInfo() {
        // Every counter is built from assignment state only. The seen column is passed as -1 in
        // every call.
        CurrentUser signedInUser = PeopleDAO.getInstance().getCurrentUser();
        long userId = signedInUser.getId();

        int unseenC, seenC, flaggedC, soldC, otherC, unassignedC, lostC;

        ProspectsGlobalInfo info = new ProspectsGlobalInfo();
        if (signedInUser.isSM()) {
            // The manager counts include assignments of all users.
            unseenC = ProspectDAO.getInstance().getProspectsCount(-1, -1, 0, 0, 0, 0, 0);
            seenC = ProspectDAO.getInstance().getProspectsCount(-1, -1, 1, 0, 0, 0, -1);

            flaggedC = ProspectDAO.getInstance().getProspectsCount(-1, -1, -1, 1, 0, 0, -1);
            soldC = ProspectDAO.getInstance().getProspectsCount(-1, -1, -1, -1, 1, 0, -1);
            lostC = ProspectDAO.getInstance().getProspectsCount(-1, -1, -1, -1, 0, 1, -1);

            otherC = 0;
        } else {
            unseenC = ProspectDAO.getInstance().getProspectsCount(userId, -1, 0, 0, 0, 0, -1);
            seenC = ProspectDAO.getInstance().getProspectsCount(userId, -1, 1, 0, 0, 0, -1);

            flaggedC = ProspectDAO.getInstance().getProspectsCount(userId, -1, -1, 1, 0, 0, -1);
            soldC = ProspectDAO.getInstance().getProspectsCount(userId, -1, -1, -1, 1, 0, -1);
            // A NULL user id never satisfies "!=", so prospects with no assignment are not in this
            // count. Only prospects assigned to someone other than the signed-in user are counted.
            otherC = ProspectDAO.getInstance().getProspectsCount(-1, -1, -1, -1, -1, -1, userId);
            lostC = 0;
        }
        unassignedC = ProspectDAO.getInstance().getUnassignedProspectsCount();

        int total = ProspectDAO.getInstance().getProspectsCount();
        info.set(unseenC, seenC, flaggedC, soldC, otherC, unassignedC, lostC, total);

        return info;
    }

    /** Update assigned prospects
     *
     * @param prospects assigned prospects to store
     */
    @Override
    public void updateAssignedProspects(List<AssignedProspect> prospects) {
        getWritableDb().beginTransaction();
        String values2string = "";
        long assign_deleted = 0;

        // The assignments of each prospect are fully replaced. An entry with no salespeople clears
        // every assignment of that prospect.
        for (AssignedProspect ap: prospects ) {
            // Delete current assigned people
            assign_deleted += getWritableDb().delete(
                    AssignedProspect.D.INSTANCE.getTABLE_NAME(),
                    AssignedProspect.D.INSTANCE.getASSIGNED_PROSPECT_ID() + "=" + String.valueOf(ap.getProspect_id()),
                    null
            );

            // Insert them again
            for (AssignedProspect.AssignedSalesPerson sp: ap.getAssigned_sales_people()) {
                ContentValues values = new ContentValues();
                values.put(AssignedProspect.D.INSTANCE.getASSIGNED_PROSPECT_ID(), ap.getProspect_id());
                values.put(AssignedProspect.D.INSTANCE.getUSER_ID(), sp.getUser_id());
                values.put(AssignedProspect.D.INSTANCE.getFLAGGED(), sp.getFlagged());
                values.put(AssignedProspect.D.INSTANCE.getACTIVE(), sp.getActive());
                values.put(AssignedProspect.D.INSTANCE.getSOLD(), sp.getSold());
                values.put(AssignedProspect.D.INSTANCE.getLOST(), sp.getLost());
                values.put(AssignedProspect.D.INSTANCE.getEXPECTED_CLOSE_DATE_SEC(), sp.getExpected_close_date());

                long id = getWritableDb().insertWithOnConflict(
                        AssignedProspect.D.INSTANCE.getTABLE_NAME(),
                        AssignedProspect.D.INSTANCE.getASSIGNED_PROSPECT_ID(),
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE
                );
                values2string += id + ", ";
            }
        }

        if (HPApp.Companion.getLOG_ENABLED()) {
            Log.d(TAG, "AssignedProspectdeleted = " + assign_deleted);
            Log.d(TAG, "updated = " + values2string);
        }

        getWritableDb().setTransactionSuccessful();
        getWritableDb().endTransaction();
    }

    /**
     * Get the prospects located on the coordinates
     * @param lat latitud number to be get prospects in this point
     * @param lon longitud number to be get prospects in this point
     * @return list of prospects in the given coordinates
     */
    @Override
    public ArrayList<Prospect> getProspects(double lat, double lon) {
        // Only rows whose coordinates equal the given values exactly are returned. No tolerance is
        // applied.
        Cursor cursor = null;
        try {
            cursor = getReadableDb().query(
                    Prospect.D.INSTANCE.getTABLE_NAME(),
                    null,
                    Prospect.D.INSTANCE.getLAT() + "=? AND " + Prospect.D.INSTANCE.getLON()+"=?",
                    new String[] {
                            String.valueOf(lat),
                            String.valueOf(lon)
                    },
                    null,
                    null,
                    null);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        ArrayList<Prospect> result = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                result.add(CursorModelConverter.convertToProspect(cursor));
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Get prospects assigned to an user
     * @param user_id id to be get prospects assigned
     * @return list of prospects ids of the user_id passed
     */
    @Override
    public ArrayList<Long> getAssignedProspects(long user_id) {
        ArrayList<Long> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getReadableDb().query(
                    AssignedProspect.D.INSTANCE.getTABLE_NAME(),
                    new String[]{AssignedProspect.D.INSTANCE.getASSIGNED_PROSPECT_ID()},
                    AssignedProspect.D.INSTANCE.getUSER_ID() + "=?",
                    new String[]{String.valueOf(user_id)},
                    null,
                    null,
                    null);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (cursor != null) {
            while (cursor.moveToNext()) {
                result.add(cursor.getLong(0));
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Flag prospect on the assigned prospects
     * @param prospect_id prospect to set/unset as flagged
     * @param user_id user with the prospect to change state
     * @param flagged true => mark prospect as flagged
     * @return true if absolute success
     */
    @Override
    public boolean setProspectFlagged(long prospect_id, long user_id, boolean flagged) {
        return updateAssignedProspectState(prospect_id, user_id, AssignedProspect.D.INSTANCE.getFLAGGED(), flagged);
    }

    /**
     * Flag prospect as active or not on the assigned prospects
     * @param prospect_id prospect to set/unset as active
     * @param user_id user with the prospect to change state
     * @param active true => mark prospect as active
     * @return true if absolute success
     */
    @Override
    public boolean setProspectActive(long prospect_id, long user_id, boolean active) {
        return updateAssignedProspectState(prospect_id, user_id, AssignedProspect.D.INSTANCE.getACTIVE(), active);
    }

    /**
     * Flag prospect as lost on the assigned prospects
     * @param prospect_id prospect to set/unset as lost
     * @param user_id user with the prospect to change state
     * @param lost true => mark prospect as lost
     * @return true if absolute success
     */
    @Override
    public boolean setProspectLost(long prospect_id, long user_id, boolean lost) {
        return updateAssignedProspectState(prospect_id, user_id, AssignedProspect.D.INSTANCE.getLOST(), lost);
    }


    /**
     * Flag prospect as sold on the assigned prospects
     * @param prospect_id prospect to set/unset as sold
     * @param user_id user with the prospect to change state
     * @param sold true => mark prospect as sold
     * @return true if absolute success
     */
    @Override
    public boolean setProspectSold(long prospect_id, long user_id, boolean sold) {
        return updateAssignedProspectState(prospect_id, user_id, AssignedProspect.D.INSTANCE.getSOLD(), sold);
    }

    /**
     * Assign/deassign prospects to user
     * @param prospect_id prospect to set/unset as assign to user
     * @param user_id user to change state and assign/deassign prospect
     * @param assigned true => mark prospect as assigned, else deassign
     * @return true if the last delete removed any row
     */
    @Override
    public boolean setProspectAssigned(long prospect_id[], long user_id, boolean assigned) {

        getWritableDb().beginTransaction();
        String values2string = "";
        long unassigned = 0;

        for (int i = 0; i < prospect_id.length; i++) {
            // The pair is deleted first, so assigning never leaves two rows for it and unassigning
            // just stops here.
            unassigned = getWritableDb().delete(
                    AssignedProspect.D.INSTANCE.getTABLE_NAME(),
                    AssignedProspect.D.INSTANCE.getASSIGNED_PROSPECT_ID()+"=? AND " + AssignedProspect.D.INSTANCE.getUSER_ID()+"=? ",
                    new String[] {
                            String.valueOf(prospect_id[i]),
                            String.valueOf(user_id)
                    }
            );

            if (assigned) {
                // Only prospect and user are written, so a new assignment does not keep any
                // earlier flagged, active, sold or lost values.
                ContentValues values = new ContentValues();
                values.put(AssignedProspect.D.INSTANCE.getASSIGNED_PROSPECT_ID(), prospect_id[i]);
                values.put(AssignedProspect.D.INSTANCE.getUSER_ID(), user_id);

                long id = getWritableDb().insertWithOnConflict(
                        AssignedProspect.D.INSTANCE.getTABLE_NAME(),
                        AssignedProspect.D.INSTANCE.getASSIGNED_PROSPECT_ID(),
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE
                );
                values2string += id + ", ";
            }
        }
        if (unassigned > 0 && HPApp.Companion.getLOG_ENABLED()) { Log.d(TAG, "setProspectAssigned DELETED: (" + unassigned + ") (assigned = "+assigned+") "); }
        if(!values2string.isEmpty() && HPApp.Companion.getLOG_ENABLED()) { Log.d(TAG, "setProspectAssigned INSERTS: (" + values2string + ") (assigned = "+assigned+") "); }

        getWritableDb().setTransactionSuccessful();
        getWritableDb().endTransaction();

        // unassigned is overwritten on each pass. For ids [5, 9], where only 5 had a row, the
        // result is false.
        return unassigned != 0;
    }

    /**
     * Delete all p_pl_d table data
     */
    @Override
    public void deleteAllProspect_ProspectsList_Dealer() {
        // These bulk deletes run without their own transaction. A caller that needs several of
        // them to succeed or fail together must wrap them.
        HPDb.getInstance().getWritableDb().delete(TABLE_PROSPECT_PROSPECTSLIST_DEALER,null, null);
    }

    /**
     * Delete all assigned prospects table data
     */
    @Override
    public void deleteAllAssignedProspects() {
        HPDb.getInstance().getWritableDb().delete(AssignedProspect.D.INSTANCE.getTABLE_NAME(),null, null);
    }

    /**
     * Delete all prospects lists table data
     */
    @Override
    public void deleteAllProspectsLists() {
        HPDb.getInstance().getWritableDb().delete(ProspectList.D.INSTANCE.getTABLE_NAME(),null, null);
    }

    /**
     * Delete all prospects table data
     */
    @Override
    public void deleteAllProspects() {
        HPDb.getInstance().getWritableDb().delete(Prospect.D.INSTANCE.getTABLE_NAME(),null, null);
    }

}
