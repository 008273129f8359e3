/*
 * Maps the same five key codes as the single-style map, but shift gets its own style while mode
 * change, delete, -8 and 10 share the second one.
 */
package com.seldelin.softkeyboard;

import android.inputmethodservice.Keyboard;

import com.seldelin.softkeyboard.view.KeyboardView;

import java.util.HashMap;

final class KeyHandlerPairMap
  extends HashMap
{
  KeyHandlerPairMap(SoftKeyboard keyboard, KeyboardView.KeyStyle shiftStyle, KeyboardView.KeyStyle style)
  {
    put(Integer.valueOf(Keyboard.KEYCODE_SHIFT), shiftStyle);
    put(Integer.valueOf(Keyboard.KEYCODE_MODE_CHANGE), style);
    put(Integer.valueOf(Keyboard.KEYCODE_DELETE), style);
    put(Integer.valueOf(-8), style);
    put(Integer.valueOf(10), style);
  }
}
