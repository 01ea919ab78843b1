/*
 * Callbacks a presenter uses to drive a prospects list or map screen: data display, the bottom
 * assign dialog mode and multi-selection mode.
 */
package com.ixdalio.hino.prospect.v2.presentation.listmap;

import android.content.Context;

import com.ixdalio.hino.prospect.v2.domain.models.CurrentUser;
import com.ixdalio.hino.prospect.v2.domain.models.Prospect;
import com.ixdalio.hino.prospect.v2.interactors.LoadProspectsListAsyncTask;

public interface ProspectsListMapView {
	/**
	 * Modes for setAssignMultiSelectionProspectBottomDialog: hidden, initial prompt, or assign
	 * button shown.
	 */
	int MODE_NONE = 0;
	int MODE_INITIAL = 1;
	int MODE_ASSIGN = 2;
	void showProspectsListData(LoadProspectsListAsyncTask.ProspectsListData data, CurrentUser user, boolean animatePinList);
    void setAssignMultiSelectionProspectBottomDialog(int mode);
	Context getCtx();

	void onProspectSelectionClick(Prospect prospect);

	void enableMultiSelectionMode(boolean enable);

	void forceCloseSelectionMode();

	void forceStartSelectionMode();

	void refreshUIdata();

	void onMultiSelectionEnabledByUser(boolean isUserClick);
}
