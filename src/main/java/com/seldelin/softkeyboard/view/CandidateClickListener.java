/*
 * Selects the candidate whose list index is stored as the clicked view's tag. When a back listener
 * is set, it also posts CandidateBackRunnable to run 300 ms later.
 */
package com.seldelin.softkeyboard.view;

import android.view.View;

/**
 * 候选词的单击事件，选词
 */
final class CandidateClickListener implements View.OnClickListener {
	
	MoreCandidatesView moreCandidates;
	
	CandidateClickListener(final MoreCandidatesView mcv) {
		moreCandidates = mcv;
	}
	
	@Override
	public final void onClick(View view) {
        moreCandidates.keyboard.selectCandidate((Integer) view.getTag());
        if (moreCandidates.backListener != null) {
            moreCandidates.postDelayed(new CandidateBackRunnable(this, view), 300);
        }
    }
}
