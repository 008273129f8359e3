package com.seldelin.softkeyboard.view.candidate;

import com.seldelin.softkeyboard.view.SettingView;
import com.seldelin.utility.SettingsStore;

final class LanguageSwitchListener implements SettingView.UnicodeListener {
  private CandidatesBar candidatesBar;
  LanguageSwitchListener(CandidatesBar candidatesBar) {
    this.candidatesBar = candidatesBar;
  }
  /**
   * A checked Unicode option switches to the GB edition. Unchecked switches to the Seldelin
   * edition.
   */
  public final void onUnicodeChanged(Boolean unicodeChecked) {
    candidatesBar.keyboard.setScriptType(unicodeChecked ? SettingsStore.EditionType.GB
        : SettingsStore.EditionType.Seldelin);
  }
}
