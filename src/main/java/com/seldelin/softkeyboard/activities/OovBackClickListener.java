package com.seldelin.softkeyboard.activities;

import android.view.View;

final class OovBackClickListener
  implements View.OnClickListener
{
  private ManageOOVActivity activity;
  
  OovBackClickListener(ManageOOVActivity paramManageOOVActivity)
  {
    this.activity = paramManageOOVActivity;
  }
  
  public final void onClick(View paramView)
  {
    this.activity.finish();
  }
}
