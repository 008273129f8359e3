package com.seldelin.softkeyboard;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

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
    Uri localUri = Uri.parse(this.versionView.updateInfo.downloadUrl);
    Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
    localIntent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
    localIntent.setFlags(268435456);
    try {
      this.versionView.getContext().getApplicationContext().startActivity(localIntent);
    } catch (ActivityNotFoundException e) {
      // no stock browser: the download opens in any browser
      localIntent.setComponent(null);
      this.versionView.getContext().getApplicationContext().startActivity(localIntent);
    }
    paramView = this.versionView;
    if (this.versionView.onClickListener != null) {
      this.versionView.onClickListener.onClick(this.versionView);
    }
  }
}
