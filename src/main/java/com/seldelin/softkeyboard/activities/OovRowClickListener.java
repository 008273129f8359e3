/*
 * Lets a tap on a row toggle that row's checkbox by clicking it, which in turn fires the shared
 * checked listener.
 */
package com.seldelin.softkeyboard.activities;

import android.view.View;

import com.seldelin.softkeyboard.R;

final class OovRowClickListener
  implements View.OnClickListener
{
  OovRowClickListener(ManageOOVActivity.OovAdapter adapter) {}
  
  public final void onClick(View view)
  {
    view.findViewById(R.id.cb_oov_item).performClick();
  }
}
