/*
 * Supplies data for prospect filtering: the distinct, non-empty brand values from either of the
 * two make columns of the prospect table, and a lookup from a visible filter or sort title to the
 * SQL column it acts on. A single shared instance is created on first use from App's application
 * context. Titles are compared with string resources read at call time, so the lookup matches
 * whatever text those resources hold for the current configuration.
 */
package com.ixdalio.hino.prospect.v2.data.storage;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.ixdalio.hino.App;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.storage.daointerfaces.FilterUtilsDaoI;
import com.ixdalio.hino.prospect.v2.domain.models.AssignedProspect;
import com.ixdalio.hino.prospect.v2.domain.models.Prospect;

import java.util.ArrayList;

public class FilterUtilsDAO extends HPDb implements FilterUtilsDaoI {

    private static FilterUtilsDAO sInstance;
    private static final String TAG = FilterUtilsDAO.class.getSimpleName();

    /**
     * The first call creates the instance, and later calls return the same one.
     */
    public static FilterUtilsDAO getInstance() {
        if (sInstance == null) {
            sInstance = new FilterUtilsDAO(App.sAppContext);
        }

        return sInstance;
    }

    private FilterUtilsDAO(Context pContext) {
        super(pContext);
    }

    @Override
    public ArrayList<String> getBrands1() {
        // Makes from the first make column; getBrands2 does the same for the second.
        return getBrands(Prospect.D.INSTANCE.getMAKE_1());
    }

    @Override
    public ArrayList<String> getBrands2() {
        return getBrands(Prospect.D.INSTANCE.getMAKE_2());
    }

    /**
     * The field name is concatenated straight into the SQL, so it must be a column name. Both
     * callers pass Prospect column constants. DISTINCT with ascending order yields each value
     * once, sorted. For example, rows with null, "", "B", "A" and "B" give ["A", "B"].
     */
    private ArrayList<String> getBrands(String field) {
        String query = "SELECT DISTINCT " + field
                + " FROM "
                + Prospect.D.INSTANCE.getTABLE_NAME() + " ORDER BY " + field + " ASC ";
        Cursor cur = getReadableDb().rawQuery(query, null);
        ArrayList<String> brandList = new ArrayList<>();
        if (cur != null) {
            while (cur.moveToNext()) {
                // The column is looked up by the same name that was selected, and null or empty
                // values are dropped by TextUtils.isEmpty.
                String brandTemp = cur.getString(cur.getColumnIndex(field));
                if (!TextUtils.isEmpty(brandTemp)) {
                    brandList.add(brandTemp);
                }
            }
            cur.close();
        }

        return brandList;
    }


    /**
     * Maps a filter or sort title to the SQL column it refers to, or null if unknown.
     */
    @Override
    public String getProspectSQLnameByFilterTitle(String title) {
        // The title must be non-null, since equals is called on it. The checks run in order and
        // the first match wins. Two different titles map to the active column and two to the
        // flagged column, so the mapping is not one-to-one. Either dealership title maps to the
        // qualified name "p_pl_d.p_pl_d_dealer", which works only in a query that has a table or
        // alias named p_pl_d.
        String result = null;
        if (title.equals(App.sAppContext.getString(R.string.filter_title_brand_1))) {
            result = Prospect.D.INSTANCE.getMAKE_1();
        } else if (title.equals(App.sAppContext.getString(R.string.filter_title_brand_2))) {
            result = Prospect.D.INSTANCE.getMAKE_2();
        } else if (title.equals(App.sAppContext.getString(R.string.filter_title_flagged_record))) {
            result = AssignedProspect.D.INSTANCE.getFLAGGED();
        } else if (title.equals(App.sAppContext.getString(R.string.filter_title_sold_record))) {
            result = AssignedProspect.D.INSTANCE.getSOLD();
        } else if (title.equals(App.sAppContext.getString(R.string.filter_title_lost_record))) {
            result = AssignedProspect.D.INSTANCE.getLOST();
        } else if (title.equals(App.sAppContext.getString(R.string.filter_title_new_updated_record))) {
            result = Prospect.D.INSTANCE.getSEEN();
        } else if (title.equals(App.sAppContext.getString(R.string.filter_title_active_notactive))) {
            result = AssignedProspect.D.INSTANCE.getACTIVE();
        } else if (title.equals(App.sAppContext.getString(R.string.filter_title_zip))) {
            result = Prospect.D.INSTANCE.getZIP();
        } else if (title.equals(App.sAppContext.getString(R.string.filter_title_match))) {
            result = Prospect.D.INSTANCE.getAFFINITY();
        } else if (title.equals(App.sAppContext.getString(R.string.filter_title_ready))) {
            result = Prospect.D.INSTANCE.getREADINESS();
        } else if (title.equals(App.sAppContext.getString(R.string.filter_title_switch))) {
            result = Prospect.D.INSTANCE.getSWITCHER();
        } else if (title.equals(App.sAppContext.getString(R.string.filter_title_credit))) {
            result = Prospect.D.INSTANCE.getCREDIT_SCORE();
        } else if (title.equals(App.sAppContext.getString(R.string.sort_size_local))) {
            result = Prospect.D.INSTANCE.getLFS();
        } else if (title.equals(App.sAppContext.getString(R.string.sort_size_national))) {
            result = Prospect.D.INSTANCE.getNFS();
        } else if (title.equals(App.sAppContext.getString(R.string.active))) {
            result = AssignedProspect.D.INSTANCE.getACTIVE();
        } else if (title.equals(App.sAppContext.getString(R.string.flagged))) {
            result = AssignedProspect.D.INSTANCE.getFLAGGED();
        } else if (title.equals(App.sAppContext.getString(R.string.sort_name))) {
            result = Prospect.D.INSTANCE.getNAME();
        } else if (title.equals(App.sAppContext.getString(R.string.filter_title_dealership)) || title.equals(App.sAppContext.getString(R.string.filter_title_sm_dealership))) {
            result = "p_pl_d.p_pl_d_dealer";
        }
        return result;
    }
}
