/*
 * Circle-shaped info panel with a main value, upper and lower labels, and a placeholder shown when
 * the main value is null. init inflates mLayoutResId into this view and caches the four text
 * views. setContent then sets their text, color and visibility. The two-argument constructor reads
 * the layout and all content from XML attributes. The other constructors use the default layout
 * and show nothing until setContent is called.
 */
package com.ixdalio.hino.views.circleinfo;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdalio.hino.R;

public class CircleInfoView extends RelativeLayout
{
	public CircleInfoView(Context context)
	{
		super(context);
		init(context);
	}

	public CircleInfoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Circleinfo, 0, 0);
		try
		{
			// The layout must be chosen before init inflates it. A value of 0 means the attribute
			// is absent, so the default layout is used.
			mLayoutResId = typedArray.getResourceId(R.styleable.Circleinfo_circleinfo_layout, 0);
			if (mLayoutResId == 0)
				mLayoutResId = R.layout.view_circle_info;
			init(context);
			CircleInfoContent content = new CircleInfoContent(
					typedArray.getString(R.styleable.Circleinfo_circleinfo_text_main),
					typedArray.getString(R.styleable.Circleinfo_circleinfo_text_up),
					typedArray.getString(R.styleable.Circleinfo_circleinfo_text_down),
					typedArray.getColor(R.styleable.Circleinfo_circleinfo_text_main_color, 0));

			setContent(content);
		}
		finally
		{
			typedArray.recycle();
		}
	}

	public CircleInfoView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Field initializers run after super returns, so this default is set before the attribute
	 * constructor overwrites it.
	 */
	private int mLayoutResId = R.layout.view_circle_info;
	private TextView mainTV;
	private TextView upTV;
	private TextView downTV;
	private TextView nullValueTV;

	private void init(Context context)
	{
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(mLayoutResId, this);
		mainTV = findViewById(R.id.textview_main);
		nullValueTV = findViewById(R.id.textview_null_value);
		upTV = findViewById(R.id.textview_up);
		downTV = findViewById(R.id.textview_down);
	}
	public void setContent(CircleInfoContent content)
	{
		// Color 0 counts as unset and is replaced by white. This writes back into the content
		// object that was passed in.
		if (content.textMainColor == 0)
			content.textMainColor = getResources().getColor(android.R.color.white);

		if (content.textMain != null)
		{
			// An empty string shows "n/a" in grey. A null value takes the else branch instead,
			// hiding the main text and showing the placeholder.
			mainTV.setText(TextUtils.isEmpty(content.textMain) ? "n/a" : content.textMain);
			mainTV.setTextColor(TextUtils.isEmpty(content.textMain) ? getResources().getColor(R.color.textColor_grey_777879) : content.textMainColor);
			mainTV.setVisibility(VISIBLE);
			nullValueTV.setVisibility(INVISIBLE);
		}
		else
		{
			mainTV.setVisibility(INVISIBLE);
			nullValueTV.setVisibility(VISIBLE);
		}

		// The up and down views use INVISIBLE, so they keep their space when their text is null.
		if (content.textUp != null)
		{
			upTV.setText(content.textUp);
			upTV.setVisibility(VISIBLE);
		}
		else
			upTV.setVisibility(INVISIBLE);

		if (content.textDown != null)
		{
			downTV.setText(content.textDown);
			downTV.setVisibility(VISIBLE);
		}
		else
			downTV.setVisibility(INVISIBLE);
	}

}
