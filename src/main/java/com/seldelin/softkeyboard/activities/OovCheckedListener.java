package com.seldelin.softkeyboard.activities;

import android.view.View;
import android.widget.CompoundButton;

import com.seldelin.utility.oov.OovItem;

final class OovCheckedListener
  implements CompoundButton.OnCheckedChangeListener
{
  private ManageOOVActivity activity;
  
  OovCheckedListener(ManageOOVActivity paramManageOOVActivity)
  {
    this.activity = paramManageOOVActivity;
  }
  
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    int i = ((Integer)((View)paramCompoundButton.getParent()).getTag()).intValue();
    ((OovItem)this.activity.oovItems.get(i)).checked = paramBoolean;
  }
}
