/*
 * Shows the title screen: either a big logo block, or a small logo above an auto-sliding pager of
 * quotations with dot indicators. onCreate binds the views and creates the HomePresenter. onResume
 * first asks the presenter to refresh the quotations flag through enableQuotations, then
 * loadAndSet picks the layout from that flag and the quotations stored in QuotationsDAO, then auto
 * slide starts only if the pager ended up visible. onPause stops the auto slide. The go-next
 * button and page selections both go through callbacks: the presenter answers a click with
 * startMainMenu or startLogin, and the pager reports each selected page so the dots follow it.
 */
package com.ixdalio.hino.prospect.v2.presentation.home;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jalrevik.utils.UiUtils;
import com.ixdalio.hino.App;
import com.ixdalio.hino.PermissionAskerActivity;
import com.ixdalio.hino.prospect.HPApp;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.v2.data.storage.QuotationsDAO;
import com.ixdalio.hino.prospect.v2.domain.models.Quotation;
import com.ixdalio.hino.prospect.v2.presentation.login.LoginActivity;
import com.ixdalio.hino.prospect.v2.presentation.mainmenu.MainMenuActivity;
import com.ixdalio.hino.prospect.v2.presentation.widgets.NewPagerDotsView;

import java.util.ArrayList;
import java.util.List;

/**
 * Home page (the 'titlescreen', not the main menu)
 * Show the logo + a pager with some quotations.
 */

