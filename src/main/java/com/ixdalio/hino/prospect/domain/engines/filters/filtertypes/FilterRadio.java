/*
 * Two-state prospect filter holding one integer choice, where -1 means no filter and 0 or a
 * positive value picks one of two options. Subclasses supply the labels, icons and highlight
 * colour for those options, and the value is stored as a plain number string.
 */
package com.ixdalio.hino.prospect.domain.engines.filters.filtertypes;

import android.graphics.drawable.Drawable;

import com.ixdalio.hino.prospect.v2.data.storage.FilterUtilsDAO;
import com.ixdalio.hino.prospect.v2.domain.engines.ProspectFilter;

import org.json.JSONException;

public abstract class FilterRadio extends ProspectFilter {
    int mValue;

    protected FilterRadio(int aType, long aDbId, String aTitle, String aValue) throws JSONException {
        super(aType, aDbId, aTitle);
        if (aValue == null) {
            aValue = createDefaultFilterJsonString();
        }
        // A null value falls back to "-1", so a new filter starts inactive; a non-numeric string
        // throws NumberFormatException.
        mValue = Integer.parseInt(aValue);
    }

    public int getValue() {
        return mValue;
    }

    @Override
    public abstract String getDescriptionFromValues();

    @Override
    protected String createDefaultFilterJsonString() {
        return String.valueOf(-1);
    }

    public abstract int getSpecHighlightColor();

    public void setValue(int aValue) {
        mValue = aValue;
    }

    @Override
    public boolean hasFilters() {
        return mValue >= 0;
    }

    @Override
    public String getJSONvalue() {
        return String.valueOf(mValue);
    }

    @Override
    public String getSQLstatement() {
        if (!hasFilters()) {
            return "";
        }

        // Value 0 yields "<column> = 1" and any positive value yields "<column> = 0", the column
        // being looked up by the filter title.
        return FilterUtilsDAO.getInstance().getProspectSQLnameByFilterTitle(title) + " = " + (mValue == 0 ? 1 : 0);
    }

    public abstract String getSpecText1();

    public abstract Drawable getSpecDrawable1();

    public abstract String getSpecText2();

    public abstract Drawable getSpecDrawable2();
}
