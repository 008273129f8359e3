/*
 * MGTextView2 is a TextView that paints its text in black at a fixed size of 50, down one vertical
 * column centered across its width, on a white background. When a PasswordTransformationMethod is
 * set, the text is masked with asterisks. It draws with the widget's own Paint, so fixing the size
 * there also changes the paint that TextView itself uses.
 */
package com.bramevo.ubadisfm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class MGTextView2 extends TextView {
	public String mText;
	public int h;
	int left;
	public int mTop;
	public int  w;
	private Rect mBound;
	public int mTextColor, mBackColor;
	public boolean isBackAlpha;
	public int mBackAlpha;
	private int sroke_width = 1;
	private Paint mPaint;
	public float mTextSize;
	public boolean mMultiline;

	/**
	 * Height from the top to the descent, rounded up, plus 2 px; this is used as the column's
	 * thickness.
	 */
	public int getFontHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.top) + 2;
	}

	public MGTextView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MGTextView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

	}

	public MGTextView2(Context context) {
		super(context);
		init();

	}

	private float getMGLFontHeight(Paint paint, String str) {
		Rect rect = new Rect();
		paint.getTextBounds(str, 0, str.length(), rect);
		return rect.width();
	}

	private void init() {
		mMultiline = false;
		isBackAlpha = false;

		// 设置字体风格
		Typeface font = Typeface.createFromAsset(getContext().getAssets(),
				"fonts/MQG8F01.ttf");
		setTypeface(font);

		mText = getText().toString();
		left = 8;
		w = 100;
		h = 1000;
		mTop = 8;

		mTextSize = getTextSize();

		mBackAlpha = 160;

		mBackColor = Color.parseColor("#44494d");

		mTextColor = getCurrentTextColor();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		Paint paint = getPaint();
		Path path = new Path();
		// The size is forced to 50 on every draw, replacing any textSize set in XML or code.
		paint.setTextSize(50);
		int columnWidth=getFontHeight(paint);

		// Width 120, column 60 and padding 0 give (120-60)/2+0+2 = 32.
		int left = ((getWidth() - columnWidth) / 2) + this.getPaddingLeft() + 2;
		Log.e("left:",""+left);
		path.moveTo(left, 5);
		path.lineTo(left, getHeight());
		paint.setColor(android.graphics.Color.BLACK);
		Log.e("InputType：",""+this.getInputType());
		Log.e("InputType11：",""+(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
		Log.e("InputType1331：",""+InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		// password text is drawn masked
		if (getTransformationMethod() instanceof PasswordTransformationMethod) {
			String masked="";
			for(int i=0;i<getText().toString().length();i++)
			{
				masked+="*";
			}
			canvas.drawTextOnPath(masked, path, 0, 0, paint);
		} else {

			canvas.drawTextOnPath(getText().toString(), path, 0, 0, paint);

		}
		// The background is reset to white on every draw.
		this.setBackgroundColor(Color.WHITE);
		canvas.restore();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * Sums the width of each character, each rounded up; null or empty text gives 0.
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

}
