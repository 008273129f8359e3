/*
 * Builds every key of an XML keyboard layout as an OffsetKey and keeps a reference to the last key
 * whose first code is 10, the newline character. OffsetKey changes only hit testing; drawing and
 * codes come from Keyboard.Key unchanged.
 */
package com.seldelin.softkeyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

public final class EnterKeyKeyboard
  extends Keyboard
{
  /**
   * Null until a key with first code 10 is parsed; if a layout has several such keys, the last one
   * parsed is kept.
   */
  private Keyboard.Key enterKey;
  
  public EnterKeyKeyboard(Context context, int xmlLayoutResId)
  {
    super(context, xmlLayoutResId);
  }
  
  final void clearEnterKey()
  {
    if (this.enterKey == null) {}
  }
  
  protected final Keyboard.Key createKeyFromXml(Resources res, Keyboard.Row parent, int x, int y, XmlResourceParser parser)
  {
    // Keyboard's constructor calls this once per key while parsing the layout, so every key gets
    // OffsetKey's hit-test rule and enterKey is set before the constructor returns.
    Keyboard.Key key = new OffsetKey(res, parent, x, y, parser);
    if (key.codes[0] == 10) {
      this.enterKey = key;
    }
    return key;
  }
  
  static final class OffsetKey
    extends Keyboard.Key
  {
    public OffsetKey(Resources res, Keyboard.Row parent, int x, int y, XmlResourceParser parser)
    {
      super(res, parent, x, y, parser);
    }
    
    public final boolean isInside(int x, int y)
    {
      // Keys with code -3 are hit-tested 10 px higher than the touch point
      int hitY = y;
      if (this.codes[0] == Keyboard.KEYCODE_CANCEL) {
        hitY = y - 10;
      }
      return super.isInside(x, hitY);
    }
  }
}
