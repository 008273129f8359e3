/*
 * Shows the about screen: it puts the installed package's version name in the description text,
 * applies a font from the assets to the title and to each link view, and wires the back button.
 * Each Link gives its view a label, a URL stored as the view's tag, black text and the one shared
 * click listener.
 */
package com.seldelin.softkeyboard.activities;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.seldelin.softkeyboard.R;

public class AboutActivity
  extends Activity
{
  /**
   * Each entry ties a view id in the about layout to its label and to the URL that the click
   * listener later reads back from the view's tag.
   */
  Link[] links = { new Link(R.id.vt_link_seldelin, "", "http://www.keyboard-vendor.example"), new Link(R.id.vt_link_ime, "", "http://ime.keyboard-vendor.example"), new Link(R.id.vt_link_search, "", "http://hai.keyboard-vendor.example"), new Link(R.id.vt_link_office, "", "http://office.keyboard-vendor.example"), new Link(R.id.vt_link_mednee, "", "") };
  /**
   * One listener serves every link view; it tells the links apart only by each view's tag.
   */
  private View.OnClickListener linkOnclickListener = new LinkClickListener(this);
  
  protected void onCreate(Bundle savedInstanceState)
  {
    int i = 0;
    super.onCreate(savedInstanceState);
    setContentView(R.layout.about_view_layout);
    TextView versionText = (TextView)findViewById(R.id.about_view_tv_description);
    PackageInfo packageInfo;
    try
    {
      packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
      packageInfo = null;
    }
    // The font is loaded once and the same Typeface is given to the title and to all link views.
    Typeface typeface = Typeface.createFromAsset(getAssets(), "ime/fonts/MQG8103.ttf");
    ((TextView)findViewById(R.id.vt_ime_name)).setTypeface(typeface);
    while (i < this.links.length)
    {
      Link link = this.links[i];
      TextView linkText = (TextView)findViewById(link.viewId);
      linkText.setTypeface(typeface);
      linkText.setText(link.text);
      // The click listener casts this tag to String and parses it as the URI to open.
      linkText.setTag(link.url);
      linkText.setTextColor(Color.BLACK);
      linkText.setOnClickListener(this.linkOnclickListener);
      i += 1;
    }
    // Concatenating with an empty string turns the version name into text; a null versionName
    // would show as "null".
    versionText.setText("" + packageInfo.versionName);
    findViewById(R.id.back_button).setOnClickListener(new AboutBackClickListener(this));
    findViewById(R.id.about_view_btn_update);
  }
  
  public final class Link
  {
    public int viewId;
    public String text;
    public String url;
    
    public Link(int viewId, String text, String url)
    {
      this.viewId = viewId;
      this.text = text;
      this.url = url;
    }
  }
}
