package com.seldelin.android.text;

import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;

/**
 * Layout of DynamicLayoutTestView: a DynamicLayout that reflows its text as it is edited.
 */
public class CustomStaticLayout extends DynamicLayout {

	public CustomStaticLayout(CharSequence base, TextPaint paint, int width, Layout.Alignment align,
			float spacingmult, float spacingadd, boolean includepad) {
		super(base, paint, width, align, spacingmult, spacingadd, includepad);
	}
}
