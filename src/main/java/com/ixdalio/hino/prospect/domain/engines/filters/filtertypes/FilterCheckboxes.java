/*
 * Multi-select prospect filter over a list of string names. The constructor loads the offered
 * names through getItems and restores the checked names from a JSON array of strings; getJSONvalue
 * writes them back in the same form. Subclasses supply getType and getItems, and both are called
 * from this constructor before any subclass constructor body runs. hasFilters, the description and
 * getSQLstatement all read the checked list, which getCheckedNames returns as the live list.
 */
package com.ixdalio.hino.prospect.domain.engines.filters.filtertypes;

import android.text.TextUtils;

import com.jalrevik.utils.Utils;
import com.ixdalio.hino.App;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.v2.data.storage.FilterUtilsDAO;
import com.ixdalio.hino.prospect.v2.domain.engines.ProspectFilter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class FilterCheckboxes extends ProspectFilter {

    ArrayList<String>mChecksNames=new ArrayList<>();
    ArrayList<String> mCheckedNames=new ArrayList<>();


    protected ArrayList<String> getItems(String title){
        return new ArrayList<>();
    }

    public ArrayList<String> getCheckedNames() {
        return mCheckedNames;
    }

    public ArrayList<String> getChecksNames() {
        return mChecksNames;
    }

    public FilterCheckboxes(long id, String prospectFilterTitle, String json_filter) throws JSONException {
        super(-1,id,prospectFilterTitle);
        type=getType();
        mChecksNames = getItems(prospectFilterTitle);
        String json_helper = json_filter;
        // A null JSON falls back to the default, which here is empty. A new filter therefore
        // starts with nothing checked, and parsing is skipped.
        if(json_filter==null){
            json_helper=this.createDefaultFilterJsonString();
        }
        if(TextUtils.isEmpty(json_helper)){
            return;
        }
        // Names are kept as stored, in array order, without being checked against mChecksNames.
        JSONArray jsonArray=new JSONArray(json_helper);
        for (int i = 0; i < jsonArray.length(); i++) {
            mCheckedNames.add(jsonArray.getString(i));
        }
    }

    @Override
    public String getDescriptionFromValues() {
        if(hasFilters()){
            String response="";
            ArrayList<String> names_list=getCheckedNames();
            // Only the first name is shown, and the others string is appended once when there are
            // two or more. For example, ["A","B","C"] gives "A + " followed by that string.
            for (int i = 0; i < names_list.size(); i++) {
                if(i==0){
                    response+=names_list.get(i);
                } else if(i==1){
                    response+=" + "+ App.sAppContext.getString(R.string.others);
                }else if (i>1) {
                    break;
                }
            }
            return response;
        }
        return null;
    }

    @Override
    public boolean hasFilters() {
        return getCheckedNames().size()>0;
    }

    @Override
    public String getJSONvalue() {

        JSONArray jsonArray=new JSONArray();
        for (int i = 0; i < mCheckedNames.size(); i++) {
            jsonArray.put(mCheckedNames.get(i));
        }
        return jsonArray.toString();
    }

    @Override
    public String getSQLstatement() {
        if(!hasFilters()){
            return "";
        }
        // Example: checked X and B'C give column IN ('X','B''C'). The column comes from the filter
        // title, and removeLastChar drops the comma left after the last value.
        String result=  FilterUtilsDAO.getInstance().getProspectSQLnameByFilterTitle(title)+" IN (";
        for (int i = 0; i < mCheckedNames.size(); i++) {
            // single quotes are doubled so names stay inside the SQL string literal
            result+="'"+String.valueOf(mCheckedNames.get(i)).replace("'","''")+"',";

        }
        result= Utils.removeLastChar(result);
        result+=")";
        return result;
    }


    @Override
    protected String createDefaultFilterJsonString() {

        return "";
    }

}
