/*
 * Two-option prospect filter on fleet age. mValue 0 picks the older-fleet option and any other
 * value the younger one, each mapped to string resources for the description and labels.
 * getSQLstatement tests the Prospect vehicle-count columns and returns an empty string when no
 * choice is set. No drawables or highlight color are given.
 */
package com.ixdalio.hino.prospect.domain.engines.filters.filtertypes;

import android.graphics.drawable.Drawable;

import com.ixdalio.hino.App;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.v2.domain.models.Prospect;

import org.json.JSONException;

public class FilterFleetAge  extends FilterRadio {
    public FilterFleetAge(long id, String prospectFilterTitle, String json_filter) throws JSONException {
        super(1,id,prospectFilterTitle,json_filter);
        prospectFilter=true;
    }

    @Override
    public String getDescriptionFromValues() {

        if(hasFilters()){
            String response;
            if(mValue==0){
                response= App.sAppContext.getString(R.string.fleet_older_6_y);
            }else{
                response= App.sAppContext.getString(R.string.fleet_younger_6_y);
            }
            return response;
        }
        return null;
    }

    @Override
    public String getSpecText1() {
        return App.sAppContext.getString(R.string.fleet_older_6);
    }

    @Override
    public String getSpecText2() {
        return App.sAppContext.getString(R.string.fleet_younger_6);
    }

    @Override
    public Drawable getSpecDrawable1() {
        return null;
    }

    @Override
    public Drawable getSpecDrawable2() {
        return null;
    }

    @Override
    public int getSpecHighlightColor() {
        return 0;
    }

    @Override
    public String getSQLstatement() {
        if(!hasFilters()){
            return "";
        }
        String result;
        // A prospect matches when either count column of the chosen group is above zero, so a
        // prospect with vehicles in both groups passes both options. Column names are not prefixed
        // with a table name.
        if(mValue==0){
            result="("+ Prospect.D.INSTANCE.getVEH_6_8()+ " >0 OR " + Prospect.D.INSTANCE.getVEH_9_99() +">0)";
        }else{
            result="("+ Prospect.D.INSTANCE.getVEH_0_2()+ " >0 OR " + Prospect.D.INSTANCE.getVEH_3_5() +">0)";
        }
        return result;
    }
}
