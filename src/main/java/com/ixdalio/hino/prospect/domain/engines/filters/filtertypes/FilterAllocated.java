/*
 * Two-option prospect filter on assignment. Option 0 keeps prospects assigned to the signed-in
 * user; the other option keeps prospects that have no assignment row at all. getSQLstatement
 * builds a WHERE fragment from the AssignedProspect and Prospect table and column names. It
 * returns an empty string when nothing is chosen, so callers can leave it out. Spec texts label
 * the two options, no drawables are given, and the highlight is transparent.
 */
package com.ixdalio.hino.prospect.domain.engines.filters.filtertypes;

import android.graphics.drawable.Drawable;

import com.ixdalio.hino.App;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.v2.data.storage.PeopleDAO;
import com.ixdalio.hino.prospect.v2.domain.models.AssignedProspect;
import com.ixdalio.hino.prospect.v2.domain.models.Prospect;

import org.json.JSONException;

public class FilterAllocated  extends FilterRadio {
    public FilterAllocated(long id, String prospectFilterTitle, String json_filter) throws JSONException {
        super(1,id,prospectFilterTitle,json_filter);
        prospectFilter=true;
    }

    @Override
    public String getDescriptionFromValues() {
        if (hasFilters()) {
            String response;
            // The option 0 description uses the allocated string while its label uses
            // allocated_to_me; both refer to the same SQL branch.
            if(mValue==0){
                response= App.sAppContext.getString(R.string.allocated);
            }else{
                response= App.sAppContext.getString(R.string.unallocated);
            }
            return response;
        }
        return null;
    }

    @Override
    public String getSpecText1() {
        return App.sAppContext.getString(R.string.allocated_to_me);
    }

    @Override
    public String getSpecText2() {
        return App.sAppContext.getString(R.string.unallocated);
    }

    @Override
    public int getSpecHighlightColor() {
        return App.sAppContext.getResources().getColor(android.R.color.transparent);
    }


    @Override
    public String getSQLstatement() {
        if(!hasFilters()){
            return "";
        }
        String ASSIGNED_TABLE_NAME= AssignedProspect.D.INSTANCE.getTABLE_NAME();
        String PROSPECT_TABLE_NAME= Prospect.D.INSTANCE.getTABLE_NAME();
        String result;
        // The current user's id is read on each call and written into the condition. The condition
        // also ties Prospect._ID to the assignment row, so the surrounding query must include the
        // assignment table.
        if(mValue==0){//Asignado
            result="( "+ASSIGNED_TABLE_NAME+"."+ AssignedProspect.D.INSTANCE.getUSER_ID()+" = "+ PeopleDAO.getInstance().getCurrentUser().getId()+" AND "+PROSPECT_TABLE_NAME+"."+ Prospect.D.INSTANCE.get_ID()+" = "+ASSIGNED_TABLE_NAME+"."+AssignedProspect.D.INSTANCE.getASSIGNED_PROSPECT_ID()+")";
        }else{
             // This branch needs no join. A subquery lists every assigned prospect id, so a
             // prospect assigned to any user, not only the current one, is excluded.
             result= "("+PROSPECT_TABLE_NAME+"."+ Prospect.D.INSTANCE.get_ID()+"  NOT IN (SELECT "+ASSIGNED_TABLE_NAME+"."+ AssignedProspect.D.INSTANCE.getASSIGNED_PROSPECT_ID()+" FROM "+ASSIGNED_TABLE_NAME+"))";
        }
        return result;
    }

    @Override
    public Drawable getSpecDrawable1() {
        return null;
    }

    @Override
    public Drawable getSpecDrawable2() {
        return null;
    }


}
