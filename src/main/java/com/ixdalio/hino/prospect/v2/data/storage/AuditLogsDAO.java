/*
 * Stores and reads audit log rows in the "audit_logs" SQLite table through one lazily created
 * shared instance. The read path selects only the creation time and description for one prospect,
 * newest first, and turns each row into an AuditLog with CursorModelConverter. The write path
 * upserts a whole batch inside one transaction, replacing any row whose "id" already exists, and a
 * third method empties the table.
 */
package com.ixdalio.hino.prospect.v2.data.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixdalio.hino.App;
import com.ixdalio.hino.prospect.HPApp;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.storage.daointerfaces.AuditLogsDaoI;
import com.ixdalio.hino.prospect.v2.domain.models.AuditLog;

import java.util.ArrayList;
import java.util.List;

public class AuditLogsDAO extends HPDb implements AuditLogsDaoI {

    private static AuditLogsDAO sInstance;

    /**
     * The first call builds the instance from the application context held by App, and later calls
     * return that same object.
     */
    public static AuditLogsDAO getInstance() {
        if (sInstance == null) {
            sInstance = new AuditLogsDAO(App.sAppContext);
        }

        return sInstance;
    }

    private AuditLogsDAO(Context pContext) {
        super(pContext);
    }

    private static final String TAG = AuditLogsDAO.class.getSimpleName();

    @Override
    public ArrayList<AuditLog> getAuditLogs(long pProspectId) {
        ArrayList<AuditLog> result = new ArrayList<>();
        // Binding the prospect id as an argument keeps the value out of the SQL text, and the
        // projection keeps only the two columns that convertToAuditLog reads.
        String sqlWhereClause = "prospect_id=?";
        String[] sqlWhereArgs = { String.valueOf(pProspectId) };
        String[] sqlColumns = { "app_created", "description" };
        String orderBy = "app_created DESC";
        // Query
        Cursor cursor = null;
        try {
            // A SQLException is only printed, which leaves the cursor null, so a failed query
            // yields an empty list instead of an exception.
            cursor = getReadableDb().query("audit_logs", sqlColumns, sqlWhereClause, sqlWhereArgs, null,
                    null, orderBy);
        } catch (SQLException se) {
            se.printStackTrace();
        }
        // The cursor starts before the first row, so moveToNext visits every row in turn, and the
        // loop runs zero times for a prospect with no logs.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                result.add(CursorModelConverter.convertToAuditLog(cursor));
            }
            cursor.close();
        }

        return result;
    }

    @Override
    public void updateAuditLogs(List<AuditLog> pLogs) {
        getWritableDb().beginTransaction();
        String updatedString = "";
        for (AuditLog auditLog : pLogs) {
            ContentValues auditLogContentValues = new ContentValues();
            auditLogContentValues.put("id", auditLog.id);
            auditLogContentValues.put("user_id", auditLog.user_id);
            auditLogContentValues.put("prospect_id", auditLog.prospect_id);
            auditLogContentValues.put("description", auditLog.description);
            auditLogContentValues.put("created", auditLog.created);
            auditLogContentValues.put("updated", auditLog.updated);
            auditLogContentValues.put("deleted", auditLog.deleted);
            auditLogContentValues.put("deleted_date", auditLog.deleted_date);
            // stored in milliseconds
            auditLogContentValues.put("app_created", auditLog.app_created * 1000.0);
            auditLogContentValues.put("created_user_id", auditLog.created_user_id);

            // With CONFLICT_REPLACE, a log whose id is already stored replaces the old row instead
            // of failing. The returned row id is collected only for the debug message below.
            long auditLogId = getWritableDb().insertWithOnConflict("audit_logs", "id", auditLogContentValues,
                    SQLiteDatabase.CONFLICT_REPLACE);
            updatedString += auditLogId + ", ";
        }
        // The joined id list is logged only when the app-wide log flag is on.
        if (HPApp.Companion.getLOG_ENABLED()) {
            Log.d(TAG, "AuditLog updated = " + updatedString);
        }

        // Marking the transaction successful before ending it commits every insert in the batch
        // together. Ending it without that mark would roll all of them back.
        getWritableDb().setTransactionSuccessful();
        getWritableDb().endTransaction();
    }

    @Override
    public void deleteAllAuditLogs() {
        // A null where clause deletes every row in the table.
        getWritableDb().delete("audit_logs", null, null);

    }
}
