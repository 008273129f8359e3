/*
 * Abstract GradientDrawable carrying indicator gravity, width and corner radius for subclasses.
 */
package com.bramevo.ubadisfm.MGLLayout;

import android.graphics.drawable.GradientDrawable;

/**
 * Extends {@link GradientDrawable}
 */
public abstract class TabIndicator extends GradientDrawable {

    protected int mIndicatorGravity;
    protected int mIndicatorWidth;
    protected float mIndicatorCorners;
}
