package com.seldelin.softkeyboard.activities;

import android.widget.RadioGroup;

import com.seldelin.softkeyboard.R;
import com.seldelin.utility.SettingsStore;

final class CodeSelectedListener
  implements RadioGroup.OnCheckedChangeListener
{
  private SettingsActivity settings;
  
  CodeSelectedListener(SettingsActivity paramSettingsActivity)
  {
    this.settings = paramSettingsActivity;
  }
  
  public final void onCheckedChanged(RadioGroup paramRadioGroup, int paramInt)
  {
    Boolean.valueOf(false);
    Boolean localBoolean;
    String str;
    if (paramInt == R.id.setting_radio_code_gbk)
    {
      localBoolean = this.settings.codeManager.setEdition(SettingsStore.EditionType.GB);
      str = this.settings.getResources().getString(R.string.settings_input_code_gbk);
    }
    else
    {
      localBoolean = this.settings.codeManager.setEdition(SettingsStore.EditionType.Seldelin);
      str = this.settings.getResources().getString(R.string.settings_input_code_seldelin);
    }
    String str2 = this.settings.getResources().getString(R.string.settings_input_code_name);
    if (localBoolean.booleanValue())
    {
      this.settings.showToast(new StringBuilder(String.valueOf(str2)).append("").append(str).toString());
      return;
    }
    this.settings.showToast("设置不成功，请稍后再试！");
  }
}
