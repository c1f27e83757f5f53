/*
 * Static helpers that convert dp values to pixels and find where a view sits on screen.
 */
package com.dranonex.suncheonbus.utils;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

public class PixelUtil {
	public static int dpToPx(float dp, Resources res)
	{
		DisplayMetrics metrics = res.getDisplayMetrics();
		// The float result is truncated by the cast, e.g. 10 dp at density 1.5 gives 15.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
	}

	public static float dipOrDpToFloat(String dip)
	{
		// "12dp" gives 12.0; "12dip" has no "dp" substring, so the else branch strips "dip".
		if (dip.indexOf("dp") != -1)
			return Float.parseFloat(dip.replace("dp", ""));
		else
			return Float.parseFloat(dip.replace("dip", ""));
	}
	// 화면에서 상대적인 위치를 구하는 method
	public static int getRelativeTop(View view)
	{
		Rect rect = new Rect();
		view.getGlobalVisibleRect(rect);
		return rect.top;
	}

	public static int getRelativeLeft(View myView) {
		// Adds each ancestor's left offset, walking up parents until the content view.
		if (myView.getId() == android.R.id.content)
			return myView.getLeft();
		else
			return myView.getLeft() + getRelativeLeft((View) myView.getParent());
	}
}
