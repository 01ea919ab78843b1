/*
 * Stores dealers and sales people in SQLite tables reached through the HPDb base, along with the
 * d_sp table, where each row pairs a dealer id with a sales person id and an active flag. The two
 * update methods each replace a whole list inside one transaction. They delete rows whose ids are
 * absent from the incoming list, then insert or replace the rest, and updateSalesPeople also
 * rebuilds every d_sp row from each person's dealer list. Readers query these tables, join through
 * d_sp where needed and turn rows into models with CursorModelConverter. The current user is read
 * and saved through HPApp.userPersistence instead, and one instance created on first request is
 * shared.
 */
package com.ixdalio.hino.prospect.v2.data.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalrevik.utils.Utils;
import com.ixdalio.hino.App;
import com.ixdalio.hino.prospect.HPApp;
import com.ixdalio.hino.prospect.domain.engines.filters.filtertypes.FilterDealership;
import com.ixdalio.hino.prospect.v2.domain.engines.ProspectFilter;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.apimessagemodels.UserActivation;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.storage.daointerfaces.HPPeopleDaoI;
import com.ixdalio.hino.prospect.v2.domain.models.CurrentUser;
import com.ixdalio.hino.prospect.v2.domain.models.Dealer;
import com.ixdalio.hino.prospect.v2.domain.models.SalesPerson;

import java.util.ArrayList;
import java.util.List;

/**
 * Single store for dealers, sales people and the d_sp table that links them. The current user is
 * kept through HPApp.userPersistence, not in these tables.
 */
public class PeopleDAO extends HPDb implements HPPeopleDaoI {

    private static final String TAG = PeopleDAO.class.getSimpleName();
    /* Dealer Sales Person relations */
    static final String TABLE_DEALER_SALES_PERSON = "d_sp";
    /**
     * Holds the dealer id of a link and is declared as a foreign key to the dealer table's id
     * column.
     */
    static final String KEY_D_SP_DEALER = "d_sp_dealer";
    static final String KEY_D_SP_SALES_PERSON = "d_sp_sales_person";
    /**
     * Stored as INTEGER and copied from DealerDetail.getActive() or UserActivation.active.
     */
    static final String KEY_D_SP_ACTIVE = "d_sp_active";

    private static PeopleDAO sInstance;

    /**
     * Returns the shared instance, building it from App.sAppContext on the first call.
     */
    public static PeopleDAO getInstance() {
        if (sInstance == null) {
            sInstance = new PeopleDAO(App.sAppContext);
        }

        return sInstance;
    }

    private PeopleDAO(Context context) {
        super(context);
    }

    /**
     * Uses CREATE TABLE without IF NOT EXISTS, so running it when d_sp already exists makes
     * execSQL throw SQLException.
     */
    void createTableDealerSalePerson(SQLiteDatabase db) {
        String CREATE_D_SP_TABLE = "CREATE TABLE " + TABLE_DEALER_SALES_PERSON + " ("
                + "id INTEGER PRIMARY KEY, "
                + KEY_D_SP_DEALER + " INTEGER, "
                + KEY_D_SP_SALES_PERSON + " INTEGER, "
                + KEY_D_SP_ACTIVE + " INTEGER, "
                + "FOREIGN KEY(" + KEY_D_SP_DEALER + ") REFERENCES " + Dealer.D.INSTANCE.getTABLE_NAME() + "(" + Dealer.D.INSTANCE.get_ID() + "),"
                + "FOREIGN KEY(" + KEY_D_SP_SALES_PERSON + ") REFERENCES " + SalesPerson.D.INSTANCE.getTABLE_NAME() + "(" + SalesPerson.D.INSTANCE.get_ID() + ")"
                + ");";
        db.execSQL(CREATE_D_SP_TABLE);
    }

    @Override
    public CurrentUser getCurrentUser() {
        // Not read from SQLite but from the same HPApp.userPersistence store that
        // updateCurrentUser writes to.
        return HPApp.userPersistence.getUser();
    }

