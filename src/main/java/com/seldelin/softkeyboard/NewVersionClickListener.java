/*
 * Opens the version view's download URL in a browser, then passes the click on to the view's own
 * listener. It first tries the stock browser activity and, if that activity cannot be started,
 * retries with any app that handles the link.
 */
package com.seldelin.softkeyboard;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class NewVersionClickListener
  implements View.OnClickListener
{
  private NewVersionView versionView;
  
  NewVersionClickListener(NewVersionView versionView)
  {
    this.versionView = versionView;
  }
  
  public final void onClick(View view)
  {
    Uri uri = Uri.parse(this.versionView.updateInfo.downloadUrl);
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    // Pinning the component makes startActivity throw ActivityNotFoundException when that activity
    // is absent, which sends control to the catch block.
    intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
    // The activity is started from the application context, not an activity, so Android requires
    // NEW_TASK.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      this.versionView.getContext().getApplicationContext().startActivity(intent);
    } catch (ActivityNotFoundException e) {
      // no stock browser: the download opens in any browser
      intent.setComponent(null);
      this.versionView.getContext().getApplicationContext().startActivity(intent);
    }
    // Runs only after a launch succeeds; if the retry also throws, the exception leaves onClick
    // and this forward is skipped.
    if (this.versionView.onClickListener != null) {
      this.versionView.onClickListener.onClick(this.versionView);
    }
  }
}
