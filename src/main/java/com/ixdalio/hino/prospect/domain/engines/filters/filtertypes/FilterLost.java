/*
 * Two-option prospect filter on lost status. FilterRadio keeps the chosen option in mValue, and
 * this class maps option 0 to the lost strings and the other option to the unlost ones. It
 * supplies black and grey pin images for the two options and the pin-black color as highlight.
 */
package com.ixdalio.hino.prospect.domain.engines.filters.filtertypes;

import android.graphics.drawable.Drawable;

import com.ixdalio.hino.App;
import com.ixdalio.hino.prospect.R;

import org.json.JSONException;

public class FilterLost  extends FilterRadio {
    public FilterLost(long id, String prospectFilterTitle, String json_filter) throws JSONException {
        super(1,id,prospectFilterTitle,json_filter);
        prospectFilter=true;
    }

    @Override
    public String getDescriptionFromValues() {
        if(hasFilters()){
            String response;
            // Any mValue other than 0 is described as unlost; with no choice set, the description
            // is null.
            if(mValue==0){
                response= App.sAppContext.getString(R.string.lost);
            }else{
                response= App.sAppContext.getString(R.string.unlost);
            }
            return response;
        }
        return null;
    }

    @Override
    public String getSpecText1() {
        return App.sAppContext.getString(R.string.lost_record);
    }

    @Override
    public String getSpecText2() {
        return App.sAppContext.getString(R.string.unlost_record);
    }

    @Override
    public Drawable getSpecDrawable1() {
        return App.sAppContext.getResources().getDrawable(R.drawable.im_filterpin_black);
    }

    @Override
    public Drawable getSpecDrawable2() {
        return App.sAppContext.getResources().getDrawable(R.drawable.im_filterpin_grey);
    }

    @Override
    public int getSpecHighlightColor() {
        return App.sAppContext.getResources().getColor(R.color.colorPinBlack);
    }

}
