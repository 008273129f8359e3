/*
 * Opens AboutActivity when the view it listens to is clicked, starting it from the settings view's
 * context; with SINGLE_TOP, a click while AboutActivity is already on top reuses that instance.
 */
package com.seldelin.softkeyboard.view;

import android.content.Intent;
import android.view.View;

import com.seldelin.softkeyboard.activities.AboutActivity;

final class AboutClickListener implements View.OnClickListener {

	/**
	 * The view whose context builds the intent and starts the activity; set once by the
	 * constructor.
	 */
	private SettingView settingView;

	AboutClickListener(SettingView sv) {
		settingView = sv;
	}

	@Override
	public final void onClick(View v) {
		Intent about_intent = new Intent(settingView.getContext(), AboutActivity.class);
		// NEW_TASK is needed because the context here is not an Activity.
		about_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		settingView.getContext().startActivity(about_intent);
	}
}
