package com.seldelin.softkeyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

public final class EnterKeyKeyboard
  extends Keyboard
{
  private Keyboard.Key enterKey;
  
  public EnterKeyKeyboard(Context paramContext, int paramInt)
  {
    super(paramContext, paramInt);
  }
  
  final void clearEnterKey()
  {
    if (this.enterKey == null) {}
  }
  
  protected final Keyboard.Key createKeyFromXml(Resources paramResources, Keyboard.Row paramRow, int paramInt1, int paramInt2, XmlResourceParser paramXmlResourceParser)
  {
    Keyboard.Key localKey = new OffsetKey(paramResources, paramRow, paramInt1, paramInt2, paramXmlResourceParser);
    if (localKey.codes[0] == 10) {
      this.enterKey = localKey;
    }
    return localKey;
  }
  
  static final class OffsetKey
    extends Keyboard.Key
  {
    public OffsetKey(Resources paramResources, Keyboard.Row paramRow, int paramInt1, int paramInt2, XmlResourceParser paramXmlResourceParser)
    {
      super(paramResources, paramRow, paramInt1, paramInt2, paramXmlResourceParser);
    }
    
    public final boolean isInside(int paramInt1, int paramInt2)
    {
      // Keys with code -3 are hit-tested 10 px higher than the touch point
      int i = paramInt2;
      if (this.codes[0] == -3) {
        i = paramInt2 - 10;
      }
      return super.isInside(paramInt1, i);
    }
  }
}
