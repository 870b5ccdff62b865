package com.mivorio.dev660614.app740614;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager
{
	/** The page that holds the user's attention; cleared when another page is selected. */
	Object activeItem;

	/**
	 * The two-argument constructor lets the layout inflater build the pager from XML.
	 */
	public PhotoViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
