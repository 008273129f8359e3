package com.seldelin.softkeyboard.view.candidate;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Translates horizontal scroll gestures on the candidate view into a scroll offset, keeping the
 * offset between 0 and contentWidth minus the view width.
 */
final class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

    private CandidateBaseView keyboardView;

    ScrollGestureListener(CandidateBaseView keyboardView) {
        this.keyboardView = keyboardView;

    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        keyboardView.moved = true;
        keyboardView.onOverflowChanged(true);
        int t = (int) (keyboardView.getScrollX() + distanceX);
        if (t < 0) {
            t = 0;
        }
        // A step past contentWidth stops at the end, or at 0 when the content is narrower than the
        // view.
        if (keyboardView.getWidth() + t > keyboardView.contentWidth) {
            t = Math.max(0, keyboardView.contentWidth - keyboardView.getWidth());
        }
        keyboardView.scrollTarget = t;
        keyboardView.scrollTo(t, keyboardView.getScrollY());
        keyboardView.invalidate();
        return true;
    }
}
