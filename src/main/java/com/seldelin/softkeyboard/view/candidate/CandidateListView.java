/*
 * Connects the candidate strip to the bar. A tap selects that index in the keyboard service, and
 * overflow switches the bar between candidates and candidatesHasMore.
 */
package com.seldelin.softkeyboard.view.candidate;

import android.content.Context;

final class CandidateListView extends CandidateBaseView {

  private CandidatesBar candidatesBar;

  CandidateListView(CandidatesBar candidatesBar, Context context) {
    super(context);
    this.candidatesBar = candidatesBar;
  }
  public final void onItemClick(int index) {
    candidatesBar.keyboard.selectCandidate(index);
  }
  public final void onOverflowChanged(Boolean overflow) {
    // Association results never move to candidatesHasMore. The else branch only falls back from
    // candidatesHasMore, leaving normal and candidatesFromAss alone.
    if (overflow && !candidatesBar.fromAssociation) {
      candidatesBar.setState(CandidatesBar.ViewState.candidatesHasMore);
    } else if(candidatesBar.state == CandidatesBar.ViewState.candidatesHasMore){
      candidatesBar.setState(CandidatesBar.ViewState.candidates);
    }
  }
}
