/*
 * Click handler for the About screen that finishes the AboutActivity it was built with.
 */
package com.seldelin.softkeyboard.activities;

import android.view.View;

final class AboutBackClickListener
  implements View.OnClickListener
{
  private AboutActivity activity;
  
  AboutBackClickListener(AboutActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    this.activity.finish();
  }
}
