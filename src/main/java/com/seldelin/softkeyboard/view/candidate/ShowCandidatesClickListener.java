/*
 * Opens the full candidate list when the more-candidates button is clicked. setState shows that
 * button only in candidatesHasMore.
 */
package com.seldelin.softkeyboard.view.candidate;

import android.view.View;

final class ShowCandidatesClickListener implements View.OnClickListener {
  private CandidatesBar candidatesBar;
  ShowCandidatesClickListener(CandidatesBar candidatesBar) {
    this.candidatesBar =candidatesBar;
  }
  public final void onClick(View view) {
    candidatesBar.showCandidateList();
  }
}
