package com.talnero.timer;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Converts density independent sizes to pixels and reads the display width.
 */
public class ClassMetrics
{
	// Density independent pixels to pixels, rounded, e.g. 35 dip at density 1.5 give 53 px.
	public int GetPixelsAsDIP(int iDip, Context tContext)
	{
		float fDensity = tContext.getResources().getDisplayMetrics().density;
		return (int)(iDip * fDensity + 0.5f);
	}

	// The width of the activity's display in pixels.
	public int GetScreenWidth(Activity tActivity)
	{
		DisplayMetrics tMetrics = new DisplayMetrics();
		tActivity.getWindowManager().getDefaultDisplay().getMetrics(tMetrics);
		return tMetrics.widthPixels;
	}
}
