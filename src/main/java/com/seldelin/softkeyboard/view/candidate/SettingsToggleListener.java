/*
 * Opens the settings popup through showSettingsPanel when the button reports unchecked. Otherwise
 * it dismisses the popup currently showing.
 */
package com.seldelin.softkeyboard.view.candidate;

import android.view.View;

import com.seldelin.softkeyboard.view.IconCheckButton;

final class SettingsToggleListener implements View.OnClickListener {
  private CandidatesBar candidatesBar;
  SettingsToggleListener(CandidatesBar candidatesBar) {
    this.candidatesBar = candidatesBar;
  }
  public final void onClick(View view) {
    if (!((IconCheckButton) view).getChecked()) {
      candidatesBar.showSettingsPanel();
    }else{
      candidatesBar.dismissPopup();
    }
  }

}
