/*
 * Owns the app's single SQLite database. A lazily built singleton opens it once and caches a
 * writable and a readable handle, and the protected accessors always read those handles through
 * the singleton. When the database file is first created, SQLiteOpenHelper calls onCreate, which
 * builds d_sp through PeopleDAO and then the dealer, salesperson, prospect-list, prospect,
 * assigned-prospect, p_pl_d and audit_logs tables. Most table and column names come from the D
 * objects of the domain models; d_sp, p_pl_d and audit_logs are literals. deleteAll empties all
 * eight tables but keeps the schema, while recreateDB drops them and builds them again on the
 * cached writable handle.
 */
package com.ixdalio.hino.prospect.v2.data.storage;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalrevik.utils.DBUtils;
import com.ixdalio.hino.App;
import com.ixdalio.hino.prospect.HPApp;
import com.ixdalio.hino.prospect.v2.domain.models.AssignedProspect;
import com.ixdalio.hino.prospect.v2.domain.models.Dealer;
import com.ixdalio.hino.prospect.v2.domain.models.Prospect;
import com.ixdalio.hino.prospect.v2.domain.models.ProspectList;
import com.ixdalio.hino.prospect.v2.domain.models.SalesPerson;

/**
 * Package-private, so only classes in this storage package can reach the helper and its handles.
 */
class HPDb extends SQLiteOpenHelper {

    /**
     * Matches the literal id primary-key column of the audit_logs and p_pl_d tables.
     */
    protected static final String KEY_ID="id";
    private static final String TAG = HPDb.class.getSimpleName();
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs. That body is empty
     * here, so tables that already exist keep their current columns.
     */
    private static final int DB_VERSION=1;
    private static final String DB_NAME="HinoProspect.db";

    /**
     * Both fields stay null until open() runs; getInstance() calls open() before it hands out the
     * singleton.
     */
    private SQLiteDatabase writableDb, readableDb;
    private static HPDb sInstance;

    protected HPDb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * The first call builds the helper from App.sAppContext and opens it, which runs onCreate on a
     * fresh install. Every later call returns the same object. App.sAppContext must already be set
     * before this is first used.
     */
    public static HPDb getInstance(){
        if(sInstance ==null){
            sInstance =new HPDb(App.sAppContext).open();
        }
        return sInstance;
    }

    private void logTables(){
        // Does nothing unless logging is enabled; when it is, every table is dumped through
        // DBUtils.logTable.
        if(HPApp.Companion.getLOG_ENABLED()){
            DBUtils.logTable(Prospect.D.INSTANCE.getTABLE_NAME(), getReadableDb(), true);
            DBUtils.logTable(ProspectList.D.INSTANCE.getTABLE_NAME(), getReadableDb(), true);
            DBUtils.logTable("p_pl_d", getReadableDb(), true);
            DBUtils.logTable(Dealer.D.INSTANCE.getTABLE_NAME(), getReadableDb(), true);
            DBUtils.logTable(SalesPerson.D.INSTANCE.getTABLE_NAME(), getReadableDb(), true);
            DBUtils.logTable("d_sp",writableDb, true);
            DBUtils.logTable(AssignedProspect.D.INSTANCE.getTABLE_NAME(), getReadableDb(), true);
        }
    }

    /**
     * Goes through getInstance(), so a caller always gets the singleton's handle even when this is
     * called on another HPDb object, and first use opens the database.
     */
    protected SQLiteDatabase getWritableDb() {
        return getInstance().writableDb;
    }

    protected SQLiteDatabase getReadableDb() {
        return getInstance().readableDb;
    }


    /**
     * Opening the writable database creates the file and runs onCreate if needed. SQLiteOpenHelper
     * then returns that same open database from getReadableDatabase, so both fields normally point
     * to one connection.
     */
    public HPDb open() {
        writableDb = super.getWritableDatabase();
        readableDb = super.getReadableDatabase();
        return this;
    }

