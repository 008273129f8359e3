/*
 * Image view that loads its picture by URL through the shared image loader and draws it clipped to
 * a circle centered in the view.
 */
package com.bramevo.ubadisfm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bramevo.ubadisfm.Constants;

/**
 * Round avatar: the image is cut to the largest circle that fits the view.
 */
public class ImageViewPlus extends ImageView {
	private final Path circle = new Path();

	public ImageViewPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public void setImg(String imageUrl) {
		Constants.imageLoader.displayImage(imageUrl, this, Constants.options);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		circle.reset();
		// The radius is half the shorter side, so a 200x120 view gets a circle of radius 60
		// centered at (100, 60).
		circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(circle);
		super.onDraw(canvas);
		canvas.restore();
	}
}
