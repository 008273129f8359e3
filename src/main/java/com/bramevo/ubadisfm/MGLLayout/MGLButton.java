/*
 * A Button that replaces its normal label with text drawn along vertical paths, so glyphs run top
 * to bottom. init applies a bundled asset typeface and sets starting offsets; onTextChanged keeps
 * the text, styles the view's own Paint and takes two measurements. onDraw reads that state and
 * draws either one centered column or, when mMultiline is set, space-separated words wrapped into
 * side-by-side columns limited by the view height.
 */
package com.bramevo.ubadisfm.MGLLayout;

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
import android.widget.Button;

import com.briterel.ubadisfm.R;

public class MGLButton extends Button {

    private float left;
    public float h,mTextSize;
    private Paint mPaint;
    public boolean mMultiline;
    public String mText;
    public boolean isBackAlpha;
    public int w,mTop,mBackColor,mBackAlpha,mTextColor;
    float mH;
    float mW;
    private int sroke_width=1;
    private Rect mBound;

    public MGLButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }
    public MGLButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
        // Runs after init, so the XML multiline value replaces the false init set; the other
        // constructors keep false.
        TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.MGLText);
        mMultiline=typedArray.getBoolean(R.styleable.MGLText_multiline, false);
        typedArray.recycle();
    }

    public MGLButton(Context context)
    {
        super(context);
        init();
    }

    /**
     * Descent minus top of a default Paint at fontSize, rounded up, plus 2: top -30.5 and descent
     * 8 give 41.
     */
    public int getFontHeight(float fontSize)
    {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
       return (int) Math.ceil(fm.descent - fm.top) + 2;
    }
    private  void init()
    {
        mMultiline=false;
        isBackAlpha=false;
        Typeface typeface=Typeface.createFromAsset(getContext().getAssets(), "fonts/MQG8F01.ttf");
        setTypeface(typeface);
        mText=this.getText().toString();

        left=8;
        h=400;
        // Each column starts at y = mTop, the top padding when positive, else 0.
        int top=this.getPaddingTop();
        if(top>0)
        {
            mTop = top;
        }else{
            mTop = 0;
        }

        mTextSize=getTextSize();
        mBackAlpha=10*16;
        mBackColor=Color.parseColor("#44494d");
        mTextColor=this.getCurrentTextColor();

    }
    public  void   setH(int h)
    {
        // onDraw resets h from getHeight on every draw; setHeight is what changes the view.
        this.h=h;
        this.setHeight(h);
    }
    @SuppressLint("NewApi")
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.setGravity(Gravity.CENTER);
        //将要显示的文字分割
        String tempstr="";
        if(mText==null||"".equals(mText.trim())||mText.isEmpty())
            return;

        h=this.getHeight();

        String[] spStr=mText.split(" ");
        int length;
        int j = 0;
        if (mMultiline)     {

            for(int i=0;i<spStr.length;i++)
            {

                if(tempstr=="")
                    tempstr=spStr[i];
                else
                {

                    // Width of the column so far plus the next word, joined without the space,
                    // plus mTop and 2; with h 200 and mTop 10, a width of 190 gives 202 and closes
                    // the column.
                    length=getTextWidth(mPaint, tempstr+ spStr[i])+mTop+2;
                    if(length >h)
                    {
                        Path path= new Path();
                        // Column j sits at x = mTextSize * j + left: size 30 and left 8 put
                        // columns at 8, 38, 68.
                        path.moveTo(mTextSize*j+left, mTop);
                        path.lineTo(mTextSize*j+left, h);
                        canvas.drawTextOnPath(tempstr, path, 0, 0, mPaint);
                        tempstr=spStr[i];
                        j++;
                    }
                    else tempstr=tempstr+" "+spStr[i];

                }

            }
            // Columns are drawn only on overflow, so the last one is drawn here.
            Path path= new Path();
            path.moveTo(mTextSize*j+left, mTop);
            path.lineTo(mTextSize*j+left,h);
            canvas.drawTextOnPath(tempstr,path, 0, 0, mPaint);


        }
        else
        {
            tempstr=mText;
            // Width 100 and mW 40 give left 40; h runs past the view height so the path fits the
            // text.
            left=(getWidth()-mW)/2+10;
            h=mH+getPaddingBottom()+mTop+getHeight();
            Path path= new Path();
            path.moveTo(left, mTop);
            path.lineTo(left, h);
            canvas.drawTextOnPath(tempstr,path, 0, 0, mPaint);
        }


        if (isBackAlpha)
        {
            this.setBackgroundColor(mBackColor);
            this.getBackground().setAlpha(mBackAlpha);
        }
        canvas.save();
        canvas.restore();
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }
    /**
     * Returns bottom minus top of the font metrics, independent of str; stored in mW.
     */
    private float getMGLFontWidth(Paint paint, String str)
    {
        float topHeight = paint.getFontMetrics().top;
        float bottomHeight = paint.getFontMetrics().bottom;
        return bottomHeight-topHeight;
    }
    private float getMGLFontHeight(Paint paint, String str)
    {
        Rect rect = new Rect();
        paint.getTextBounds(str, 0, str.length(), rect);
        return rect.width();
    }
    /**
     * Sums per-character widths, each rounded up: 5.2 and 6.0 give 12; null or empty text gives 0.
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
    protected  void  onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        mText=text.toString();
        // onDraw paints with this, so mPaint is null until onTextChanged runs.
        mPaint=this.getPaint();
        mPaint.setFakeBoldText(true);
        mPaint.setTextSize(this.getTextSize());
        mPaint.setColor(getCurrentTextColor());
        mPaint.setAntiAlias(true);
        this.mW=getMGLFontWidth(mPaint,mText);
        this.mH=getMGLFontHeight(mPaint, mText);

    }


}
