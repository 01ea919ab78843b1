/*
 * View pager with animated next and previous steps, where next wraps from the last page to the
 * first. init must receive an AppCompatActivity, or it throws InvalidParameterException.
 */
package com.ixdalio.hino.views.multicontent;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import java.security.InvalidParameterException;

public class MultiContentViewPager extends ViewPager {

	private static final String TAG = MultiContentViewPager.class.getSimpleName();
	private Context mContext;

	public MultiContentViewPager(Context context) {
		super(context);
	}


	public MultiContentViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void init(Context context)
	{
		if (! (context instanceof AppCompatActivity))
			throw new InvalidParameterException("context parameter must be of type AppCompatActivity");
		mContext = context;
	}


	public void goToNextItem()
	{
		// An adapter must be set first. With 3 pages and page 2 shown, 2 + 1 equals the count, so
		// the pager returns to page 0.
		if (getCurrentItem() + 1 == getAdapter().getCount())
			setCurrentItem(0, true);
		else
			setCurrentItem(getCurrentItem() + 1, true);
	}

	public void goToPreviousItem()
	{
        // From page 0 this asks for -1, which ViewPager clamps to 0.
        setCurrentItem(getCurrentItem() - 1, true);
	}

}
