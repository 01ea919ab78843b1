/*
 * Hosts the manage-list screens for one prospect list: a chooser, the sort screen, the filter list
 * and a detail screen per filter type, all stacked in R.id.fragment_container. The list id arrives
 * as an intent extra, and goToFragment copies it into the arguments of every fragment it shows.
 * The first screen is picked from EXTRA_FRAG_TO_SHOW, then from the host of the intent's data URI,
 * and otherwise the chooser is shown. mSortFilterFragment remembers the current sort or filter
 * list so that refresh() can forward to it.
 */
package com.ixdalio.hino.prospect.v2.presentation.managelist;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixdalio.hino.prospect.HinoProspectAppCompatActivity;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.v2.domain.engines.ProspectFilter;
import com.ixdalio.hino.prospect.v2.presentation.managelist.filters.fragments.FilterCheckboxesFragment;
import com.ixdalio.hino.prospect.v2.presentation.managelist.filters.fragments.FilterDealershipFragment;
import com.ixdalio.hino.prospect.v2.presentation.managelist.filters.fragments.FilterFleetSizeFragment;
import com.ixdalio.hino.prospect.v2.presentation.managelist.filters.fragments.FilterFragment;
import com.ixdalio.hino.prospect.v2.presentation.managelist.filters.fragments.FilterQualificationFragment;
import com.ixdalio.hino.prospect.v2.presentation.managelist.filters.fragments.FilterRadioFragment;
import com.ixdalio.hino.prospect.v2.presentation.managelist.filters.fragments.FilterSalePersonFragment;
import com.ixdalio.hino.prospect.v2.presentation.managelist.filters.fragments.FilterZipFragment;
import com.ixdalio.hino.prospect.v2.presentation.managelist.filters.fragments.FiltersListFragment;
import com.ixdalio.hino.prospect.v2.presentation.managelist.sort.SortFragment;

public class ManageListActivity extends HinoProspectAppCompatActivity implements ManageProspectsListActions {
    /**
     * FRAG_FILTER and FRAG_SORT are the only action names onManageIconSelected matches, whether
     * they come from the extra, the data URI host or the chooser buttons.
     */
    public static final String FRAG_FILTER = "filter";
    public static final String FRAG_SORT = "sort";
    public static final String EXTRA_FRAG_TO_SHOW = "EXTRA_FRAG_TO_SHOW";
    public static final String EXTRA_LIST_ID = "EXTRA_LIST_ID";

    /**
     * Read once in onCreate; it is 0 when the launching intent has no EXTRA_LIST_ID.
     */
    private long mListId;
    /**
     * The last sort or filter list created or restored, and the only target of refresh(); it stays
     * null while just the chooser is shown.
     */
    private SortFilterFragment mSortFilterFragment;

    /**
     * A null or empty fragmentToShow, with no data URI on the intent, opens the chooser screen.
     */
    public static void start(Context context, String fragmentToShow, long listId) {
        Intent i = new Intent(context, ManageListActivity.class);
        i.putExtra(EXTRA_LIST_ID, listId);
        i.putExtra(EXTRA_FRAG_TO_SHOW, fragmentToShow);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransitionSlideLeft();

        setContentView(R.layout.activity_manage_list);

        mHinoActionBarView.showBackIcon(true);

        mListId = getIntent().getLongExtra(EXTRA_LIST_ID, 0);

        // After a recreation the fragment manager has put the screens back: none is added again,
        // and refresh() reaches the restored sort or filter list.
        if (savedInstanceState != null) {
            // If more than one SortFilterFragment is restored, the last one in the manager's list
            // is the one kept.
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                if (restored instanceof SortFilterFragment) {
                    mSortFilterFragment = (SortFilterFragment) restored;
                }
            }
            return;
        }

        String frag = getIntent().getStringExtra(EXTRA_FRAG_TO_SHOW);

