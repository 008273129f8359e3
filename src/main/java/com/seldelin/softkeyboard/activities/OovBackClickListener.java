/*
 * Click handler for the OOV screen that finishes the ManageOOVActivity it was built with.
 */
package com.seldelin.softkeyboard.activities;

import android.view.View;

final class OovBackClickListener
  implements View.OnClickListener
{
  private ManageOOVActivity activity;
  
  OovBackClickListener(ManageOOVActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    this.activity.finish();
  }
}