    /**
     * Only delegates to the base class; per-connection setup would go here because it runs on
     * every open.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Tables are created in this order. If any statement throws SQLException, the trace is
        // printed and the exception is swallowed, so onCreate returns normally, the tables already
        // made remain, and the later ones are skipped.
        try {
            // d_sp is created by PeopleDAO on the same db handle passed to onCreate, not on the
            // cached fields, which are not yet set during the first open.
            PeopleDAO.getInstance().createTableDealerSalePerson(db);
            createTableDealers(db);
            createTableSalesPeople(db);
            createTableProspectLists(db);
            createTableProspects(db);
            createTableAssignedProspects(db);
            createTableProspect_ProspectsList_Dealer(db);
            createTableAuditLogs(db);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }



    protected void dropTable(SQLiteDatabase db, String table){
        // The table name is appended directly because SQL identifiers cannot be passed as bind
        // arguments. IF EXISTS lets a drop of a table that is already gone succeed quietly.
        db.execSQL(new StringBuilder().append("DROP TABLE IF EXISTS ").append(table).toString());
    }

    /**
     * Drops the same eight tables that onCreate builds, so running onCreate right after restores
     * an empty schema.
     */
    public void dropDB(SQLiteDatabase db){
        dropTable(db,"d_sp");

        dropTable(db,Dealer.D.INSTANCE.getTABLE_NAME());
        dropTable(db, SalesPerson.D.INSTANCE.getTABLE_NAME());
        dropTable(db, ProspectList.D.INSTANCE.getTABLE_NAME());
        dropTable(db, Prospect.D.INSTANCE.getTABLE_NAME());
        dropTable(db, AssignedProspect.D.INSTANCE.getTABLE_NAME());
        dropTable(db, "audit_logs");
        dropTable(db, "p_pl_d");

    }



    /**
     * Removes every row but keeps the tables. A null where clause deletes all rows. The deletes
     * commit together only when endTransaction runs after setTransactionSuccessful.
     */
    public void deleteAll(){
        getWritableDb().beginTransaction();
        getWritableDb().delete("d_sp",null,null);
        getWritableDb().delete(Dealer.D.INSTANCE.getTABLE_NAME(), null,null);
        getWritableDb().delete(SalesPerson.D.INSTANCE.getTABLE_NAME(), null, null);
        getWritableDb().delete(ProspectList.D.INSTANCE.getTABLE_NAME(), null, null);
        getWritableDb().delete(Prospect.D.INSTANCE.getTABLE_NAME(), null, null);
        getWritableDb().delete(AssignedProspect.D.INSTANCE.getTABLE_NAME(), null, null);
        getWritableDb().delete("p_pl_d", null, null);
        getWritableDb().delete("audit_logs", null, null);
        getWritableDb().setTransactionSuccessful();
        getWritableDb().endTransaction();
    }

    /**
     * Uses the cached writable handle, so open() must already have run. All stored rows are lost.
     */
    public void recreateDB(){
        dropDB(writableDb);
        onCreate(writableDb);
    }


    /**
     * Primary key is the model's _ID column; DEALER_CODE, LAT and LON are declared INTEGER and the
     * rest TEXT.
     */
    public void createTableDealers(SQLiteDatabase db) {
        db.execSQL(new StringBuilder().append("CREATE TABLE ").append(Dealer.D.INSTANCE.getTABLE_NAME())
                .append(" (").append(Dealer.D.INSTANCE.get_ID()).append(" INTEGER PRIMARY KEY, ")
                .append(Dealer.D.INSTANCE.getDEALER_CODE()).append(" INTEGER, ")
                .append(Dealer.D.INSTANCE.getNAME()).append(" TEXT, ")
                .append(Dealer.D.INSTANCE.getSTREET_ADDRESS()).append(" TEXT, ")
                .append(Dealer.D.INSTANCE.getSTATE_PROVINCE()).append(" TEXT, ")
                .append(Dealer.D.INSTANCE.getCITY()).append(" TEXT, ")
                .append(Dealer.D.INSTANCE.getZIP_POSTAL_CODE()).append(" TEXT, ")
                .append(Dealer.D.INSTANCE.getCOUNTRY()).append(" TEXT, ")
                .append(Dealer.D.INSTANCE.getPHONE()).append(" TEXT, ")
                .append(Dealer.D.INSTANCE.getLAT()).append(" INTEGER, ")
                .append(Dealer.D.INSTANCE.getLON()).append(" INTEGER);").toString());
    }

