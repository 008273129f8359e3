/*
 * A TextView subclass that draws its text rotated and mirrored so that each line runs down the
 * screen and successive lines stack to the right. onMeasure mirrors the superclass's measuring
 * with the axes swapped: the height spec sets the line length, the width spec sets how thick the
 * stack of lines may be. onDraw paints the compound drawables, transforms the canvas and draws the
 * text or hint layout with an optional cursor or selection path. Most of the work reads or writes
 * the superclass's private fields and calls its private methods through reflection. Most of these
 * helpers swallow failures and fall back to null, zero or a default.
 */
package com.seldelin.softkeyboard.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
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

public class VerticalTextView2 extends TextView {
	/**
	 * This is a sentinel compared by identity in onMeasure to tell "not checked yet" apart from a
	 * real metrics result or the null that BoringLayout.isBoring returns for text that is not
	 * boring.
	 */
	private static final BoringLayout.Metrics UNKNOWN_BORING = new BoringLayout.Metrics();
	private static final int PIXELS = 2;
	private static final int EMS = 1;
	private static final int LINES = 1;
	/**
	 * These are compared with the superclass's mPreDrawState value, read by reflection in onDraw.
	 */
	private static final int PREDRAW_NOT_REGISTERED = 0;
	private static final int PREDRAW_DONE = 2;
	/**
	 * This is a snapshot of the compound drawables, built lazily by the first of getDesiredHeight,
	 * onMeasure or onDraw. Nothing in this class rebuilds it later.
	 */
	DrawableHolder dr;
	/**
	 * These limits are private and never reassigned in this class, so the maximums stay at
	 * Integer.MAX_VALUE and the minimums stay at 0.
	 */
	private int mMaximum = Integer.MAX_VALUE;
	private int mMaxMode = LINES;
	private int mMinimum = 0;
	private int mMinMode = LINES;
	private int mMaxWidth = Integer.MAX_VALUE;
	private int mMaxWidthMode = PIXELS;
	private int mMinWidth = 0;
	private int mMinWidthMode = PIXELS;
	/**
	 * This is half of the cursor blink period in milliseconds.
	 */
	private final int BLINK = 500;

	public VerticalTextView2(Context context) {
		super(context);
		InitTypeFace();
	}

