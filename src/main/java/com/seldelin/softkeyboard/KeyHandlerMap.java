/*
 * Maps key codes to one style: shift, mode change, delete, -8 and 10 all get the same value.
 */
package com.seldelin.softkeyboard;

import android.inputmethodservice.Keyboard;

import com.seldelin.softkeyboard.view.KeyboardView;

import java.util.HashMap;

final class KeyHandlerMap
  extends HashMap
{
  KeyHandlerMap(SoftKeyboard keyboard, KeyboardView.KeyStyle style)
  {
    // Codes not put here, such as letter keys, return null from get().
    put(Integer.valueOf(Keyboard.KEYCODE_SHIFT), style);
    put(Integer.valueOf(Keyboard.KEYCODE_MODE_CHANGE), style);
    put(Integer.valueOf(Keyboard.KEYCODE_DELETE), style);
    put(Integer.valueOf(-8), style);
    put(Integer.valueOf(10), style);
  }
}
