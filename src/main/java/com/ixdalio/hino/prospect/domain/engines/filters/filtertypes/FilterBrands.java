/*
 * Checkbox filter whose list of brand names depends on the filter title. One of two brand-title
 * resources selects the matching FilterUtilsDAO brand list; any other title gives an empty list,
 * so no choices are offered. Selection, JSON and SQL handling come from FilterCheckboxes.
 */
package com.ixdalio.hino.prospect.domain.engines.filters.filtertypes;

import com.ixdalio.hino.App;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.v2.data.storage.FilterUtilsDAO;

import java.util.ArrayList;

import org.json.JSONException;

public class FilterBrands  extends FilterCheckboxes {
    public FilterBrands(long id, String prospectFilterTitle, String json_filter) throws JSONException {
        super(id,prospectFilterTitle,json_filter);
        prospectFilter=true;
    }

    @Override
    public int getType() {
        return TYPE_BRAND;
    }

    /**
     * Called from the FilterCheckboxes constructor before this class's constructor body runs, so
     * it must not rely on fields set here.
     */
    @Override
    protected ArrayList<String> getItems(String title) {


        if(title.equals(App.sAppContext.getString(R.string.filter_title_brand_1))){
            return FilterUtilsDAO.getInstance().getBrands1();
        }
        if(title.equals(App.sAppContext.getString(R.string.filter_title_brand_2))){
            return FilterUtilsDAO.getInstance().getBrands2();
        }
        return new ArrayList<>();
    }
}
