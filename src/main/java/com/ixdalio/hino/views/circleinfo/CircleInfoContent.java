/*
 * Holds the texts and main color shown by a circle info view; a null text hides its view there.
 */
package com.ixdalio.hino.views.circleinfo;

public class CircleInfoContent
{
	public String	textMain;
	public String	textUp;
	public String	textDown;
	public int		textMainColor;

	public CircleInfoContent(String textMain, String textUp, String textDown, int textMainColor)
	{
		this.textMain = textMain;
		this.textUp = textUp;
		this.textDown = textDown;
		this.textMainColor = textMainColor;
	}

	/**
	 * Leaves textMainColor at 0, which the view replaces with white when the content is shown.
	 */
	public CircleInfoContent(String textMain, String textUp, String textDown)
	{
		this.textMain = textMain;
		this.textUp = textUp;
		this.textDown = textDown;
	}

	public CircleInfoContent(String textMain, String textDown)
	{
		this(textMain, null, textDown);
	}
}
