/*
 * Opens ManageUsersActivity as soon as this fragment is created; it inflates no view of its own.
 */
package com.ixdalio.hino.prospect.v2.presentation.manageusers;

import android.content.Intent;
import android.os.Bundle;

import com.ixdalio.hino.prospect.HinoFragment;

public class ManageUsersFragment extends HinoFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(getActivity(), ManageUsersActivity.class));
	}
}
