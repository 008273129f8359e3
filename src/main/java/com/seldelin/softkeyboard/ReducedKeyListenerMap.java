package com.seldelin.softkeyboard;

import com.seldelin.softkeyboard.view.KeyboardView;

import java.util.HashMap;

final class ReducedKeyListenerMap
  extends HashMap
{
  ReducedKeyListenerMap(SoftKeyboard paramSoftKeyboard, KeyboardView.KeyStyle paramKeyStyle)
  {
    put(Integer.valueOf(-2), paramKeyStyle);
    put(Integer.valueOf(-5), paramKeyStyle);
    put(Integer.valueOf(10), paramKeyStyle);
  }
}
