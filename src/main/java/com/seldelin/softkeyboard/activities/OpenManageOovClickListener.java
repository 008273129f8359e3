/*
 * Click handler in SettingsActivity that starts ManageOOVActivity with an explicit Intent, using
 * the settings activity as the context.
 */
package com.seldelin.softkeyboard.activities;

import android.content.Intent;
import android.view.View;

final class OpenManageOovClickListener
  implements View.OnClickListener
{
  private SettingsActivity activity;
  
  OpenManageOovClickListener(SettingsActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    this.activity.startActivity(new Intent(this.activity, ManageOOVActivity.class));
  }
}
