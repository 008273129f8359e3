package com.seldelin.softkeyboard.activities;

import android.view.View;

final class OovDeleteClickListener
  implements View.OnClickListener
{
  private ManageOOVActivity activity;
  
  OovDeleteClickListener(ManageOOVActivity paramManageOOVActivity)
  {
    this.activity = paramManageOOVActivity;
  }
  
  public final void onClick(View paramView)
  {
    this.activity.saveUnselectedItems();
    this.activity.updateList();
  }
}
