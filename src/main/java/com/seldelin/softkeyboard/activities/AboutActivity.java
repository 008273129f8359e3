package com.seldelin.softkeyboard.activities;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.seldelin.softkeyboard.R;

public class AboutActivity
  extends Activity
{
  Link[] links = { new Link(R.id.vt_link_seldelin, "", "http://www.keyboard-vendor.example"), new Link(R.id.vt_link_ime, "", "http://ime.keyboard-vendor.example"), new Link(R.id.vt_link_search, "", "http://hai.keyboard-vendor.example"), new Link(R.id.vt_link_office, "", "http://office.keyboard-vendor.example"), new Link(R.id.vt_link_mednee, "", "") };
  private View.OnClickListener linkOnclickListener = new LinkClickListener(this);
  
  protected void onCreate(Bundle paramBundle)
  {
    int i = 0;
    super.onCreate(paramBundle);
    setContentView(R.layout.about_view_layout);
    TextView localTextView = (TextView)findViewById(R.id.about_view_tv_description);
    PackageManager localPackageManager = getPackageManager();
    PackageInfo localPackageInfo;
    try
    {
      localPackageInfo = localPackageManager.getPackageInfo(getPackageName(), 0);
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
      localNameNotFoundException.printStackTrace();
      localPackageInfo = null;
    }
    Typeface localTypeface = Typeface.createFromAsset(getAssets(), "ime/fonts/MQG8103.ttf");
    ((TextView)findViewById(R.id.vt_ime_name)).setTypeface(localTypeface);
    while (i < this.links.length)
    {
      Link localLink = this.links[i];
      TextView localTextView1 = (TextView)findViewById(localLink.viewId);
      localTextView1.setTypeface(localTypeface);
      localTextView1.setText(localLink.text);
      localTextView1.setTag(localLink.url);
      localTextView1.setTextColor(-16777216);
      localTextView1.setOnClickListener(this.linkOnclickListener);
      i += 1;
    }
    localTextView.setText("" + localPackageInfo.versionName);
    ((Button)findViewById(R.id.back_button)).setOnClickListener(new AboutBackClickListener(this));
    findViewById(R.id.about_view_btn_update);
  }
  
  public final class Link
  {
    public int viewId;
    public String text;
    public String url;
    
    public Link(int paramInt, String paramString1, String paramString2)
    {
      this.viewId = paramInt;
      this.text = paramString1;
      this.url = paramString2;
    }
  }
}
