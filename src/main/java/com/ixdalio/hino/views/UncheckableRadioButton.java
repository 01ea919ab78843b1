/*
 * Changes only how the AppCompat radio button toggles; construction is passed through unchanged.
 */
package com.ixdalio.hino.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * Radio button that can be unchecked again by clicking it.
 */
public class UncheckableRadioButton extends AppCompatRadioButton
{

	public UncheckableRadioButton(Context context)
	{
		super(context);
	}

	public UncheckableRadioButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public UncheckableRadioButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void toggle()
	{
		// A plain RadioButton's toggle does nothing once it is checked; flipping the state here
		// lets a click clear it.
		setChecked(!isChecked());
	}

}
