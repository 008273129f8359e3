/*
 * Opens the control panel through showMoreMenu when the button reports unchecked. Otherwise it
 * dismisses the popup currently showing.
 */
package com.seldelin.softkeyboard.view.candidate;

import android.view.View;

import com.seldelin.softkeyboard.view.IconCheckButton;

final class ControlsPanelToggleListener implements View.OnClickListener {
  private CandidatesBar candidatesBar;
  ControlsPanelToggleListener(CandidatesBar candidatesBar) {
    this.candidatesBar = candidatesBar;
  }
  public final void onClick(View view) {
    if (!((IconCheckButton) view).getChecked()) {
      candidatesBar.showMoreMenu();
    }else{
      candidatesBar.dismissPopup();
    }

  }
}
