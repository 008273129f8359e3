/*
 * Folds one correction box's state into SettingView.modifiers, using the bit stored as the box's
 * tag, and reports the new mask.
 */
package com.seldelin.softkeyboard.view;

import android.widget.CompoundButton;

/**
 * 校对选项的选中状态变化事件
 */
final class CorrectRowCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	private SettingView settingView;

	CorrectRowCheckListener(SettingView sv) {
		settingView = sv;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Without a modifierListener, the mask is left untouched. Example: with modifiers at 5,
		// unchecking the bit-4 box gives 5 & ~4 = 1.
		if (settingView.modifierListener != null) {
            int mod = (Integer) buttonView.getTag();
            if (isChecked) {
            	settingView.modifiers |= mod;
            } else {
            	settingView.modifiers &= ~mod;
            }
            settingView.modifierListener.onModifiersChanged(settingView.modifiers);
        }
	}

}
