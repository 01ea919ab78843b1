/*
 * Base screen that pages through items with a view pager and a previous/next footer. onCreate sets
 * the layout, wires the footer buttons to the pager and sets the action bar icons. A subclass then
 * supplies mSectionsPagerAdapter and getCount and calls setupViewPager. setupViewPager attaches
 * the adapter and a page listener and opens the position passed in the intent. The footer shows
 * only the buttons that lead to an existing page, and its buttons ignore taps while the pager
 * moves.
 */
package com.ixdalio.hino.views.multicontent;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixdalio.hino.HinoAppCompatActivity;
import com.ixdalio.hino.R;
import com.ixdalio.hino.views.PrevNextFooterView;

public abstract class MultiContentActivity extends HinoAppCompatActivity
{

	public static final String            ARG_ITEM_ID               = "arg_item_id";
	public static final String            ARG_ITEM_POSITION         = "arg_item_position";
	protected           MultiContentViewPager      mViewPager;
	protected FragmentStatePagerAdapter mSectionsPagerAdapter;
	private             ViewPager.OnPageChangeListener mCustomOnPageListener;
	protected           PrevNextFooterView
			mPrevNextFooterView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_multicontent);
		mPrevNextFooterView = findViewById(R.id.view_prevnext_footer);
		mPrevNextFooterView.setOnNextClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// mViewPager is set only in setupViewPager, so that must have run before the
				// footer is tapped.
				mViewPager.goToNextItem();
			}
		});
		mPrevNextFooterView.setOnPrevClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				mViewPager.goToPreviousItem();
			}
		});

        mHinoActionBarView.showLogoSubTitle(false);
        mHinoActionBarView.showMenuIcon(false);
        mHinoActionBarView.showBackIcon(true);


	}

	public abstract int getCount();

	protected void setupViewPager()
	{
		mViewPager = findViewById(R.id.multicontent_view_pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		// The listener is chosen once, here, so setCustomOnPageListener only takes effect if it is
		// called before setupViewPager.
		mViewPager.addOnPageChangeListener(mCustomOnPageListener == null ? mDefaultOnPageListener : mCustomOnPageListener);
		mViewPager.init(this);
		// A missing extra opens page 0. With getCount 5 and position 4, previous is shown and next
		// is hidden.
		int position = getIntent().getIntExtra(ARG_ITEM_POSITION, 0);
		mViewPager.setCurrentItem(position);
		mPrevNextFooterView.showPrevView(position > 0);
		mPrevNextFooterView.showNextView(position < getCount() - 1);
	}

	protected void showPrevNextFooterView(boolean visible)
	{
		mPrevNextFooterView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}



	private ViewPager.OnPageChangeListener mDefaultOnPageListener = new ViewPager.OnPageChangeListener()
	{
		@Override
		public void onPageSelected(int i)
		{
			mPrevNextFooterView.showPrevView(i != 0);
			// Same rule as in setupViewPager: page 0 hides previous, and page getCount() - 1 hides
			// next.
			mPrevNextFooterView.showNextView(i != getCount() - 1);

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
			// The buttons accept taps only while the pager is idle, so taps during a drag or
			// settle are ignored.
			mPrevNextFooterView.makeClickable(state == ViewPager.SCROLL_STATE_IDLE);

		}
	};

	protected void setCustomOnPageListener(ViewPager.OnPageChangeListener onPageListener)
	{
		mCustomOnPageListener = onPageListener;
	}

	public interface MultiContentActivitySelectPageListener
	{
		void onSelectPage(int position);
	}
}
