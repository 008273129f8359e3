package com.seldelin.softkeyboard.activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
  List oovItems;
  OovComparator sorter = new OovComparator();
  
  public CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new OovCheckedListener(this);
  
  final void saveUnselectedItems()
  {
    SeldelinIME localSeldelinIME = new SeldelinIME(this, true, 0, null);
    localSeldelinIME.backupOov();
    try
    {
      Iterator localIterator = this.oovItems.iterator();
      while (localIterator.hasNext())
      {
        OovItem localOovItem = (OovItem)localIterator.next();
        if (!localOovItem.checked) {
          localSeldelinIME.saveOOV(localOovItem.text);
        }
      }
      return;
    }
    catch (Exception localException)
    {
      localSeldelinIME.restoreOov();
    }
  }
  
  void bindData()
  {
    if (this.oovItems == null) {
      this.oovItems = new ArrayList();
    }
    ((ListView)findViewById(R.id.lv_oov)).setAdapter(new OovAdapter());
  }
  
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_manage_oov);
    ((Button)findViewById(R.id.back_button)).setOnClickListener(new OovBackClickListener(this));
    ((Button)findViewById(R.id.delete_button)).setOnClickListener(new OovDeleteClickListener(this));
    updateList();
  }
  
  void updateList()
  {
    SeldelinIME localSeldelinIME = new SeldelinIME(this, true, 0, null);
    String str = new StringBuilder(String.valueOf(getFilesDir().getAbsolutePath())).append("/oovlist.db").toString();
    localSeldelinIME.GetOOVList(str);
    this.oovItems = OovItem.readList(str);
    Collections.sort(this.oovItems, this.sorter);
    bindData();
  }
  
  final class OovAdapter
    extends BaseAdapter
  {
    private ManageOOVActivity activity;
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
    
    public final Object getItem(int paramInt)
    {
      return this.activity.oovItems.get(paramInt);
    }
    
    public final long getItemId(int paramInt)
    {
      return paramInt;
    }
    
    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
      if (paramView == null)
      {
        paramView = this.inflater.inflate(R.layout.oov_item_view, null);
        ((TextView)paramView.findViewById(R.id.tv_oov_scm)).setTypeface(this.typeface);
        ((CheckBox)paramView.findViewById(R.id.cb_oov_item)).setOnCheckedChangeListener(this.activity.mOnCheckedChangeListener);
        paramView.setOnClickListener(this.clickListener);
      }
      TextView localTextView1 = (TextView)paramView.findViewById(R.id.tv_oov_srm);
      TextView localTextView2 = (TextView)paramView.findViewById(R.id.tv_oov_scm);
      CheckBox localCheckBox = (CheckBox)paramView.findViewById(R.id.cb_oov_item);
      OovItem localOovItem = (OovItem)this.activity.oovItems.get(paramInt);
      localTextView1.setText(localOovItem.text);
      localTextView2.setText(localOovItem.scriptText);
      // The check listener reads the row's position from this tag, so it is set before the check state
      paramView.setTag(Integer.valueOf(paramInt));
      localCheckBox.setChecked(localOovItem.checked);
      return paramView;
    }
  }
  
  final class OovComparator
    implements Comparator
  {
    public final int compare(Object paramObject1, Object paramObject2)
    {
      OovItem localOovItem1 = (OovItem)paramObject1;
      OovItem localOovItem2 = (OovItem)paramObject2;
      return localOovItem1.scriptText.compareTo(localOovItem2.scriptText);
    }
  }
}
