/*
 * Prospect filter on fleet size, with an optional lower and upper bound applied to national fleet,
 * local fleet or both. State is four public fields stored as the comma-separated text
 * "greater,less,national,local", which fromJsonStringToFilter parses and getJSONvalue writes back.
 * A value of -1 marks an unset bound. getSQLstatement finds the column for each fleet kind through
 * FilterUtilsDAO, using the matching sort string.
 */
package com.ixdalio.hino.prospect.domain.engines.filters.filtertypes;

import android.text.TextUtils;

import com.ixdalio.hino.App;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.v2.data.storage.FilterUtilsDAO;
import com.ixdalio.hino.prospect.v2.domain.engines.ProspectFilter;

import org.json.JSONException;

public class FilterFleetSize  extends ProspectFilter {
    /**
     * -1 leaves a bound unset; any value of 0 or more is applied, so 0 is a real bound.
     */
    public int sizeGreater,sizeLess;
    public boolean nationalFleet,localFleet;

    public FilterFleetSize(long id, String prospectFilterTitle, String json_filter) throws JSONException {
        super(TYPE_FLEET_SIZE,id,prospectFilterTitle);
        prospectFilter=true;
        String json_helper = json_filter;
        if(json_filter==null){
            json_helper=this.createDefaultFilterJsonString();
        }
        if(TextUtils.isEmpty(json_helper)){
            return;
        }
        fromJsonStringToFilter(json_helper,this);
    }

    @Override
    public String getDescriptionFromValues() {
        if(!hasFilters()){
            return null;
        }
        String result="";
        // Example: bounds 5 and 20 give " > 5 and  < 20". The fleet kinds are not named in the
        // description.
        if(sizeGreater>=0){
            result=" > "+sizeGreater;
        }
        if(sizeGreater>=0&&sizeLess>=0){
            result+=" and ";
        }

        if(sizeLess>=0){
            result+=" < "+sizeLess;
        }

        return result;
    }

    @Override
    public boolean hasFilters() {
        // A fleet kind and a bound are both needed. With bounds set but no fleet kind ticked,
        // nothing is filtered.
        return  (nationalFleet||localFleet)&&(sizeGreater>=0||sizeLess>=0);
    }

    @Override
    public String getJSONvalue() {
        return  sizeGreater+","+sizeLess +","+nationalFleet+","+localFleet;
    }

    @Override
    public String getSQLstatement() {
        if(!hasFilters()){
            return "";
        }
        String result="";
        String SQLlocalFleet= FilterUtilsDAO.getInstance().getProspectSQLnameByFilterTitle(App.sAppContext.getString(R.string.sort_size_local));
        String SQLnationalFleet= FilterUtilsDAO.getInstance().getProspectSQLnameByFilterTitle(App.sAppContext.getString(R.string.sort_size_national));
        // Example: greater 10, less -1 and both kinds give (national > 10) OR (local > 10), using
        // the columns from FilterUtilsDAO. A two-sided range on one kind is joined with AND inside
        // its parentheses.
        if(nationalFleet){
            result+="(";
            if(sizeGreater>=0) {
                result += SQLnationalFleet + " > " + sizeGreater;
            }
            if(sizeGreater>=0&&sizeLess>=0) {
                result += " AND ";
            }
            if(sizeLess>=0){
                result += SQLnationalFleet + " < "+sizeLess;
            }
            result+=")";
        }

        if(nationalFleet&&localFleet){
            result+=" OR ";
        }

        if(localFleet){
            result+="(";
            if(sizeGreater>=0) {
                result += SQLlocalFleet + " > " + sizeGreater;
            }
            if(sizeGreater>=0&&sizeLess>=0) {
                result += " AND ";
            }
            if(sizeLess>=0){
                result += SQLlocalFleet + " < "+sizeLess;
            }
            result+=")";
        }

        return result;
    }

    public FilterFleetSize fromJsonStringToFilter(String stringValue,FilterFleetSize filter){
        // Needs at least four comma-separated parts; fewer throw ArrayIndexOutOfBoundsException,
        // and a non-integer bound throws NumberFormatException. Boolean.parseBoolean reads
        // anything except "true" (in any case) as false.
        String[] strings_helper=stringValue.split(",");
        filter.sizeGreater =Integer.parseInt( strings_helper[0]);
        filter.sizeLess = Integer.parseInt(strings_helper[1]);
        filter.nationalFleet = Boolean.parseBoolean( strings_helper[2]);
        filter.localFleet = Boolean.parseBoolean(strings_helper[3]);
        return filter;
    }

    @Override
    protected String createDefaultFilterJsonString() {
        // Default: both bounds unset and no fleet kind, so hasFilters is false.
        return "-1,-1,false,false";
    }


}
