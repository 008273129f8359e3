package com.bramevo.ubadisfm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * Page-turning view. A drag folds the current page over from the edge it started at (the right
 * edge turns forward, the left edge back) and shows the next page behind it; let go far enough and
 * the turn completes, otherwise the page falls back.
 */
public class Pager extends View {
	private final int width;
	private final int height;
	private Bitmap curBitmap, nextBitmap;
	private final Scroller scroller;
	private final Paint backPaint = new Paint();
	private float cornerX;	// edge the turn starts from: 0 or width
	private float touchX;	// where that edge has been dragged to

	public Pager(Context context, int screenW, int screenH) {
		super(context);
		width = screenW;
		height = screenH;
		scroller = new Scroller(context);
		cornerX = touchX = width;
		backPaint.setColor(Color.LTGRAY);
	}

	public void setBitmaps(Bitmap cur, Bitmap next) {
		curBitmap = cur;
		nextBitmap = next;
	}

	/** A touch on the right half turns from the right edge, one on the left half from the left edge. */
	public void calcCornerXY(float x, float y) {
		cornerX = x > width / 2 ? width : 0;
	}

	/** True when the turn goes to the right, that is back to the previous page. */
	public boolean DragToRight() {
		return cornerX == 0;
	}

	public void abortAnimation() {
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
			touchX = scroller.getCurrX();
		}
	}

	/** True when the page has been dragged over a quarter of the width, enough to complete the turn. */
	public boolean canDragOver() {
		return Math.abs(touchX - cornerX) > width / 4;
	}

	public boolean doTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			touchX = event.getX();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			int end = canDragOver() ? (cornerX == 0 ? 2 * width : -width) : (int) cornerX;
			scroller.startScroll((int) touchX, 0, end - (int) touchX, 0, 600);
			invalidate();
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			touchX = scroller.getCurrX();
			postInvalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// the fold lies halfway between the edge and where it has been dragged to; the next page
		// shows on the edge's side of the fold, the turned-over back between the fold and the touch
		float fold = (touchX + cornerX) / 2;
		float curLeft = cornerX == 0 ? fold : 0, curRight = cornerX == 0 ? width : fold;
		canvas.save();
		canvas.clipRect(curLeft, 0, curRight, height);
		canvas.drawBitmap(curBitmap, 0, 0, null);
		canvas.restore();
		canvas.save();
		canvas.clipRect(cornerX == 0 ? 0 : fold, 0, cornerX == 0 ? fold : width, height);
		canvas.drawBitmap(nextBitmap, 0, 0, null);
		canvas.restore();
		canvas.drawRect(Math.max(curLeft, Math.min(touchX, fold)), 0, Math.min(curRight, Math.max(touchX, fold)), height, backPaint);
	}
}
