/*
 * Footer with previous and next text buttons. Each constructor inflates the footer layout into
 * this view and caches both text views. The public methods pass listeners, text, visibility and
 * clickability on to those two views.
 */
package com.ixdalio.hino.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdalio.hino.R;

public class PrevNextFooterView extends RelativeLayout
{
	public PrevNextFooterView(Context context)
	{
		super(context);
		init(context);
	}

	public PrevNextFooterView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public PrevNextFooterView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	TextView mPrevTV;
	TextView mNextTV;

	private void init(Context context)
	{
		LayoutInflater inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		inflater.inflate(R.layout.view_prevnext_footer, this);
		mPrevTV = findViewById(R.id.textView_prev);
		mNextTV = findViewById(R.id.textView_next);
	}

	public void setOnPrevClickListener(OnClickListener clickListener)
	{
		mPrevTV.setOnClickListener(clickListener);
	}

	public void setOnNextClickListener(OnClickListener clickListener)
	{
		mNextTV.setOnClickListener(clickListener);
	}

	public void showPrevView(boolean show)
	{
		// INVISIBLE keeps the hidden button's space, so the other button stays where it is.
		mPrevTV.setVisibility(show ? VISIBLE : INVISIBLE);
	}

	public void showNextView(boolean show)
	{
		mNextTV.setVisibility(show ? VISIBLE : INVISIBLE);
	}

	public void setNextViewText(String text)
	{
		mNextTV.setText(text);
	}

	public void setPrevViewText(String text)
	{
		mPrevTV.setText(text);
	}

	/**
	 * Switches taps on both buttons at once, for example while a pager is scrolling.
	 */
	public void makeClickable(boolean clickable)
	{
		mPrevTV.setClickable(clickable);
		mNextTV.setClickable(clickable);

	}

}
