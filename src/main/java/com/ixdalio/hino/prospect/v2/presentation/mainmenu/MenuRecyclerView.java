/*
 * A RecyclerView that builds its own MenuRecyclerViewAdapter in every constructor and forwards
 * header data, the action listener and collapse queries to it. Because the menu items are read at
 * construction, the current user must be available when this view is inflated. The shared detail
 * container and the presenter are only stored here, for the adapter and the screen to fetch later.
 */
package com.ixdalio.hino.prospect.v2.presentation.mainmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.v2.domain.models.ProspectsGlobalInfo;

public class MenuRecyclerView extends RecyclerView {
    private static final String TAG = MenuRecyclerView.class.getSimpleName();

    private MenuRecyclerViewAdapter mMenuRecyclerViewAdapter;
    private ViewGroup mSharedDetailContainerView;
    private MainMenuPresenter presenter;

    public void setPresenter(MainMenuPresenter presenter) {
        this.presenter = presenter;
    }

    public MenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context);
    }

    public MenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public MenuRecyclerView(Context context) {
        super(context);
        setup(context);
    }

    private void setup(Context context) {
        // The header height resource is passed to the adapter as the header's maximum height in
        // pixels.
        int maxHeaderHeight = context.getResources().getDimensionPixelSize(R.dimen.menu_activity_header_height);
        // The items come from the user's role at construction time, so the menu entries do not
        // change on later data reloads.
        mMenuRecyclerViewAdapter = new MenuRecyclerViewAdapter(this, MenuItemContent.getItems(), maxHeaderHeight);
        setAdapter(mMenuRecyclerViewAdapter);
    }

    public void setPieHeaderInfo(String welcomeNameMessage, String dealershipName, ProspectsGlobalInfo prospectsGlobalInfo) {
        mMenuRecyclerViewAdapter.setPieHeaderInfo(welcomeNameMessage, dealershipName, prospectsGlobalInfo);
    }

    public ViewGroup getDetailContainerView() {
        return mSharedDetailContainerView;
    }

    public void setSharedDetailContainerView(ViewGroup sharedDetailContainerView) {
        mSharedDetailContainerView = sharedDetailContainerView;
    }

    public void setMenuRecyclerActionsListener(MenuRecyclerViewAdapter.MenuRecyclerActionsListener menuRecyclerActionsListener) {
        mMenuRecyclerViewAdapter.setMenuRecyclerActionsListener(menuRecyclerActionsListener);
    }

    public void collapseAll() {
        // The cast holds because setup installs this adapter type. Setting a different adapter
        // elsewhere would make it throw.
        MenuRecyclerViewAdapter adapter = (MenuRecyclerViewAdapter)getAdapter();
        adapter.collapseLastOpenMic();
    }

    public boolean isAllClosed() {
        MenuRecyclerViewAdapter adapter = (MenuRecyclerViewAdapter)getAdapter();
        return adapter.isAllClosed();
    }

    public void logoff() {
        // setPresenter must have been called first, as the activity does in onCreate.
        presenter.logoff();
    }
}
