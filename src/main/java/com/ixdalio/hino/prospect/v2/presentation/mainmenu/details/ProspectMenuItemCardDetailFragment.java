package com.ixdalio.hino.prospect.v2.presentation.mainmenu.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixdalio.hino.prospect.R;

/**
 * The detail shown inside an expanded menu item card. On its own it is the card for items that
 * have no detail of their own: the plain menu detail layout with nothing added. Subclasses build
 * their own view and may discard this one.
 */
public class ProspectMenuItemCardDetailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menudetail, container, false);
    }
}
