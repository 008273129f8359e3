package com.seldelin.softkeyboard.activities;

import android.content.Intent;
import android.view.View;

final class OpenAboutClickListener
  implements View.OnClickListener
{
  private SettingsActivity activity;
  
  OpenAboutClickListener(SettingsActivity paramSettingsActivity)
  {
    this.activity = paramSettingsActivity;
  }
  
  public final void onClick(View paramView)
  {
    this.activity.startActivity(new Intent(this.activity, AboutActivity.class));
  }
}
