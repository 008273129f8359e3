/*
 * A CheckBox that draws its button drawable and then its label as vertical text, glyphs running
 * top to bottom along a path. init sets a bundled asset typeface and the starting offsets, and
 * onTextChanged stores the text, styles the view's Paint and measures it. onDraw uses that state
 * to draw the label either as one centered column or, when mMultiline is true, as words wrapped
 * into columns whose length the view height limits.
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
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.CheckBox;

import com.briterel.ubadisfm.R;

public class MGLCheckBox extends CheckBox {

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
    public MGLCheckBox(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }
    public MGLCheckBox(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init();
        TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.MGLText);
        // Read after init so the XML value wins over init's false; only this constructor reads it.
        Boolean multiline=typedArray.getBoolean(R.styleable.MGLText_multiline, false);
        Log.d("multiline:", "="+multiline);
        mMultiline=multiline;
        typedArray.recycle();

    }

    public MGLCheckBox(Context context)
    {
        super(context);


        init();
        Log.i("mText:","mText");

    }

    /**
     * Returns ceil(descent - top) + 2 for a fresh Paint of that size, e.g. 41 for top -30.5 and
     * descent 8.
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
        Log.i("mText:","mText");

        left=8;
        h=400;
        // mTop, the starting y of every column, is the top padding if positive, else 0.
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
        this.h=h;
        this.setHeight(h);
    }
    @SuppressLint("NewApi")
    @Override
    protected void onDraw(Canvas canvas)
    {
        //将要显示的文字分割
        String tempstr="";
        super.setGravity(Gravity.CENTER);
        // The check box button is drawn in its current state.
        Drawable button = getButtonDrawable();
        if (button != null) {
            // Bounds start at the top-left corner at intrinsic size, regardless of padding or
            // gravity.
            button.setBounds(0, 0, button.getIntrinsicWidth(), button.getIntrinsicHeight());
            button.draw(canvas);
        }
        // Blank or null text returns before the label is drawn. super.onDraw is skipped, so the
        // standard label is never drawn.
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

                    // Candidate length: width of the current column text plus the next word
                    // without the space, plus mTop plus 2; it must not exceed h, so h 300 and mTop
                    // 20 allow widths up to 278.
                    length=getTextWidth(mPaint, tempstr+ spStr[i])+mTop+2;
                    if(length >h)
                    {
                        Path path= new Path();
                        // Each finished column moves right by mTextSize: with left 8, column 2 of
                        // size 24 text is at x 56.
                        path.moveTo(mTextSize*j+left, mTop);
                        path.lineTo(mTextSize*j+left, h);
                        canvas.drawTextOnPath(tempstr, path, 0, 0, mPaint);
                        tempstr=spStr[i];
                        j++;
                    }
                    else tempstr=tempstr+" "+spStr[i];

                }

            }
            // Draws the words still pending after the loop, including the single-column case.
            Path path= new Path();
            path.moveTo(mTextSize*j+left, mTop);
            path.lineTo(mTextSize*j+left,h);
            canvas.drawTextOnPath(tempstr,path, 0, 0, mPaint);


        }
        else
        {
           tempstr=mText;
           // Centers using mW: view width 120 and mW 50 give left 35 + 10 = 45.
           left=(getWidth()-mW)/2+10;
            // The path end lies beyond the view's height, leaving room for the whole text along
            // it.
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
     * Gives the font's bottom-to-top metric span; str is not used. The result becomes mW.
     */
    private float getMGLFontWidth(Paint paint, String str)
    {
        float topHeight = paint.getFontMetrics().top;
        float bottomHeight = paint.getFontMetrics().bottom;
        return bottomHeight-topHeight;
    }
    /**
     * Width of str's bounding box, stored as mH.
     */
    private float getMGLFontHeight(Paint paint, String str)
    {
        Rect rect = new Rect();
        paint.getTextBounds(str, 0, str.length(), rect);
        return rect.width();
    }
    /**
     * Adds each character's width rounded up, so three characters of 4.1 give 15; empty or null
     * gives 0.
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
        // Reusing the view's own Paint means the bold and size changes here also affect it; onDraw
        // depends on this having run.
        mPaint=this.getPaint();
        mPaint.setFakeBoldText(true);
        mPaint.setTextSize(this.getTextSize());
        mPaint.setColor(getCurrentTextColor());
        mPaint.setAntiAlias(true);
        this.mW=getMGLFontWidth(mPaint,mText);
        this.mH=getMGLFontHeight(mPaint, mText);

    }
}
