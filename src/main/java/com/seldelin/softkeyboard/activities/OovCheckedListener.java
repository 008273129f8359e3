/*
 * Copies a row checkbox's new state into the matching OovItem, which it finds by the Integer
 * position tag that the adapter sets on the checkbox's parent row view.
 */
package com.seldelin.softkeyboard.activities;

import android.view.View;
import android.widget.CompoundButton;

import com.seldelin.utility.oov.OovItem;

final class OovCheckedListener
  implements CompoundButton.OnCheckedChangeListener
{
  private ManageOOVActivity activity;
  
  OovCheckedListener(ManageOOVActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    // Relies on the checkbox's direct parent being the row view that carries the tag.
    int position = ((Integer)((View)buttonView.getParent()).getTag()).intValue();
    ((OovItem)this.activity.oovItems.get(position)).checked = isChecked;
  }
}
