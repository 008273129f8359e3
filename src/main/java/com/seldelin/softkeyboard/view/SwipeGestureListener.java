/*
 * Classifies a fling on the keyboard view as a right, left, up or down swipe, or as a plain key
 * tap. It first recomputes ending velocities from up to four samples in keyboard.mSwipeTracker and
 * stores them back there. It then checks the fling's direction, its speed against mSwipeThreshold
 * and its travel against half the view size. With mDisambiguateSwipe set, a fling that slowed
 * below a quarter of its speed sends the key under the start point instead.
 */
package com.seldelin.softkeyboard.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 键盘的滑动手势处理
 */
final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	private KeyboardView keyboard;
	
	SwipeGestureListener(final KeyboardView kv) {
		keyboard = kv;
	}
	
	@Override
	public final boolean onFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
		// While mPossiblePoly is set, no fling is handled and the event is reported as not
		// consumed.
		if (keyboard.mPossiblePoly) {
			return false;
		}
        final float absX = Math.abs(velocityX);
        final float absY = Math.abs(velocityY);
        float deltaX = me2.getX() - me1.getX();
        float deltaY = me2.getY() - me1.getY();
        int travelX = keyboard.getWidth() / 2; // Half the keyboard width
        int travelY = keyboard.getHeight() / 2; // Half the keyboard height
        // Compute the ending velocity (pixels per second) from the recorded touch points
        final float[] pastX = keyboard.mSwipeTracker.pastX;
        final float[] pastY = keyboard.mSwipeTracker.pastY;
        final long[] pastTime = keyboard.mSwipeTracker.pastTime;
        final float oldestX = pastX[0];
        final float oldestY = pastY[0];
        final long oldestTime = pastTime[0];
        float accumX = 0;
        float accumY = 0;
        int count = 0;
        // Counts the leading samples, up to four, stopping at the first zero timestamp.
        while (count < 4 && pastTime[count] != 0) {
            count++;
        }
        // Each later sample's velocity from the oldest one is folded into a running average that
        // halves the weight of older values. Example: 100, 200 and 300 px/s give 100, then 150,
        // then 225.
        for (int i = 1; i < count; i++) {
            final int dur = (int) (pastTime[i] - oldestTime);
            // Samples with the same timestamp as the oldest are skipped so that dur is never zero
            // in the division.
            if (dur == 0) continue;
            float dist = pastX[i] - oldestX;
            float vel = (dist / dur) * 1000;
            if (accumX == 0) accumX = vel;
            else accumX = (accumX + vel) * 0.5f;
            dist = pastY[i] - oldestY;
            vel = (dist / dur) * 1000;
            if (accumY == 0) accumY = vel;
            else accumY = (accumY + vel) * 0.5f;
        }
        keyboard.mSwipeTracker.xVelocity = accumX < 0.0f
                ? Math.max(accumX, -Float.MAX_VALUE) : Math.min(accumX, Float.MAX_VALUE);
        keyboard.mSwipeTracker.yVelocity = accumY < 0.0f
                ? Math.max(accumY, -Float.MAX_VALUE) : Math.min(accumY, Float.MAX_VALUE);
        final float endingVelocityX = keyboard.mSwipeTracker.xVelocity;
        final float endingVelocityY = keyboard.mSwipeTracker.yVelocity;
        boolean sendDownKey = false;
        if (velocityX > keyboard.mSwipeThreshold && absY < absX && deltaX > travelX) {
            // Example: a fling of 2000 px/s that ended at 400 px/s is below 2000 / 4 = 500, so it
            // counts as a tap, not a right swipe.
            if (keyboard.mDisambiguateSwipe && endingVelocityX < velocityX / 4) {
                sendDownKey = true;
            } else {
            	keyboard.swipeRight();
                return true;
            }
        } else if (velocityX < -keyboard.mSwipeThreshold && absY < absX && deltaX < -travelX) {
            if (keyboard.mDisambiguateSwipe && endingVelocityX > velocityX / 4) {
                sendDownKey = true;
            } else {
            	keyboard.swipeLeft();
                return true;
            }
        } else if (velocityY < -keyboard.mSwipeThreshold && absX < absY && deltaY < -travelY) {
            if (keyboard.mDisambiguateSwipe && endingVelocityY > velocityY / 4) {
                sendDownKey = true;
            } else {
            	keyboard.swipeUp();
                return true;
            }
        } else if (velocityY > keyboard.mSwipeThreshold && absX < absY / 2 && deltaY > travelY) {
            if (keyboard.mDisambiguateSwipe && endingVelocityY < velocityY / 4) {
                sendDownKey = true;
            } else {
            	keyboard.swipeDown();
                return true;
            }
        }
        if (sendDownKey) {
        	// The tap is sent for the key recorded at touch down, at its start coordinates and
        	// with the first event's time.
        	keyboard.detectAndSendKey(keyboard.mDownKey, keyboard.mStartX, keyboard.mStartY, me1.getEventTime());
        }
        // Returning false when no swipe fired leaves the fling unconsumed.
        return false;
    }
}