    @Override
    public void updateDealers(List<Dealer> dealers) {
        // The delete and all inserts share one transaction. If anything throws, endTransaction in
        // finally runs without setTransactionSuccessful and the dealer table keeps its previous
        // rows.
        getWritableDb().beginTransaction();
        try {
            // Builds a comma-separated id list: ids 4, 9 and 12 give "4,9,12," and the trailing
            // comma is then cut to "4,9,12".
            String ids = "";
            for (Dealer dealer : dealers) {
                ids += dealer.getId() + ",";
            }
            // The list must not be empty: with no dealers, ids is "" and substring(0, -1) throws
            // StringIndexOutOfBoundsException before the delete, so nothing is committed.
            ids = ids.substring(0, ids.length() - 1);

			/* Remove dealer that don't appear in the list anymore */
            getWritableDb().delete(Dealer.D.INSTANCE.getTABLE_NAME(),
                    Dealer.D.INSTANCE.get_ID() + " NOT IN ("
                            + ids + ")", null);

            // Collects each insert's returned row id for the debug log only; insertWithOnConflict
            // returns -1 for a row it could not write.
            String inserted = "";
            // CONFLICT_REPLACE makes each insert an upsert keyed on the id: an existing row with
            // the same id is deleted and replaced by these values.
            for (Dealer dealer : dealers) {
                ContentValues values = new ContentValues();
                values.put(Dealer.D.INSTANCE.get_ID(), dealer.getId());
                values.put(Dealer.D.INSTANCE.getNAME(), dealer.getName());
                values.put(Dealer.D.INSTANCE.getDEALER_CODE(), dealer.getDealer_code());
                values.put(Dealer.D.INSTANCE.getSTREET_ADDRESS(), dealer.getStreet_address());
                values.put(Dealer.D.INSTANCE.getSTATE_PROVINCE(), dealer.getState_province());
                values.put(Dealer.D.INSTANCE.getCITY(), dealer.getCity());
                // Hyphens are stripped, so "12345-6789" is stored as "123456789".
                values.put(Dealer.D.INSTANCE.getZIP_POSTAL_CODE(), dealer.getZip_postal_code().replace("-", ""));
                values.put(Dealer.D.INSTANCE.getCOUNTRY(), dealer.getCountry());
                values.put(Dealer.D.INSTANCE.getPHONE(), dealer.getPhone());
                values.put(Dealer.D.INSTANCE.getLAT(), dealer.getLat());
                values.put(Dealer.D.INSTANCE.getLON(), dealer.getLon());

                // Inserting Row
                inserted += getWritableDb().insertWithOnConflict(Dealer.D.INSTANCE.getTABLE_NAME(), null, values,
                        SQLiteDatabase.CONFLICT_REPLACE) + ", ";
            }

            if (HPApp.Companion.getLOG_ENABLED())
                Log.d(TAG, "Dealers updated = " + inserted);

            // Marks the transaction for commit; without this call endTransaction rolls everything
            // back.
            getWritableDb().setTransactionSuccessful();
        } finally {
            getWritableDb().endTransaction();
        }
    }

    @Override
    public ArrayList<Dealer> getDealers() {

        Cursor cursor = null;
        try {
            // Reads all columns with no filter or order. If the query throws, the stack trace is
            // printed and an empty list is returned.
            cursor = getReadableDb().query(Dealer.D.INSTANCE.getTABLE_NAME(), null, null, null, null, null, null);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        ArrayList<Dealer> dealers = new ArrayList<Dealer>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                dealers.add(CursorModelConverter.convertToDealer(cursor));
            }
            cursor.close();
        }

