/*
 * Passes key, text, press and release events on to the keyboard view's own
 * mKeyboardActionListener. It closes the popup keyboard after a key or text is delivered, and
 * swipe callbacks do nothing.
 */
package com.seldelin.softkeyboard.view;

/**
 * 重新封装了一下键盘的事件动作。
 */
final class KeyboardActionForwarder implements KeyboardView.KeyboardActionListener {
	
	private KeyboardView keyboard;
	
	KeyboardActionForwarder(final KeyboardView kv) {
		keyboard = kv;
	}
	
	@Override
	public final void onKey(int primaryCode, int[] keyCodes) {
		keyboard.mKeyboardActionListener.onKey(primaryCode, keyCodes);
		// The popup is dismissed only after forwarding, so the listener handles the key while the
		// popup is still open. Press and release below leave it open.
		keyboard.dismissPopupKeyboard();
	}

	@Override
	public final void onText(CharSequence text) {
		keyboard.mKeyboardActionListener.onText(text);
		keyboard.dismissPopupKeyboard();
	}

	@Override
	public final void swipeRight() {
		// Currently not supported
	}

	@Override
	public final void swipeLeft() {
		// Currently not supported
	}

	@Override
	public final void swipeDown() {
		// Currently not supported
	}

	@Override
	public final void onPress(int primaryCode) {
		keyboard.mKeyboardActionListener.onPress(primaryCode);
	}

	@Override
	public final void onRelease(int primaryCode) {
		keyboard.mKeyboardActionListener.onRelease(primaryCode);
	}
}
