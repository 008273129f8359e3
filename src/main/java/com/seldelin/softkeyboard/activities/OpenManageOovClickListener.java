package com.seldelin.softkeyboard.activities;

import android.content.Intent;
import android.view.View;

final class OpenManageOovClickListener
  implements View.OnClickListener
{
  private SettingsActivity activity;
  
  OpenManageOovClickListener(SettingsActivity paramSettingsActivity)
  {
    this.activity = paramSettingsActivity;
  }
  
  public final void onClick(View paramView)
  {
    this.activity.startActivity(new Intent(this.activity, ManageOOVActivity.class));
  }
}
