/*
 * Hosts a list fragment and a map fragment over the same prospects and switches between them.
 * Intent extras choose the list, the prospect to focus, the starting mode and single mode. In
 * single mode only the map fragment exists. The fragments are retained and tagged with their
 * simple class names, so after a recreation the existing instances are found again and handed to
 * the presenter. The presenter drives both fragments and is told to load data on the first resume
 * only. The tools bar switches views, searches and opens the sort and filter screens for the
 * current list.
 */
package com.ixdalio.hino.prospect.v2.presentation.listmap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalrevik.utils.UiUtils;
import com.ixdalio.hino.prospect.HinoProspectAppCompatActivity;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.v2.presentation.managelist.ManageListActivity;

import java.util.ArrayList;

public class ProspectsListMapActivity extends HinoProspectAppCompatActivity implements ProspectsToolsView.ProspectsToolsViewListener, ProspectsListMapGlobalView {

    public final static int MODE_LIST = 0;
    public final static int MODE_MAP = 1;

    public final static String EXTRA_LIST_ID = "EXTRA_LIST_ID";
    public final static String EXTRA_PROSPECT_ID = "EXTRA_PROSPECT_ID";
    public final static String EXTRA_LISTMAP_MODE = "EXTRA_LISTMAP_MODE";
    /**
     * Key for the single-mode flag. When true, only the map is shown and the tools are hidden.
     */
    public final static String EXTRA_SINGLE_MODE = "EXTRA_MULTI_MODE";

    private ProspectsListMapPresenter mPresenter;

    protected ProspectsToolsView mProspectsToolsView;

    /**
     * Lets onResume ask the presenter for a load on the first resume only.
     */
    private boolean mFirstDataLoaded;

    private boolean mSingleMode;
    /**
     * Mode the activity opened in. onBackPressed returns to it before leaving.
     */
    private int mInitialListMapMode;

    protected View mHelpView;

    /**
     * Current list id we're working with. If 0, not a given list so no tools.
     */
    protected long mProspectsListId;
    /**
     * Possible prospect id if to be initially selected
     */
    protected long mProspectId;

