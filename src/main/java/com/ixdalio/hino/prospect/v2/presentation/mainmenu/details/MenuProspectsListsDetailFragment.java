/*
 * Builds the prospect-lists card detail: one row per stored prospect list, loaded off the main
 * thread, plus an extra all-lists row when there is more than one list. ARG_MODE decides what a
 * row tap opens: MODE_MANAGE opens ManageListActivity, any other mode opens
 * ProspectsListMapActivity. Both intents carry the list id taken from the row's tag and a map or
 * list mode extra. The intro text is hidden, so the rows are all the card shows.
 */
package com.ixdalio.hino.prospect.v2.presentation.mainmenu.details;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.v2.data.storage.ProspectDAO;
import com.ixdalio.hino.prospect.v2.domain.models.ProspectList;
import com.ixdalio.hino.prospect.v2.presentation.listmap.ProspectsListMapActivity;
import com.ixdalio.hino.prospect.v2.presentation.managelist.ManageListActivity;
import com.ixdalio.hino.views.IndexListItemView;

import java.util.ArrayList;

/**
 * Shows the prospects lists choices in menu
 */
public class MenuProspectsListsDetailFragment extends ProspectMenuItemCardDetailFragment {

    public static final String ARG_MODE = "ARG_MODE";

    public static final String MODE_MANAGE = "MODE_MANAGE";
    public static final String MODE_LIST = "MODE_LIST";
    public static final String MODE_MAP = "MODE_MAP";
    /**
     * Written in doInBackground and read in onPostExecute, which runs on the main thread after
     * loading finishes.
     */
    private ArrayList<ProspectList> mProspectLists;

    private String mMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // ARG_MODE is expected in the arguments, since the click listener calls equals directly on
        // mMode.
        mMode =  getArguments().getString(ARG_MODE);

        View v =  inflater.inflate(R.layout.fragment_menudetail, container, false);

        final LinearLayout pagesIndexLL = v.findViewById(R.id.linearlayout);
        TextView textview = v.findViewById(R.id.textview);
        textview.setVisibility(View.GONE);


        View.OnClickListener pageIndexItemListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tags are set from each list's id and as -2L for the all-lists row, so every row
                // carries a long.
                long listId = (long) view.getTag();

                // launch ListMapActivity
                Intent intent;
                if (mMode.equals(MODE_MANAGE)) {

                    intent = new Intent(getContext(), ManageListActivity.class);
                } else {

                    intent = new Intent(getContext(), ProspectsListMapActivity.class);
                }
                // Only MODE_MAP sends the map mode; MODE_LIST and MODE_MANAGE both send the list
                // mode, and the manage intent gets the same extras.
                intent.putExtra(ProspectsListMapActivity.EXTRA_LISTMAP_MODE, MODE_MAP.equals(mMode) ? ProspectsListMapActivity.MODE_MAP : ProspectsListMapActivity.MODE_LIST);
                intent.putExtra(ProspectsListMapActivity.EXTRA_LIST_ID, listId);

                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_slideleft, R.anim.anim_hold);
            }
        };

        // get all prospect lists and iterate them into linear layout as listitems
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void[] voids) {

                // Runs on a background thread, so no views are touched here; rows are built in
                // onPostExecute.
                mProspectLists = ProspectDAO.getInstance().getProspectLists();

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {

                super.onPostExecute(aVoid);

                // Skips building rows if loading returned null or the fragment was detached or
                // removed meanwhile.
                if (mProspectLists != null && isAdded()) {

                    // add all prospects lists choices
                    for (int i = 0; i < mProspectLists.size(); i++) {

                        // create list item
                        IndexListItemView indexListItemView = new IndexListItemView(getContext());
                        indexListItemView.setTitle(mProspectLists.get(i).getName());
                        indexListItemView.setOnClickListener(pageIndexItemListener);
                        // The list id stored here is what the click listener passes on as
                        // EXTRA_LIST_ID.
                        indexListItemView.setTag(mProspectLists.get(i).getId());

                        // add view
                        pagesIndexLL.addView(indexListItemView);
                    }

                    // add "All prospects" if more than one list
                    if (mProspectLists.size() > 1) {

                        // For a mode other than the three constants, the title stays null when set
                        // on the row.
                        String allListString = null;
                        if (MODE_MANAGE.equals(mMode))
                            allListString = getResources().getString(R.string.manage_all_list);
                        else if (MODE_LIST.equals(mMode) || MODE_MAP.equals(mMode))
                            allListString = getResources().getString(R.string.view_all_lists);

                        IndexListItemView indexListItemView = new IndexListItemView(getContext());
                        indexListItemView.setTitle(allListString);
                        indexListItemView.setOnClickListener(pageIndexItemListener);
                        // The -2L tag goes through the same listener and reaches the target
                        // activity as EXTRA_LIST_ID.
                        indexListItemView.setTag(-2L);
                        indexListItemView.setTextColor(R.color.colorPrimaryDark);

                        pagesIndexLL.addView(indexListItemView);
                    }
                }
            }
        }.execute();

        return v;
    }
}
