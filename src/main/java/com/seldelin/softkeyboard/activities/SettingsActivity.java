/*
 * Shows the settings screen. It creates a SettingsStore, opens the about screen and the OOV
 * management screen from two entries, and shows the stored edition as a pair of radio buttons.
 * CodeSelectedListener saves later changes and reports the result through showToast.
 */
package com.seldelin.softkeyboard.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.seldelin.softkeyboard.R;
import com.seldelin.utility.SettingsStore;

public class SettingsActivity
  extends Activity
{
  SettingsStore codeManager;
  private RadioGroup codeGroup;
  
  public final void showToast(String text)
  {
    // The toast is shown for LENGTH_LONG; callers pass the complete message.
    Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.setting_activity);
    this.codeManager = new SettingsStore(getApplicationContext());
    this.codeManager = new SettingsStore(getApplicationContext());
    this.codeGroup = ((RadioGroup)findViewById(R.id.settings_radiogroup_code));
    findViewById(R.id.settings_about_tv).setOnClickListener(new OpenAboutClickListener(this));
    findViewById(R.id.settings_manage_oov).setOnClickListener(new OpenManageOovClickListener(this));
    // Exactly one of the two buttons ends up checked: GBK when the stored edition is GB, the other
    // button in every other case.
    Boolean gb = Boolean.valueOf(this.codeManager.getEdition() == SettingsStore.EditionType.GB);
    ((RadioButton)this.codeGroup.findViewById(R.id.setting_radio_code_gbk)).setChecked(gb.booleanValue());
    ((RadioButton)this.codeGroup.findViewById(R.id.setting_radio_code_menk)).setChecked(gb.booleanValue() ^ true);
    // The listener is attached after the starting check state is set, so showing the stored
    // edition neither saves it again nor shows a toast.
    this.codeGroup.setOnCheckedChangeListener(new CodeSelectedListener(this));
  }
}
