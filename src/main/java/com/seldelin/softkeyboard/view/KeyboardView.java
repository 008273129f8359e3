/*
 * Draws a Keyboard's keys as inset rectangles with a label or icon, and turns touches into
 * KeyboardActionListener calls. onTouchEvent first feeds the SwipeTracker and the GestureDetector.
 * A recognized fling releases and aborts the key. Otherwise down presses a key, move presses the
 * key under the finger, and up sends it through detectAndSendKey unless it was aborted, repeated
 * or already sent. Delayed work goes through mHandler: message 1 carries the key index from
 * pressKey, 2 comes from releaseKey after 70 ms, 3 is the repeat after 400 ms, and 4 carries the
 * event after the long-press timeout. closing removes all four. A long press can open a nested
 * KeyboardView in a PopupWindow, whose listener is a KeyboardActionForwarder on this view.
 */
package com.seldelin.softkeyboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.inputmethodservice.Keyboard;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;

import com.seldelin.softkeyboard.KeyPreviewView;
import com.seldelin.softkeyboard.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 键盘视图：画出键盘的按键，把触摸转换成按键事件
 */
public class KeyboardView extends View {

	/**
	 * 键盘的按键事件
	 */
	public interface KeyboardActionListener {
		/**
		 * primaryCode is the key's first code and keyCodes its whole codes array, as
		 * detectAndSendKey passes them.
		 */
		void onKey(int primaryCode, int[] keyCodes);

		/**
		 * Called with the key's text for keys that have one, and followed by onRelease(-1).
		 */
		void onText(CharSequence text);

		/**
		 * Called on every ACTION_DOWN, with 0 when the finger is not on a key.
		 */
		void onPress(int primaryCode);

		void onRelease(int primaryCode);

		/** Swipe right picks the first candidate. */
		default void swipeRight() {
			onFirstCandidate();
		}

		/** Swipe left deletes. */
		default void swipeLeft() {
			onDelete();
		}

		default void swipeUp() {
		}

		/** Swipe down closes the keyboard. */
		default void swipeDown() {
			onClose();
		}

		default void onFirstCandidate() {
		}

		default void onDelete() {
		}

		default void onClose() {
		}
	}

	/**
	 * 特殊按键的样式：NORMAL 为功能键，SHIFTED 为处于大写状态的 shift 键
	 */
	public static class KeyStyle {
		public static final int NORMAL = 0;
		public static final int SHIFTED = 1;
		/**
		 * onDraw compares this with SHIFTED; any style that is not SHIFTED draws the key in the
		 * function color.
		 */
		final int style;
		/** Keys with this style show no preview. */
		final boolean noPreview;

		public KeyStyle(int style, boolean noPreview) {
			this.style = style;
			this.noPreview = noPreview;
		}
	}

	/** The last touch points, oldest first, read by SwipeGestureListener. */
	static final class SwipeTracker {
		/**
		 * Four slots; a pastTime of 0 marks a slot as empty, which is why onTouchEvent zeroes
		 * pastTime on each down.
		 */
		final float[] pastX = new float[4];
		final float[] pastY = new float[4];
		final long[] pastTime = new long[4];
		float xVelocity;
		float yVelocity;

		/**
		 * Writes into the first empty slot; when all four are full it shifts every slot left,
		 * dropping the oldest, and writes into slot 3. After five events the slots hold events 2
		 * to 5.
		 */
		void addMovement(MotionEvent me) {
			int i = 0;
			while (i < 4 && pastTime[i] != 0) i++;
			if (i == 4) {
				System.arraycopy(pastX, 1, pastX, 0, 3);
				System.arraycopy(pastY, 1, pastY, 0, 3);
				System.arraycopy(pastTime, 1, pastTime, 0, 3);
				i = 3;
			}
			pastX[i] = me.getX();
			pastY[i] = me.getY();
			pastTime[i] = me.getEventTime();
		}
	}

	private Keyboard mKeyboard;
	/**
	 * Two levels, read by getKeyStyle: the outer map is keyed by Keyboard and the inner map by a
	 * key's first code.
	 */
	private HashMap mCustomKeyStyles;
	KeyboardActionListener mKeyboardActionListener;

