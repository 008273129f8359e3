/*
 * Dismisses the full candidate list popup. The bar sets this listener as that view's back
 * listener.
 */
package com.seldelin.softkeyboard.view.candidate;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
  private CandidatesBar candidatesBar;
  DismissClickListener(CandidatesBar candidatesBar) {
    this.candidatesBar = candidatesBar;
  }
  public final void onClick(View v) {
    candidatesBar.dismissCandidateList();
  }
}
