package com.seldelin.softkeyboard.embedded;

/**
 * Base of the keyboard factories; SoftKeyboardFactory embeds the keyboard in a host layout.
 */
public abstract class ISoftKeyboardFactory {
}
