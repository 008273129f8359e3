/*
 * Hides the input window when the hide button is clicked. setState makes that button visible only
 * in the normal state.
 */
package com.seldelin.softkeyboard.view.candidate;

import android.view.View;

final class HideKeyboardClickListener implements View.OnClickListener {
  private CandidatesBar candidatesBar;
  HideKeyboardClickListener(CandidatesBar candidatesBar) {
    this.candidatesBar = candidatesBar;
  }
  public final void onClick(View view) {
    candidatesBar.keyboard.hideWindow();
  }
}
