/*
 * Holds one audit log record as public fields. It is built either from every column value or from
 * just a creation time and a description. The nested D class gives the matching column names and
 * the audit_logs table name.
 */
package com.ixdalio.hino.prospect.v2.domain.models;

public class AuditLog {

    public long id;
    public long user_id;
    public long prospect_id;
    public String description; // text for audit logs
    public String created; // date create Auditlog
    public String updated;
    public boolean deleted;
    public String deleted_date;
    public double app_created;
    public long created_user_id;

    /**
     * Copies each argument into the field of the same name, with no checks or conversion.
     */
    public AuditLog(long id, long user_id, long prospect_id, String description, String created, String updated, boolean deleted, String deleted_date, double app_created, long created_user_id) {

        this.id = id;
        this.user_id = user_id;
        this.prospect_id = prospect_id;
        this.description = description;
        this.created = created;
        this.updated = updated;
        this.deleted = deleted;
        this.deleted_date = deleted_date;
        this.app_created = app_created;
        this.created_user_id = created_user_id;

    }

    /**
     * Every other field keeps its Java default, so id and user_id are 0, deleted is false, and
     * created, updated and deleted_date are null. The long app_created widens into the double
     * field.
     */
    public AuditLog(long app_created, String description) {
        this.description = description;
        this.app_created = app_created;
    }

    /**
     * Each string equals the name of one outer field, with _ID giving "id". TABLE_NAME is the only
     * one that names the table rather than a field.
     */
    public class D {
        public static final String _ID = "id";
        public static final String USER_ID = "user_id";
        public static final String PROSPECT_ID = "prospect_id";
        public static final String DESCRIPTION = "description"; // text for audit logs
        public static final String CREATED = "created"; // date create Auditlog
        public static final String UPDATED = "updated";
        public static final String DELETED = "deleted";
        public static final String DELETED_DATE = "deleted_date";
        public static final String APP_CREATED = "app_created";
        public static final String CREATED_USER_ID = "created_user_id";
        public static final String TABLE_NAME = "audit_logs";
    }
}
