package com.seldelin.softkeyboard;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.seldelin.update.UpdateInfo;

final class NewVersionClickListener
  implements View.OnClickListener
{
  private NewVersionView versionView;
  
  NewVersionClickListener(NewVersionView paramNewVersionView)
  {
    this.versionView = paramNewVersionView;
  }
  
  public final void onClick(View paramView)
  {
    paramView = this.versionView;
    Uri localUri = Uri.parse(((UpdateInfo)null).downloadUrl);
    Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
    localIntent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
    localIntent.setFlags(268435456);
    this.versionView.getContext().getApplicationContext().startActivity(localIntent);
    paramView = this.versionView;
    ((View.OnClickListener)null).onClick(this.versionView);
  }
}
