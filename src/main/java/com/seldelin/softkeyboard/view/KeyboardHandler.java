/*
 * Runs delayed keyboard-view work on the handler's thread, chosen by msg.what: showing and hiding
 * the key preview, key auto-repeat and long-press popups.
 */
package com.seldelin.softkeyboard.view;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

/**
 * 键盘的消息处理，处理键盘的一些按键效果、重复触发等
 */
final class KeyboardHandler extends Handler {
	
	private KeyboardView keyboard;
	
	KeyboardHandler(final KeyboardView kv) {
		keyboard = kv;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
        case 1: // show key preview
        	keyboard.showKey(msg.arg1);
            break;
        case 2: // hide key preview
        	keyboard.mPreviewText.setVisibility(View.INVISIBLE);
            break;
        case 3: // key repeat
            if (keyboard.repeatKey()) {
                // Repeat reschedules itself every 50 ms for as long as repeatKey returns true.
                // Removing pending message 3 from this handler stops the chain.
                Message repeat = Message.obtain(this, 3);
                sendMessageDelayed(repeat, 50L);
            }
            break;
        case 4: // long press
        	keyboard.openPopupIfRequired((MotionEvent) msg.obj);
            break;
		}
	}
}