        // Without the extra, the data URI host is used as the screen name; for example, a URI
        // whose host is "sort" opens the sort screen. If there is no data, getData() returns null,
        // and the NullPointerException is caught so that frag stays null.
        if (frag == null) {
            try {
                Uri data = getIntent().getData();
                frag = data.getHost();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(frag)) {
            // The screen opens without animation and without a back stack entry, so Back does not
            // lead to a chooser, which was never added.
            onManageIconSelected(frag, false);
            return;
        }

        //Show first fragment: manage list choose, sort, filter
        Fragment f = new ManageListChooseFragment();
        // The chooser is added without a back stack entry; its buttons call onManageIconSelected
        // with animate true, which pushes the chosen screen above it.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, f).commit();
    }

    @Override
    public void onManageIconSelected(String typeOfAction, boolean animate) {
        // The name is matched with equals, so typeOfAction must not be null.
        mSortFilterFragment = null;
        if (typeOfAction.equals(FRAG_SORT)) {
            mSortFilterFragment = new SortFragment();
        } else if (typeOfAction.equals(FRAG_FILTER)) {
            mSortFilterFragment = new FiltersListFragment();
        }

        Bundle args = new Bundle();
        args.putLong(SortFilterFragment.ARG_PROSPECT_LIST_ID, mListId);
        mSortFilterFragment.setArguments(args);

        goToFragment(mSortFilterFragment, animate);
    }

    /**
     * This merges the list id into any arguments the caller already set, so keys such as the
     * filter title survive. With animate true the transaction is also put on the back stack, so
     * Back pops this screen and shows the one underneath again.
     */
    private void goToFragment(Fragment fragment, boolean animate) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putLong(SortFilterFragment.ARG_PROSPECT_LIST_ID, mListId);
        fragment.setArguments(args);

        FragmentTransaction ft;
        if (animate) {
            // The four animations are enter, exit, pop-enter and pop-exit. The new screen slides
            // in with anim_slideleft and leaves with anim_slideright when popped, while the screen
            // underneath holds still.
            ft = getSupportFragmentManager().beginTransaction().setCustomAnimations(
                    R.anim.anim_slideleft,
                    R.anim.anim_hold,
                    R.anim.anim_hold,
                    R.anim.anim_slideright);
            ft.addToBackStack(null);
        } else {
            ft = getSupportFragmentManager().beginTransaction();
        }

        // The fragment is added, not replaced, so earlier screens stay in the container under the
        // new one.
        ft.add(R.id.fragment_container, fragment);
        ft.commit();
    }

    /**
     * Each filter type maps to the fragment that edits it. TYPE_FLAG, TYPE_FLEET_AGE, TYPE_UPDATED
     * and TYPE_ACTIVE all share FilterRadioFragment.
     */
    @Override
    public void onFilterSelected(ProspectFilter filter) {
        Fragment f = null;

        switch (filter.getType()) {
            default:
                break;
            case ProspectFilter.TYPE_SALES_PERSON:
                f = new FilterSalePersonFragment();
                break;
            case ProspectFilter.TYPE_FLAG:
            case ProspectFilter.TYPE_FLEET_AGE:
            case ProspectFilter.TYPE_UPDATED:
            case ProspectFilter.TYPE_ACTIVE:
                f = new FilterRadioFragment();
                break;
            case ProspectFilter.TYPE_BRAND:
                f = new FilterCheckboxesFragment();
                break;
            case ProspectFilter.TYPE_FLEET_SIZE:
                f = new FilterFleetSizeFragment();
                break;
            case ProspectFilter.TYPE_QUALIFICATION:
                f = new FilterQualificationFragment();
                break;
            case ProspectFilter.TYPE_DEALERSHIP:
                f = new FilterDealershipFragment();
                break;
            case ProspectFilter.TYPE_ZIP:
                f = new FilterZipFragment();
                break;
        }

        Bundle args = new Bundle();
        // The detail screen receives only the filter title here; goToFragment then adds the list
        // id to the same bundle.
        args.putString(FilterFragment.ARG_FILTER_TITLE, filter.getTitle());
        f.setArguments(args);
        goToFragment(f, true);
    }

    @Override
    public void refresh() {
        if (mSortFilterFragment != null) {
            mSortFilterFragment.refresh();
        }
    }
}
