package com.seldelin.softkeyboard.view;

import android.view.View;

/**
 * Back button of the full candidate list: hands the click to the back listener, if one is set.
 */
final class MoreCandidatesBackListener implements View.OnClickListener {

	private MoreCandidatesView moreCandidates;

	MoreCandidatesBackListener(MoreCandidatesView mcv) {
		moreCandidates = mcv;
	}

	@Override
	public final void onClick(View v) {
		if (moreCandidates.backListener != null) {
			moreCandidates.backListener.onClick(v);
		}
	}
}
