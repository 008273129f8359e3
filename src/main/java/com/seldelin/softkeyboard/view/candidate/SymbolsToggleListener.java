/*
 * Opens the symbols popup through showSymbolPanel when the button reports unchecked. Otherwise it
 * dismisses the popup currently showing.
 */
package com.seldelin.softkeyboard.view.candidate;

import android.view.View;

import com.seldelin.softkeyboard.view.IconCheckButton;

final class SymbolsToggleListener implements View.OnClickListener {
  private CandidatesBar candidatesBar;
  SymbolsToggleListener(CandidatesBar candidatesBar) {
    this.candidatesBar = candidatesBar;
  }
  public final void onClick(View view) {
    if (!((IconCheckButton) view).getChecked()) {
      candidatesBar.showSymbolPanel();
    }else{
      candidatesBar.dismissPopup();
    }
  }
}
