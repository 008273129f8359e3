/*
 * Button that draws an icon-font glyph whose text color shows an on/off state: a fixed orange when
 * checked, a resource color otherwise. A successful click flips the state, and setChecked sets it
 * directly; both recolor the text and redraw.
 */
package com.seldelin.softkeyboard.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.seldelin.softkeyboard.R;

/**
 * 键盘图标按钮，当点击后切换选中状态
 * 
 */
public class IconCheckButton extends Button {
	/**
	 * 选中时的颜色，其实就是字体的颜色
	 */
	private int checkedColor;
	/**
	 * 默认颜色
	 */
	private int normalColor;

	/**
	 * Starts false in every constructor, and the text color follows it.
	 */
	private Boolean checked;

	public IconCheckButton(Context context) {
		super(context);
		checkedColor = Color.rgb(255, 155, 76);
		checked=false;
		init();
	}

	public IconCheckButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		checkedColor = Color.rgb(255, 155, 76);
		checked=false;
		init();
	}

	public IconCheckButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		checkedColor = Color.rgb(255, 155, 76);
		checked=false;
		init();
	}

	/**
	 * Runs after checkedColor and checked are set in each constructor. The asset typeface is
	 * loaded only outside the layout editor's preview.
	 */
	private void init() {
		normalColor=this.getContext().getResources().getColor(R.color.control_btn_normal_color);
		setBackgroundColor(android.graphics.Color.TRANSPARENT);
		setTextColor(normalColor);
		setPadding(0, 0, 0, 0);
		if (!isInEditMode())
			this.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "ime/fonts/btnfont.ttf"));
	}

	public final Boolean getChecked() {
		return checked;
	}

	public final void setChecked(Boolean checked) {
		this.checked = checked;
		if (checked) {
			this.setTextColor(checkedColor);
		} else {
			this.setTextColor(normalColor);
		}
		this.invalidate();
	}

	@Override
	public boolean performClick() {
		Boolean result = super.performClick();
		// The state flips only when super.performClick reports that a click listener ran.
		if (result) {
			checked = !checked;
			if (checked) {
				this.setTextColor(checkedColor);
			} else {
				this.setTextColor(normalColor);
			}
			this.invalidate();
		}
		return result;
	}

}
