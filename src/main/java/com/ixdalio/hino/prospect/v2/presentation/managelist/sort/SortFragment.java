/*
 * Shows one selectable row per sort title from the sorting that SortingEngine holds for the list
 * id in the arguments, and keeps that sorting in step with the rows. onCreateView builds the rows,
 * copies the stored selection and per-row directions into them, and only then attaches listeners.
 * Checking a radio or tapping an arrow writes every row back into the sorting. The sorting is
 * handed back to SortingEngine in onPause.
 */
package com.ixdalio.hino.prospect.v2.presentation.managelist.sort;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.ixdalio.hino.prospect.HinoProspectAppCompatActivity;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.domain.engines.sorting.ProspectSorting;
import com.ixdalio.hino.prospect.domain.engines.sorting.SortingEngine;
import com.ixdalio.hino.prospect.v2.presentation.managelist.SortFilterFragment;
import com.ixdalio.hino.prospect.v2.presentation.managelist.filters.SortFilterSectionHeaderView;

import java.util.ArrayList;

public class SortFragment extends SortFilterFragment {
	/**
	 * Row i shows title i and reads and writes value i of mSorting, so list order must match the
	 * sorting's title order.
	 */
	private ArrayList<SortListItemView> mSortListItemViews =  new ArrayList<>();
	private ProspectSorting mSorting;
	private ViewGroup mRootView;
	private SortFilterSectionHeaderView mHeaderView;

	/**
	 * Adds one SortListItemView per sorting title to the layout and records it, then hides the
	 * divider under the last row, e.g. three titles give rows 0 to 2 and row 2 has no divider.
	 */
	void populate() {
		ViewGroup linearlayout = mRootView.findViewById(R.id.linearlayout);
		ArrayList<String> titles = mSorting.getTitles();
		int count = titles.size();
		for(int i =0; i < count; i++){
			SortListItemView view = new SortListItemView(getContext());
			view.setText(titles.get(i));
			linearlayout.addView(view);
			mSortListItemViews.add(view);
		}
		mSortListItemViews.get(mSortListItemViews.size() - 1).showDivider(false);
	}

	private void onUserChangedFilter() {
		copyViewValuesToSorting();
}

	/**
	 * Copies each row's direction into mSorting by index and takes the last checked row as the
	 * selection. mSorting.getValues() must already hold an entry for every row index.
	 */
	protected void copyViewValuesToSorting() {
		boolean selected = false;
		for(int i =0; i < mSortListItemViews.size();i++){
			mSorting.getValues().set(i, mSortListItemViews.get(i).getValue());
			if(mSortListItemViews.get(i).isChecked()){
				mSorting.setSelection(i);
				selected = true;
			}
		}
		if(! selected){
			// -1 means no item is selected
			mSorting.setSelection(-1);
		}
	}

	/**
	 * Pushes the stored selection and directions into the rows. A selection of -1 leaves every
	 * radio unchecked.
	 */
	protected void setFilterValues() {
		int selection = mSorting.getSelection();
		if(selection >= 0){
			mSortListItemViews.get(selection).setChecked(true);
		}
		for(int i =0; i < mSortListItemViews.size();i++){
			mSortListItemViews.get(i).setAscDescValue(mSorting.getValues().get(i));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mRootView =(ViewGroup)  inflater.inflate(R.layout.fragment_manage_sort, container, false);
		long id = getArguments().getLong(ARG_PROSPECT_LIST_ID);
		mSorting = SortingEngine.getInstance().getSorting(id);
		mHeaderView = mRootView.findViewById(R.id.view_header);
		mHeaderView.showFilterByTV(false);
		mHeaderView.setRemoveViewGone();
		mHeaderView.showCurrentFilterTV(false);
		mHeaderView.showFilterImageView(true);
		mHeaderView.showActionClose(true);
		mHeaderView.setFilterImageView(R.drawable.im_howto_sort);
		mHeaderView.setFilterImageTitle(R.string.sort_list);
		mHeaderView.setOnActionCloseListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HinoProspectAppCompatActivity) getActivity()).onBackPressed();
			}
		});
		// The rows must exist before setFilterValues indexes into them.
		populate();
		setFilterInHeader();
		setFilterValues();
		// Listeners go on last, so the setChecked calls in setFilterValues are not taken as user
		// changes.
		enableChangeListener(true);
		return mRootView;
	}
	protected void save() {
		SortingEngine.getInstance().saveSorting(mSorting);
	}

	protected void setFilterInHeader() {
		mHeaderView.setFilterByText(null);
		mHeaderView.setCurrentFilterText(null);
	}

	@Override
	protected void refresh() {

	}

	@Override
	public void onPause() {
		super.onPause();
		// Persists on every pause, so edits survive leaving the screen without an explicit save.
		save();
	}

	/**
	 * Passing false only detaches the radio listener; the direction listener stays attached either
	 * way. Each row inflates its own radio, so single selection is enforced here by hand.
	 */
	protected void enableChangeListener(boolean b) {
		CompoundButton.OnCheckedChangeListener listener =new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Detaching first stops each setChecked(false) below from re-entering this
				// callback; the listeners are restored once the sorting is updated.
				enableChangeListener(false);
				for(SortListItemView svil : mSortListItemViews){
					RadioButton rb = svil.getRadio();
					if(rb != buttonView) {
						rb.setChecked(false);
					}
				}
				onUserChangedFilter();
				enableChangeListener(true);
			}
		};
		SortListItemView.OnValueChangeListener valueChangeListener = new SortListItemView.OnValueChangeListener(){

			@Override
			public void onValueChanged() {
				copyViewValuesToSorting();
			}
		};
		for(SortListItemView svil : mSortListItemViews){
			svil.setOnCheckedChangeListener(b?listener:null);
			svil.setOnValueChangeListener(valueChangeListener);
		}
	}
}
