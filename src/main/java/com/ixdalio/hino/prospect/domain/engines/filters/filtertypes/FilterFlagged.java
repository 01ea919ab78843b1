/*
 * Two-option prospect filter on the flag. FilterRadio keeps the chosen option in mValue, and this
 * class maps option 0 to the flagged strings and the other option to the unflagged ones. It
 * supplies orange and grey pin images as option images and the prospect orange color as highlight.
 * It passes TYPE_FLAG to FilterRadio, where the similar filters pass 1.
 */
package com.ixdalio.hino.prospect.domain.engines.filters.filtertypes;

import android.graphics.drawable.Drawable;

import com.ixdalio.hino.App;
import com.ixdalio.hino.prospect.R;

import org.json.JSONException;

public class FilterFlagged extends FilterRadio {

    public FilterFlagged(long id, String prospectFilterTitle, String json_filter) throws JSONException {
        super(TYPE_FLAG,id,prospectFilterTitle,json_filter);
        prospectFilter=true;
    }

    @Override
    public String getDescriptionFromValues() {
        if(hasFilters()){
            String response;
            // Any mValue other than 0 is described as unflagged; with no choice set, the
            // description is null.
            if(mValue==0){
                response= App.sAppContext.getString(R.string.flagged);
            }else{
                response= App.sAppContext.getString(R.string.unflagged);
            }
            return response;
        }
        return null;
    }

    @Override
    public String getSpecText1() {
        return App.sAppContext.getString(R.string.flagged_record);
    }

    @Override
    public String getSpecText2() {
        return App.sAppContext.getString(R.string.unflagged_record);
    }

    @Override
    public Drawable getSpecDrawable1() {
        return App.sAppContext.getResources().getDrawable(R.drawable.im_filterpin_orange);
    }

    @Override
    public Drawable getSpecDrawable2() {
        return App.sAppContext.getResources().getDrawable(R.drawable.im_filterpin_grey);
    }

    @Override
    public int getSpecHighlightColor() {
        return App.sAppContext.getResources().getColor(R.color.prospect_orange);
    }


}
