/*
 * Shows the embedded keyboard on a TextView that gains focus, and removes the shared keyboard from
 * its container when focus is lost.
 */
package com.seldelin.softkeyboard.embedded;

import android.view.View;
import android.widget.TextView;

final class EditTextFocusListener implements View.OnFocusChangeListener {

	/**
	 * 获焦，显示键盘，失去焦点，关闭键盘
	 */
	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			SoftKeyboardFactory.ShowOnEditText((TextView) v);
		} else {
			SoftKeyboardFactory.onHideWindow(SoftKeyboardFactory.mSoftKeyboard);
		}
	}
}
