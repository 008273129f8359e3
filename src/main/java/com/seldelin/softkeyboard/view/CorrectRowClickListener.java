/*
 * Lets a tap anywhere on a correction row click that row's first child, toggling it.
 */
package com.seldelin.softkeyboard.view;

import android.view.View;
import android.view.ViewGroup;

final class CorrectRowClickListener implements View.OnClickListener {

	CorrectRowClickListener(SettingView sv) {
	}
	
	@Override
	public final void onClick(View v) {
		final ViewGroup vg = (ViewGroup) v;
		vg.getChildAt(0).performClick();
	}

}
