/*
 * Hosts the main menu screen. onCreate sets up the action bar, the menu list and its presenter.
 * Each onResume reloads the header data, which comes back later through showData. Menu-item open
 * and close callbacks toggle the action bar menu icon. That icon, a reset intent and the back key
 * all collapse the list back toward its closed state.
 */
package com.ixdalio.hino.prospect.v2.presentation.mainmenu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixdalio.hino.prospect.HinoProspectAppCompatActivity;
import com.ixdalio.hino.prospect.ProspectUtils;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.v2.domain.models.Dealer;
import com.ixdalio.hino.prospect.v2.domain.models.ProspectsGlobalInfo;

import java.util.ArrayList;

public class MainMenuActivity extends HinoProspectAppCompatActivity implements MainMenuView, MenuRecyclerViewAdapter.MenuRecyclerActionsListener {

    private MenuRecyclerView mMenuRecyclerView;
    private MainMenuPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainmenu);

        // The menu icon starts hidden and becomes visible only while an item is open (see
        // onMicOpen and onAllMicsClosed), so this click always resets an open menu.
        mHinoActionBarView.setOnMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionBarMenuClick();
            }
        });
        mHinoActionBarView.showBackIcon(false);
        mHinoActionBarView.showLogoSubTitle(true);
        mHinoActionBarView.showMenuIcon(false);
        mHinoActionBarView.showShadow(false);

        mMenuRecyclerView = findViewById(R.id.menuitemcard_list);
        mMenuRecyclerView.setMenuRecyclerActionsListener(this);
        mMenuRecyclerView.setSharedDetailContainerView(findViewById(R.id.menu_detail_container_shared));

        // The presenter is created after the list exists and is then handed to it, so the list's
        // logoff can reach the presenter.
        mPresenter = new MainMenuPresenter(this);
        mMenuRecyclerView.setPresenter(mPresenter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The extra defaults to false, so an intent without it leaves the menu as it is. With it
        // set to true, the menu returns to collapsed and scrolled to the top.
        boolean reset = intent.getBooleanExtra(EXTRA_RESET, false);
        if (reset) {
            onActionBarMenuClick();
        }
    }

    private void onActionBarMenuClick() {
        mMenuRecyclerView.collapseAll();
        mMenuRecyclerView.smoothScrollToPosition(0);
        hideKeyboard();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the counters and dealer info every time
        // the screen comes back into view.
        mPresenter.loadData();
    }

    @Override
    public void onAllMicsClosed() {
        mHinoActionBarView.showMenuIcon(false);
    }

    @Override
    public void onMicOpen() {
        mHinoActionBarView.showMenuIcon(true);
    }

    @Override
    public void onMicClosed() {
        hideKeyboard();
    }

    @Override
    public void onBackPressed() {
        // Back only finishes the screen when no item is open. Otherwise it collapses the open
        // item, so a second press is needed to leave.
        if (mMenuRecyclerView.isAllClosed()) {
            finish();
            overridePendingTransition(R.anim.anim_hold, R.anim.anim_slidedown);
        } else {
            mMenuRecyclerView.collapseAll();
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MainMenuActivity.class);
        context.startActivity(intent);
    }

// MainMenuView Methods
    @Override
    public void showData(ProspectsGlobalInfo prospectsCounters, String firstName, ArrayList<Dealer> dealerships) {
        // The header text is filled with the time-based greeting, the user's first name and the
        // global prospect total.
        String headerMessage = getString(R.string.menu_welcome_message_name, ProspectUtils.getGreetingsString(this), firstName, prospectsCounters.getGlobalTotal());
        // Exactly one dealership shows its name. Zero or two or more fall back to the generic
        // multi-dealership string.
        String headerSubtitle = dealerships.size()==1 ? dealerships.get(0).getName() : getString(R.string.multi_dealership);
        mMenuRecyclerView.setPieHeaderInfo(headerMessage, headerSubtitle, prospectsCounters);
        // A full refresh is followed by an explicit change on position 0, the header row.
        mMenuRecyclerView.getAdapter().notifyDataSetChanged();
        mMenuRecyclerView.getAdapter().notifyItemChanged(0);
    }
}
