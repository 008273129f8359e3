/*
 * Mirrors CodeOldCheckListener for the Unicode box. Because the other box's listener reports the
 * same value again, UnicodeListener hears each toggle twice.
 */
package com.seldelin.softkeyboard.view;

import android.widget.CompoundButton;

final class CodeUnicodeCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	private SettingView settingView;

	CodeUnicodeCheckListener(SettingView sv) {
		settingView = sv;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		settingView.codeOldBox.setChecked(!isChecked);
        if (settingView.listener != null) {
        	settingView.listener.onUnicodeChanged(isChecked);
        }
	}
}
