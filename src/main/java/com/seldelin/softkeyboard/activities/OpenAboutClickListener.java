/*
 * Click handler in SettingsActivity that starts AboutActivity with an explicit Intent, using the
 * settings activity as the context.
 */
package com.seldelin.softkeyboard.activities;

import android.content.Intent;
import android.view.View;

final class OpenAboutClickListener
  implements View.OnClickListener
{
  private SettingsActivity activity;
  
  OpenAboutClickListener(SettingsActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    this.activity.startActivity(new Intent(this.activity, AboutActivity.class));
  }
}
