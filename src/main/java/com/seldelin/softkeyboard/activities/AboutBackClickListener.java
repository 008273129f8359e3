package com.seldelin.softkeyboard.activities;

import android.view.View;

final class AboutBackClickListener
  implements View.OnClickListener
{
  private AboutActivity activity;
  
  AboutBackClickListener(AboutActivity paramAboutActivity)
  {
    this.activity = paramAboutActivity;
  }
  
  public final void onClick(View paramView)
  {
    this.activity.finish();
  }
}