	final SwipeTracker mSwipeTracker = new SwipeTracker();
	/**
	 * 500 scaled by the display density, so 1000 px at density 2.0.
	 */
	final int mSwipeThreshold;
	final boolean mDisambiguateSwipe = true;
	/**
	 * Set on every touch event: true while the event carries more than one pointer.
	 */
	boolean mPossiblePoly;
	/**
	 * Index of the key under the first down, or -1; mStartX and mStartY keep that down point in
	 * padding-relative coordinates.
	 */
	int mDownKey = -1;
	int mStartX;
	int mStartY;
	/**
	 * The key currently drawn pressed, or -1.
	 */
	private int mCurrentKey = -1;
	/**
	 * Not -1 while a repeatable key is held. The repeat has already sent the key, so ACTION_UP
	 * sends nothing more.
	 */
	private int mRepeatKeyIndex = -1;
	/**
	 * While true, moves do not change the pressed key and up sends nothing. setKeyboard, swipes,
	 * cancel and popup opening set it, and each down clears it.
	 */
	private boolean mAbortKey;
	private boolean mKeySent; // this touch has sent its key (a slow fling sends the down key)

	final KeyPreviewView mPreviewText;
	private final PopupWindow mPreviewPopup;
	private PopupWindow mPopupKeyboard;
	private final KeyboardHandler mHandler = new KeyboardHandler(this);
	private final GestureDetector mGestureDetector;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public KeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Touches in the preview popup are not taken, and with clipping off the preview can sit
		// above the top edge of the keyboard's window.
		mSwipeThreshold = (int) (500 * getResources().getDisplayMetrics().density);
		mGestureDetector = new GestureDetector(context, new SwipeGestureListener(this));
		mPreviewText = new KeyPreviewView(context);
		mPreviewPopup = new PopupWindow(mPreviewText);
		mPreviewPopup.setTouchable(false);
		mPreviewPopup.setClippingEnabled(false);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(getResources().getDimension(R.dimen.kb_key_label_size));
	}

	public Keyboard getKeyboard() {
		return mKeyboard;
	}

	/** A null keyboard shows no keys. */
	public void setKeyboard(Keyboard keyboard) {
		// Runs before the swap so that pending messages and popups, which still hold indices into
		// the old key list, are dropped.
		closing();
		mKeyboard = keyboard;
		mAbortKey = true; // a touch in progress belongs to the old keys
		requestLayout();
		invalidateAllKeys();
	}

	/** The shift state is kept by the keyboard shown (its shift key is drawn on). */
	public boolean setShifted(boolean shifted) {
		// Keyboard.setShifted returns true only when the shift state changed; a redraw is needed
		// only then.
		if (mKeyboard != null && mKeyboard.setShifted(shifted)) {
			invalidateAllKeys();
			return true;
		}
		return false;
	}

	public boolean isShifted() {
		return mKeyboard != null && mKeyboard.isShifted();
	}

	public void invalidateAllKeys() {
		invalidate();
	}

	public void setOnKeyboardActionListener(KeyboardActionListener listener) {
		mKeyboardActionListener = listener;
	}

	/** keyboard -> (key code -> KeyStyle) */
	public void setCustomKeyStylesHashMap(HashMap styles) {
		mCustomKeyStyles = styles;
	}

	/** Hides the preview and the popup keyboard and stops repeat and long press. */
	public void closing() {
		// Every message kind is removed, so no preview, repeat or popup fires after closing.
		mHandler.removeMessages(1);
		mHandler.removeMessages(2);
		mHandler.removeMessages(3);
		mHandler.removeMessages(4);
		mPreviewPopup.dismiss();
		dismissPopupKeyboard();
	}

	/** Back closes an open popup keyboard. */
	public boolean handleBack() {
		if (mPopupKeyboard != null && mPopupKeyboard.isShowing()) {
			dismissPopupKeyboard();
			return true;
		}
		return false;
	}

	void dismissPopupKeyboard() {
		if (mPopupKeyboard != null) {
			mPopupKeyboard.dismiss();
			mPopupKeyboard = null;
			invalidateAllKeys();
		}
	}

	private KeyStyle getKeyStyle(Keyboard.Key key) {
		// Null when no style map is set, the shown keyboard has no entry, or the key's first code
		// has none; null is drawn as a normal key and gets a preview.
		HashMap styles = mCustomKeyStyles == null ? null : (HashMap) mCustomKeyStyles.get(mKeyboard);
		return styles == null ? null : (KeyStyle) styles.get(key.codes[0]);
	}

	/**
	 * Returns the first key, in list order, whose isInside accepts the point; the point is already
	 * padding-relative. Returns -1 without a keyboard or a hit.
	 */
	private int getKeyIndex(int x, int y) {
		if (mKeyboard != null) {
			List<Keyboard.Key> keys = mKeyboard.getKeys();
			for (int i = 0; i < keys.size(); i++) {
				if (keys.get(i).isInside(x, y)) return i;
			}
		}
		return -1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getPaddingLeft() + getPaddingRight();
		int h = getPaddingTop() + getPaddingBottom();
		if (mKeyboard != null) {
			w += mKeyboard.getMinWidth();
			h += mKeyboard.getHeight();
		}
		// The width follows the measure spec, but the height is always the keyboard height plus
		// padding, whatever the height spec asks.
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(getResources().getColor(R.color.kb_background));
		if (mKeyboard == null) return;
		int left = getPaddingLeft(), top = getPaddingTop();
		for (Keyboard.Key key : mKeyboard.getKeys()) {
			KeyStyle style = getKeyStyle(key);
			// Color priority: pressed, then shifted (key.on or a SHIFTED style), then function
			// (any other style), then normal.
			int color = key.pressed ? R.color.kb_key_pressed
					: key.on || (style != null && style.style == KeyStyle.SHIFTED) ? R.color.kb_key_shifted
					: style != null ? R.color.kb_key_function : R.color.kb_key_normal;
			mPaint.setColor(getResources().getColor(color));
			int x = left + key.x, y = top + key.y;
			// A 2 px inset on each side leaves a 4 px gap between adjacent keys.
			canvas.drawRect(x + 2, y + 2, x + key.width - 2, y + key.height - 2, mPaint);
			if (key.label != null) {
				String label = key.label.toString();
				// Only labels shorter than 3 characters are uppercased; longer labels keep their
				// case.
				if (mKeyboard.isShifted() && label.length() < 3) label = label.toUpperCase();
				mPaint.setColor(getResources().getColor(R.color.kb_key_label));
				// Centers the text vertically from its metrics. With a height of 100, ascent -30
				// and descent 8, the baseline is y+61 and the glyphs span y+31 to y+69.
				canvas.drawText(label, x + key.width / 2f,
						y + (key.height - mPaint.ascent() - mPaint.descent()) / 2f, mPaint);
			} else if (key.icon != null) {
				int iw = key.icon.getIntrinsicWidth(), ih = key.icon.getIntrinsicHeight();
				// Icons are centered at their intrinsic size and never scaled; a 48 px icon on an
				// 80 px key gets ix = x+16.
				int ix = x + (key.width - iw) / 2, iy = y + (key.height - ih) / 2;
				key.icon.setBounds(ix, iy, ix + iw, iy + ih);
				key.icon.draw(canvas);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		mPossiblePoly = me.getPointerCount() > 1;
		if (me.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// A new gesture empties all four tracker slots, so points from the last touch are not
			// mixed in.
			Arrays.fill(mSwipeTracker.pastTime, 0L);
		}
		mSwipeTracker.addMovement(me);
		if (mGestureDetector.onTouchEvent(me)) { // a swipe: the key is not sent
			// Clears the pressed drawing and pending timers; the abort flag keeps later moves and
			// the up from sending anything.
			releaseKey();
			mAbortKey = true;
			return true;
		}
		// Shifted by the padding to match key coordinates, which start at the padding corner.
		int x = (int) me.getX() - getPaddingLeft();
		int y = (int) me.getY() - getPaddingTop();
		int index = getKeyIndex(x, y);
		switch (me.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mAbortKey = false;
			mKeySent = false;
			mStartX = x;
			mStartY = y;
			mDownKey = index;
			mRepeatKeyIndex = -1;
			if (mKeyboardActionListener != null) {
				mKeyboardActionListener.onPress(index != -1 ? mKeyboard.getKeys().get(index).codes[0] : 0);
			}
			pressKey(index, me);
			// A repeatable key is sent once at once on down, and message 3 continues the repeat
			// after 400 ms.
			if (index != -1 && mKeyboard.getKeys().get(index).repeatable) {
				mRepeatKeyIndex = index;
				repeatKey();
				mHandler.sendMessageDelayed(mHandler.obtainMessage(3), 400);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Sliding to another key, or off every key, moves the press and ends any repeat, so
			// the up then sends the key under the finger.
			if (index != mCurrentKey && !mAbortKey) {
				releaseKey();
				mRepeatKeyIndex = -1;
				pressKey(index, me);
			}
			break;
		case MotionEvent.ACTION_UP:
			releaseKey();
			// Sends only if no repeat ran, the touch was not aborted, and no key was sent earlier
			// in this touch.
			if (mRepeatKeyIndex == -1 && !mAbortKey && !mKeySent) {
				detectAndSendKey(index, x, y, me.getEventTime());
			}
			mRepeatKeyIndex = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled touch sends nothing on any later event.
			releaseKey();
			mAbortKey = true;
			break;
		}
		return true;
	}

	/** Marks the key pressed, shows its preview and starts the long-press timer. */
	private void pressKey(int index, MotionEvent me) {
		// -1 is recorded too, so a later move onto a key counts as a change.
		mCurrentKey = index;
		if (index == -1) return;
		Keyboard.Key key = mKeyboard.getKeys().get(index);
		key.onPressed();
		invalidateAllKeys();
		KeyStyle style = getKeyStyle(key);
		if (style == null || !style.noPreview) {
			// Drops the hide message the previous key's release posted 70 ms ahead, so it cannot
			// act after this key's message 1.
			mHandler.removeMessages(2);
			mHandler.sendMessage(mHandler.obtainMessage(1, index, 0));
		}
		// Posted for every pressed key, even one without popup characters; releaseKey removes it
		// if the finger leaves or lifts before the timeout.
		mHandler.sendMessageDelayed(mHandler.obtainMessage(4, me), ViewConfiguration.getLongPressTimeout());
	}

	/** Releases the pressed key and hides its preview. */
	private void releaseKey() {
		mHandler.removeMessages(1);
		mHandler.removeMessages(3);
		mHandler.removeMessages(4);
		mHandler.sendMessageDelayed(mHandler.obtainMessage(2), 70);
		// The bounds check is needed because setKeyboard can swap in a keyboard with fewer keys
		// while the old index is still held.
		if (mCurrentKey != -1 && mKeyboard != null && mCurrentKey < mKeyboard.getKeys().size()) {
			mKeyboard.getKeys().get(mCurrentKey).onReleased(true);
			invalidateAllKeys();
		}
		mCurrentKey = -1;
	}

	/** Sends the key at index: its text through onText, else its code through onKey; then onRelease. */
	void detectAndSendKey(int index, int x, int y, long eventTime) {
		// Without a key, keyboard or listener nothing is sent and mKeySent stays unchanged.
		if (index == -1 || mKeyboard == null || mKeyboardActionListener == null) return;
		Keyboard.Key key = mKeyboard.getKeys().get(index);
		// Set before the listener calls, so the up event of this touch will not send again.
		mKeySent = true;
		if (key.text != null) {
			mKeyboardActionListener.onText(key.text);
			mKeyboardActionListener.onRelease(-1);
		} else {
			mKeyboardActionListener.onKey(key.codes[0], key.codes);
			mKeyboardActionListener.onRelease(key.codes[0]);
		}
	}

	/** Sends the held repeatable key once more; false ends the repeat. */
	boolean repeatKey() {
		// Returns false once a release or move has cleared the repeat index, or when there is no
		// keyboard.
		if (mRepeatKeyIndex == -1 || mKeyboard == null) return false;
		Keyboard.Key key = mKeyboard.getKeys().get(mRepeatKeyIndex);
		detectAndSendKey(mRepeatKeyIndex, key.x, key.y, 0);
		return true;
	}

	/** Shows the preview of the key at index above it. */
	void showKey(int index) {
		// An index outside the current key list, such as one from a replaced keyboard, is ignored.
		if (mKeyboard == null || index < 0 || index >= mKeyboard.getKeys().size()) return;
		Keyboard.Key key = mKeyboard.getKeys().get(index);
		mPreviewText.setText(key.label);
		mPreviewText.setIcon(key.label == null ? key.icon : null);
		mPreviewText.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		// The preview is at least the key's size and centered over it. A 120 px preview over an 80
		// px key starts 20 px left of the key.
		int w = Math.max(mPreviewText.getMeasuredWidth(), key.width);
		int h = Math.max(mPreviewText.getMeasuredHeight(), key.height);
		int[] loc = new int[2];
		getLocationInWindow(loc);
		int x = loc[0] + getPaddingLeft() + key.x - (w - key.width) / 2;
		// The preview's bottom edge sits on the key's top edge.
		int y = loc[1] + getPaddingTop() + key.y - h;
		mPreviewText.setVisibility(View.VISIBLE);
		// A showing preview is moved and resized in place rather than shown again.
		if (mPreviewPopup.isShowing()) {
			mPreviewPopup.update(x, y, w, h);
		} else {
			mPreviewPopup.setWidth(w);
			mPreviewPopup.setHeight(h);
			mPreviewPopup.showAtLocation(this, Gravity.NO_GRAVITY, x, y);
		}
	}

	/** Long press on a key with popup characters opens them as a mini keyboard above it. */
	boolean openPopupIfRequired(MotionEvent me) {
		if (mCurrentKey == -1 || mKeyboard == null) return false;
		Keyboard.Key key = mKeyboard.getKeys().get(mCurrentKey);
		// The key needs both a popup layout and popup characters.
		if (key.popupResId == 0 || key.popupCharacters == null) return false;
		KeyboardView mini = new KeyboardView(getContext(), null);
		// A columns value of -1 lets Keyboard put as many popup characters on a row as fit.
		mini.setKeyboard(new Keyboard(getContext(), key.popupResId, key.popupCharacters, -1, 0));
		mini.setOnKeyboardActionListener(new KeyboardActionForwarder(this));
		// The mini keyboard is measured to be at most this view's width.
		mini.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
		int[] loc = new int[2];
		getLocationInWindow(loc);
		// Starts at the key's left edge but is clamped so it does not pass this view's right edge.
		// With the view at 0 and 1080 wide, a key at 1000 and a 300 px popup, x = 780.
		int x = Math.min(loc[0] + getPaddingLeft() + key.x, loc[0] + getWidth() - mini.getMeasuredWidth());
		int y = loc[1] + getPaddingTop() + key.y - mini.getMeasuredHeight();
		// The held key is released before the popup opens, and any older popup is dismissed so the
		// field does not lose track of a showing window.
		releaseKey();
		mAbortKey = true; // the held key is not sent on release
		dismissPopupKeyboard();
		mPopupKeyboard = new PopupWindow(mini, mini.getMeasuredWidth(), mini.getMeasuredHeight());
		mPopupKeyboard.setClippingEnabled(false);
		mPopupKeyboard.showAtLocation(this, Gravity.NO_GRAVITY, x, y);
		return true;
	}

	void swipeRight() {
		// The four swipe methods only forward to the listener, whose defaults map right, left and
		// down to onFirstCandidate, onDelete and onClose.
		mKeyboardActionListener.swipeRight();
	}

	void swipeLeft() {
		mKeyboardActionListener.swipeLeft();
	}

	void swipeUp() {
		mKeyboardActionListener.swipeUp();
	}

	void swipeDown() {
		mKeyboardActionListener.swipeDown();
	}
}
