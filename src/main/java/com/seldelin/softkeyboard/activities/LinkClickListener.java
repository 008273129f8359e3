package com.seldelin.softkeyboard.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class LinkClickListener
  implements View.OnClickListener
{
  private AboutActivity activity;
  
  LinkClickListener(AboutActivity paramAboutActivity)
  {
    this.activity = paramAboutActivity;
  }
  
  public final void onClick(View paramView)
  {
    Uri localUri = Uri.parse((String)paramView.getTag());
    Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
    this.activity.startActivity(localIntent);
  }
}
