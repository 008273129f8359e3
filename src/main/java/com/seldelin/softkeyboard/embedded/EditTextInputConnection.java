package com.seldelin.softkeyboard.embedded;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.widget.TextView;

/**
 * Connects the keyboard to a TextView: composing, commits and the text before the cursor edit the
 * view's own text, key events do delete, enter and the arrows, and the context-menu actions go
 * through the clipboard.
 */
final class EditTextInputConnection extends BaseInputConnection {

	TextView mTextView;

	EditTextInputConnection(TextView textView) {
		super(textView, true);
		mTextView = textView;
	}

	/**
	 * A plain TextView holds its text as an Editable only once it is set so. The cursor then
	 * starts at the end of the text.
	 */
	@Override
	public Editable getEditable() {
		if (!(mTextView.getText() instanceof Editable)) {
			mTextView.setText(mTextView.getText(), TextView.BufferType.EDITABLE);
		}
		Editable text = mTextView.getEditableText();
		if (Selection.getSelectionStart(text) < 0) {
			Selection.setSelection(text, text.length());
		}
		return text;
	}

	@Override
	public boolean beginBatchEdit() {
		mTextView.beginBatchEdit();
		return true;
	}

	@Override
	public boolean endBatchEdit() {
		mTextView.endBatchEdit();
		return true;
	}

	/**
	 * Acts on the down event. Delete removes the selection or the char before the cursor, enter
	 * puts in a line break, and the arrows move the cursor, or extend the selection while shift is
	 * held.
	 */
	@Override
	public boolean sendKeyEvent(KeyEvent event) {
		if (event.getAction() != KeyEvent.ACTION_DOWN) {
			return true;
		}
		Editable text = getEditable();
		int start = Selection.getSelectionStart(text);
		int end = Selection.getSelectionEnd(text);
		int min = Math.min(start, end);
		int max = Math.max(start, end);
		boolean shift = event.isShiftPressed();
		Layout layout = mTextView.getLayout();
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DEL:
				if (min == max && min > 0) {
					min--;
				}
				text.delete(min, max);
				break;
			case KeyEvent.KEYCODE_ENTER:
				text.replace(min, max, "\n");
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				int to = end + (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : 1);
				to = Math.max(0, Math.min(text.length(), to));
				if (shift) {
					Selection.extendSelection(text, to);
				} else {
					Selection.setSelection(text, to);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				if (layout != null) {
					if (shift) {
						Selection.extendUp(text, layout);
					} else {
						Selection.moveUp(text, layout);
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (layout != null) {
					if (shift) {
						Selection.extendDown(text, layout);
					} else {
						Selection.moveDown(text, layout);
					}
				}
				break;
			default:
				return false;
		}
		return true;
	}

	/**
	 * Select all, cut, copy and paste on the view's text. Cut and copy need a selection; paste
	 * replaces the selection with the clipboard's first item.
	 */
	@Override
	public boolean performContextMenuAction(int id) {
		Editable text = getEditable();
		int start = Selection.getSelectionStart(text);
		int end = Selection.getSelectionEnd(text);
		int min = Math.min(start, end);
		int max = Math.max(start, end);
		ClipboardManager clipboard = (ClipboardManager) mTextView.getContext()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		switch (id) {
			case android.R.id.selectAll:
				Selection.selectAll(text);
				return true;
			case android.R.id.cut:
			case android.R.id.copy:
				if (min == max) {
					return false;
				}
				clipboard.setPrimaryClip(ClipData.newPlainText(null, text.subSequence(min, max)));
				if (id == android.R.id.cut) {
					text.delete(min, max);
				}
				return true;
			case android.R.id.paste:
				ClipData clip = clipboard.getPrimaryClip();
				if (clip != null && clip.getItemCount() > 0) {
					text.replace(min, max, clip.getItemAt(0).coerceToText(mTextView.getContext()));
				}
				return true;
		}
		return false;
	}
}
