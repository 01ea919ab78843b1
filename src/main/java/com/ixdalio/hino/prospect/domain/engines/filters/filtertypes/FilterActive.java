/*
 * Two-option prospect filter built on FilterRadio, which keeps the chosen option in mValue. This
 * class maps option 0 and the other option to their description strings, gives their labels, and
 * supplies green and red pin images. The constructor passes the stored filter JSON to FilterRadio,
 * then marks the filter as a prospect filter.
 */
package com.ixdalio.hino.prospect.domain.engines.filters.filtertypes;

import android.graphics.drawable.Drawable;

import com.ixdalio.hino.App;
import com.ixdalio.hino.prospect.R;

import org.json.JSONException;

public class FilterActive  extends FilterRadio {
    public FilterActive(long id, String prospectFilterTitle, String json_filter) throws JSONException {
        super(1,id,prospectFilterTitle,json_filter);
        prospectFilter=true;
    }

    @Override
    public String getDescriptionFromValues() {
        if(hasFilters()){
            String response;
            // mValue 0 is the first option; any other value is described as the second. With no
            // choice set, null is returned.
            if(mValue==0){
                response= App.sAppContext.getString(R.string.active);
            }else{
                response= App.sAppContext.getString(R.string.inactive);
            }
            return response;
        }
        return null;
    }

    @Override
    public String getSpecText1() {
        return App.sAppContext.getString(R.string.active_record);
    }

    @Override
    public String getSpecText2() {
        return App.sAppContext.getString(R.string.inactive_record);
    }

    @Override
    public Drawable getSpecDrawable1() {
        return App.sAppContext.getResources().getDrawable(R.drawable.im_filterpin_green);
    }

    @Override
    public Drawable getSpecDrawable2() {
        return App.sAppContext.getResources().getDrawable(R.drawable.im_filterpin_red);
    }

    @Override
    public int getSpecHighlightColor() {
        // Returns 0 rather than a color resource, unlike FilterFlagged and FilterLost.
        return 0;
    }


}
