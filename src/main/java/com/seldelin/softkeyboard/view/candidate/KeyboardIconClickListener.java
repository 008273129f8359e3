/*
 * Dismisses the panel popup currently showing and unchecks the symbol, control and settings
 * buttons when the keyboard icon is clicked.
 */
package com.seldelin.softkeyboard.view.candidate;

import android.view.View;

final class KeyboardIconClickListener implements View.OnClickListener {
  private CandidatesBar candidatesBar;
  KeyboardIconClickListener(CandidatesBar candidatesBar) {
    this.candidatesBar = candidatesBar;
  }

  public final void onClick(View view) {
    candidatesBar.resetControls();
  }
}
