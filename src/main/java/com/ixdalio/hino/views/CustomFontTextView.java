/*
 * Applies an optional font style to a text view, chosen by an XML attribute. Each constructor runs
 * customise after the superclass is set up. customise reads the customfont attribute and, for
 * value 1, sets a bold typeface taken from App and tighter line spacing.
 */
package com.ixdalio.hino.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixdalio.hino.App;
import com.ixdalio.hino.R;

public class CustomFontTextView extends AppCompatTextView
{
	public static final int FONT_ERBAR_COM_BOLD_CONDENSED = 1;
	public CustomFontTextView(Context context)
	{
		super(context);
		customise(context,null);
	}

	public CustomFontTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		customise(context,attrs);
	}

	public CustomFontTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		customise(context,attrs);
	}

	public void customise(Context context, AttributeSet attrs)
	{
		// here you create the styleable and use typedArray as usual
		if (isInEditMode())
			return;
			
		// Views created in code pass null here and keep the default font.
		if (attrs == null)
			return;

		TypedArray typedArray = context.getTheme().obtainStyledAttributes(
		            attrs, R.styleable.CustomFontText, 0, 0);
		    try {
		    	// A missing attribute returns -1, which matches no case and leaves the view
		    	// unchanged. Value 1 adds no extra spacing and uses a 0.7 line-spacing multiplier.
		    	switch(typedArray.getInt(R.styleable.CustomFontText_customfont, -1)) {
		    		case FONT_ERBAR_COM_BOLD_CONDENSED:
		    			setTypeface(App.erbarcomFont, Typeface.BOLD);
		    			setLineSpacing(0, 0.7f);
	    		}
		    } finally {
		        // Recycling in finally returns the typed array even if setting the typeface
		        // throws.
		        typedArray.recycle();
		    }
	}
}
