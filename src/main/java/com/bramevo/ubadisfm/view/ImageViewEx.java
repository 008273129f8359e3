package com.bramevo.ubadisfm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bramevo.ubadisfm.Constants;

/**
 * Image loaded from a URL, as a banner slide or a poster; url holds the slide's link.
 */
public class ImageViewEx extends ImageView {
	public String url;

	public ImageViewEx(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public ImageViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public void setImg(String imageUrl) {
		Constants.imageLoader.displayImage(imageUrl, this, Constants.options);
	}
}
