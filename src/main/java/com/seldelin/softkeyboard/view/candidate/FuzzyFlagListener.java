/*
 * Passes the modifier flags chosen in the settings panel straight to the keyboard as its
 * fuzzy-equal flag, with no checks.
 */
package com.seldelin.softkeyboard.view.candidate;

import com.seldelin.softkeyboard.view.SettingView;

final class FuzzyFlagListener implements SettingView.ModifierListener{
  private CandidatesBar candidatesBar;
  FuzzyFlagListener(CandidatesBar candidatesBar){
    this.candidatesBar = candidatesBar;
  }
  public void onModifiersChanged(int modifiers) {
    candidatesBar.keyboard.setFuzzyEqualFlag(modifiers);
  }
}
