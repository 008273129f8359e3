/*
 * Clears the keyboard's candidates when the delete button is clicked. The bar shows that button
 * only in the candidatesFromAss state.
 */
package com.seldelin.softkeyboard.view.candidate;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {
  private CandidatesBar candidatesBar;
  DeleteClickListener(CandidatesBar candidatesBar) {
    this.candidatesBar = candidatesBar;
  }
  public final void onClick(View view) {
    candidatesBar.keyboard.clearCandidates();
  }
}
