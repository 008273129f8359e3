/*
 * Keeps the old-code box and the Unicode box opposite. Checking this box unchecks the Unicode box,
 * and the listener is told that Unicode is the inverse of this box's state.
 */
package com.seldelin.softkeyboard.view;

import android.widget.CompoundButton;

final class CodeOldCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	private SettingView settingView;

	CodeOldCheckListener(SettingView sv) {
		settingView = sv;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		settingView.codeUnicodeBox.setChecked(!isChecked);
        if (settingView.listener != null) {
        	settingView.listener.onUnicodeChanged(!isChecked);
        }
	}
}
