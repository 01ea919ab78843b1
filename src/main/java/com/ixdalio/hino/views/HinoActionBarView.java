/*
 * Custom action bar with a menu icon, a back icon, a logo and an optional logo subtitle. init
 * either inflates the bar layout into this view or takes a root view from the caller, then caches
 * the child views found in that root. Later calls only change visibility, click listeners or
 * elevation on those cached views. The three standard constructors pass null as the root, so only
 * the constructor that takes a custom root view uses one.
 */
package com.ixdalio.hino.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixdalio.hino.R;

public class HinoActionBarView extends RelativeLayout
{

	 private View mRootView;
	 private ImageView mMenuIconIV;
	 private ImageView mBackIconIV;
	 private LinearLayout mLogoIV;
	 private LinearLayout mLogoSubtitleV;
	 private float mDefaultElevation;

	public HinoActionBarView(Context context) {
		super(context);
		init(context,null);
	}

	public HinoActionBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,null);
	}

	public HinoActionBarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context,null);
	}

	public HinoActionBarView(Context context, View customRootView)
	{
		super(context);
		init(context,customRootView);

	}

	private void init(Context context, View rootView)
	{
		// A supplied root view is only searched for children; init does not add it to this layout.
		if (rootView != null)
			mRootView = rootView;
		else
		{
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with this as the parent attaches the layout and returns this view, so the
			// lookups below search the bar itself.
			mRootView = inflater.inflate(R.layout.view_hino_actionbar, this);
		}
		mMenuIconIV = mRootView.findViewById(R.id.imageview_menuicon);
		mBackIconIV = mRootView.findViewById(R.id.imageview_back);
		mLogoIV = mRootView.findViewById(R.id.view_logo);
		mLogoSubtitleV = mRootView.findViewById(R.id.view_logo_subtitle);
		// Elevation exists from API 21 on. The starting value is kept so showShadow can restore it
		// after setting it to zero.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			mDefaultElevation = mRootView.getElevation();
		}


	}

	public void showMenuIcon(boolean visible)
	{
		// INVISIBLE keeps the icon's space, so nearby views do not shift when it is hidden.
		mMenuIconIV.setVisibility(visible ? VISIBLE : INVISIBLE);
	}

	public void showBackIcon(boolean visible)
	{
		mBackIconIV.setVisibility(visible ? VISIBLE : INVISIBLE);
	}

	public void showLogoSubTitle(boolean visible)
	{
		// The subtitle is the only child checked for null, so a root without it is tolerated here.
		if (mLogoSubtitleV != null)
			mLogoSubtitleV.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setOnLogoClickListener(View.OnClickListener clickListener)
	{
		mLogoIV.setOnClickListener(clickListener);
	}

	public void setOnMenuClickListener(View.OnClickListener clickListener)
	{
		mMenuIconIV.setOnClickListener(clickListener);
	}

	public void setOnBackClickListener(View.OnClickListener clickListener)
	{
		mBackIconIV.setOnClickListener(clickListener);
	}

	public void showShadow(boolean visible)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			mRootView.setElevation(visible ? mDefaultElevation : 0);
	}

}
