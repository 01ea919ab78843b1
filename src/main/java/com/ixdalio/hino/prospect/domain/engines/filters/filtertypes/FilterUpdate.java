/*
 * Two-state filter on new/updated versus existing records, with text-only options and no icons.
 */
package com.ixdalio.hino.prospect.domain.engines.filters.filtertypes;

import android.graphics.drawable.Drawable;

import com.ixdalio.hino.App;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.v2.data.storage.FilterUtilsDAO;

import org.json.JSONException;

public class FilterUpdate extends FilterRadio {

    public FilterUpdate(long aDbId, String aTitle, String aValue) throws JSONException {
        super(1, aDbId, aTitle, aValue);
        prospectFilter = true;
    }

    @Override
    public String getDescriptionFromValues() {
        if (hasFilters()) {
            // Value 0 is described as new/updated, any positive value as existing.
            return App.sAppContext.getString(mValue == 0 ? R.string.new_updated : R.string.existing);
        }
        return null;
    }
    
    @Override
    public int getSpecHighlightColor() {
        return App.sAppContext.getResources().getColor(R.color.prospect_blu);
    }


    /**
     * Neither option has an icon, so both drawable getters return null.
     */
    @Override public Drawable getSpecDrawable1() {return null;}
    @Override public Drawable getSpecDrawable2() { return null;}
    @Override public String getSpecText1() {return App.sAppContext.getString(R.string.new_updated_record); }
    @Override public String getSpecText2() { return App.sAppContext.getString(R.string.existing_record);  }

    @Override
    public String getSQLstatement() {
        if (!hasFilters()) {
            return "";
        }

        // This override compares the value directly instead of using the inherited mapping, so 0
        // gives "<column> = 0" and 1 gives "<column> = 1".
        return FilterUtilsDAO.getInstance().getProspectSQLnameByFilterTitle(title) + " = " + mValue;
    }

}
