/*
 * Multi-select prospect filter over dealers. The constructor loads every dealer from PeopleDAO and
 * restores the selection from a JSON array of dealer ids, keeping the matching Dealer objects from
 * the loaded list. getJSONvalue writes the selected ids back as a JSON array, and getSQLstatement
 * turns them into an IN list of numeric ids. The description shows the first dealer's code and
 * name, and an empty or null stored value leaves nothing selected.
 */
package com.ixdalio.hino.prospect.domain.engines.filters.filtertypes;

import android.text.TextUtils;

import com.jalrevik.utils.Utils;
import com.ixdalio.hino.App;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.v2.data.storage.FilterUtilsDAO;
import com.ixdalio.hino.prospect.v2.data.storage.PeopleDAO;
import com.ixdalio.hino.prospect.v2.domain.engines.ProspectFilter;
import com.ixdalio.hino.prospect.v2.domain.models.Dealer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class FilterDealership  extends ProspectFilter {
    ArrayList<Dealer> mChecksDealers =new ArrayList<>();
    ArrayList<Dealer> mCheckedDealers=new ArrayList<>();


    /**
     * Called from the constructor, so an override runs before any subclass constructor body.
     */
    protected ArrayList<Dealer> getItems(){
        return PeopleDAO.getInstance().getDealers();
    }

    public ArrayList<Dealer> getChecksDealers() {
        return mChecksDealers;
    }

    public ArrayList<Dealer> getCheckedDealers() {
        return mCheckedDealers;
    }

    public FilterDealership(long id, String prospectFilterTitle, String json_filter) throws JSONException {
        super(TYPE_DEALERSHIP,id,prospectFilterTitle);
        type=getType();
        // Loaded before the JSON is read, because the selected dealers are looked up in this list.
        mChecksDealers = getItems();
        String json_helper = json_filter;
        if(json_filter==null){
            json_helper=this.createDefaultFilterJsonString();
        }
        if(TextUtils.isEmpty(json_helper)){
            return;
        }
        JSONArray jsonArray=new JSONArray(json_helper);
        for (int i = 0; i < jsonArray.length(); i++) {
            // indexOf compares with equals against a Dealer holding only the id. A dealer no
            // longer listed is skipped.
            int index = mChecksDealers.indexOf(new Dealer(Long.valueOf(jsonArray.getString(i))));
            if (index >= 0)
                mCheckedDealers.add(mChecksDealers.get(index));
        }
    }

    @Override
    public String getDescriptionFromValues() {
        if(hasFilters()){
            String response="";
            ArrayList<Dealer> names_list=mCheckedDealers;
            // Example: two selected dealers show as the first one's code, a space and its name,
            // then " + " and the others string. Later dealers add nothing.
            for (int i = 0; i < names_list.size(); i++) {
                if(i==0){
                    response+=names_list.get(i).getDealer_code()+" "+names_list.get(i).getName();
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
        return mCheckedDealers.size()>0;
    }

    @Override
    public String getJSONvalue() {

        JSONArray jsonArray=new JSONArray();
        for (Dealer d :mCheckedDealers){
            // Ids are stored as numbers; the constructor reads them back with getString and
            // Long.valueOf, so numbers and numeric strings both restore.
            jsonArray.put(d.getId());

        }
        return jsonArray.toString();
    }

    @Override
    public String getSQLstatement() {
        if(!hasFilters()){
            return "";
        }
        // Ids are written unquoted because they are numbers. Ids 12 and 40 give column IN (12,40),
        // with the trailing comma removed by removeLastChar.
        String result=  FilterUtilsDAO.getInstance().getProspectSQLnameByFilterTitle(title)+" IN (";
        for (Dealer d :mCheckedDealers){
            result+=d.getId()+",";
        }
        result= Utils.removeLastChar(result);
        result+=")";
        return result;
    }


    @Override
    protected String createDefaultFilterJsonString() {

        return "";
    }

    @Override
    public int getType() {
        return TYPE_DEALERSHIP;
    }
}
