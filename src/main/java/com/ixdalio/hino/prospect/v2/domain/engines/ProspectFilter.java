/*
 * Base for prospect filters. Each filter has a type code, a list id and a title, and a subclass
 * supplies its JSON value, a readable description, whether it holds any filter, and an SQL
 * statement. The prospectFilter flag starts false and, being protected, can be changed only by
 * subclasses or code in the same package.
 */
package com.ixdalio.hino.prospect.v2.domain.engines;

public abstract class ProspectFilter {
    protected String title;
    protected int type;
    protected long listId;

    public long getListId() {
        return listId;
    }

    /**
     * Read through isProspectFilter; nothing in this class sets it to true.
     */
    protected boolean prospectFilter = false;

    /**
     * Type codes run from 0 to 12 in sequence, with TYPE_SM_DEALERSHIP set apart at 100; getType
     * returns whichever code the constructor received.
     */
    public static final int TYPE_BRAND = 0;
    public static final int TYPE_FLAG = 1;
    public static final int TYPE_FLEET_AGE = 2;
    public static final int TYPE_UPDATED = 3;
    public static final int TYPE_ACTIVE = 4;
    public static final int TYPE_FLEET_SIZE = 5;
    public static final int TYPE_QUALIFICATION = 6;
    public static final int TYPE_DEALERSHIP = 7;
    public static final int TYPE_ZIP = 8;
    public static final int TYPE_SOLD = 9;
    public static final int TYPE_LOST = 10;
    public static final int TYPE_ALLOCATED = 11;
    public static final int TYPE_SALES_PERSON = 12;
    public static final int TYPE_SM_DEALERSHIP = 100;

    public ProspectFilter(int type, long listId, String title) {

        this.title = title;
        this.type = type;
        this.listId=listId;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public abstract String getJSONvalue();

    public abstract String getDescriptionFromValues();

    public abstract boolean hasFilters();

    /**
     * Protected, so only subclasses and code in the same package can call it.
     */
    protected abstract String createDefaultFilterJsonString();

    public abstract String getSQLstatement();


    public boolean isProspectFilter() {
        return prospectFilter;
    }
}
