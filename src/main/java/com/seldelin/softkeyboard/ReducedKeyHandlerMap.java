/*
 * Maps only mode change, delete and code 10 to one style; shift and -8 have no entry, so get()
 * returns null for them.
 */
package com.seldelin.softkeyboard;

import android.inputmethodservice.Keyboard;

import com.seldelin.softkeyboard.view.KeyboardView;

import java.util.HashMap;

final class ReducedKeyHandlerMap
  extends HashMap
{
  ReducedKeyHandlerMap(SoftKeyboard keyboard, KeyboardView.KeyStyle style)
  {
    put(Integer.valueOf(Keyboard.KEYCODE_MODE_CHANGE), style);
    put(Integer.valueOf(Keyboard.KEYCODE_DELETE), style);
    put(Integer.valueOf(10), style);
  }
}
