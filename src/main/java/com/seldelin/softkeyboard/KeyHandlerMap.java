package com.seldelin.softkeyboard;

import com.seldelin.softkeyboard.view.KeyboardView;

import java.util.HashMap;

final class KeyHandlerMap
  extends HashMap
{
  KeyHandlerMap(SoftKeyboard paramSoftKeyboard, KeyboardView.KeyStyle paramKeyStyle)
  {
    put(Integer.valueOf(-1), paramKeyStyle);
    put(Integer.valueOf(-2), paramKeyStyle);
    put(Integer.valueOf(-5), paramKeyStyle);
    put(Integer.valueOf(-8), paramKeyStyle);
    put(Integer.valueOf(10), paramKeyStyle);
  }
}
