/*
 * Saves the input-code edition picked in the settings radio group through the activity's
 * SettingsStore. It then shows a toast: the code-name label plus the edition name if the save
 * succeeds, or a fixed failure message if it does not.
 */
package com.seldelin.softkeyboard.activities;

import android.widget.RadioGroup;

import com.seldelin.softkeyboard.R;
import com.seldelin.utility.SettingsStore;

final class CodeSelectedListener
  implements RadioGroup.OnCheckedChangeListener
{
  private SettingsActivity settings;
  
  CodeSelectedListener(SettingsActivity activity)
  {
    this.settings = activity;
  }
  
  public final void onCheckedChanged(RadioGroup group, int checkedId)
  {
    Boolean saved;
    String editionName;
    // Only the GBK button maps to GB; any other checked id, including -1 when the group is
    // cleared, selects EditionType.Seldelin.
    if (checkedId == R.id.setting_radio_code_gbk)
    {
      saved = this.settings.codeManager.setEdition(SettingsStore.EditionType.GB);
      editionName = this.settings.getResources().getString(R.string.settings_input_code_gbk);
    }
    else
    {
      saved = this.settings.codeManager.setEdition(SettingsStore.EditionType.Seldelin);
      editionName = this.settings.getResources().getString(R.string.settings_input_code_seldelin);
    }
    String label = this.settings.getResources().getString(R.string.settings_input_code_name);
    if (saved.booleanValue())
    {
      // The toast text is the label followed directly by the edition name, with nothing between
      // them.
      this.settings.showToast(new StringBuilder(String.valueOf(label)).append("").append(editionName).toString());
      return;
    }
    this.settings.showToast("设置不成功，请稍后再试！");
  }
}
