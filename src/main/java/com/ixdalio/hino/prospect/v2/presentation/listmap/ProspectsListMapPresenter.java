/*
 * Drives a list view and a map view from one set of prospect data. loadData either runs
 * LoadProspectsListAsyncTask for a list id, with the last search text, or wraps the single
 * prospect with mProspectId, and either way the result reaches showProspectsListData, which pushes
 * it to both views and updates the global filter and sort indicators. mSelectedProspects records
 * user selections and turns multi-selection mode on at the first and off when emptied.
 * filterByLocation narrows the shared data in place, markActive writes the active flag, and
 * onResult reloads or syncs after tasks finish.
 */
package com.ixdalio.hino.prospect.v2.presentation.listmap;

import com.jalrevik.utils.DBUtils;
import com.ixdalio.hino.GlobalView;
import com.ixdalio.hino.prospect.HPApp;
import com.ixdalio.hino.prospect.domain.engines.filters.FilterEngine;
import com.ixdalio.hino.prospect.v2.data.storage.PeopleDAO;
import com.ixdalio.hino.prospect.v2.data.storage.ProspectDAO;
import com.ixdalio.hino.prospect.v2.domain.engines.EngineResult;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.apimessagemodels.ChangeAction;
import com.ixdalio.hino.prospect.v2.domain.models.CurrentUser;
import com.ixdalio.hino.prospect.v2.domain.models.Prospect;
import com.ixdalio.hino.prospect.v2.interactors.AuditLogAsyncTask;
import com.ixdalio.hino.prospect.v2.interactors.LoadProspectsListAsyncTask;
import com.ixdalio.hino.prospect.v2.interactors.SyncDataAsyncTask;
import com.ixdalio.hino.prospect.v2.interactors.UpdateFlagsAsyncTask;
import com.ixdalio.hino.prospect.v2.presentation.GlobalPresenter;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class ProspectsListMapPresenter extends GlobalPresenter implements LoadProspectsListAsyncTask.LoadProspectsDataListener {

	private final ProspectsListMapView mListView;
	private final ProspectsListMapView mMapView;
	/**
	 * A nonzero list id wins over mProspectId in loadData; with both 0 nothing is loaded.
	 */
	protected long mProspectsListId;
	protected long mProspectId;
	protected String mLastSearchText;
	private final long mUserID;
	private LoadProspectsListAsyncTask.ProspectsListData mProspectsData;
	/**
	 * Read directly by the fragment's assign button to build its id array.
	 */
	protected ArrayList<Prospect> mSelectedProspects = new ArrayList<>();
	protected LatLng mLocation;
	/**
	 * Kept only while a location filter is on; both are reset by new data or a null location.
	 */
	private ArrayList<Prospect> prospectsOriginal;
	private ArrayList<Prospect> prospectsFiltered;
	private final ProspectsListMapGlobalView mGlobalView;

	public ProspectsListMapPresenter(ProspectsListMapGlobalView globalView, ProspectsListMapView listView,
									 ProspectsListMapView  mapView, long prospectsListId) {
		super(globalView);
		mListView = listView;
		mGlobalView = globalView;
		mMapView = mapView;
		mProspectsListId = prospectsListId;
		// The user id is read once here and used for every later markActive call.
		mUserID = HPApp.userPersistence.getUser().getId();

	}

	public void search(String searchText){
		mLastSearchText = searchText;
		loadData(true);
	}

	protected void loadData(boolean animatePinsOnMove){
		if (mProspectsListId != 0) {
			new LoadProspectsListAsyncTask(mGlobalView.getCtx(), this).execute(new LoadProspectsListAsyncTask.LoadProspectsDataExecute(mProspectsListId, mLastSearchText,animatePinsOnMove));
		} else if(mProspectId != 0){
			// The single-prospect path runs synchronously and never applies the search text.
			ArrayList<Prospect> prospects = new ArrayList<>();
			prospects.add(ProspectDAO.getInstance().getProspect(mProspectId));
			showProspectsListData(new LoadProspectsListAsyncTask.ProspectsListData(prospects), animatePinsOnMove);
		}
	}

	public void onResume(boolean animatePinsOnMove) {
		// Selection is reset before reloading so no stale selection outlives the new data.
		mListView.setAssignMultiSelectionProspectBottomDialog(ProspectsListMapView.MODE_NONE);
		if (mMapView != null) mMapView.forceCloseSelectionMode();
		mSelectedProspects.clear();
		loadData(animatePinsOnMove);
	}

	@Override
	public void showProspectsListData(LoadProspectsListAsyncTask.ProspectsListData data, boolean animatePinList) {

		mProspectsData = data;
		// New data ends a location filter kept on the old data.
		mLocation = null;
		prospectsOriginal = null;
		prospectsFiltered = null;
		CurrentUser user = PeopleDAO.getInstance().getCurrentUser();
		if(mListView != null){
			// The list view always animates; only the map follows the caller's flag.
			mListView.showProspectsListData(data, user, true);
		}
		if(mMapView != null){
			mMapView.showProspectsListData(data, user, animatePinList);
		}
		if(mProspectsData != null) {
			if(mProspectsData.getSorting()!=null) {
				mGlobalView.showSortingActive(data.getSorting().hasSorting());
			}
			if (mProspectsData.getFiltersData() !=null) {
				mGlobalView.showFiltersActive(FilterEngine.hasFilters(data.getFiltersData().filters));
			}
		}
	}

	public long getProspectListId() {
		return mProspectsListId;
	}

	@Override
	public boolean onResult(EngineResult result) {

		// A result handled by the base presenter stops here and returns true; results handled
		// below still return false.
		if(super.onResult(result)) {
			return true;
		}

		// Task code 60 starts a sync on success, or shows an error and reloads on failure; task
		// code 30 only reloads.
		if (result.taskCode == 60) {
			if (!result.hasError()) {
				new SyncDataAsyncTask(this).execute();
			} else {
				mGlobalView.showErrorMessage();
				loadData(true);
			}
		} else if (result.taskCode == 30){
			loadData(true);
		}

		return false;
	}

	public void markActive(Prospect prospect, boolean isActive) {
		// Offline, nothing is written: the error is shown and the list reloads without animation
		// so the views show the stored state again.
		if (!checkConnection()) {
			GlobalView globalView = getView();
			if (globalView != null) {
				globalView.showConnectionErrorMessage();
			}
			loadData(false);
			return;
		}

		// The stored flag and the in-memory prospect are both updated before UpdateFlagsAsyncTask
		// runs, with the audit log task passed along to it.
		ProspectDAO.getInstance().setProspectActive(prospect.getId(), mUserID, isActive);
		prospect.getAssignedSalesPerson(mUserID).setActive(DBUtils.fromBoolToInt(isActive));

		AuditLogAsyncTask logTask = AuditLogAsyncTask.create(mGlobalView.getCtx(), prospect.getId(), 0, isActive ? ChangeAction.AuditLogAction.ProspectActive : ChangeAction.AuditLogAction.ProspectInActive);
		new UpdateFlagsAsyncTask(mGlobalView.getCtx(), prospect, this, mUserID, logTask).execute();
	}

	public void setProspectSeen(long prospectID, boolean isSeen) {
		ProspectDAO.getInstance().setProspectSeen(prospectID, isSeen);
	}

	public void setProspectId(long prospectId) {
		mProspectId = prospectId;
	}

	public LoadProspectsListAsyncTask.ProspectsListData getProspectsData() {
		return mProspectsData;
	}

	public void onProspectSelected(Prospect prospect) {
		prospect.setSelected(!prospect.isSelected());
		if(prospectsFiltered != null){
			int index = prospectsFiltered.indexOf(new Prospect(prospect.getId()));
			prospectsFiltered.get(index).setSelected(!prospect.isSelected());
		}
		if(prospectsOriginal != null){
			int index = prospectsOriginal.indexOf(new Prospect(prospect.getId()));
			prospectsOriginal.get(index).setSelected(!prospect.isSelected());
		}
		if(prospect.isSelected()){
			mSelectedProspects.add(prospect);
		}else{
			mSelectedProspects.remove(prospect);
		}

		// Worked case: selecting A makes the size 1 and starts selection mode; selecting B makes
		// it 2 and returns here; deselecting B leaves 1 with B unselected, so neither branch runs;
		// deselecting A makes 0 and ends selection mode.
		if(mSelectedProspects.size() > 1 ){
			return;
		}

		if(prospect.isSelected() && mSelectedProspects.size() == 1){
			mListView.setAssignMultiSelectionProspectBottomDialog(ProspectsListMapView.MODE_ASSIGN);
			mMapView.forceStartSelectionMode();
			mListView.enableMultiSelectionMode(true);
			mMapView.enableMultiSelectionMode(true);
		}else if (!prospect.isSelected() && mSelectedProspects.size() == 0){
			mListView.setAssignMultiSelectionProspectBottomDialog(ProspectsListMapView.MODE_NONE);
			mMapView.forceCloseSelectionMode();
			mListView.enableMultiSelectionMode(false);
			mMapView.enableMultiSelectionMode(false);
		}
	}

	public void clearSelectedProspects(){
		// Only empties the list; the prospects' own selected flags and the views' modes are left
		// as they are.
		mSelectedProspects.clear();
	}

	/**
	 * A non-null location keeps only prospects whose lat and lon equal it exactly, as double
	 * equality. The full list is kept, once, so another location filters it and a later null
	 * location restores it.
	 */
	public void filterByLocation(LatLng location){
		mLocation = location;
		if(location != null) {
			if (prospectsOriginal == null) prospectsOriginal = getProspectsData().getProspects();
			// ArrayList.clone is shallow, so removals below leave prospectsOriginal intact while
			// the prospect objects stay shared.
			prospectsFiltered = (ArrayList<Prospect>)(prospectsOriginal).clone();
			ArrayList<Prospect> tempProspectList = new ArrayList<>();
			// Non-matching prospects are gathered first and removed after the loop, since removing
			// from an ArrayList while iterating it can throw ConcurrentModificationException.
			for (Prospect prospect : prospectsFiltered) {
				if (prospect.getLat() != location.latitude
						|| prospect.getLon() != location.longitude) {
					tempProspectList.add(prospect);
				}
			}
			prospectsFiltered.removeAll(tempProspectList);
			getProspectsData().setProspects(prospectsFiltered);
		}else{
			getProspectsData().setProspects(prospectsOriginal);
			prospectsOriginal =  null;
			prospectsFiltered = null;
		}
		// Both views redraw from the same data without animation, then refresh.
		mListView.showProspectsListData(getProspectsData(), PeopleDAO.getInstance().getCurrentUser(),false);
		mMapView.showProspectsListData(getProspectsData(), PeopleDAO.getInstance().getCurrentUser(),false);
		mListView.refreshUIdata();
		mMapView.refreshUIdata();

	}

	@Override
	public void onCreate() {

	}
}
