package com.seldelin.softkeyboard.view;

import android.view.View;

/**
 * Runs the full candidate list's back action after a candidate was chosen.
 */
final class CandidateBackRunnable implements Runnable {

	private CandidateClickListener listener;
	private View view;

	CandidateBackRunnable(CandidateClickListener listener, View view) {
		this.listener = listener;
		this.view = view;
	}

	@Override
	public final void run() {
		listener.moreCandidates.backListener.onClick(view);
	}
}
