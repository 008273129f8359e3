/*
 * Image getter for Html parsing that logs each image source and tries to parse it as a URL,
 * returning null whether or not the parse succeeds.
 */
package com.seldelin.android.widget;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;

import java.net.URL;

final class UrlImageGetter implements Html.ImageGetter {

	private Drawable drawable = null;
	UrlImageGetter(StaticLayoutTestView view)
	{
	}
	@Override
	public final Drawable getDrawable(String source) 
	{
		Log.d("Image Path", source);
		try 
		{
			@SuppressWarnings("unused")
			URL url = new URL(source);

		} catch (Exception e) 
		{
			return null;
		}

		return null;		
	}
}
