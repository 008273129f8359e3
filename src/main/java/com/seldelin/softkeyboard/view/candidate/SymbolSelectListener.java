/*
 * Passes each symbol picked in the symbols panel, one at a time, to the keyboard's commitWord.
 */
package com.seldelin.softkeyboard.view.candidate;

import com.seldelin.softkeyboard.view.MoreSymbolsView;

final class SymbolSelectListener implements MoreSymbolsView.SymbolListener {
  private CandidatesBar candidatesBar;
  SymbolSelectListener(CandidatesBar candidatesBar) {
    this.candidatesBar = candidatesBar;
  }
  public final void onSymbolSelected(String symbol) {
    candidatesBar.keyboard.commitWord(symbol);
  }
}
