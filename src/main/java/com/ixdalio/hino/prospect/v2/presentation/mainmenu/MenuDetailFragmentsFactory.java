/*
 * Turns a menu item's array resource id into its detail fragment. It fills the fragment's
 * arguments and commits a replace into the given container. Three list-related ids share one
 * fragment class and differ only by the mode argument. Any unmatched id gets the generic detail
 * fragment. The class is a single eagerly created instance with a private constructor.
 */
package com.ixdalio.hino.prospect.v2.presentation.mainmenu;

import android.os.Bundle;

import androidx.annotation.ArrayRes;
import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ixdalio.hino.App;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.v2.presentation.mainmenu.details.MenuHowToDetailFragment;
import com.ixdalio.hino.prospect.v2.presentation.mainmenu.details.MenuProspectsListsDetailFragment;
import com.ixdalio.hino.prospect.v2.presentation.mainmenu.details.ProspectMenuItemCardDetailFragment;
import com.ixdalio.hino.prospect.v2.presentation.managelist.filters.fragments.MenuSelectDealershipDetailFragment;
import com.ixdalio.hino.prospect.v2.presentation.manageusers.ManageUsersFragment;

public class MenuDetailFragmentsFactory {

    private MenuDetailFragmentsFactory() {
    }

    private static MenuDetailFragmentsFactory ourInstance = new MenuDetailFragmentsFactory();

    public static MenuDetailFragmentsFactory getInstance() {
        return ourInstance;
    }

    public Fragment createFragment(AppCompatActivity parentActivity, @ArrayRes int resourceId, @IdRes int containerViewId) {
        Fragment fragment;
        // Every branch ends with this bundle set as arguments, even the ones that add nothing to
        // it.
        Bundle args = new Bundle();

        if (resourceId == R.array.mic_select_dealership) {
            fragment = new MenuSelectDealershipDetailFragment();
            // The title is read through the app-wide context, not parentActivity.
            args.putString(MenuSelectDealershipDetailFragment.ARG_FILTER_TITLE, App.sAppContext.getString(R.string.filter_title_sm_dealership));
            args.putLong(MenuSelectDealershipDetailFragment.ARG_FILTER_PROSPECT_LIST_ID, -1l);
        } else if (resourceId == R.array.mic_manage_users) {

            fragment = new ManageUsersFragment();

        } else if (resourceId == R.array.mic_how_to) {

            fragment = new MenuHowToDetailFragment();

        } else if (resourceId == R.array.mic_manage_list) {

            fragment = new MenuProspectsListsDetailFragment();
            args.putString(MenuProspectsListsDetailFragment.ARG_MODE, MenuProspectsListsDetailFragment.MODE_MANAGE);

        } else if (resourceId == R.array.mic_view_prospect_list) {

            fragment = new MenuProspectsListsDetailFragment();
            args.putString(MenuProspectsListsDetailFragment.ARG_MODE, MenuProspectsListsDetailFragment.MODE_LIST);

        } else if (resourceId == R.array.mic_view_prospect_map) {

            fragment = new MenuProspectsListsDetailFragment();
            args.putString(MenuProspectsListsDetailFragment.ARG_MODE, MenuProspectsListsDetailFragment.MODE_MAP);

        } else {

            // Fallback for any resource id not matched above.
            fragment = new ProspectMenuItemCardDetailFragment();

        }

        fragment.setArguments(args);

        // The replace removes whatever fragment the container held. Because commit only schedules
        // the transaction, the returned fragment may not be attached yet when the caller receives
        // it.
        parentActivity.getSupportFragmentManager()
                .beginTransaction()
                .replace(containerViewId, fragment)
                .commit();

        return fragment;
    }

}
