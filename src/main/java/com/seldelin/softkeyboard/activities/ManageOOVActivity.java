/*
 * Lists the OOV entries so the user can tick them. updateList has a SeldelinIME write the list to
 * oovlist.db in the files directory, reads it into OovItem objects, sorts them by scriptText and
 * binds OovAdapter. Each row shows an item's text and scriptText with a checkbox; ticks are copied
 * into item.checked through OovCheckedListener, which finds the item by the row's position tag.
 * saveUnselectedItems backs up the IME's OOV data, passes each unchecked item to saveOOV and
 * restores the backup if any exception occurs.
 */
package com.seldelin.softkeyboard.activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.seldelin.ime.SeldelinIME;
import com.seldelin.softkeyboard.R;
import com.seldelin.utility.oov.OovItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ManageOOVActivity
  extends Activity
{
  /**
   * Shared by the adapter and OovCheckedListener; list indexes are row positions, so the list must
   * not be reordered while the adapter shows it.
   */
  List oovItems;
  OovComparator sorter = new OovComparator();
  
  /**
   * One listener is shared by every row checkbox; it finds its item from the position tag on the
   * checkbox's parent row.
   */
  public CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new OovCheckedListener(this);
  
  final void saveUnselectedItems()
  {
    // The backup is taken before any write, so a failure partway through the loop can return to
    // the state that existed before the loop.
    SeldelinIME ime = new SeldelinIME(this, true, 0, null);
    ime.backupOov();
    try
    {
      Iterator iterator = this.oovItems.iterator();
      while (iterator.hasNext())
      {
        OovItem item = (OovItem)iterator.next();
        // Only unchecked items reach saveOOV; checked ones are skipped.
        if (!item.checked) {
          ime.saveOOV(item.text);
        }
      }
      return;
    }
    catch (Exception e)
    {
      ime.restoreOov();
    }
  }
  
  void bindData()
  {
    // An empty list is used in place of null so getCount and getItem always have a list to read.
    if (this.oovItems == null) {
      this.oovItems = new ArrayList();
    }
    ((ListView)findViewById(R.id.lv_oov)).setAdapter(new OovAdapter());
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_manage_oov);
    findViewById(R.id.back_button).setOnClickListener(new OovBackClickListener(this));
    findViewById(R.id.delete_button).setOnClickListener(new OovDeleteClickListener(this));
    updateList();
  }
  
  void updateList()
  {
    SeldelinIME ime = new SeldelinIME(this, true, 0, null);
    // The same path is passed first to GetOOVList and then to readList, so the IME call must come
    // before the read.
    String listPath = new StringBuilder(String.valueOf(getFilesDir().getAbsolutePath())).append("/oovlist.db").toString();
    ime.GetOOVList(listPath);
    this.oovItems = OovItem.readList(listPath);
    // Sorting happens before binding, so row positions and list indexes match from the first draw.
    Collections.sort(this.oovItems, this.sorter);
    bindData();
  }
  
  final class OovAdapter
    extends BaseAdapter
  {
    private ManageOOVActivity activity;
    /**
     * A tap anywhere on a row clicks that row's checkbox.
     */
    private View.OnClickListener clickListener = new OovRowClickListener(this);
    private LayoutInflater inflater = LayoutInflater.from(ManageOOVActivity.this);
    private Typeface typeface = Typeface.createFromAsset(ManageOOVActivity.this.getAssets(), "ime/fonts/MQG8103.ttf");
    
    public OovAdapter()
    {
      this.activity = ManageOOVActivity.this;
    }
    
    public final int getCount()
    {
      return this.activity.oovItems.size();
    }
    
    public final Object getItem(int position)
    {
      return this.activity.oovItems.get(position);
    }
    
    public final long getItemId(int position)
    {
      return position;
    }
    
    public final View getView(int position, View convertView, ViewGroup parent)
    {
      // Font and listeners are set only when a row is inflated; recycled rows keep them, and only
      // the text, tag and check state are refreshed below.
      if (convertView == null)
      {
        convertView = this.inflater.inflate(R.layout.oov_item_view, null);
        ((TextView)convertView.findViewById(R.id.tv_oov_scm)).setTypeface(this.typeface);
        ((CheckBox)convertView.findViewById(R.id.cb_oov_item)).setOnCheckedChangeListener(this.activity.mOnCheckedChangeListener);
        convertView.setOnClickListener(this.clickListener);
      }
      TextView codeText = (TextView)convertView.findViewById(R.id.tv_oov_srm);
      TextView wordText = (TextView)convertView.findViewById(R.id.tv_oov_scm);
      CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.cb_oov_item);
      OovItem item = (OovItem)this.activity.oovItems.get(position);
      codeText.setText(item.text);
      wordText.setText(item.scriptText);
      // The check listener reads the row's position from this tag, so it is set before the check state
      convertView.setTag(Integer.valueOf(position));
      // On a recycled row this can fire the shared listener, which then writes the same value back
      // to this item because the tag already holds the new position.
      checkBox.setChecked(item.checked);
      return convertView;
    }
  }
  
  final class OovComparator
    implements Comparator
  {
    public final int compare(Object object1, Object object2)
    {
      OovItem item1 = (OovItem)object1;
      OovItem item2 = (OovItem)object2;
      // Orders by String.compareTo, which compares UTF-16 code units rather than using a
      // locale-aware collation.
      return item1.scriptText.compareTo(item2.scriptText);
    }
  }
}
