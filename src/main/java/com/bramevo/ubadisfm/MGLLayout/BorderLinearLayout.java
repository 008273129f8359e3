/*
 * A LinearLayout that draws up to four straight border lines over its children. The constructors
 * read color, stroke width, per-side switches and two bottom inset sizes from the
 * BorderLinearLayout styleable, then init builds the single Paint from color and width.
 * dispatchDraw draws the children and then each enabled side with that Paint.
 */
package com.bramevo.ubadisfm.MGLLayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.briterel.ubadisfm.R;

public class BorderLinearLayout extends LinearLayout {
    private float mBorderStrokeWidth;
    private int   mPaintColor;
    private Paint mPaint;
    private int   mBorderBottomLeftBreakSize;
    private int   mBorderBottomRightBreakSize;
    /**
     * Side switches: a value above 0 draws that side; the default 0 leaves it off.
     */
    private Integer borderTop;
    private Integer borderRight;
    private Integer borderBottom;
    private Integer borderLeft;

    public BorderLinearLayout(Context context) {
        // Delegates with null attrs, so no XML values are read.
        this(context, null);
    }

    public BorderLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.BorderLinearLayout);
        mPaintColor = attributes.getColor(R.styleable.BorderLinearLayout_borderColor, Color.GRAY);
        // Read with getFloat, so the stroke width is a plain pixel number, default 2.
        mBorderStrokeWidth = attributes.getFloat(R.styleable.BorderLinearLayout_borderStrokeWidth, 2.0f);
        // Break sizes are dimensions rounded to whole pixels, default 0.
        mBorderBottomLeftBreakSize = attributes.getDimensionPixelSize(R.styleable.BorderLinearLayout_borderBottomLeftBreakSize, 0);
        mBorderBottomRightBreakSize = attributes.getDimensionPixelSize(R.styleable.BorderLinearLayout_borderBottomRightBreakSize, 0);
        borderTop = attributes.getInteger(R.styleable.BorderLinearLayout_borderTop, 0);
        borderRight = attributes.getInteger(R.styleable.BorderLinearLayout_borderRight, 0);
        borderBottom = attributes.getInteger(R.styleable.BorderLinearLayout_borderBottom, 0);
        borderLeft = attributes.getInteger(R.styleable.BorderLinearLayout_borderLeft, 0);
        attributes.recycle();
        // init must follow the reads, since it copies color and stroke width into the Paint.
        init();

    }

    @SuppressLint("NewApi")
    public BorderLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // defStyleAttr goes only to the superclass; the attribute lookup here uses attrs alone.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.BorderLinearLayout);
        mPaintColor = attributes.getColor(R.styleable.BorderLinearLayout_borderColor, Color.GRAY);
        mBorderStrokeWidth = attributes.getFloat(R.styleable.BorderLinearLayout_borderStrokeWidth, 2.0f);
        mBorderBottomLeftBreakSize = attributes.getDimensionPixelSize(R.styleable.BorderLinearLayout_borderBottomLeftBreakSize, 0);
        mBorderBottomRightBreakSize = attributes.getDimensionPixelSize(R.styleable.BorderLinearLayout_borderBottomRightBreakSize, 0);
        borderTop = attributes.getInteger(R.styleable.BorderLinearLayout_borderTop, 0);
        borderRight = attributes.getInteger(R.styleable.BorderLinearLayout_borderRight, 0);
        borderBottom = attributes.getInteger(R.styleable.BorderLinearLayout_borderBottom, 0);
        borderLeft = attributes.getInteger(R.styleable.BorderLinearLayout_borderLeft, 0);
        attributes.recycle();
        init();
        Log.d("BorderLinearLayout:","=3");
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setColor(mPaintColor);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mBorderStrokeWidth);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the lines land on top of any child reaching the edges.
        super.dispatchDraw(canvas);

        if (borderTop>0)
            canvas.drawLine(0, 0, getWidth(), 0, mPaint);//left_top_toTopRight
        // The bottom line is inset by the break sizes: width 300, left break 20 and right break 30
        // give a line from x 20 to x 270 at y equal to the height.
        if (borderBottom>0)
        canvas.drawLine(mBorderBottomLeftBreakSize, getHeight(), getWidth() - mBorderBottomRightBreakSize, getHeight(), mPaint);
        if (borderLeft>0)
            canvas.drawLine(0, 0, 0, getHeight(), mPaint);
        if (borderRight>0)
            canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), mPaint);
    }
}