    /**
     * SalesPerson rows hold names, initials and an integer type id, keyed by the model's _ID
     * column.
     */
    public void createTableSalesPeople(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + SalesPerson.D.INSTANCE.getTABLE_NAME() + " (" + SalesPerson.D.INSTANCE.get_ID() + " INTEGER PRIMARY KEY, "
                + SalesPerson.D.INSTANCE.getFIRSTNAME() + " TEXT, "
                + SalesPerson.D.INSTANCE.getLASTNAME() + " TEXT, "
                + SalesPerson.D.INSTANCE.getINITIALS() + " TEXT, "
                + SalesPerson.D.INSTANCE.getTYPE_ID() + " INTEGER );");
    }

    /**
     * The ACTIVE, SOLD, LOST, FLAGGED and EXPECTED_CLOSE_DATE_SEC columns default to 0, so an
     * insert that leaves them out reads back as 0.
     */
    public void createTableAssignedProspects(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE " + AssignedProspect.D.INSTANCE.getTABLE_NAME() + " ("
                + AssignedProspect.D.INSTANCE.get_ID() + " INTEGER PRIMARY KEY, "
                + AssignedProspect.D.INSTANCE.getASSIGNED_PROSPECT_ID() + " INTEGER, "
                + AssignedProspect.D.INSTANCE.getUSER_ID() + " INTEGER, "
                + AssignedProspect.D.INSTANCE.getACTIVE() + " INTEGER DEFAULT 0, "
                + AssignedProspect.D.INSTANCE.getSOLD() + " INTEGER DEFAULT 0, "
                + AssignedProspect.D.INSTANCE.getLOST() + " INTEGER DEFAULT 0, "
                + AssignedProspect.D.INSTANCE.getFLAGGED() + " INTEGER DEFAULT 0, "
                + AssignedProspect.D.INSTANCE.getEXPECTED_CLOSE_DATE_SEC() + " INTEGER DEFAULT 0);");
    }


    /**
     * Column names here are literals, not model constants. The deleted column defaults to 0.
     */
    public void createTableAuditLogs(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE audit_logs (id INTEGER PRIMARY KEY, "
                + "user_id INTEGER, "
                + "prospect_id INTEGER, "
                + "description TEXT, "
                + "created TEXT, "
                + "updated TEXT, "
                + "deleted INTEGER DEFAULT 0, "
                + "deleted_date TEXT, "
                + "app_created INTEGER, "
                + "created_user_id INTEGER "
                + ");");
    }


    /**
     * Largest table. SEEN is the only column with a default (0); all other columns are NULL unless
     * an insert sets them.
     */
    public void createTableProspects(SQLiteDatabase db) {
        db.execSQL(new StringBuilder().append("CREATE TABLE ")
                .append(Prospect.D.INSTANCE.getTABLE_NAME())
                .append(" (").append(Prospect.D.INSTANCE.get_ID()).append(" INTEGER PRIMARY KEY, ")
                .append(Prospect.D.INSTANCE.getNAME()).append(" TEXT, ")
                .append(Prospect.D.INSTANCE.getADDRESS()).append(" TEXT, ")
                .append(Prospect.D.INSTANCE.getCITY()).append(" TEXT, ")
                .append(Prospect.D.INSTANCE.getSTATE()).append(" TEXT, ")
                .append(Prospect.D.INSTANCE.getZIP()).append(" TEXT, ")
                .append(Prospect.D.INSTANCE.getPHONE()).append(" TEXT, ")
                .append(Prospect.D.INSTANCE.getCONTACT()).append(" TEXT, ")
                .append(Prospect.D.INSTANCE.getLAT()).append(" INTEGER, ")
                .append(Prospect.D.INSTANCE.getLON()).append(" INTEGER, ")
                .append(Prospect.D.INSTANCE.getVOCATION()).append(" TEXT, ")
                .append(Prospect.D.INSTANCE.getNFS()).append(" INTEGER, ")
                .append(Prospect.D.INSTANCE.getLFS()).append(" INTEGER, ")
                .append(Prospect.D.INSTANCE.getMAKE_1()).append(" TEXT, ")
                .append(Prospect.D.INSTANCE.getMAKE_2()).append(" TEXT, ")
                .append(Prospect.D.INSTANCE.getVEH_0_2()).append(" INTEGER, ")
                .append(Prospect.D.INSTANCE.getVEH_3_5()).append(" INTEGER, ")
                .append(Prospect.D.INSTANCE.getVEH_6_8()).append(" INTEGER, ")
                .append(Prospect.D.INSTANCE.getVEH_9_99()).append(" INTEGER, ")
                .append(Prospect.D.INSTANCE.getCREATED()).append(" TEXT, ")
                .append(Prospect.D.INSTANCE.getUPDATED()).append(" INTEGER, ")
                .append(Prospect.D.INSTANCE.getDELETED()).append(" INTEGER, ")
                .append(Prospect.D.INSTANCE.getDELETED_DATE()).append(" INTEGER, ")
                .append(Prospect.D.INSTANCE.getFIRST_ACTIVE_DATE()).append(" INTEGER, ")
                .append(Prospect.D.INSTANCE.getCUSTOMER_ID()).append(" INTEGER, ")
                .append(Prospect.D.INSTANCE.getHINO_BODY()).append(" TEXT, ")
                .append(Prospect.D.INSTANCE.getAFFINITY()).append(" INTEGER, ")
                .append(Prospect.D.INSTANCE.getSWITCHER()).append(" INTEGER, ")
                .append(Prospect.D.INSTANCE.getCREDIT_SCORE()).append(" INTEGER, ")
                .append(Prospect.D.INSTANCE.getREADINESS()).append(" INTEGER, ")
                .append(Prospect.D.INSTANCE.getSEEN()).append(" INTEGER DEFAULT 0);").toString());
    }

    /**
     * Each list row has a name, integer SALES, PARTS, SERVICE and DELETED columns, and TEXT
     * CREATED and UPDATED columns.
     */
    public void createTableProspectLists(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + ProspectList.D.INSTANCE.getTABLE_NAME()
                + " (" + ProspectList.D.INSTANCE.get_ID() + " INTEGER PRIMARY KEY, "
                + ProspectList.D.INSTANCE.getNAME() + " TEXT, "
                + ProspectList.D.INSTANCE.getSALES() + " INTEGER, "
                + ProspectList.D.INSTANCE.getPARTS() + " INTEGER, "
                + ProspectList.D.INSTANCE.getSERVICE() + " INTEGER, "
                + ProspectList.D.INSTANCE.getDELETED() + " INTEGER, "
                + ProspectList.D.INSTANCE.getCREATED() + " TEXT, "
                + ProspectList.D.INSTANCE.getUPDATED() + " TEXT );");
    }

    /**
     * Each row links one prospect, one prospect list and one dealer by their ids. SQLite checks
     * these foreign keys only when foreign-key enforcement is turned on for the connection.
     */
    public void createTableProspect_ProspectsList_Dealer(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE p_pl_d (id INTEGER PRIMARY KEY, "
                + "p_pl_d_prospect INTEGER, "
                + "p_pl_d_prospect_list INTEGER, "
                + "p_pl_d_dealer INTEGER, "

                // Foreign Key
                + "FOREIGN KEY(p_pl_d_prospect_list) REFERENCES " + ProspectList.D.INSTANCE.getTABLE_NAME() + "(" + ProspectList.D.INSTANCE.get_ID() + "),"
                + "FOREIGN KEY(p_pl_d_prospect) REFERENCES " + Prospect.D.INSTANCE.getTABLE_NAME() + "(" + Prospect.D.INSTANCE.get_ID() + "),"
                + "FOREIGN KEY(p_pl_d_dealer) REFERENCES " + Dealer.D.INSTANCE.getTABLE_NAME() + "(" + Dealer.D.INSTANCE.get_ID() + "));");
    }


    /**
     * SQLiteOpenHelper calls this when the stored version is lower than DB_VERSION; with the body
     * empty, such an upgrade changes no table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
