/*
 * Draws a TextView's text turned 90 degrees so that it runs from top to bottom, with lines
 * stacking from the right edge leftwards, and measures the view with the two axes swapped. It
 * reads and writes TextView's internal fields by name and calls its internal methods
 * (assumeLayout, registerForPreDraw, makeNewLayout, getVerticalOffset) the same way. onMeasure
 * builds the layout with the height spec as the run length and then reports the line stack as the
 * measured width. onDraw paints the compound drawables unrotated, then rotates the canvas and
 * draws the text or hint layout with the caret or selection highlight. Every failed lookup or call
 * is swallowed and falls back to a default value or to doing nothing.
 */
package com.seldelin.softkeyboard.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.Selection;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class VerticalTextView extends TextView {

	/**
	 * Line limits used by getDesiredHeight and onMeasure; with mMaximum at Integer.MAX_VALUE no
	 * layout has more lines, so the LINES cap never applies with these defaults.
	 */
	private int mMaximum = Integer.MAX_VALUE;
	private int mMaxMode = LINES;
	private int mMinimum = 0;
	private int mMinMode = LINES;

	/**
	 * Bounds on the run length, in pixels by default; min(width, Integer.MAX_VALUE) and max(width,
	 * 0) leave a non-negative width unchanged.
	 */
	private int mMaxWidth = Integer.MAX_VALUE;
	private int mMaxWidthMode = PIXELS;
	private int mMinWidth = 0;
	private int mMinWidthMode = PIXELS;

	// Copy of TextView's private compound drawable state, read by reflection.
	final class CompoundDrawables {
		/**
		 * Null when the drawable is absent or when reading stopped early, so onDraw skips that
		 * side.
		 */
		Drawable topDrawable;
		Drawable bottomDrawable;
		Drawable leftDrawable;
		Drawable rightDrawable;
		/**
		 * The sizes offset the right and bottom drawables from their edges, and the widths and
		 * heights centre each drawable across the free space.
		 */
		int bottomSize;
		int rightSize;
		int topWidth;
		int bottomWidth;
		int leftHeight;
		int rightHeight;

		/**
		 * Reads run in order inside one try block, so the first field that cannot be found stops
		 * the rest and leaves every later member at null or 0. The reads whose results are
		 * discarded still throw when the field is absent.
		 */
		public CompoundDrawables(Object obj) {

			if(obj!=null) {
				try {

					readField("mCompoundRect", obj);

					topDrawable = (Drawable) readField(
							"mDrawableTop", obj);
					bottomDrawable = (Drawable) readField(
							"mDrawableBottom", obj);
					leftDrawable = (Drawable) readField(
							"mDrawableLeft", obj);
					rightDrawable = (Drawable) readField(
							"mDrawableRight", obj);

					readField("mDrawableSizeTop", obj);
					bottomSize = (Integer) readField(
							"mDrawableSizeBottom", obj);
					readField("mDrawableSizeLeft", obj);
					rightSize = (Integer) readField(
							"mDrawableSizeRight", obj);

					topWidth = (Integer) readField("mDrawableWidthTop",
							obj);
					bottomWidth = (Integer) readField(
							"mDrawableWidthBottom", obj);
					leftHeight = (Integer) readField(
							"mDrawableHeightLeft", obj);
					rightHeight = (Integer) readField(
							"mDrawableHeightRight", obj);

					readField("mDrawablePadding", obj);

				} catch (SecurityException | IllegalArgumentException | NoSuchFieldException | IllegalAccessException ignored) {
				}
			}
		}
	}

	/**
	 * getDeclaredField looks only at the runtime class of obj itself and not at its superclasses,
	 * so a field declared on a parent class throws NoSuchFieldException.
	 */
	private static Object readField(String fieldName, Object obj)
			throws NoSuchFieldException, IllegalAccessException {

		Field f = obj.getClass().getDeclaredField(fieldName);
		f.setAccessible(true);
		return f.get(obj);
	}


	/**
	 * getField finds only public fields, inherited ones included; the accessible flag is reset to
	 * false after the write.
	 */
	public static void SetValue(Object o, String name, Object value)
			throws IllegalAccessException, NoSuchFieldException {

		Field f = o.getClass().getField(name);
		f.setAccessible(true);
		f.set(o, value);
		f.setAccessible(false);
	}


	// Writes a private field of TextView by reflection.
	void SetValue(String name, Object value) {
		// Looks the field up on the direct superclass, TextView, so only fields TextView itself
		// declares can be written; any failure leaves the field as it was.
		try {
			Field f = VerticalTextView.class.getSuperclass().getDeclaredField(
					name);
			f.setAccessible(true);
			f.set(this, value);
		} catch (SecurityException | NoSuchFieldException | IllegalArgumentException | IllegalAccessException ignored){

		}

	}

	/**
	 * Compared with the value from getPreDrawState; when it reads PREDRAW_DONE, onDraw unregisters
	 * the listener and writes PREDRAW_NOT_REGISTERED back.
	 */
	private static final int PREDRAW_NOT_REGISTERED = 0;
	private static final int PREDRAW_DONE = 2;
	/**
	 * Layout width used in onMeasure while horizontal scrolling is on.
	 */
	private static final int VERY_WIDE = 16384;
	private static final int PIXELS = 2;


	private static final int LINES = 1;
	/**
	 * EMS equals LINES, so a width mode set to LINES also takes the EMS branch in onMeasure and is
	 * multiplied by the line height.
	 */
	private static final int EMS = LINES;

	/**
	 * Sentinel compared by identity in onMeasure to tell metrics that were never computed apart
	 * from computed metrics or from null (text that is not boring).
	 */
	private static final BoringLayout.Metrics UNKNOWN_BORING = new BoringLayout.Metrics();

	int count = 0;
	CompoundDrawables compoundDrawables;

	long sumTime = 0;

	/**
	 * Half of the caret blink period in milliseconds; the caret shows in the first half of each
	 * 2*BLINK window.
	 */
	private final int BLINK = 500;

	/**
	 * Each constructor applies the asset typeface after TextView has finished its own setup.
	 */
	public VerticalTextView(Context context) {
		super(context);
		InitTypeFace();
	}

	public VerticalTextView(Context context, AttributeSet set) {
		super(context, set);
		InitTypeFace();
	}

	public VerticalTextView(Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
		InitTypeFace();
	}

	@Override
	public boolean bringPointIntoView(int offset) {
		// Reports success without scrolling or changing the view.
		return true;
	}

	Boolean getCursorVisible() {
		// Falls back to true when the field is missing or null, so a caret is still drawn.
		try {
			Boolean visible = (Boolean) getPrivateField("mCursorVisible");
			return (visible == null) ? true : visible;
		} catch (Exception ignored) {
			return true;
		}
	}

	@Override
	public void invalidate(int l, int t, int r, int b) {

		// Ignores the requested rectangle and repaints the whole measured area, because the text
		// is drawn on a rotated canvas and a dirty rectangle in unrotated coordinates would not
		// cover it.
		super.invalidate(0, 0, getMeasuredWidth(), getMeasuredHeight());
	}


	private int getPreDrawState() {
		// -1 on failure never equals PREDRAW_DONE, so onDraw then skips the unregister step.
		int val = -1;
		try {
			Field ff = VerticalTextView.class.getSuperclass().getDeclaredField(
					"mPreDrawState");
			ff.setAccessible(true);
			val = ff.getInt(this);
		} catch (SecurityException | NoSuchFieldException | IllegalArgumentException | IllegalAccessException ignored) {
		}

		return val;
	}

	private int readHighlightColor() {
		// If the field cannot be read, the null from getPrivateField throws on unboxing, which is
		// caught, and blue is returned.
		int val = Color.BLUE;
		try {
			val = (Integer) getPrivateField("mHighlightColor");
		} catch (Exception ignored) {

		}

		return val;
	}


	private Layout getHintLayout() {
		// Null when TextView has no hint layout or the field cannot be read.
		return (Layout) getPrivateField("mHintLayout");
	}


	// Reads a private field of TextView by reflection; null if it cannot be read.
	private Object getPrivateField(String fName) {
		// Like SetValue, this finds only fields declared on TextView itself.
		Object val = null;
		try {
			Field f = VerticalTextView.class.getSuperclass().getDeclaredField(
					fName);
			f.setAccessible(true);
			val = f.get(this);
		} catch (SecurityException | NoSuchFieldException | IllegalArgumentException | IllegalAccessException ignored) {
		}

		return val;
	}

	/**
	 * The method is looked up again on each call; 0 is returned when it cannot be found or
	 * invoked, which means no vertical shift.
	 */
	private int getVerticalOffset(boolean forceNormal) {
		Method meGetVerticalOffset = null;
		try {
			meGetVerticalOffset = VerticalTextView.class.getSuperclass()
					.getDeclaredMethod("getVerticalOffset",
							boolean.class);
			meGetVerticalOffset.setAccessible(true);
		} catch (SecurityException | NoSuchMethodException ignored) {

		}
		if (meGetVerticalOffset != null) {
			try {
				Object result = meGetVerticalOffset.invoke(this, forceNormal);
				return (Integer) result;
			} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException ignored) {
			}
		}

		return 0;
	}

	private boolean readSingleLine() {
		// A null read throws on unboxing; the stack trace is printed and false is returned.
		boolean val = false;
		try {
			val = (Boolean) getPrivateField("mSingleLine");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return val;
	}


	private Path getHighlightPath() {
		Path val = null;
		try {
			val = (Path) getPrivateField("mHighlightPath");
		} catch (Exception ignored) {
		}

		return val;
	}

	private Paint getHighlightPaint() {

		return (Paint) getPrivateField("mHighlightPaint");
	}

	private Boolean getHighlightPathBogus() {
		// Defaults to false, so a failed read reuses the existing path without rebuilding it.
		Boolean val = false;
		try {
			val = (Boolean) getPrivateField("mHighlightPathBogus");
		} catch (Exception ignored) {
		}

		return val;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int compoundPaddingLeft = getCompoundPaddingLeft();
		int compoundPaddingTop = getCompoundPaddingTop();
		int compoundPaddingRight = getCompoundPaddingRight();
		int compoundPaddingBottom = getCompoundPaddingBottom();
		int scrollX = getScrollX();
		int scrollY = getScrollY();
		int right = getRight();
		int left = getLeft();
		int bottom = getBottom();
		int top = getTop();

		final int paddingLeft = getPaddingLeft();
		final int paddingRight = getPaddingRight();
		final int paddingTop = getPaddingTop();
		final int paddingBottom = getPaddingBottom();

		TextPaint mTextPaint;
		Path mHighlightPath = null;
		Paint mHighlightPaint = getHighlightPaint();
		Boolean mHighlightPathBogus = false;
		int mHighlightColor = Color.BLACK;
		Layout mLayout = (Layout) getPrivateField("mLayout");
		Layout mHintLayout;
		mTextPaint = getPaint();

		Layout layout = getLayout();
		CharSequence text = getText();
		CharSequence hint = getHint();
		ColorStateList hintColorList = getHintTextColors();
		int hintColor = getCurrentHintTextColor();
		int preDrawstate = getPreDrawState();
		int gravity = getGravity();

		// Built once and kept afterwards, because the constructor always yields an object even
		// when every read fails.
		if (compoundDrawables == null) {
			compoundDrawables = new CompoundDrawables(getPrivateField("mDrawables"));
		}



		// draw Drawable
		if (compoundDrawables != null) {

			// Free space between the compound paddings; for example a height of 200 with compound
			// paddings of 10 and 10 gives vspace 180, so a 40 px left drawable is moved down by 10
			// + 70.
			final int vspace = bottom - top - compoundPaddingBottom
					- compoundPaddingTop;
			final int hspace = right - left - compoundPaddingRight
					- compoundPaddingLeft;

			if (compoundDrawables.leftDrawable != null) {
				// Drawables are painted before the canvas is rotated, so they sit in normal view
				// coordinates at the padding edges.
				canvas.save();
                canvas.translate(scrollX + paddingLeft, scrollY + compoundPaddingTop
                        + (vspace - compoundDrawables.leftHeight) / 2);
				compoundDrawables.leftDrawable.draw(canvas);
				canvas.restore();
			}

			if (compoundDrawables.rightDrawable != null) {
				canvas.save();
				// Example: a width of 100, right padding 5 and rightSize 24 put the drawable's
				// left edge at x = 71.
				canvas.translate(scrollX + right - left - paddingRight
										- compoundDrawables.rightSize,
						compoundPaddingTop + scrollY
								+ (vspace - compoundDrawables.rightHeight) / 2);
				compoundDrawables.rightDrawable.draw(canvas);
				canvas.restore();
			}

			if (compoundDrawables.topDrawable != null) {
				canvas.save();
				// Top and bottom drawables are centred horizontally within hspace; the bottom one
				// is raised by its size so that it ends at the bottom padding.
				canvas.translate(scrollX + compoundPaddingLeft
						+ (hspace - compoundDrawables.topWidth) / 2, scrollY
						+ paddingTop);
				compoundDrawables.topDrawable.draw(canvas);
				canvas.restore();
			}

			if (compoundDrawables.bottomDrawable != null) {
				canvas.save();
				canvas.translate(scrollX + compoundPaddingLeft
						+ (hspace - compoundDrawables.bottomWidth) / 2, scrollY
						+ bottom - top - paddingBottom
						- compoundDrawables.bottomSize);
				compoundDrawables.bottomDrawable.draw(canvas);
				canvas.restore();
			}


		}

		// Once TextView's pre-draw pass has finished, this view is removed as a pre-draw listener
		// and the state is reset, so a later registerForPreDraw can add it again.
		if (preDrawstate == PREDRAW_DONE) {
			ViewTreeObserver observer = getViewTreeObserver();
			if (observer != null) {
				observer.removeOnPreDrawListener(this);
				SetValue("mPreDrawState", PREDRAW_NOT_REGISTERED);
			}
		}

		int color = (Integer) getPrivateField("mCurTextColor");

		// Asks TextView to build a layout when none exists yet, then reads it again; if that call
		// fails, layout stays null.
		if (layout == null) {
			assumeLayout();
			layout = getLayout();
		}
		mLayout = (Layout) getPrivateField("mLayout");

		mHintLayout = getHintLayout();

		// With empty text and a hint, the hint layout is drawn instead, in the hint colour when a
		// hint colour list exists.
		if (hint != null && text.length() == 0) {
			if (hintColorList != null) {
				color = hintColor;
			}

			mLayout = mHintLayout;
		}

		mTextPaint.setColor(color);

		mTextPaint.drawableState = getDrawableState();

		canvas.save();
		// The clip is set in unrotated coordinates, between the left and right compound paddings
		// and from the extended top padding down to the full height.
		canvas.clipRect((float) (compoundPaddingLeft + scrollX), (float) (getExtendedPaddingTop()
				+ scrollY), (float) (right - left - compoundPaddingRight + scrollX),
				(float) (bottom - top + scrollY));

		int voffset = 0;
		int voffsetText=0;

		// With top gravity both offsets stay 0; otherwise the layout is shifted by the difference
		// between the forced-normal offset and the actual one.
		if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) != Gravity.TOP) {
			voffset = this.getVerticalOffset(false);
			voffsetText = this.getVerticalOffset(true);
		}

		// Turn the canvas so that the text runs top to bottom.
		canvas.rotate(90);
		// After a 90 degree rotation a layout x runs down the screen and a layout y runs left;
		// shifting by -width puts the origin at the top-right corner, so the first line lies
		// against the right edge.
		canvas.translate(0, -getWidth());

		int translateLeft = this.getCompoundPaddingLeft();
		int translateTop = this.getCompoundPaddingTop();

		// A single boring line is centred across the width. Example: a measured width of 100,
		// compound paddings of 10 and 10 and a line height of 20 give 10 + (80 + 10) / 2 = 55.
		int translateStart = mLayout instanceof BoringLayout ? translateLeft + (this.getMeasuredWidth()- this.getCompoundPaddingLeft() -this.getCompoundPaddingRight()+getLineHeight()/2)/2 : translateLeft ;
		canvas.translate(translateTop, translateStart);

		// Taken in the same call as the blink test, so the elapsed time there is near zero, below
		// BLINK, and the caret is drawn on each pass.
		long mShowCursor = SystemClock.uptimeMillis();
		Path highlight = null;
		// A highlight is drawn only for an editable or movable text that is focused or pressed.
		if ((this.getMovementMethod() != null)
				&& (this.isFocused() || this.isPressed())) {
			int cursor = Selection.getSelectionStart(text);
			int selEnd = Selection.getSelectionEnd(text);

			Boolean cursorVisible = this.getCursorVisible();
			mHighlightPathBogus = getHighlightPathBogus();
			mHighlightColor = readHighlightColor();


			// recompute only when needed
            if (cursorVisible && cursor >= 0 && isEnabled()) {
				// Reuses TextView's path object, or a new one if it has none, and rebuilds it only
				// when TextView marks it stale.
				mHighlightPath = getHighlightPath();
				mHighlightPath = mHighlightPath == null ? new Path() : mHighlightPath;
				// A collapsed selection draws a black stroked caret; a range is filled in the
				// highlight colour.
				if (cursor == selEnd) {

					if (((SystemClock.uptimeMillis() - mShowCursor) % (2*BLINK)) < BLINK) {
						if (mHighlightPathBogus) {
							mHighlightPath.reset();
							layout.getCursorPath(cursor, mHighlightPath, text);
							mHighlightPathBogus = false;
						}

						mHighlightPaint.setColor(Color.BLACK);
						mHighlightPaint.setStyle(Paint.Style.STROKE);
						highlight = mHighlightPath;

					}
				} else {
					if (mHighlightPathBogus) {
						mHighlightPath.reset();
						layout.getSelectionPath(cursor, selEnd,
								mHighlightPath);
						mHighlightPathBogus = false;
					}

					mHighlightPaint.setColor(mHighlightColor);
					mHighlightPaint.setStyle(Paint.Style.FILL);

					highlight = mHighlightPath;
				}
			}
		}

		// Draws either the text layout or the hint layout, whichever was chosen above, using the
		// highlight path (null when there is none).
		mLayout.draw(canvas, highlight, mHighlightPaint, voffsetText - voffset);

		// Matches the save before clipRect, undoing the clip, rotation and translations together.
		canvas.restore();
	}

	// The text runs vertically, so the height spec plays the role of the text width.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Because the text runs vertically, the height spec decides the layout width (run length)
		// and the width spec decides the thickness of the line stack.
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int height;
		// Stays at the sentinel when the width comes from an existing layout, so the boring
		// metrics are not used then.
		BoringLayout.Metrics boring = UNKNOWN_BORING;
		BoringLayout.Metrics hintBoring = UNKNOWN_BORING;

		int desired = -1;

		boolean fromexisting = false;

		Layout layout = getLayout();
		Layout mHintLayout = (Layout) getPrivateField("mHintLayout");
		TextUtils.TruncateAt mEllipsize = this.getEllipsize();

		CharSequence mHint = (CharSequence) getPrivateField("mHint");
		CharSequence mTransformed = (CharSequence) getPrivateField("mTransformed");
		TextPaint mTextPaint = (TextPaint) getPrivateField("mTextPaint");

		BoringLayout.Metrics mBoring = (BoringLayout.Metrics) getPrivateField("mBoring");
		BoringLayout.Metrics mHintBoring = (BoringLayout.Metrics) getPrivateField("mHintBoring");

		if (heightMode == MeasureSpec.EXACTLY) {
			// An exact height fixes the run length, so no desired length needs computing.
			SetValue("mDesiredHeightAtMeasure", -1);
		} else {
			// Reuses the widest line of the current layout when no line was wrapped; desired()
			// returns -1 otherwise.
			if (layout != null && mEllipsize == null) {
				desired = desired(layout);
			}

			if (desired < 0) {
				// isBoring returns null for text that needs a full layout; non-null metrics are
				// stored back on TextView for later reuse.
				boring = BoringLayout.isBoring(mTransformed, mTextPaint,
						mBoring);
				if (boring != null) {
					SetValue("mBoring", boring);
				}
			} else {
				fromexisting = true;
			}

			int width;
			// Boring text supplies its width directly; otherwise the full unwrapped width of the
			// transformed text is measured, or the reused value is kept.
			if (boring != null && boring != UNKNOWN_BORING) {
				width = boring.width;
			} else {
				if (desired < 0) {
					width = (int) FloatMath.ceil(Layout.getDesiredWidth(
							mTransformed, mTextPaint));
				} else {
					width = desired;
				}

				desired = width;
			}

			if (compoundDrawables == null) {
				compoundDrawables = new CompoundDrawables(getPrivateField("mDrawables"));
			}

			if (compoundDrawables != null) {
				// The run length is at least as long as each of the top and bottom compound
				// paddings.
				width = Math.max(
						Math.max(width, getCompoundPaddingTop()),
						getCompoundPaddingBottom());
			}

			// The hint is measured the same way, and the longer of hint and text sets the run
			// length.
			if (mHint != null) {
				int hintDesired = -1;

				if (mHintLayout != null && mEllipsize == null) {
					hintDesired = desired(mHintLayout);
				}

				if (hintDesired < 0) {
					hintBoring = BoringLayout.isBoring(mHint, mTextPaint,
							mHintBoring);
					if (hintBoring != null) {
						SetValue("mHintBoring", hintBoring);
					}
				}

				if (hintBoring != null && hintBoring != UNKNOWN_BORING) {
					hintDesired = hintBoring.width;
				} else if (hintDesired < 0) {
					hintDesired = (int) FloatMath.ceil(Layout
							.getDesiredWidth(mHint, mTextPaint));
				}

				if (hintDesired > width) {
					width = hintDesired;
				}
			}

			// Example: text 120 px long with compound paddings of 8 and 12 gives 140.
			width += getCompoundPaddingTop() + getCompoundPaddingBottom();

			// In EMS mode the limit counts line heights, for example 10 times a 20 px line gives
			// 200 px.
			if (mMaxWidthMode == EMS) {
				width = Math.min(width, mMaxWidth
						* getLineHeight());
			} else {
				width = Math.min(width, mMaxWidth);
			}

			if (mMinWidthMode == EMS) {
				width = Math.max(width, mMinWidth
						* getLineHeight());
			} else {
				width = Math.max(width, mMinWidth);
			}

			// Check against our minimum width

			width = Math.max(width, getSuggestedMinimumWidth());

			// AT_MOST caps the result at the spec, so a spec of 100 and a wanted 140 give 100;
			// UNSPECIFIED keeps 140.
			if (heightMode == MeasureSpec.AT_MOST) {
				heightSize = Math.min(heightSize, width);
			} else {
				heightSize = width;
			}
		}

		// Run length left inside the top and bottom compound paddings, handed to TextView as the
		// layout width.
		int want = heightSize - getCompoundPaddingTop()
				- getCompoundPaddingBottom();

		int unpaddedWidth = want;

		// With horizontal scrolling the layout gets a very wide width, so lines do not wrap.
		if ((Boolean)getPrivateField("mHorizontallyScrolling")) {
			unpaddedWidth = VERY_WIDE;
		}

		final int hintWidth = (mHintLayout == null) ? want
				: mHintLayout.getWidth();

		// The layout is rebuilt or widened only when its width, its ellipsized width or the hint
		// width no longer matches.
		if (layout != null) {
			if (layout.getWidth() != unpaddedWidth
					|| hintWidth != want
					|| layout.getEllipsizedWidth() != unpaddedWidth) {


				// Widening in place is allowed only with no hint and no ellipsizing, when the
				// layout grows and is either boring or its measured lines fit the new width.
				if ((mHint == null && mEllipsize == null
						&& unpaddedWidth > layout.getWidth())
						&& (layout instanceof BoringLayout || (fromexisting
						&& desired >= 0 && desired <= unpaddedWidth))) {
					layout.increaseWidthTo(unpaddedWidth);
				} else {


					// The ellipsizing width equals want; the new layout replaces TextView's
					// mLayout if the call succeeds.
					callMakeNewLayout(unpaddedWidth, want,
							null, null, heightSize
							- this.getCompoundPaddingTop()
							- this.getCompoundPaddingBottom(), false);
				}
			}
		} else {

			callMakeNewLayout(unpaddedWidth, want, null,
					null, heightSize - this.getCompoundPaddingTop()
					- this.getCompoundPaddingBottom(), false);
		}

		// Read again because makeNewLayout may have replaced the layout.
		Layout mLayout = (Layout) getPrivateField("mLayout");

		if (widthMode == MeasureSpec.EXACTLY) {
			// The line stack's thickness comes from the width spec; otherwise it is the larger of
			// the text and hint heights, the hint being capped only when ellipsizing is set.
			height = widthSize;
		} else {
			height = Math.max(getDesiredHeight(mLayout, true),
					getDesiredHeight(mHintLayout, null != mEllipsize));

			if (widthMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, widthSize);
			}
		}

		int desiredHeight = height;

		// Limits the height to the top of line mMaximum when there are more lines.
		if (mMaxMode == LINES && mLayout.getLineCount() > mMaximum) {
			desiredHeight = Math.min(desiredHeight,
					mLayout.getLineTop(mMaximum));
		}

        // Pre-draw registration lets TextView adjust scrolling when the text can move or
        // overflows; otherwise scrolling is reset to the origin.
        if (getMovementMethod() != null
				|| mLayout.getWidth() > unpaddedWidth
				|| mLayout.getHeight() > desiredHeight) {
			registerForPreDraw();
		} else {
			scrollTo(0, 0);
		}

		// Axes swapped: the line-stack thickness becomes the measured width and the run length the
		// measured height.
		setMeasuredDimension(height, heightSize);

	}




	@Override
	protected void onTextChanged(CharSequence text, int start, int before,
								 int after) {
		super.onTextChanged(text, start, before, after);
	}


	private static int desired(Layout layout) {
		int n = layout.getLineCount();
		CharSequence text = layout.getText();
		float max = 0;

		// if any line was wrapped, we can't use it.
		// but it's ok for the last line not to have a newline

		for (int i = 0; i < n - 1; i++) {
			if (text.charAt(layout.getLineEnd(i) - 1) != '\n')
				return -1;
		}

		for (int i = 0; i < n; i++) {
			max = Math.max(max, layout.getLineWidth(i));
		}

		return (int) FloatMath.ceil(max);
	}


	/**
	 * On failure nothing happens and the layout stays as it was.
	 */
	private void assumeLayout() {

		Method meAssumeLayout = null;
		try {
			meAssumeLayout = VerticalTextView.class.getSuperclass()
					.getDeclaredMethod("assumeLayout");
			meAssumeLayout.setAccessible(true);
		} catch (SecurityException | NoSuchMethodException ignored) {

		}
		if (meAssumeLayout != null) {
			try {
				meAssumeLayout.invoke(this);
			} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException ignored) {
			}
		}

	}

	/**
	 * On failure the view is not registered and no pre-draw adjustment follows.
	 */
	private void registerForPreDraw() {

		Method meRegisterForPreDraw = null;
		try {
			meRegisterForPreDraw = VerticalTextView.class.getSuperclass()
					.getDeclaredMethod("registerForPreDraw");
			meRegisterForPreDraw.setAccessible(true);
		} catch (SecurityException | NoSuchMethodException ignored) {

		}
		if (meRegisterForPreDraw != null) {
			try {
				meRegisterForPreDraw.invoke(this);
			} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException ignored) {
			}
		}

	}

	/**
	 * The signature must match TextView's six-parameter makeNewLayout exactly; if it is not found
	 * the layout is left unchanged.
	 */
	private void callMakeNewLayout(int wantWidth, int hintWidth,
								BoringLayout.Metrics boring, BoringLayout.Metrics hintBoring, int ellipsisWidth,
								boolean bringIntoView) {

		Method meMakeNewLayout = null;
		try {
			meMakeNewLayout = VerticalTextView.class.getSuperclass()
					.getDeclaredMethod("makeNewLayout",
							new Class<?>[] { int.class, int.class,
									BoringLayout.Metrics.class,
									BoringLayout.Metrics.class, int.class,
									boolean.class });
			meMakeNewLayout.setAccessible(true);
		} catch (SecurityException | NoSuchMethodException ignored) {

		}
		if (meMakeNewLayout != null) {
			try {
				meMakeNewLayout.invoke(this, new Object[]{wantWidth,
						hintWidth, boring, hintBoring, ellipsisWidth,
						bringIntoView});
			} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException ignored) {
			}
		}

	}

	/**
	 * Example: 3 lines of 20 px with compound paddings of 5 and 5 give 70; with mMaximum 2 and cap
	 * set, this becomes getLineTop(2) = 40, plus the bottom padding, plus 10.
	 */
	private int getDesiredHeight(Layout layout, boolean cap) {
		if (layout == null) {
			return 0;
		}

		int linecount = layout.getLineCount();
		final int pad = this.getCompoundPaddingLeft()
				+ getCompoundPaddingRight();
		int desired = layout.getLineTop(linecount);
		if (compoundDrawables == null) {
			compoundDrawables = new CompoundDrawables(getPrivateField("mDrawables"));
		}

		if (compoundDrawables != null) {
			// Before padding is added, the height is at least each compound side padding.
			desired = Math.max(
					Math.max(desired, getCompoundPaddingLeft()),
					getCompoundPaddingRight());
		}

		desired += pad;

		if (mMaxMode == LINES) {
			/*
			 * Don't cap the hint to a certain number of lines.
			 */
			if (cap) {
				if (linecount > mMaximum) {
					desired = layout.getLineTop(mMaximum);

					desired += layout.getBottomPadding();
					desired += pad;
					linecount = mMaximum;
				}
			}
		} else {
			// In a mode other than LINES, mMaximum and mMinimum are taken as pixel limits.
			desired = Math.min(desired, mMaximum);
		}

		if (this.mMinMode == LINES) {
			// Example: mMinimum 5 with 3 lines adds two line heights.
			if (linecount < mMinimum) {
				int lineheight = this.getLineHeight();
				desired += lineheight * (this.mMinimum - linecount);
			}
		} else {
			desired = Math.max(desired, mMinimum);
		}

		// Check against our minimum height
		desired = Math.max(desired, getSuggestedMinimumHeight());

		return desired;
	}


	/**
	 * If the font cannot be loaded the default typeface stays; the drawing cache is enabled either
	 * way.
	 */
	void InitTypeFace() {


		{
			try {
				String pathFont = "ime/fonts/MQG8103.ttf";
				setTypeface(Typeface.createFromAsset(this.getResources()
						.getAssets(), pathFont));
			} catch (Exception ignored) {
			}
			setDrawingCacheEnabled(true);
		}



	}



}
