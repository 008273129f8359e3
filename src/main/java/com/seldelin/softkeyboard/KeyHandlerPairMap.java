package com.seldelin.softkeyboard;

import com.seldelin.softkeyboard.view.KeyboardView;

import java.util.HashMap;

final class KeyHandlerPairMap
  extends HashMap
{
  KeyHandlerPairMap(SoftKeyboard paramSoftKeyboard, KeyboardView.KeyStyle paramKeyStyle1, KeyboardView.KeyStyle paramKeyStyle2)
  {
    put(Integer.valueOf(-1), paramKeyStyle1);
    put(Integer.valueOf(-2), paramKeyStyle2);
    put(Integer.valueOf(-5), paramKeyStyle2);
    put(Integer.valueOf(-8), paramKeyStyle2);
    put(Integer.valueOf(10), paramKeyStyle2);
  }
}
