/*
 * Lets a tap anywhere on the Unicode row toggle its check box, which then fires
 * CodeUnicodeCheckListener.
 */
package com.seldelin.softkeyboard.view;

import android.view.View;

final class CodeUnicodeClickListener implements View.OnClickListener {
	
	private SettingView settingView;

	CodeUnicodeClickListener(SettingView sv) {
		settingView = sv;
	}
	
	@Override
	public final void onClick(View v) {
		settingView.codeUnicodeBox.performClick();
	}

}
