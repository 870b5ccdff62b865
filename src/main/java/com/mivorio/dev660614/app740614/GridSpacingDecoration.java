/*
 * Pads every grid cell by one density-independent pixel on all four sides, so two neighbouring
 * cells sit two such pixels apart.
 */
package com.mivorio.dev660614.app740614;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/** A small equal gap round each cell of the grid. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration
{
	private final int gap;

	public GridSpacingDecoration(Context context)
	{
		// Converted once, when the decoration is built. The int cast truncates: at density 1.5,
		// applyDimension gives 1.5 and the gap is 1 pixel.
		gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
	{
		outRect.set(gap, gap, gap, gap);
	}
}
