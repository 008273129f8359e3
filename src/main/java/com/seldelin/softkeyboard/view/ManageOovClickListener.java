/*
 * Opens ManageOOVActivity from the settings view's context.
 */
package com.seldelin.softkeyboard.view;

import android.content.Intent;
import android.view.View;

import com.seldelin.softkeyboard.activities.ManageOOVActivity;

final class ManageOovClickListener implements View.OnClickListener {
	
	private SettingView settingView;

	ManageOovClickListener(SettingView sv) {
		settingView = sv;
	}
	
    @Override
    public final void onClick(View v) {
        Intent oov_intent = new Intent(settingView.getContext(), ManageOOVActivity.class);
        // Android requires NEW_TASK when an activity is started from a non-Activity context.
        // SINGLE_TOP reuses the activity if it is already on top.
        oov_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        settingView.getContext().startActivity(oov_intent);
    }
}