        return dealers;
    }

    @Override
    public ArrayList<Long> getDealersIds() {

        Cursor cursor = null;
        try {
            cursor = getReadableDb().query(Dealer.D.INSTANCE.getTABLE_NAME(), new String[]{Dealer.D.INSTANCE.get_ID()}, null, null, null, null, null);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        ArrayList<Long> ids = new ArrayList<Long>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Only the id column was requested, so it sits at index 0.
                ids.add(cursor.getLong(0));
            }
            cursor.close();
        }

        return ids;
    }

    @Override
    public ArrayList<Dealer> getDealers(long salesPersonId) {

        String DEALER_TABLE_NAME = Dealer.D.INSTANCE.getTABLE_NAME();

        // Because the WHERE tests a d_sp column, dealers with no link to this person drop out and
        // the LEFT JOIN behaves as an inner join. SELECT * returns dealer and d_sp columns
        // together, including the d_sp row id, so DISTINCT merges nothing when one dealer has two
        // d_sp rows for the same person.
        String select = "SELECT DISTINCT  *  " +
                "FROM " + DEALER_TABLE_NAME +
                " LEFT JOIN " + TABLE_DEALER_SALES_PERSON + " ON " + DEALER_TABLE_NAME + "." + Dealer.D.INSTANCE.get_ID() + " = " + TABLE_DEALER_SALES_PERSON + "." + KEY_D_SP_DEALER +
                " WHERE " + TABLE_DEALER_SALES_PERSON + "." + KEY_D_SP_SALES_PERSON + " = " + salesPersonId;

        Cursor cursor = null;
        try {
            cursor = getReadableDb().rawQuery(select, null);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Unlike getDealers(), a failed query gives null instead of an empty list, so callers need
        // a null check.
        if (cursor != null) {
            ArrayList<Dealer> dealers = new ArrayList<Dealer>();
            while (cursor.moveToNext()) {
                dealers.add(CursorModelConverter.convertToDealer(cursor));
            }
            cursor.close();

            return dealers;
        }

        return null;
    }

    @Override
    public ArrayList<SalesPerson.DealerDetail> getDealersDetails(long salesPersonId) {


        String DEALER_TABLE_NAME = Dealer.D.INSTANCE.getTABLE_NAME();

        // Selects the person, dealer and active columns from d_sp plus the dealer's name, id and
        // code, which is what convertToDealerDetail receives. With no d_sp row id in the list,
        // DISTINCT does merge duplicate pairings. The final AND repeats the join condition.
        String select = "SELECT DISTINCT " +
                TABLE_DEALER_SALES_PERSON + "." + KEY_D_SP_SALES_PERSON + ", " +
                TABLE_DEALER_SALES_PERSON + "." + KEY_D_SP_DEALER + ", " +
                TABLE_DEALER_SALES_PERSON + "." + KEY_D_SP_ACTIVE + ", " +
                DEALER_TABLE_NAME + "." + Dealer.D.INSTANCE.getNAME() + " , " +
                DEALER_TABLE_NAME + "." + Dealer.D.INSTANCE.get_ID() + " , " +
                DEALER_TABLE_NAME + "." + Dealer.D.INSTANCE.getDEALER_CODE() +
                " FROM " + DEALER_TABLE_NAME +
                " LEFT JOIN " + TABLE_DEALER_SALES_PERSON + " ON " + DEALER_TABLE_NAME + "." + Dealer.D.INSTANCE.get_ID() + " = " + TABLE_DEALER_SALES_PERSON + "." + KEY_D_SP_DEALER +
                " WHERE " + TABLE_DEALER_SALES_PERSON + "." + KEY_D_SP_SALES_PERSON + " = " + salesPersonId +
                " AND " + DEALER_TABLE_NAME + "." + Dealer.D.INSTANCE.get_ID() + " = " + TABLE_DEALER_SALES_PERSON + "." + KEY_D_SP_DEALER;

        Cursor c = null;
        try {
            c = getReadableDb().rawQuery(select, null);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Returns null only when the query threw; no matches give an empty list.
        if (c != null) {
            ArrayList<SalesPerson.DealerDetail> dealers = new ArrayList<>();
            while (c.moveToNext()) {
                dealers.add(CursorModelConverter.convertToDealerDetail(c));
            }
            c.close();

            return dealers;
        }

        return null;
    }

    @Override
    public Dealer getDealer(long dealerId) {
        Cursor cursor = null;
        try {
            // The id is passed as a bound argument. The result is null when the query throws or
            // no dealer has that id.
            cursor = getReadableDb().query(Dealer.D.INSTANCE.getTABLE_NAME(), null,
                    Dealer.D.INSTANCE.get_ID() + "=?",
                    new String[]{String.valueOf(dealerId)}, null, null, null);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // moveToFirst is false when no dealer has the id, and the cursor is closed on both
        // branches.
        if (cursor != null && cursor.moveToFirst()) {
            Dealer dealer = CursorModelConverter.convertToDealer(cursor);
            cursor.close();
            return dealer;
        } else {
            if (cursor != null) cursor.close();
            return null;
        }
    }

    @Override
    public void setSalePersonActive(UserActivation userActivation) {

        ContentValues values = new ContentValues();
        // A dealerId of -1 widens the update to all of this person's links: the dealer column is
        // neither set nor matched. With userId 7 and dealerId 3 the WHERE is "d_sp_sales_person =
        // 7 AND d_sp_dealer = 3"; with dealerId -1 it is only "d_sp_sales_person = 7".
        if (userActivation.dealerId != -1)
            values.put(KEY_D_SP_DEALER, userActivation.dealerId);

        // Writes back the same person id the WHERE matches on, so only the active flag and, when
        // given, the dealer id carry new data.
        values.put(KEY_D_SP_SALES_PERSON, userActivation.userId);
        values.put(KEY_D_SP_ACTIVE, userActivation.active);

        // Only updates existing links; when no d_sp row matches, nothing is inserted and rows is
        // 0.
        int rows = getWritableDb().update(TABLE_DEALER_SALES_PERSON, values,
                KEY_D_SP_SALES_PERSON + " = " + userActivation.userId + ((userActivation.dealerId == -1) ? "" : (" AND " + KEY_D_SP_DEALER + " = " + userActivation.dealerId)), null);

        // Logs only when at least one link changed.
        if (rows > 0) {
            if (HPApp.Companion.getLOG_ENABLED())
                Log.d(TAG, "setSalePersonActive UPDATED: (" + rows + ") " + userActivation);
        }
    }

    @Override
    public void updateSalesPeople(List<SalesPerson> salesPeople) {
        // Person deletes, the full d_sp wipe and all inserts commit together or roll back together
        // in finally.
        getWritableDb().beginTransaction();
        try {
            String salePersonIds = "";
            String dealerSalePersonIds = "";

            for (SalesPerson salesPerson : salesPeople) {
                salePersonIds += salesPerson.getId() + ",";
            }
            // As in updateDealers, an empty list makes substring(0, -1) throw before any delete,
            // so nothing is committed.
            salePersonIds = salePersonIds.substring(0, salePersonIds.length() - 1);

            String inserted = "";

			/* Remove sales people that don't appear in the list anymore */
            getWritableDb().delete(SalesPerson.D.INSTANCE.getTABLE_NAME(),
                    SalesPerson.D.INSTANCE.get_ID() + " NOT IN ("
                            + salePersonIds + ")", null);

			/* Remove all relations with sales people */
            getWritableDb().delete(TABLE_DEALER_SALES_PERSON, null, null);

            // By this point every d_sp row has been deleted, including links of people who stay,
            // so the loops below must recreate all links from the incoming lists. Person rows are
            // upserted by id through CONFLICT_REPLACE.
            for (SalesPerson salesPerson : salesPeople) {
                ContentValues values = new ContentValues();
                values.put(SalesPerson.D.INSTANCE.get_ID(), salesPerson.getId());
                values.put(SalesPerson.D.INSTANCE.getFIRSTNAME(), salesPerson.getFirst_name());
                values.put(SalesPerson.D.INSTANCE.getLASTNAME(), salesPerson.getLast_name());
                values.put(SalesPerson.D.INSTANCE.getTYPE_ID(), salesPerson.getType_id());
                values.put(SalesPerson.D.INSTANCE.getINITIALS(), salesPerson.getInitials());

                // Inserting Row
                inserted += getWritableDb().insertWithOnConflict(
                        SalesPerson.D.INSTANCE.getTABLE_NAME(),
                        SalesPerson.D.INSTANCE.get_ID(), values,
                        SQLiteDatabase.CONFLICT_REPLACE) + ", ";
            }

			/* Set relations between sales people and theirs dealers */
            for (SalesPerson salesPerson : salesPeople) {
                // Each DealerDetail becomes one new d_sp row carrying its dealer id and active
                // flag, so getDealers() must not return null for any person. The returned row ids
                // are concatenated with no separator and used only in the log.
                for (SalesPerson.DealerDetail dealer : salesPerson.getDealers()) {
                    ContentValues values = new ContentValues();
                    values.put(KEY_D_SP_DEALER, dealer.getId());
                    values.put(KEY_D_SP_SALES_PERSON, salesPerson.getId());
                    values.put(KEY_D_SP_ACTIVE, dealer.getActive());

                    // Inserting Row
                    dealerSalePersonIds += getWritableDb().insert(TABLE_DEALER_SALES_PERSON, null, values);
                }
            }

            if (HPApp.Companion.getLOG_ENABLED()) {
                Log.d(TAG, "Sales people updated = " + inserted);
                Log.d(TAG, "DealerSalesPersonRelation created = " + dealerSalePersonIds);
            }

            getWritableDb().setTransactionSuccessful();
        } finally {
            getWritableDb().endTransaction();
        }
    }

    @Override
    public SalesPerson getSalesPerson(long id) {
        Cursor c = null;
        try {
            // Matches on the id, which is concatenated into the selection; only the first matching
            // row is converted.
            c = getReadableDb().query(SalesPerson.D.INSTANCE.getTABLE_NAME(), null,
                    SalesPerson.D.INSTANCE.get_ID() + "=" + id, null, null, null,
                    null);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (c != null && c.moveToNext()) {
            SalesPerson salesPerson = CursorModelConverter.convertToSalePerson(c);
            c.close();
            return salesPerson;
        }
        if (c != null) c.close();

        return null;
    }

    @Override
    public ArrayList<SalesPerson> getSalesPeopleWithDealers(boolean withOptDealer, ProspectFilter prospectFilter, ArrayList<Long> filteredDealerIds) {

        String DEALER_TABLE_NAME = Dealer.D.INSTANCE.getTABLE_NAME();
        String SP_TABLE_NAME = SalesPerson.D.INSTANCE.getTABLE_NAME();

        // The three-table FROM with WHERE equalities is an inner join, so each row is one
        // person-dealer pair and people with no links are absent. There is no ORDER BY, so the
        // merge below only combines rows of one person when they arrive one after another.
        String select = "SELECT DISTINCT " +
                SP_TABLE_NAME + ".*, " +
                TABLE_DEALER_SALES_PERSON + "." + KEY_D_SP_SALES_PERSON + ", " +
                TABLE_DEALER_SALES_PERSON + "." + KEY_D_SP_DEALER + ", " +
                TABLE_DEALER_SALES_PERSON + "." + KEY_D_SP_ACTIVE + ", " +
                DEALER_TABLE_NAME + "." + Dealer.D.INSTANCE.getNAME() + " , " +
                DEALER_TABLE_NAME + "." + Dealer.D.INSTANCE.get_ID() + " , " +
                DEALER_TABLE_NAME + "." + Dealer.D.INSTANCE.getDEALER_CODE() +
                " FROM " + SalesPerson.D.INSTANCE.getTABLE_NAME() + ", " + TABLE_DEALER_SALES_PERSON + ", " + Dealer.D.INSTANCE.getTABLE_NAME() +
                " WHERE " + TABLE_DEALER_SALES_PERSON + "." + KEY_D_SP_SALES_PERSON + " = " + SP_TABLE_NAME + "." + SalesPerson.D.INSTANCE.get_ID() +
                " AND " + DEALER_TABLE_NAME + "." + Dealer.D.INSTANCE.get_ID() + " = " + TABLE_DEALER_SALES_PERSON + "." + KEY_D_SP_DEALER;

        String dealerFilter = "";
        // Applies only when the filter is a FilterDealership with filters set. Its checked dealers
        // become an IN list: dealers 2 and 5 add "AND <dealer id> IN (2,5)".
        if (prospectFilter != null && prospectFilter.hasFilters() && prospectFilter instanceof FilterDealership) {
            FilterDealership filterDealership = (FilterDealership) prospectFilter;
            for (Dealer dealer : filterDealership.getCheckedDealers())
                dealerFilter += dealer.getId() + ",";

            dealerFilter = Utils.removeLastChar(dealerFilter);
            select += " AND " + DEALER_TABLE_NAME + "." + Dealer.D.INSTANCE.get_ID() + " IN (" + dealerFilter + ")";
        }

        // A second IN clause is ANDed on, so when both are present only dealers in both lists
        // remain: (2,5) and (5,8) leave only dealer 5.
        if (filteredDealerIds != null && filteredDealerIds.size() > 0) {

            // Reset because dealerFilter may still hold the list from the FilterDealership branch.
            dealerFilter = "";
            for (Long id : filteredDealerIds) {
                dealerFilter += id + ",";
            }

            dealerFilter = Utils.removeLastChar(dealerFilter);
            select += " AND " + DEALER_TABLE_NAME + "." + Dealer.D.INSTANCE.get_ID() + " IN (" + dealerFilter + ")";
        }

        Cursor c = null;
        try {
            c = getReadableDb().rawQuery(select, null);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Null only when the query threw.
        if (c != null) {
            ArrayList<SalesPerson> peopleWithDealers = new ArrayList<>();
            // Each converted row is treated as carrying its one dealer at getDealers().get(0).
            // Without withOptDealer, rows with the same id in a row are merged: rows (7,A), (7,B),
            // (9,C) give person 7 with dealers A and B, then person 9 with C.
            while (c.moveToNext()) {
                SalesPerson salesPerson = CursorModelConverter.convertToSalePerson(c);

				/* Merge salesperson having multiple dealers in one object */
                if (!withOptDealer && peopleWithDealers.size() > 0 && peopleWithDealers.get(peopleWithDealers.size() - 1).getId() == salesPerson.getId() && salesPerson.getDealers().size() > 0) {
                    //Add this row's dealer to the previous entry of the same sales person
                    peopleWithDealers.get(peopleWithDealers.size() - 1).getDealers().add(salesPerson.getDealers().get(0));
                } else { //New
                    // With withOptDealer, every row stays a separate entry. The row's dealer moves
                    // to optDealer and the list is set to null, so a person with three dealers
                    // appears three times.
                    if (withOptDealer) {
                        salesPerson.setOptDealer(salesPerson.getDealers().get(0));
                        salesPerson.setDealers(null);
                    }
                    peopleWithDealers.add(salesPerson);
                }


            }
            c.close();

            return peopleWithDealers;
        }
        return null;
    }

    @Override
    public ArrayList<SalesPerson> getSalesPeople() {
        Cursor c = null;
        try {
            // Sorted by last name, then first name. Unlike getSalesPeopleWithDealers, this also
            // returns people with no d_sp links.
            c = getReadableDb().query(SalesPerson.D.INSTANCE.getTABLE_NAME(), null, null, null, null, null, SalesPerson.D.INSTANCE.getLASTNAME() + " ASC, " + SalesPerson.D.INSTANCE.getFIRSTNAME() + " ASC");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        ArrayList<SalesPerson> salesPeople = new ArrayList<SalesPerson>();
        if (c != null) {
            while (c.moveToNext()) {
                salesPeople.add(CursorModelConverter.convertToSalePerson(c));
            }
            c.close();
        }

        return salesPeople;
    }

    @Override
    public void updateCurrentUser(CurrentUser person) {
        // Saves to HPApp.userPersistence, which getCurrentUser reads back; the sales people table
        // is not touched.
        HPApp.userPersistence.saveUser(person);
    }
}