    /**
     * Mode currently shown, updated by showFragment.
     */
    private int mListMapMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_listmap);

        // Args
        mProspectsListId = getIntent().getLongExtra(EXTRA_LIST_ID, 0L);
        mProspectId = getIntent().getLongExtra(EXTRA_PROSPECT_ID, 0L);
        mListMapMode = getIntent().getIntExtra(EXTRA_LISTMAP_MODE, MODE_LIST);
        mSingleMode = getIntent().getBooleanExtra(EXTRA_SINGLE_MODE, false);
        mInitialListMapMode = mListMapMode;

        //
        // Header
        //
        mHinoActionBarView.showBackIcon(true);

        findViewById(R.id.imageview_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHelp();
            }
        });

        mHelpView = findViewById(R.id.view_help);

        //
        // Tools
        //
        mProspectsToolsView = findViewById(R.id.layout_search_view);
        // Tools are hidden in single mode. Below, they are also hidden whenever no list id was
        // passed, for example when the activity is opened through start().
        UiUtils.setGoneVisibility(mProspectsToolsView, !mSingleMode);

        // If this is a list, we enable the tools to run on it
        if (mProspectsListId != 0) {
            mProspectsToolsView.setProspectsToolsViewListener(this);
        } else {
            mProspectsToolsView.setVisibility(View.GONE);
        }

        //
        // Fragments and presenters
        //
        ArrayList<ProspectsListMapFragment> fragments = new ArrayList<>();

        if (!mSingleMode) {
            // In normal mode the list comes first and the map second, so fragments.get(0) is the
            // list fragment. In single mode it is the map fragment.
            fragments.add(new ProspectsListFragment());
        }

        // We always add the prospect map fragment
        fragments.add(new ProspectsMapFragment());


        // Set fragment args
        Bundle args = new Bundle();
        // One shared Bundle carries the arguments to every newly added fragment.
        args.putBoolean(ProspectsListMapFragment.ARG_SINGLE_MODE, mSingleMode);
        args.putLong(ProspectsListMapFragment.ARG_LIST_ID, mProspectsListId);
        args.putLong(ProspectsListMapFragment.ARG_PROSPECT_ID, mProspectId);
        args.putString("EXTRA_PARENT_CLASS", getIntent().getStringExtra("EXTRA_PARENT_CLASS"));

        // Add our fragments to our container
        for (ProspectsListMapFragment fragment : fragments) {
            // After a recreation the retained fragment is back in the container and takes this
            // one's place.
            ProspectsListMapFragment restored = (ProspectsListMapFragment) getSupportFragmentManager().findFragmentByTag(getTag(fragment));
            if (restored != null) {
                // Swapping the restored instance into the list makes the presenter drive the
                // fragment that is actually attached, not the fresh one being discarded.
                fragments.set(fragments.indexOf(fragment), restored);
                continue;
            }
            fragment.setRetainInstance(true);
            fragment.setArguments(args);
            // commitNow makes the fragment findable by tag at once, which showFragment relies on
            // later in this method.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, getTag(fragment)).commitNow();
        }

        // Create main presenter and delegate to fragments
        mPresenter = new ProspectsListMapPresenter(this, fragments.get(0), fragments.size() > 1 ? fragments.get(1) : null, mProspectsListId);
        mPresenter.setProspectId(mProspectId);

        // Show list or map fragment; single mode has only the map
        showFragment(mSingleMode ? MODE_MAP : getIntent().getIntExtra(EXTRA_LISTMAP_MODE, MODE_LIST));

        // Runs after the fragments are attached and one of them is shown.
        mPresenter.onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Load data only once the first time we get here
        mPresenter.onResume(!mFirstDataLoaded);
        mFirstDataLoaded = true;
    }

    private void showFragment(int listmapmode) {


        // Both names match the tags given in onCreate. In single mode no list fragment exists, so
        // the one to hide is null and only the map is shown.
        String fragmentToShowClassname = listmapmode == MODE_LIST ?
                ProspectsListFragment.class.getSimpleName() : ProspectsMapFragment.class.getSimpleName();

        String fragmentToHideClassname = listmapmode == MODE_LIST ?
                ProspectsMapFragment.class.getSimpleName() : ProspectsListFragment.class.getSimpleName();

        ProspectsListMapFragment fragmentToShow = (ProspectsListMapFragment) getSupportFragmentManager().findFragmentByTag(fragmentToShowClassname);
        ProspectsListMapFragment fragmentToHide = (ProspectsListMapFragment) getSupportFragmentManager().findFragmentByTag(fragmentToHideClassname);
        fragmentToShow.refreshUIdata();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (fragmentToHide != null) {
            fragmentTransaction.hide(fragmentToHide);
        }
        if (fragmentToShow != null) {
            fragmentTransaction.show(fragmentToShow);
        }
        fragmentTransaction.commitNow();

        // The switch control offers the other mode: it shows map while the list is visible, and
        // list while the map is visible.
        mProspectsToolsView.setSwitchMode(
                listmapmode == MODE_LIST ? ProspectsToolsView.SWITCH_MODE.MODE_MAP : ProspectsToolsView.SWITCH_MODE.MODE_LIST);

        // Save current mode
        mListMapMode = listmapmode;
    }

    @Override
    public void onSwitchFragment(boolean forceLocationFilterReset) {
        // Toggles between the two modes.
        showFragment(mListMapMode == MODE_LIST ? MODE_MAP : MODE_LIST);
        if (forceLocationFilterReset) {
            resetLocationFilter();
        }
    }

    /// Return tag we use for management
    private String getTag(ProspectsListMapFragment fragment) {
        return fragment.getClass().getSimpleName();
    }

    @Override
    public void onHelp() {
        // The help view and the tools bar swap visibility, so one shows while the other is gone.
        UiUtils.swapGoneVisibility(mProspectsToolsView);
        UiUtils.swapGoneVisibility(mHelpView);
    }

    @Override
    public void onSortedView() {
        ManageListActivity.start(this, ManageListActivity.FRAG_SORT, mProspectsListId);
    }

    @Override
    public void onFilteredView() {
        ManageListActivity.start(this, ManageListActivity.FRAG_FILTER, mProspectsListId);
    }

    /**
     * Only the mode is passed, so the list id defaults to 0 and the tools stay hidden.
     */
    public static void start(Context context, int listMapMode) {
        Intent intent = new Intent(context, ProspectsListMapActivity.class);
        intent.putExtra(ProspectsListMapActivity.EXTRA_LISTMAP_MODE, listMapMode);
        context.startActivity(intent);
    }

    @Override
    public void onSearch(String searchText) {
        mPresenter.search(searchText);
        // After a search the keyboard is closed and the search layout is collapsed.
        UiUtils.hideKeyboard(mProspectsToolsView);
        mProspectsToolsView.showSearchLayout(false);
    }

    public ProspectsListMapPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onBackPressed() {
        // If not single mode and the view was switched, we go back to the initial view first
        if ((mSingleMode) || (mInitialListMapMode == mListMapMode)) {
            super.onBackPressed();
        } else {
            onSwitchFragment(true);
        }
        resetLocationFilter();
    }

    private void resetLocationFilter() {
        // The presenter is asked to clear the filter only when a location filter is set.
        if (getPresenter().mLocation != null) {
            getPresenter().filterByLocation(null);
        }
    }

    @Override
    public void showFiltersActive(boolean active) {
        mProspectsToolsView.showFilteredAsActive(active);
    }

    @Override
    public void showSortingActive(boolean active) {
        mProspectsToolsView.showSortedAsActive(active);
    }
}
