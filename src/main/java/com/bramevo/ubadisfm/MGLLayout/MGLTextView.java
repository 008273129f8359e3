/*
 * A TextView that draws its text along vertical paths, so glyphs read top to bottom, instead of
 * the standard label. init loads a bundled asset typeface and sets offsets, onTextChanged caches
 * the text, configures the view's Paint and measures it, and onDraw draws from that state: one
 * centered column, or with mMultiline on, words split at spaces and wrapped into columns that fit
 * the view height.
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
import android.widget.TextView;

import com.briterel.ubadisfm.R;

public class MGLTextView extends TextView {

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
    public MGLTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }
    public MGLTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
        TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.MGLText);
        // Read after init, which sets false; the one- and three-argument constructors leave it
        // false.
        mMultiline=typedArray.getBoolean(R.styleable.MGLText_multiline, false);

       typedArray.recycle();

    }

    public MGLTextView(Context context)
    {
        super(context);
        init();

    }

    /**
     * Rounded-up descent minus top of a plain Paint at fontSize, plus 2; top -20.2 and descent 5
     * give 26 + 2 = 28.
     */
    public int getFontHeight(float fontSize)
    {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
       return (int) Math.ceil(fm.descent - fm.top) + 2;
    }
    /**
     * 字体导入
     * @param fonts
     */
    public void setTypeface(String fonts){
        // Applies the asset font at the given path through the Typeface overload, replacing the
        // one init chose.
        Typeface typeface=Typeface.createFromAsset(getContext().getAssets(),fonts);
        setTypeface(typeface);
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
        // mTop: top padding when above 0, else 0; every column begins there.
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
        super.setGravity(Gravity.CENTER);
        //将要显示的文字分割
        String tempstr="";
        // Blank or null text draws nothing; super.onDraw is not called, so no standard label
        // appears either.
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

                    // The word is measured joined to the column without its space, plus mTop and
                    // 2; exceeding h starts a new column. With h 150 and mTop 0, width 149 gives
                    // 151 and breaks.
                    length=getTextWidth(mPaint, tempstr+ spStr[i])+mTop+2;
                    if(length >h)
                    {
                        Path path= new Path();
                        // Column x = mTextSize * j + left, so columns step right by the text size
                        // from left 8.
                        path.moveTo(mTextSize*j+left, mTop);
                        path.lineTo(mTextSize*j+left, h);
                        canvas.drawTextOnPath(tempstr, path, 0, 0, mPaint);
                        tempstr=spStr[i];
                        j++;
                    }
                    else tempstr=tempstr+" "+spStr[i];

                }

            }
            // Flushes the final column, which the loop leaves undrawn.
            Path path= new Path();
            path.moveTo(mTextSize*j+left, mTop);
            path.lineTo(mTextSize*j+left,h);
            canvas.drawTextOnPath(tempstr,path, 0, 0, mPaint);


        }
        else
        {
           tempstr=mText;
           // left = (width - mW) / 2 + 10: width 200 and mW 60 give 80.
           left=(getWidth()-mW)/2+10;
            // Extends the path past the view's height so the whole text fits on it.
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
     * Font metric bottom minus top, independent of str, kept as mW.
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
     * Total of per-character widths each rounded up, e.g. 2.5, 2.5, 3 gives 9; 0 for null or
     * empty.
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
        // mPaint is the view's own Paint; onDraw needs it set, so it stays null until this runs.
        mPaint=this.getPaint();
        mPaint.setFakeBoldText(true);
        mPaint.setTextSize(this.getTextSize());
        mPaint.setColor(getCurrentTextColor());
        mPaint.setAntiAlias(true);
        this.mW=getMGLFontWidth(mPaint,mText);
        this.mH=getMGLFontHeight(mPaint,mText);

    }


}
