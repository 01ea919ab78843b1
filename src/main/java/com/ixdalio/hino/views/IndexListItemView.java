/*
 * List row with a title and a divider, inflated from its own layout. The two-argument constructor
 * also reads the row text from an XML attribute, after init has cached the title view. The other
 * constructors leave the title empty until setTitle is called.
 */
package com.ixdalio.hino.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdalio.hino.R;

public class IndexListItemView extends RelativeLayout {

	private TextView mTitleTV;

	public IndexListItemView(Context context) {
		super(context);
		init(context);
	}

	public IndexListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(
		            attrs, R.styleable.IndexListItem, 0, 0);
		    try {
				// A missing attribute returns null, which the text view shows as empty text.
				String text = typedArray.getString(R.styleable.IndexListItem_index_listitem_text);
				setTitle(text);

		    } finally {
		        typedArray.recycle();
		    }

	}

	public IndexListItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context)
	{
		LayoutInflater inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		inflater.inflate(R.layout.trucks_index_listitem, this);
		mTitleTV = findViewById(R.id.textView);

	}

	public void setTitle(String title)
	{
		mTitleTV.setText(title);
	}

	public void showDivider(boolean visible)
	{
		// The divider is looked up on each call; GONE removes its space from the row.
		findViewById(R.id.dividerView).setVisibility(visible ? VISIBLE : GONE);
	}

	public void setTextColor(int textColorId)
	{
		// Takes a color resource id, not a color value, and resolves it through the resources.
		mTitleTV.setTextColor(getResources().getColor(textColorId));
	}

}
