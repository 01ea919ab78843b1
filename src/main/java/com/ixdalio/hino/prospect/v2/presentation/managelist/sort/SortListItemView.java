/*
 * A sort-option row that pairs a titled radio button with ascending and descending arrows. It
 * remembers the chosen direction as an int: 0 ascending, 1 descending, -1 (the initial value)
 * none. It redraws both arrow icons from that value and reports taps on them through a
 * package-private listener. The owning screen reads the radio and the direction back through
 * isChecked, getValue and getRadio.
 */
package com.ixdalio.hino.prospect.v2.presentation.managelist.sort;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.views.UncheckableRadioButton;

public class SortListItemView extends RelativeLayout {
	private UncheckableRadioButton mRadio;
	private TextView mAscTV;
	private TextView mDescTV;

	/**
	 * Starts at -1, so a new row shows both arrows unselected until setAscDescValue is called.
	 */
	private int mAscDescValue = -1;

	private OnValueChangeListener mOnValueChangeListener;
	private View mDivider;

	public SortListItemView(Context context) {
		super(context);
		init(context);
	}

	public SortListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SortListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * All three constructors end here, so the child views are looked up whichever constructor the
	 * layout or code uses.
	 */
	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_list_item_sort, this);
		mRadio = findViewById(R.id.radiobutton);
		mAscTV = findViewById(R.id.textview_ascending);
		mDescTV = findViewById(R.id.textview_descending);
		mDivider = findViewById(R.id.dividerView);
	}

	public boolean isChecked() {
		return mRadio.isChecked();
	}

	public void setChecked(boolean checked) {
		mRadio.setChecked(checked);
	}

	// 0 = ascending, 1 = descending, anything else = none
	public void setAscDescValue(int value) {
		mAscDescValue = value;
		if (value == 0) {
			mAscTV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_asc_selected, 0, 0);
			mDescTV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_desc_unselected, 0, 0);
		} else if (value == 1) {
			mAscTV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_asc_unselected, 0, 0);
			mDescTV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_desc_selected, 0, 0);
		} else {
			mAscTV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_asc_unselected, 0, 0);
			mDescTV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_desc_unselected, 0, 0);
		}
	}

	public int getValue() {
		return mAscDescValue;
	}

	/**
	 * The title is placed into the sort_by_s string resource rather than shown as is.
	 */
	public void setText(String title) {
		mRadio.setText(getResources().getString(R.string.sort_by_s, title));
	}

	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		mRadio.setOnCheckedChangeListener(listener);
	}

	/**
	 * The click handlers read mOnValueChangeListener when a tap happens, so the field assigned at
	 * the end is already in place by then. A tap first redraws the arrows and then notifies the
	 * listener.
	 */
	public void setOnValueChangeListener(OnValueChangeListener onValueChangeListener) {
		mAscTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setAscDescValue(0);
				mOnValueChangeListener.onValueChanged();
			}
		});
		mDescTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setAscDescValue(1);
				mOnValueChangeListener.onValueChanged();
			}
		});
		mOnValueChangeListener = onValueChangeListener;
	}

	public void showDivider(boolean show) {
		mDivider.setVisibility(show ? VISIBLE : GONE);
	}

	public RadioButton getRadio() {
		return mRadio;
	}

	/**
	 * The single callback carries no arguments; the receiver reads the new direction back through
	 * getValue().
	 */
	interface OnValueChangeListener {
		void onValueChanged();
	}
}
