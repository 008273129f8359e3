package com.seldelin.softkeyboard.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows one icon-font glyph (codes from U+E600), such as the code type icon of the candidates bar.
 */
public class IconView extends TextView {

	public IconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode())
			setTypeface(Typeface.createFromAsset(getContext().getAssets(), "ime/fonts/iconfont.ttf"));
	}
}
