/*
 * Click handler on the OOV screen that calls saveUnselectedItems first and then updateList, so the
 * list is refreshed after the save.
 */
package com.seldelin.softkeyboard.activities;

import android.view.View;

final class OovDeleteClickListener
  implements View.OnClickListener
{
  private ManageOOVActivity activity;
  
  OovDeleteClickListener(ManageOOVActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    this.activity.saveUnselectedItems();
    this.activity.updateList();
  }
}
