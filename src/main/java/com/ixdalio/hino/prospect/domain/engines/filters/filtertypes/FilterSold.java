/*
 * Two-state filter on a sold flag, built on the radio filter's -1/0/positive value and its SQL
 * mapping, with blue and grey pins as option icons.
 */
package com.ixdalio.hino.prospect.domain.engines.filters.filtertypes;

import android.graphics.drawable.Drawable;

import com.ixdalio.hino.App;
import com.ixdalio.hino.prospect.R;

import org.json.JSONException;

public class FilterSold extends FilterRadio {

    public FilterSold(long aDbId, String aTitle, String aValue) throws JSONException {
        super(1, aDbId, aTitle, aValue);
        prospectFilter = true;
    }

    @Override
    public String getDescriptionFromValues() {
        if (hasFilters()) {
            // Value 0 reads as sold and any positive value as unsold; with the inherited SQL, 0
            // gives "<column> = 1".
            return App.sAppContext.getString(mValue == 0 ? R.string.sold : R.string.unsold);
        }
        return null;
    }
    
    @Override
    public int getSpecHighlightColor() {
        return App.sAppContext.getResources().getColor(R.color.colorPinBlue);
    }
    
    @Override
    public String getSpecText1() {
        return App.sAppContext.getString(R.string.sold_record);
    }

    @Override
    public String getSpecText2() {
        return App.sAppContext.getString(R.string.unsold_record);
    }
    @Override
    public Drawable getSpecDrawable1() {
        return App.sAppContext.getResources().getDrawable(R.drawable.im_filterpin_blue);
    }

    @Override
    public Drawable getSpecDrawable2() {
        return App.sAppContext.getResources().getDrawable(R.drawable.im_filterpin_grey);
    }

}
