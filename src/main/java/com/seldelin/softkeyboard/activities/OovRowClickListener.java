package com.seldelin.softkeyboard.activities;

import android.view.View;
import android.widget.CheckBox;

import com.seldelin.softkeyboard.R;

final class OovRowClickListener
  implements View.OnClickListener
{
  OovRowClickListener(ManageOOVActivity.OovAdapter adapter) {}
  
  public final void onClick(View view)
  {
    ((CheckBox)view.findViewById(R.id.cb_oov_item)).performClick();
  }
}
