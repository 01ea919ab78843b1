/*
 * Prospect filter over four qualification scores, each with an on flag and an inclusive range.
 * init fills qualifications in a fixed order. The stored text holds one "enabled-left-right" entry
 * per qualification in that same order, separated by commas, so init must run before
 * fromJsonValueToFilter. getSQLstatement joins the range checks of the enabled entries with AND.
 * Each enum name serves both as the displayed label and as the title used to look up the SQL
 * column.
 */
package com.ixdalio.hino.prospect.domain.engines.filters.filtertypes;

import android.text.TextUtils;

import com.ixdalio.hino.App;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.v2.data.storage.FilterUtilsDAO;
import com.ixdalio.hino.prospect.v2.domain.engines.ProspectFilter;

import java.util.ArrayList;

import org.json.JSONException;

public class FilterQualification  extends ProspectFilter {
    /**
     * Public and changed directly by callers. Each entry's position ties it to its place in the
     * stored text.
     */
    public ArrayList<Qualification> qualifications=new ArrayList<>();

    public FilterQualification(long id, String prospectFilterTitle, String json_filter) throws JSONException {
        super(TYPE_QUALIFICATION,id,prospectFilterTitle);
        prospectFilter=true;
        // Must come before parsing, which writes into existing entries by index.
        init();

        String json_helper = json_filter;
        if(json_filter==null){
            json_helper=this.createDefaultFilterJsonString();
        }
        if(TextUtils.isEmpty(json_helper)){
            return;
        }
        fromJsonValueToFilter(json_helper, this);
    }

    private void init(){
        qualifications.add(new Qualification(QUALIFICATIONS.QUALIFICATION_MATCH));
        qualifications.add(new Qualification(QUALIFICATIONS.QUALIFICATION_READY));
        qualifications.add(new Qualification(QUALIFICATIONS.QUALIFICATION_SWITCH));
        qualifications.add(new Qualification(QUALIFICATIONS.QUALIFICATION_CREDIT));
    }

    @Override
    public String getDescriptionFromValues() {
        if(!hasFilters()){
            return null;
        }
        ArrayList<Qualification> listEnabledQualifications=getEnabledQualifications();
        if(listEnabledQualifications.size()==0){
            return "";
        }
        if(listEnabledQualifications.size()==1){
            // Two or more enabled entries give the first one's name plus the literal " + OTHERS",
            // not the others string resource used by the other filters.
            return listEnabledQualifications.get(0).qualificationType.getName();
        }
        return listEnabledQualifications.get(0).qualificationType.getName()+" + OTHERS";
    }

    private ArrayList<Qualification> getEnabledQualifications(){
        ArrayList<Qualification> response=new ArrayList<>();
        for (Qualification q :qualifications){
            if(q.enabled){
                response.add(q);
            }
        }
        return response;
    }

    @Override
    public boolean  hasFilters(){
        return getEnabledQualifications().size()>0;
    }

    @Override
    public String getSQLstatement() {
        if(!hasFilters()){
            return "";
        }
        String result="";
        // Example: only the first entry enabled, with bounds 2 and 4, gives (col >= 2 AND col <=
        // 4). A second enabled entry is joined with AND, so a prospect must meet every enabled
        // range.
        for (Qualification q : qualifications){
            if(q.enabled){
                if(!result.isEmpty()){
                    result+=" AND ";

                }
                String SQLname= FilterUtilsDAO.getInstance().getProspectSQLnameByFilterTitle(q.qualificationType.getName());
                result+="("+SQLname+" >= "+q.leftValue+" AND "+SQLname+" <= "+q.rightValue+")";


            }
        }
        return result;
    }

    @Override
    protected String createDefaultFilterJsonString() {
        // Default: all four entries off, with ranges 1 to 5 for the first three and 1 to 12 for
        // the last.
        return "false-1-5,false-1-5,false-1-5,false-1-12";
    }

    @Override
    public String getJSONvalue() {
        String response="";
        for (Qualification q : qualifications){
            response += String.valueOf(q.enabled)+"-"+q.leftValue+"-"+q.rightValue+",";
        }
        // Cuts the trailing comma; with the four entries from init, a comma is present.
        return response.substring(0,response.lastIndexOf(","));
    }

    public FilterQualification fromJsonValueToFilter(String stringValue, FilterQualification filter){
        String[] qualificationValues=stringValue.split(",");
        // Entry i updates the i-th qualification. More than four entries throw
        // IndexOutOfBoundsException, fewer leave the remaining entries unchanged, and each entry
        // needs three dash-separated parts.
        for (int i = 0; i < qualificationValues.length; i++) {
            String[] values=qualificationValues[i].split("-");
            Qualification q = filter.qualifications.get(i);
            q.enabled=Boolean.parseBoolean(values[0]);
            q.leftValue=Integer.parseInt(values[1]);
            q.rightValue=Integer.parseInt(values[2]);

        }

        return filter;
    }

    /**
     * Names are read from string resources when the enum is first used, so App.sAppContext must be
     * set by then.
     */
    private enum QUALIFICATIONS{

        QUALIFICATION_MATCH(App.sAppContext.getString(R.string.filter_title_match)),
        QUALIFICATION_READY(App.sAppContext.getString(R.string.filter_title_ready)),
        QUALIFICATION_SWITCH(App.sAppContext.getString(R.string.filter_title_switch)),
        QUALIFICATION_CREDIT(App.sAppContext.getString(R.string.filter_title_credit));

        private String name;

        QUALIFICATIONS(String name){
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }


    /**
     * Plain holder whose fields are set by parsing and by callers. enabled starts false and both
     * bounds start at 0 until set.
     */
    public static class Qualification{
        public QUALIFICATIONS qualificationType;
        public boolean enabled;
        public int leftValue;
        public int rightValue;

        public Qualification(QUALIFICATIONS type){
            qualificationType=type;
        }
    }

}
