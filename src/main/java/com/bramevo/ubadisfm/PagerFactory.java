package com.bramevo.ubadisfm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * Draws one page of the picture book: a white page with the picture at its top left.
 */
public class PagerFactory {

	public PagerFactory(Context context) {
	}

	public void onDraw(Canvas canvas, Bitmap bitmap) {
		canvas.drawColor(Color.WHITE);
		if (bitmap != null)
			canvas.drawBitmap(bitmap, 0, 0, null);
	}
}
