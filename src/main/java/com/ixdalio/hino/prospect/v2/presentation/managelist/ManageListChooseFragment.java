/*
 * Provides the chooser screen, with a filter entry and a sort entry. A tap on either asks the host
 * activity, through ManageProspectsListActions, to open that screen with animation. The host must
 * implement that interface, because getActivity() is cast to it on every click.
 */
package com.ixdalio.hino.prospect.v2.presentation.managelist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixdalio.hino.prospect.R;

public class ManageListChooseFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_manage_list_choose, container, false);

        // Passing true for animate puts the chosen screen on the back stack, so Back returns to
        // this chooser.
        v.findViewById(R.id.textview_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ManageProspectsListActions) getActivity()).onManageIconSelected(ManageListActivity.FRAG_FILTER, true);
            }
        });

        v.findViewById(R.id.textview_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ManageProspectsListActions) getActivity()).onManageIconSelected(ManageListActivity.FRAG_SORT, true);
            }
        });

        return v;
    }
}
