/*
 * MGTextView is a TextView that paints its own text along vertical paths, running top to bottom.
 * onTextChanged copies the text, sets up the shared paint (bold and antialiased) and, in
 * single-line mode, grows the view's height to fit the run of text. onDraw never calls super, so
 * only its own drawing appears: in multiline mode it wraps space-separated words into side-by-side
 * columns, each one text size wide, and otherwise it draws the whole string in one centered
 * column. The fields are public so that views that contain it can set mMultiline, h, colors and
 * the translucent background directly.
 */
package com.bramevo.ubadisfm.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.briterel.ubadisfm.R;

public class MGTextView extends TextView {
	public String mText;
	public float h;
	private float left;
	public int mTop;
	float mH;
	float mW;
	public int  w;
	private Rect mBound;
	public int mTextColor, mBackColor;
	public boolean isBackAlpha;
	public int mBackAlpha;
	private int sroke_width = 1;
	private Paint mPaint;
	public float mTextSize;
	public boolean mMultiline;

	public int getFontHeight(float fontSize) {
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Height from the top to the descent, rounded up, plus 2 px: top -37.2 and descent 9.6
		// give ceil(46.8)+2 = 49.
		return (int) Math.ceil(fm.descent - fm.top) + 2;
	}

	// 设置字体风格
	public void setfont(String fontName) {
		Typeface font = Typeface.createFromAsset(getContext().getAssets(),
				fontName);
		setTypeface(font);
	}

	public MGTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MGTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		// The XML attribute is read after init, so it overrides the false value that init sets.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.MGLText);
		mMultiline = ta.getBoolean(R.styleable.MGLText_multiline, false);
		ta.recycle();
	}

	public MGTextView(Context context) {
		super(context);
		init();

	}

	private void init() {
		mMultiline = false;
		isBackAlpha = false;

		// 设置字体风格
		Typeface font = Typeface.createFromAsset(getContext().getAssets(),
				"fonts/MQG8F01.ttf");
		setTypeface(font);

		mText = getText().toString();
		left = 0;
		h = 400;

		// The top padding becomes the offset where every column starts, or 0 when there is no
		// padding.
		int top = this.getPaddingTop();
		if (top > 0) {
			mTop = top;
		} else
			mTop = 0;

		mTextSize = getTextSize();

		mBackAlpha = 160;

		mBackColor = Color.parseColor("#44494d");

		mTextColor = getCurrentTextColor();
	}

	public void setH(int h) {
		this.h = h;
		this.setHeight(h);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDraw(Canvas canvas) {
		setGravity(Gravity.CENTER);
		// Blank or empty text draws nothing, and it also skips the background swap further down.
		if (mText == null || "".equals(mText.trim()) || mText.isEmpty())
			return;
		left = getPaddingLeft();
		mPaint.setColor(getCurrentTextColor());
		// The view's real height becomes the maximum length of a column.
		h = this.getHeight();
		mTextSize = getTextSize();
		int j = 0;
		String tempstr = "";
		String[] spStr = mText.split(" ");
		if (mMultiline) {
			int length = 0;
			for (int i = 0; i < spStr.length; i++) {
				// This compares references with the literal, so it is true only before the first
				// word is taken; after that, tempstr is always a split piece or a joined string.
				if (tempstr == "") {
					tempstr = spStr[i];
					continue;
				}
				// The candidate line's width, plus the top offset and 6 px, is checked against the
				// column height. With h 400 and mTop 0, a candidate that measures 396 gives 402 >
				// 400, so the current column is drawn and the word starts a new one.
				length = getTextWidth(mPaint, tempstr + spStr[i]);
				length = length + mTop + 6;
				if (length > h) {
					Path path = new Path();
					// Column j lies j × mTextSize to the right of the left padding, so columns
					// advance from left to right.
					path.moveTo(left + j * mTextSize, mTop);
					path.lineTo(left + j * mTextSize, h);
					canvas.drawTextOnPath(tempstr, path, 0, 0, mPaint);
					tempstr = spStr[i];
					j++;
				} else {
					tempstr += " " + spStr[i];
				}
			}
			// This draws the words left over after the loop; for a single word, it is the only
			// column drawn.
			Path path = new Path();
			path.moveTo(left + j * mTextSize, mTop);
			path.lineTo(left + j * mTextSize, h);
			canvas.drawTextOnPath(tempstr, path, 0, 0, mPaint);
		} else {
			tempstr = mText;
			// mW holds the font's top-to-bottom extent, which is the column's thickness. Width
			// 100, mW 40 and padding 0 give (100-40)/2+0+2 = 32.
			left = (this.getWidth() - mW) / 2 + this.getPaddingLeft() + 2;
			h = mH + getPaddingBottom() + mTop + this.getHeight();
			Path path = new Path();
			path.moveTo(left, mTop);
			path.lineTo(left, h);
			canvas.drawTextOnPath(tempstr, path, 0, 0, mPaint);
		}
		// The background drawable and its alpha are applied again on every draw.
		if (isBackAlpha) {
			this.setBackgroundResource(R.drawable.yinying);
			getBackground().setAlpha(mBackAlpha);
		}
		canvas.save();
		canvas.restore();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	private float getMGLFontWidth(Paint paint, String str) {
		float top = paint.getFontMetrics().top;
		float bottom = paint.getFontMetrics().bottom;
		return bottom - top;
	}

	private float getMGLFontHeight(Paint paint, String str) {
		Rect rect = new Rect();
		paint.getTextBounds(str, 0, str.length(), rect);
		return rect.width();
	}

	/**
	 * Sums the width of each character, each rounded up, so the total can be up to 1 px per
	 * character above the unrounded sum. Null or empty text gives 0.
	 */
	public static int getTextWidth(Paint paint, String str) {
		int iRet = 0;
		if (str != null && str.length() > 0) {
			int len = str.length();
			float[] widths = new float[len];
			paint.getTextWidths(str, widths);
			for (int j = 0; j < len; j++) {
				iRet += (int) Math.ceil(widths[j]);
			}
		}
		return iRet;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);

		mText = text.toString();
		// mPaint is the TextView's own Paint, so the bold, size and antialias settings below also
		// apply to the widget itself.
		mPaint = getPaint();

		// 强制加粗
		mPaint.setFakeBoldText(true);
		mPaint.setTextSize(getTextSize());
		mPaint.setColor(getCurrentTextColor());
		mPaint.setAntiAlias(true); // 设置抗锯齿
		mW = getMGLFontWidth(mPaint, mText);
		mH = getMGLFontHeight(mPaint, mText);
		if (!mMultiline) {
			int length = getTextWidth(mPaint, mText);
			// The single-line height is the text length plus 26 px plus the top offset, and it
			// only ever grows. Width 180 and mTop 10 give 216; a view 150 px tall is set to 216.
			h = length + 26 + mTop;
			if (h > getHeight()) {
				this.setHeight((int) h);
			}
		}
	}

}
