/*
 * Static helpers for SQLite work: debug logging of cursors and whole tables through android Log,
 * building "?" placeholder lists for IN clauses, and mapping booleans to the 0/1 integers SQLite
 * stores. Both logCursor and logTable render rows through getCursorLog, which uses getStringValue
 * to turn each cell into text.
 */
package com.jalrevik.utils;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DBUtils {
    private static final String TAG = DBUtils.class.getSimpleName();

    /**
     * Returns null for column types not handled here, such as NULL and BLOB cells, so getCursorLog
     * prints them as "null".
     */
    private static String getStringValue(Cursor cursor, int columnType, int columnIndex) {

        switch (columnType) {

            case Cursor.FIELD_TYPE_FLOAT:
                return String.valueOf(cursor.getFloat(columnIndex));
            case Cursor.FIELD_TYPE_INTEGER:
                return String.valueOf(cursor.getLong(columnIndex));
            case Cursor.FIELD_TYPE_STRING:
                return cursor.getString(columnIndex);
        }

        return null;
    }

    public static void logCursorSize(String title, Cursor cursor) {
        Log.d(TAG, title + " (size = " + String.valueOf(cursor.getCount()) + ")");
    }

    /**
     * Walks the caller's cursor from its first row, so the cursor's position has changed when this
     * returns.
     */
    public static void logCursor(String title, Cursor cursor) {
        Log.d(TAG, title + getCursorLog(cursor, false));
    }

    public static void logTable(String tableName, SQLiteDatabase db, boolean onlyHeader) {
        StringBuilder s = new StringBuilder();

        // Null arguments select every column and row; try-with-resources closes the cursor even if
        // building the log text fails.
        try (Cursor cursor = db.query(tableName, null, null, null, null, null, null)) {

            s.insert(0, "\n");
            s.insert(1, tableName + " ( size = " + cursor.getCount() + "):");

            s.append(getCursorLog(cursor, onlyHeader));

            Log.d(TAG, s.toString());
        } catch (SQLException e) {
            e.printStackTrace();
            return;
        }

    }

    /**
     * Returns an empty builder for a null cursor; with onlyHeader set or no rows the result is
     * just two newlines. Each row is written as "column = value | " pairs, and values longer than
     * 10 characters are cut to their first 9.
     */
    private static StringBuilder getCursorLog(Cursor cursor, boolean onlyHeader) {
        StringBuilder s = new StringBuilder();

        if (cursor != null) {
            String[] columns = cursor.getColumnNames();

            s.append("\n");

            boolean hasRows = cursor.moveToFirst();

            if (!onlyHeader && hasRows) {
                do {
                    for (String column : columns) {
                        String value = getStringValue(cursor, cursor.getType(cursor.getColumnIndex(column)), cursor.getColumnIndex(column));
                        if (value == null)
                            s.append(column + " = null | ");
                        else
                            s.append(column + " = " + (value.length() > 10 ? value.substring(0, 9) : value) + " | ");
                    }
                } while (cursor.moveToNext());
            }

            s.append("\n");
        }
        return s;
    }

    /**
     * Builds len comma-separated markers, e.g. 3 gives "?,?,?", whose 5 characters match the len *
     * 2 - 1 capacity; len below 1 throws.
     */
    public static String makePlaceholders(int len) {
        if (len < 1) {
            throw new RuntimeException("No placeholders");
        } else {
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }

    public static int fromBoolToInt(boolean boolValue) {
        return boolValue ? 1 : 0;
    }

    /**
     * Only exactly 1 maps to true; 2 or -1 read as false.
     */
    public static boolean fromIntToBool(int intValue) {
        return intValue == 1;
    }

}