	public VerticalTextView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitTypeFace();
	}

	public VerticalTextView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		InitTypeFace();
	}

	/**
	 * Any failure to load the asset font is swallowed and the current typeface is kept. The
	 * drawing cache is enabled whether or not the font loaded.
	 */
	void InitTypeFace(){
		try {
			Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "ime/fonts/MQG8103.ttf");
			setTypeface(tf);
		} catch (Exception e) {
		}
		setDrawingCacheEnabled(true);
	}

	/**
	 * Class.getField finds only public fields, including inherited ones. A missing name throws to
	 * the caller, and accessibility is switched off again after the write.
	 */
	public static void SetValue(Object o, String name, Object value) throws IllegalAccessException, NoSuchFieldException {
		Field field = o.getClass().getField(name);
		field.setAccessible(true);
		field.set(o, value);
		field.setAccessible(false);
	}

	/**
	 * The lookup covers only fields declared directly on the superclass, TextView, not on View
	 * above it. Every failure is swallowed, so a missing field silently leaves the state as it
	 * was.
	 */
	void SetValue(String name, Object value) {
		try {
			Field field = VerticalTextView2.class.getSuperclass().getDeclaredField(name);
			field.setAccessible(true);
			field.set(this, value);
		} catch (SecurityException | NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
		}
	}

	/**
	 * Returns null when the field is absent or unreadable. Callers that cast and unbox the result
	 * depend on the field existing.
	 */
	private Object getPrivateField(String name) {
		Object value = null;
		try {
			Field field = VerticalTextView2.class.getSuperclass().getDeclaredField(name);
			field.setAccessible(true);
			value = field.get(this);
		} catch (SecurityException | NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
		}
		return value;
	}

	/**
	 * The method is looked up again on each call. If the lookup or the invocation fails, nothing
	 * happens and the superclass keeps its old layout.
	 */
	private void callMakeNewLayout(int w, int hintWidth,
			BoringLayout.Metrics boring, BoringLayout.Metrics hintBoring,
			int ellipsisWidth, boolean bringIntoView) {
		Method method = null;
		try {
			method = VerticalTextView2.class.getSuperclass().getDeclaredMethod("makeNewLayout", int.class, int.class, BoringLayout.Metrics.class, BoringLayout.Metrics.class, int.class, boolean.class);
			method.setAccessible(true);
		} catch (SecurityException | NoSuchMethodException e) {
		}
		if (method != null) {
			try {
				method.invoke(this, w, hintWidth, boring, hintBoring, ellipsisWidth,  bringIntoView);
			} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
			}
		}
	}

	/**
	 * This asks the superclass to build a layout when it has none, and silently does nothing on
	 * any failure.
	 */
	private void assumeLayout(){
		Method method = null;
		try {
			method = VerticalTextView2.class.getSuperclass().getDeclaredMethod("assumeLayout");
			method.setAccessible(true);
		} catch (SecurityException | NoSuchMethodException e) {
		}
		if (method != null) {
			try {
				method.invoke(this);
			} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
			}
		}
	}

	/**
	 * Returns the widest line rounded up, but only when every line except the last ends in a hard
	 * newline, and -1 otherwise. For example, "ab\ncd" with line widths 10.2 and 8 gives 11. A
	 * soft-wrapped "abcdef" over two lines gives -1 because its first line does not end in '\n'.
	 */
	private static int desired(Layout layout) {
	    int n = layout.getLineCount();
	    CharSequence text = layout.getText();
	    float max = 0;

	    // if any line was wrapped, we can't use it.
	    // but it's ok for the last line not to have a newline

	    for (int i = 0; i < n - 1; i++) {
	        // getLineEnd(i) is exclusive, so subtracting one gives the last character of line i.
	        if (text.charAt(layout.getLineEnd(i) - 1) != '\n')
	            return -1;
	    }

	    for (int i = 0; i < n; i++) {
	        max = Math.max(max, layout.getLineWidth(i));
	    }

	    return (int) FloatMath.ceil(max);
	}

	/**
	 * Returns the thickness of the line stack, meaning the total line height plus the left and
	 * right compound padding, adjusted by the line limits and the suggested minimum. It returns 0
	 * for a null layout. Example: three lines with getLineTop(3)=60 and paddings of 4 and 4 give
	 * max(60,4,4)=60, then 68.
	 */
	private int getDesiredHeight(Layout layout, boolean cap) {
		if (layout == null) {
			return 0;
		}
		int linecount = layout.getLineCount();
		int pad = getCompoundPaddingLeft() + getCompoundPaddingRight();
		int desired = layout.getLineTop(linecount);
		if (dr == null) {
			dr = new DrawableHolder(getPrivateField("mDrawables"));
		}
		if (dr != null) {
			// dr was assigned just above, so this branch always runs and keeps the text height at
			// least as large as either side padding.
			desired = Math.max(Math.max(desired, getCompoundPaddingLeft()), getCompoundPaddingRight());
		}
		desired += pad;
		// In LINES mode mMaximum counts lines; otherwise it is a pixel cap on the result.
		if (mMaxMode == LINES) {
			if (cap && linecount > mMaximum) {
				desired = layout.getLineTop(mMaximum) + layout.getBottomPadding() + pad;
				linecount = mMaximum;
			}
		} else {
			desired = Math.min(desired, mMaximum);
		}
		if (mMinMode == LINES) {
			// Each missing line up to mMinimum adds one getLineHeight().
			if (linecount < mMinimum) {
				desired += (mMinimum - linecount) * getLineHeight();
			}
		} else {
			desired = Math.max(desired, mMinimum);
		}
		return Math.max(desired, getSuggestedMinimumHeight());
	}

	/**
	 * A null field value fails the Integer unboxing, which the catch absorbs, so blue is returned.
	 */
	private int readHighlightColor() {
		int color = Color.BLUE;
		try {
			color = (Integer) getPrivateField("mHighlightColor");
		} catch (Exception e) {
		}
		return color;
	}

	private Paint getHighlightPaint() {
		return (Paint) getPrivateField("mHighlightPaint");
	}

	private Path getHighlightPath() {
		Path path = null;
		try {
			path = (Path) getPrivateField("mHighlightPath");
		} catch (Exception e) {
		}
		return path;
	}

	private Boolean getHighlightPathBogus() {
		Boolean bogus;
		try {
			bogus = (Boolean) getPrivateField("mHighlightPathBogus");
		} catch (Exception e) {
			bogus = false;
		}
		return bogus;
	}

	private Layout getHintLayout() {
		return (Layout) getPrivateField("mHintLayout");
	}

	/**
	 * Returns -1 when the field is unreadable; -1 matches neither PREDRAW constant, so onDraw then
	 * skips unregistering.
	 */
	private int getPreDrawState() {
		int state;
		try {
			Field field = VerticalTextView2.class.getSuperclass().getDeclaredField("mPreDrawState");
			field.setAccessible(true);
			state = field.getInt(this);
		} catch (SecurityException | NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
			state = -1;
		}
		return state;
	}

	/**
	 * Returns 0 when reflection fails, which draws the text as if it were top-aligned.
	 */
	private int getVerticalOffset(boolean forceNormal) {
		Method method = null;
		try {
			method = VerticalTextView2.class.getSuperclass().getDeclaredMethod("getVerticalOffset", boolean.class);
			method.setAccessible(true);
		} catch (SecurityException | NoSuchMethodException e) {
		}
		if (method != null) {
			try {
				return (Integer) method.invoke(this, forceNormal);
			} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
			}
		}
		return 0;
	}

	/**
	 * A null or missing field ends in the catch, which prints the trace and reports false.
	 */
	private boolean readSingleLine() {
		boolean singleLine;
		try {
			singleLine = (Boolean) getPrivateField("mSingleLine");
		} catch (Exception e) {
			e.printStackTrace();
			singleLine = false;
		}
		return singleLine;
	}

	/**
	 * This is used as the layout width when the superclass scrolls horizontally, so lines are not
	 * wrapped to the view.
	 */
	private static final int VERY_WIDE = 16384;
	@SuppressWarnings("deprecation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Both metrics stay at the sentinel when a width is found without testing for boring text.
		BoringLayout.Metrics boring = UNKNOWN_BORING;
		BoringLayout.Metrics hintBoring = UNKNOWN_BORING;
		int desiredWidth = -1;
		boolean fromExisting = false;

		// These are snapshots of superclass state. mLayout is re-read after any rebuild because
		// the rebuild replaces the superclass field and not this local.
		Layout mLayout = getLayout();
		Layout mHintLayout = (Layout) getPrivateField("mHintLayout");
		TextUtils.TruncateAt mEllipsize = getEllipsize();
		CharSequence mHint = (CharSequence) getPrivateField("mHint");
		CharSequence mTransformed = (CharSequence) getPrivateField("mTransformed");
		TextPaint mTextPaint = (TextPaint) getPrivateField("mTextPaint");
		BoringLayout.Metrics mBoring = (BoringLayout.Metrics) getPrivateField("mBoring");
		BoringLayout.Metrics mHintBoring = (BoringLayout.Metrics) getPrivateField("mHintBoring");
		// The text is drawn rotated, so the height spec limits the length of a line.
		if (heightMode == MeasureSpec.EXACTLY) {
			SetValue("mDesiredHeightAtMeasure", -1);
		} else {
			// An ellipsized layout's lines are cut short, so their widths are not reused as the
			// text's natural width.
			if (mLayout != null && mEllipsize == null) {
				desiredWidth = desired(mLayout);
			}
			if (desiredWidth < 0) {
				// The superclass's metrics object is passed in so that isBoring can fill it, and
				// the result is stored back for the next pass.
				boring = BoringLayout.isBoring(mTransformed, mTextPaint, mBoring);
				if (boring != null) {
					SetValue("mBoring",boring);
				}
			} else {
				fromExisting = true;
			}
			int width;
			// The line length comes from the boring metrics, otherwise from desired(), otherwise
			// from a full getDesiredWidth measurement. Example: a boring width of 42 with top and
			// bottom compound padding of 5 each stays 42 here and becomes 52 after the padding is
			// added below.
			if (boring != null && boring != UNKNOWN_BORING) {
				width = boring.width;
			} else {
				if (desiredWidth < 0) {
					desiredWidth = (int) FloatMath.ceil(Layout.getDesiredWidth(mTransformed, mTextPaint));
				}
				width = desiredWidth;
			}
			if (dr == null) {
				dr = new DrawableHolder(getPrivateField("mDrawables"));
			}
			if (dr != null) {
				// Top and bottom padding bound the line direction once the text is rotated, so
				// they take the place of left and right.
				width = Math.max(Math.max(width, getCompoundPaddingTop()), getCompoundPaddingBottom());
			}


			// When a hint is set, the line length also covers the hint if it is wider than the
			// text.
			if (mHint != null) {
				int hintDesiredWidth = -1;
				if (mHintLayout != null && mEllipsize == null) {
					hintDesiredWidth = desired(mHintLayout);
				}

				if (hintDesiredWidth < 0) {
					hintBoring = BoringLayout.isBoring(mHint, mTextPaint, mHintBoring);
			        if (hintBoring != null) {
			        	SetValue("mHintBoring",hintBoring);
			        }
				}

				if (hintBoring != null && hintBoring  != UNKNOWN_BORING) {
					hintDesiredWidth = hintBoring.width;
				} else {
					if (hintDesiredWidth < 0) {
						hintDesiredWidth = (int) FloatMath.ceil(Layout.getDesiredWidth(mHint, mTextPaint));
					}
				}
				if (hintDesiredWidth > width)
					width = hintDesiredWidth;
			}
			width = width + getCompoundPaddingTop() + getCompoundPaddingBottom();
			// In LINES mode the cap is a line count times the line height, for example 3 × 20 = 60
			// pixels.
			if (mMaxWidthMode == LINES) {
				width = Math.min(width, mMaxWidth * getLineHeight());
			} else {
				width = Math.min(width, mMaxWidth);
			}
			if (mMinWidthMode == LINES) {
				width = Math.max(width, mMinWidth * getLineHeight());
			} else {
				width = Math.max(width, mMinWidth);
			}
			// Check against our minimum width
			width = Math.max(width, getSuggestedMinimumWidth());
			// The computed line length becomes the measured height: capped by the parent under
			// AT_MOST, and taken whole under UNSPECIFIED.
			if (heightMode == MeasureSpec.AT_MOST) {
				heightSize = Math.min(heightSize, width);
			} else {
				heightSize = width;
			}
		}
		// This is the line length left for text after the top and bottom compound padding.
		int unpaddedWidth = heightSize - getCompoundPaddingTop() - getCompoundPaddingBottom();
		int want;
		if ((Boolean) getPrivateField("mHorizontallyScrolling")) {
			want = VERY_WIDE;
		} else {
			want = unpaddedWidth;
		}
		// With no hint layout, unpaddedWidth is used, so a missing hint never forces a rebuild on
		// its own.
		int hintWidth = mHintLayout == null ? unpaddedWidth : mHintLayout.getWidth();

		if (mLayout == null) {
			callMakeNewLayout(want, unpaddedWidth, null, null, heightSize - getCompoundPaddingTop() - getCompoundPaddingBottom(), false);
		} else {
			// The layout is rebuilt only when its width, its ellipsized width or the hint layout
			// width no longer matches.
			if (mLayout.getWidth() != want || hintWidth != unpaddedWidth || mLayout.getEllipsizedWidth() != want) {
				/* Don't go this route if the new layout would do word-
				 * wrapping differently from the old one (all that matters is
				 * that we know it's a BoringLayout; if it was one previously,
				 * it still is now).
				 */
				if (mHint == null && mEllipsize == null && want > mLayout.getWidth() && (mLayout instanceof BoringLayout
						|| fromExisting && desiredWidth >= 0 && desiredWidth <= want)) {
					// Widening in place is only valid when wrapping cannot change: either the text
					// is a BoringLayout, or every line ends in a hard break and already fits
					// within want.
					mLayout.increaseWidthTo(want);
				} else {
					callMakeNewLayout(want, unpaddedWidth, null, null, heightSize - getCompoundPaddingTop() - getCompoundPaddingBottom(), false);
				}
			}
		}
		mLayout = (Layout) getPrivateField("mLayout");
		int height;
		// The width spec fixes the thickness: EXACTLY takes widthSize, otherwise the larger of the
		// text and hint heights is used, capped by widthSize under AT_MOST.
		if (widthMode == MeasureSpec.EXACTLY) {
			height = widthSize;
		} else {
			// The hint's height is capped by line limits only when ellipsizing is on.
			height = Math.max(getDesiredHeight(mLayout, true), getDesiredHeight(mHintLayout, mEllipsize != null));
			if (widthMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, widthSize);
			}
		}
		int cappedHeight = height;
		// This caps the thickness at the first mMaximum lines; the value only feeds the scroll
		// decision below.
		if (mMaxMode == LINES && mLayout.getLineCount() > mMaximum) {
			cappedHeight = Math.min(cappedHeight, mLayout.getLineTop(mMaximum));
		}
		/*
		 * We didn't let makeNewLayout() register to bring the cursor into view,
		 * so do it here if there is any possibility that it is needed.
		 */
		if (getMovementMethod() != null || mLayout.getWidth() > cappedHeight
			 || mLayout.getHeight() > want) {
			registerForPreDraw();
		} else {
			scrollTo(0, 0);
		}
		// The arguments are swapped: the stack thickness becomes the width and the line length
		// becomes the height.
		setMeasuredDimension(height, heightSize);
	}

	/**
	 * Defaults to true when the field is missing or holds null.
	 */
	Boolean getCursorVisible() {
		Boolean visible = true;
		try {
			visible = (Boolean) getPrivateField("mCursorVisible");
			if (visible == null)
				visible = true;
		} catch (Exception e) {
		}
		return visible;
	}

	/**
	  * Always reports success without scrolling.
	  */
	@Override
	public boolean bringPointIntoView(int offset) {
		return true;
	}

	/**
	 * This registers the superclass's pre-draw listener by reflection and does nothing if that
	 * fails.
	 */
	private void registerForPreDraw() {
		Method method = null;
		try {
			method = VerticalTextView2.class.getSuperclass().getDeclaredMethod("registerForPreDraw");
			method.setAccessible(true);
		} catch (SecurityException | NoSuchMethodException e) {
		}
		if (method != null) {
			try {
				method.invoke(this);
			} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
			}
		}
	}

	/**
	 * Copies the fields of the superclass's compound-drawable holder once. When ds is null or a
	 * read throws, that field and every later one keep their defaults of null or 0, because the
	 * reads run in order inside one try.
	 */
	static final class DrawableHolder {
		Drawable rightDrawable;
		int rightHeight;
		Drawable topDrawable;
		int topWidth;
		int bottomWidth;
		int rightSize;
		Drawable leftDrawable;
		int leftHeight;
		Drawable bottomDrawable;
		int bottomSize;

		public DrawableHolder(Object ds) {
			Rect compoundRect = new Rect();
			if (ds != null)
				try {
					compoundRect = (Rect) getFieldValue("mCompoundRect", ds);
					topDrawable = (Drawable) getFieldValue("mDrawableTop", ds);
					this.bottomDrawable = ((Drawable) getFieldValue("mDrawableBottom", ds));
					this.leftDrawable = ((Drawable) getFieldValue("mDrawableLeft", ds));
					this.rightDrawable = ((Drawable) getFieldValue("mDrawableRight", ds));
					// Results that are discarded still throw if the field is missing, which stops
					// the remaining reads.
					getFieldValue("mDrawableSizeTop", ds);
					this.bottomSize = ((int) getFieldValue("mDrawableSizeBottom", ds));
					getFieldValue("mDrawableSizeLeft", ds);
					this.rightSize = ((int) getFieldValue("mDrawableSizeRight", ds));
					this.topWidth = ((int) getFieldValue("mDrawableWidthTop", ds));
					this.bottomWidth = ((int) getFieldValue("mDrawableWidthBottom", ds));
					this.leftHeight = ((int) getFieldValue("mDrawableHeightLeft", ds));
					this.rightHeight = ((int) getFieldValue("mDrawableHeightRight", ds));
					getFieldValue("mDrawablePadding", ds);
				} catch (SecurityException | IllegalArgumentException | NoSuchFieldException | IllegalAccessException e) {
				}
		}
		/**
		 * Only fields declared on o's runtime class are searched, not those of its superclasses.
		 */
		private static Object getFieldValue(String name, Object o) throws IllegalAccessException, NoSuchFieldException {
			Field field = o.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(o);
		}
	}

	@Override
	public void invalidate(int l, int t, int r, int b) {
		super.invalidate(0, 0, getMeasuredWidth(), getMeasuredHeight());
	}
	int count = 0;
	long sumTime = 0;
	@SuppressWarnings({ "unused", "deprecation"})
	@Override
	protected void onDraw(Canvas canvas) {
		int compoundPaddingLeft = getCompoundPaddingLeft();
		int compoundPaddingTop = getCompoundPaddingTop();
		int compoundPaddingRight = getCompoundPaddingRight();
		int compoundPaddingBottom = getCompoundPaddingBottom();
		
		int scrollX = getScrollX();
		int scrollY = getScrollY();
		int r = getRight();
		int l = getLeft();
		int b = getBottom();
		int t = getTop();
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();
		Paint mHighlightPaint = getHighlightPaint();
		TextPaint mTextPaint = getPaint();
		Layout mLayout = getLayout();
		CharSequence mText = getText();
		CharSequence mHint = getHint();
		ColorStateList mHintColor = getHintTextColors();
		int mCurHintTextColor = getCurrentHintTextColor();
		int mPreDrawState = getPreDrawState();
		int gravity = getGravity();
		if (dr == null) {
			dr = new DrawableHolder(getPrivateField("mDrawables"));
		}
		if (dr != null) {
			// vspace and hspace are the space inside the compound padding, used to centre the side
			// drawables. Example: height 100 with top and bottom padding of 10 gives vspace 80; a
			// left drawable 20 high is then placed at 10 + 30 = 40.
			int vspace = b - t - compoundPaddingBottom - compoundPaddingTop;
			int hspace = r -l - compoundPaddingRight - compoundPaddingLeft;
			if (dr.leftDrawable != null) {
				canvas.save();
				canvas.translate(paddingLeft+ scrollX, scrollY + compoundPaddingTop + (vspace - dr.leftHeight) / 2 );
				dr.leftDrawable.draw(canvas);
				canvas.restore();
			}
			if (dr.rightDrawable != null) {
				canvas.save();
				canvas.translate(scrollX + r -l - paddingRight - dr.rightSize, compoundPaddingTop + scrollY + (vspace - dr.rightHeight) / 2);
				dr.rightDrawable.draw(canvas);
				canvas.restore();
			}
			if (dr.topDrawable != null) {
				canvas.save();
				canvas.translate(scrollX + compoundPaddingLeft + (hspace - dr.topWidth) / 2, scrollY + paddingTop);
				dr.topDrawable.draw(canvas);
				canvas.restore();
			}
			if (dr.bottomDrawable != null) {
				canvas.save();
				canvas.translate(scrollX + compoundPaddingLeft + (hspace - dr.bottomWidth) / 2,
						scrollY + b - t - paddingBottom - dr.bottomSize);
				dr.bottomDrawable.draw(canvas);
				canvas.restore();
			}
		}
		// Once the superclass has finished its pre-draw pass, this view unregisters itself, since
		// TextView is its own OnPreDrawListener, and resets the state to not registered.
		if (mPreDrawState == PREDRAW_DONE) {
			final ViewTreeObserver observer = getViewTreeObserver();
			if (observer != null) {
				observer.removeOnPreDrawListener(this);
				SetValue("mPreDrawState", PREDRAW_NOT_REGISTERED);
			}
		}
		int mCurTextColor = (int) getPrivateField("mCurTextColor");
		// When there is no layout yet, the superclass is asked to build one before drawing.
		if (mLayout == null) {
			assumeLayout();
			mLayout = getLayout();
		}
		Layout layout = (Layout) getPrivateField("mLayout");
		Layout mHintLayout = getHintLayout();
		// Show the hint while there is no text
		if (mHint != null && mText.length() == 0) {
			if (mHintColor != null) {
				mCurTextColor = mCurHintTextColor;
			}
			layout = mHintLayout;
		}
		mTextPaint.setColor(mCurTextColor);
		mTextPaint.drawableState = getDrawableState();
		canvas.save();
		// The clip excludes the left and right compound padding and the extended top padding, but
		// it runs to the bottom edge of the view.
		canvas.clipRect((float) (compoundPaddingLeft + scrollX), (float) (getExtendedPaddingTop() + scrollY),
				(float) (r - l - compoundPaddingRight + scrollX), (float) (b - t + scrollY));
		int voffsetText = 0;
		int voffsetCursor = 0;
 		// Top gravity needs no offset, so both offsets stay 0.
 		if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) != Gravity.TOP) {
			voffsetText = getVerticalOffset(false);
		    voffsetCursor = getVerticalOffset(true);
		}
		// Rotate and mirror the canvas so that the lines run vertically
		canvas.rotate(90.0f);
		canvas.scale(1.0f, -1.0f, 0.0f, 0.0f);
		final int extendedPaddingLeft = getCompoundPaddingLeft();
		// In text coordinates, x is shifted by the top padding (downward on screen) and y by the
		// left padding (rightward). A BoringLayout is centred across the width instead; for
		// example, width 60 with paddings of 5 and line height 20 gives 5 + (60 − 10 + 10) / 2 =
		// 35.
		canvas.translate(getCompoundPaddingTop(),
				(((layout instanceof BoringLayout)) ? (extendedPaddingLeft + (getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight() + getLineHeight() / 2) / 2) : extendedPaddingLeft));
		long now = SystemClock.uptimeMillis();
		Path highlight = null; 
		// A cursor or selection is drawn only when there is a movement method and the view is
		// focused or pressed.
		if (getMovementMethod() != null && (isFocused() || isPressed())) {
			int selStart = Selection.getSelectionStart(mText);
			int selEnd = Selection.getSelectionEnd(mText);
			Boolean mCursorVisible = getCursorVisible();
			Boolean mHighlightPathBogus = getHighlightPathBogus();
			int mHighlightColor = readHighlightColor();
			if (mCursorVisible && selStart >= 0 && isEnabled()) {
				Path mHighlightPath = getHighlightPath();
				// A fresh Path is used when the superclass field is unreadable; it is not stored
				// back.
				if (mHighlightPath == null)
					mHighlightPath = new Path();
				if (selStart == selEnd) {
					// The elapsed time is measured from the now captured just above, so it is
					// usually 0 ms, and 0 % 1000 = 0 < 500 selects the cursor path on such frames.
					if ((SystemClock.uptimeMillis() - now) % (BLINK * 2) < BLINK) {
						// Clearing the flag changes only this local copy; the superclass field is
						// not written.
						if (mHighlightPathBogus) {
							mHighlightPath.reset();
							mLayout.getCursorPath(selStart, mHighlightPath, mText);
							mHighlightPathBogus = false;
						}
	         
						// The cursor is stroked in black whatever the text colour is.
						mHighlightPaint.setColor(Color.BLACK);
						mHighlightPaint.setStyle(Paint.Style.STROKE);
						highlight = mHighlightPath;
					}
				} else {
					if (mHighlightPathBogus) {
						mHighlightPath.reset();
						mLayout.getSelectionPath(selStart, selEnd, mHighlightPath);
						mHighlightPathBogus = false;
					}
    
					// A selection is filled with the superclass's highlight colour, which falls
					// back to blue.
					mHighlightPaint.setColor(mHighlightColor);
					mHighlightPaint.setStyle(Paint.Style.FILL);
					highlight = mHighlightPath;
				}
			}
		}
		// The cursor offset minus the text offset is passed so that the highlight lines up with
		// the text. The restore that follows pairs with the save made before clipping.
		layout.draw(canvas, highlight, mHighlightPaint, voffsetCursor - voffsetText);
		canvas.restore();
	}

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore,
        int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

    }
}
