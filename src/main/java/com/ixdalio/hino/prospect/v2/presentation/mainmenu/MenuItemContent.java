/*
 * Builds the menu items for the current user from resources. The user's isSM flag picks one of two
 * typed arrays. Each entry there points to a string array whose first two strings are the title
 * and subtitle. The static list and map are shared and are cleared and refilled on every getItems
 * call. The map is keyed by the array resource id, which the detail fragment factory also matches
 * on.
 */
package com.ixdalio.hino.prospect.v2.presentation.mainmenu;

import android.content.res.TypedArray;

import androidx.annotation.ArrayRes;

import com.ixdalio.hino.App;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.v2.data.storage.PeopleDAO;
import com.ixdalio.hino.prospect.v2.domain.models.CurrentUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuItemContent {
    /**
     * The menu items for the current user.
     */
    private static List<MenuItem> ITEMS = new ArrayList<MenuItem>();

    /**
     * The menu items, by ID.
     */
    public static Map<Integer, MenuItem> ITEM_MAP = new HashMap<>();

    private static void addItem(MenuItem item) {
        ITEMS.add(item);
        ITEM_MAP.put(item.id, item);
    }

    private static MenuItem createMenuItem(@ArrayRes int resourceId) {
        String[] arr = App.sAppContext.getResources().getStringArray(resourceId);
        // Each referenced string array must hold at least two strings, or indexing arr[1] throws.
        return new MenuItem(resourceId, arr[0], arr[1]);
    }

    public static List<MenuItem> getItems() {
        // Clearing stops repeated calls from duplicating entries. Since the same list object is
        // returned each time, earlier callers see it refilled too.
        ITEMS.clear();
        ITEM_MAP.clear();

        CurrentUser user = PeopleDAO.getInstance().getCurrentUser();

        TypedArray menuStringArrayIds = App.sAppContext.getResources().obtainTypedArray(user.isSM()? R.array.prospect_sm_mics_strings_ids : R.array.prospect_sp_mics_strings_ids);
        for (int i=0; i<menuStringArrayIds.length(); i++) {
            addItem(createMenuItem(menuStringArrayIds.getResourceId(i, -1)));
        }
        // The TypedArray is released only after every id has been read from it.
        menuStringArrayIds.recycle();

        return ITEMS;
    }

    /**
     * A menu item with a title and a subtitle.
     */
    public static class MenuItem {
        /**
         * The id is the item's string-array resource id, not a position.
         */
        public final int id;
        public final String title;
        public final String subtitle;

        public MenuItem(int id, String title, String subtitle) {
            this.id = id;
            this.title = title;
            this.subtitle = subtitle;
        }

        @Override
        public String toString() {
            return title;
        }
    }
}
