/*
 * Displays one quotation. It reads the text and the author that SectionsPagerAdapter stored under
 * ARG_TITLE and ARG_SIGNATURE and puts them into two text views of its inflated layout.
 */
package com.ixdalio.hino.prospect.v2.presentation.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixdalio.hino.prospect.R;

/**
 * Display a single quotation
 */

public class HomePagerContentFragment extends Fragment {

    /**
     * These keys must match the ones the adapter uses when it builds the arguments Bundle.
     */
    public static final String ARG_TITLE = "EXTRA_TITLE";
    public static final String ARG_SIGNATURE = "EXTRA_SIGNATURE";

    /**
     * The framework needs an empty public constructor to re-create the fragment. The data comes
     * from the arguments, not from constructor parameters.
     */
    public HomePagerContentFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_home_pager_content, container, false);

        TextView sloganTV = rootView.findViewById(R.id.textview1);
        TextView appDescTV = rootView.findViewById(R.id.textview2);

        // getArguments must be non-null, which holds when the fragment is created through the
        // adapter.
        sloganTV.setText(getArguments().getString(ARG_TITLE));
        appDescTV.setText(getArguments().getString(ARG_SIGNATURE));

        return rootView;
    }
}