public class HomeActivity extends PermissionAskerActivity implements
        NewMultiContentViewPager.OnPageSelected, HomeView {

    private static final String TAG = HomeActivity.class.getSimpleName();

    /**
     * The huge logo is shown when there are no quotations to display, and the small one when the
     * pager is shown.
     */
    private ImageView mLogoTLHugeIV;
    private ImageView mLogoTLIV;

    // Layout containing the logo + title + slogan (Big Logo)
    private View mLayoutLogoBig;

    /**
     * Created lazily on the first pass that shows quotations and kept afterwards, so the pager is
     * set up only once.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private NewMultiContentViewPager mViewPager;
    private NewPagerDotsView mPagerDots;
    /**
     * Re-read from QuotationsDAO on every loadAndSet, so each resume picks up the stored list.
     */
    private List<Quotation> quotations;

    private ImageView mGoNextIB;
    private ProgressBar mSyncPB;

    private HomePresenter mPresenter;

    /**
     * Read once, when the class is initialized, through App.sAppContext, so that context must
     * already be set by the time HomeActivity is first loaded.
     */
    private static final long PAGER_AUTO_SLIDE_TIME =
            App.sAppContext.getResources().getInteger(R.integer.pager_auto_slide_time_millisec);

    /**
     * Defaults to false, so the logo layout is used until the presenter enables quotations.
     */
    private boolean mQuotationsEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        mRootLayout = findViewById(R.id.root_layout);

        mLogoTLHugeIV = findViewById(R.id.imageview_logo_tl_huge);
        mLogoTLIV = findViewById(R.id.imageview_logo_tl);
        mLayoutLogoBig = findViewById(R.id.layout_logotitle_big);
        mViewPager = findViewById(R.id.multicontent_view_pager);
        mPagerDots = findViewById(R.id.view_pager_dots);
        mGoNextIB = findViewById(R.id.imagebutton_gonext);
        // The click only notifies the presenter, which chooses between the main menu and login.
        mGoNextIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onGoToMenuClick();
            }
        });

        mSyncPB = findViewById(R.id.syncProgressBar);

        mPresenter = new HomePresenter(this);
        mPresenter.onCreate();
    }

    /**
     * Example: with the flag true and three stored quotations, the big logo is hidden, the pager
     * and dots are shown and the pager gets the three quotations. With the flag false, or a null
     * or empty list, the big logo comes back and the pager is hidden.
     */
    private void loadAndSet() {
        // Check if quotations are available and should be shown
        quotations = QuotationsDAO.getInstance().getQuotations();

        if (mQuotationsEnabled && quotations != null && quotations.size() > 0) {
            // quotations ok, adapt layout
            mLayoutLogoBig.setVisibility(View.GONE);

            mViewPager.setVisibility(View.VISIBLE);
            mPagerDots.setVisibility(View.VISIBLE);
            mLogoTLHugeIV.setVisibility(View.GONE);
            mLogoTLIV.setVisibility(View.VISIBLE);
            // The dot count is taken from the list size only here, on the first setup. Later
            // passes only hand the new list to the adapter.
            if (mSectionsPagerAdapter == null) {
                mViewPager.setAutoSlideTime(PAGER_AUTO_SLIDE_TIME);
                mViewPager.setOnPageSelectedListener(this);
                mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
                mViewPager.setAdapter(mSectionsPagerAdapter);
                mViewPager.setCurrentItem(0);
                // init throws InvalidParameterException unless it gets an AppCompatActivity. It
                // also registers the listener that restarts the slide timer and forwards
                // selections to onPageSelected.
                mViewPager.init(this);
                mPagerDots.setLength(quotations.size());
                mPagerDots.setSelection(0);
            }
            // Replaces the adapter's list and calls notifyDataSetChanged, so getCount and the
            // pages follow the new list.
            mSectionsPagerAdapter.setQuotations(quotations);
        } else {
            // no quotations (quotations or user), reset layout
            mLayoutLogoBig.setVisibility(View.VISIBLE);

            mViewPager.setVisibility(View.GONE);
            mPagerDots.setVisibility(View.GONE);
            mLogoTLIV.setVisibility(View.GONE);
            mLogoTLHugeIV.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
        // Must come after the presenter's onResume, which sets mQuotationsEnabled through
        // enableQuotations. Otherwise loadAndSet would use the previous flag.
        loadAndSet();

        // The visibility chosen by loadAndSet acts as the flag, so the slide never starts while
        // the logo layout is shown.
        if (isViewPagerEnabled()) {
            mViewPager.enablePageAutoSlide(true);
        }
    }

    private boolean isViewPagerEnabled() {
        return mViewPager.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here cancels the pending timer, so no slide fires while the activity is not in
        // the foreground.
        if (mViewPager != null) {
            mViewPager.enablePageAutoSlide(false);
            if (HPApp.Companion.getLOG_ENABLED()) {
                Log.d(TAG, "enablePageAutoSlide(false)");
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finishThisActivityWithTransition() {
        finish();
    }

    /**
     * See {@link HomeView#startMainMenu()}
     */

    @Override
    public void startMainMenu() {
        // The new screen enters sliding up while this one holds still.
        MainMenuActivity.start(this);

        overridePendingTransition(R.anim.anim_enter_up, R.anim.anim_hold);
    }

    /**
     * See {@link HomeView#startLogin()}
     */

    @Override
    public void startLogin() {
        // Because this activity stays in the back stack, returning from login resumes it, and
        // onResume evaluates the flag and layout again.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);

        overridePendingTransition(R.anim.anim_enter_up, R.anim.anim_hold);
        // DO NOT FINISH THIS ACTIVITY IF START_LOGIN
    }

    @Override
    public void showSyncProgress(boolean show) {
        UiUtils.setGoneVisibility(mSyncPB, show);
    }

    @Override
    public int getPermissionRationaleMessageResId() {
        // Together with getPermissionToAsk, this gives PermissionAskerActivity the fine-location
        // permission and the rationale text shown for it.
        return R.string.app_needs_gps_rationale_permission_message;
    }

    @Override
    public String getPermissionToAsk() {
        return Manifest.permission.ACCESS_FINE_LOCATION;
    }

    @Override
    public void onPageSelected(int position) {
        // Called from the pager's page-change listener for every selection, whether manual or
        // automatic.
        mPagerDots.setSelection(position);
    }

    @Override
    public void setNextEnabled(boolean enable) {
        UiUtils.setInVisibility(mGoNextIB, enable);
    }

    @Override
    public void enableQuotations(boolean enabled) {
        // Only stores the flag. The layout changes at the next loadAndSet.
        this.mQuotationsEnabled = enabled;
    }

    /**
     * A {@link FragmentStatePagerAdapter} that handles every page of the view pagers
     */

    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Starts empty, so getCount is 0 until setQuotations is called.
         */
        private List<Quotation> quotations = new ArrayList<>();

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            // Each page gets a new fragment carrying its quotation text and author as arguments.
            // FragmentStatePagerAdapter may destroy it and ask for it again as pages scroll.
            Fragment fragment = new HomePagerContentFragment();
            Bundle args = new Bundle();
            // position must be below getCount, so the list has to be in place before the pager
            // requests pages.
            Quotation quotation = quotations.get(position);
            args.putString(HomePagerContentFragment.ARG_TITLE, quotation.getQuotation());
            args.putString(HomePagerContentFragment.ARG_SIGNATURE, quotation.getAuthor());
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return quotations.size();
        }

        public void setQuotations(List<Quotation> quotations) {
            // Keeps the caller's list reference as it is.
            this.quotations = quotations;
            notifyDataSetChanged();
        }
    }
}
