/*
 * Draws the image center-cropped and clipped to the view's bounds with rounded corners.
 */
package com.bramevo.ubadisfm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image with rounded corners.
 */
public class XCRoundRectImageView extends ImageView {
	private final Path path = new Path();

	public XCRoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// This is 8 dp in pixels, so at density 2.0 the radius is 16 px; it is recomputed on every
		// draw.
		float radius = 8 * getResources().getDisplayMetrics().density;
		path.reset();
		path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
