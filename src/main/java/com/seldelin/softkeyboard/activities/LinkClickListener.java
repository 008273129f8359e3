/*
 * Opens the URL stored as the clicked view's tag with an ACTION_VIEW intent started from the about
 * activity.
 */
package com.seldelin.softkeyboard.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class LinkClickListener
  implements View.OnClickListener
{
  private AboutActivity activity;
  
  LinkClickListener(AboutActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    // The tag must be a String, as AboutActivity sets it; any other tag type fails this cast.
    Uri uri = Uri.parse((String)view.getTag());
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    this.activity.startActivity(intent);
  }
}
