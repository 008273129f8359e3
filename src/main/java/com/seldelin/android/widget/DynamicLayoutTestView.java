/*
 * Draws a measuring grid for checking text layout. A top and a left ruler meet at an origin inset
 * 40 pixels plus padding, with a short tick every 10 pixels and a longer, labelled tick every 100.
 * A fixed sample text wrapped at 300 pixels is drawn with its top-left corner on that origin.
 * onMeasure sets the origin that onDraw reads, so the rulers and text sit at the inset only after
 * a measure pass.
 */
package com.seldelin.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.DynamicLayout;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.seldelin.android.text.CustomStaticLayout;

public class DynamicLayoutTestView extends View {

	private DynamicLayout layout;
	private Editable text;
	private int originX;
	private int originY;
	public DynamicLayoutTestView(Context context) {
		super(context);
		initLayout();
	}
	public DynamicLayoutTestView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}
	public DynamicLayoutTestView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}
	private void initLayout(){
	    TextPaint paint = new TextPaint();
	    paint.setColor( Color.rgb( 37, 41, 53 ) );
	    paint.setAntiAlias( true );
	    paint.setTextSize( 32 );
	    paint.linkColor = 0xFF0000FF;
	 
	    text = SpannableStringBuilder.valueOf("Yes!" + " Yes!" + " dasdas" + " dasd" + " asdas" + " das" + " dsa");
		// Lines wrap at 300 pixels and align to the leading edge, with spacing multiplier 1 and no
		// added spacing.
		layout = new CustomStaticLayout(text , paint , 300, android.text.Layout.Alignment.ALIGN_NORMAL, 1.f, 0.0f, false);

	}
	@Override protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint rulerPaint = new Paint();
		rulerPaint.setColor(Color.DKGRAY);
		rulerPaint.setAntiAlias(false);

		int w = getMeasuredWidth();
		int h = getMeasuredHeight();

		canvas.drawLine(originX, originY, w, originY, rulerPaint);			
		canvas.drawLine(originX, originY, originX, h, rulerPaint);

		// Ticks rise above the horizontal axis; with no padding, x = 100 puts a 7-pixel tick at
		// 140 and starts its label at 130, 20 pixels above the axis.
		for(int x = 10; x< (w -10); x+= 10){
			if(x% 100 ==0){							
				canvas.drawText(x+"", x + originX -10 , originY - 20, rulerPaint);			
				canvas.drawLine(x + originX, originY, x + originX, originY - 7, rulerPaint);
			}else{				
				canvas.drawLine(x + originX, originY, x + originX, originY - 3, rulerPaint);				
			}			
		}

		// The left ruler mirrors the top one, with ticks pointing right and labels 30 pixels left
		// of the axis, shifted 5 pixels down toward their tick.
		for(int y = 10; y< (h - 10); y += 10){
			if(y%100 == 0){	
				canvas.drawText(y + "", originX - 30 , y + originY + 5, rulerPaint);
				canvas.drawLine(originX, y + originY, originX + 7, y + originY, rulerPaint);
			}else{				
				canvas.drawLine(originX, y + originY, originX + 3, y + originY, rulerPaint);				
			}			
		}
		
		canvas.save();
		// Translating to the origin lets the layout draw in its own coordinates, and restore
		// removes the shift before anything else is drawn.
		canvas.translate(originX, originY);
		layout.draw(canvas, null, null, 0);
		canvas.restore();
		canvas.save();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		originX = 40 + getPaddingLeft();
		originY = 40 + getPaddingTop();
	}
}
