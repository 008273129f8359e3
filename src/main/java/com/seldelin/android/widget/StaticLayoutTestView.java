package com.seldelin.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Test view for static text layouts; UrlImageGetter is made for it.
 */
public class StaticLayoutTestView extends View {
	public StaticLayoutTestView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
