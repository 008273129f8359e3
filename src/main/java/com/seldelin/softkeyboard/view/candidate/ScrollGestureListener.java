/*
 * Turns horizontal drags on the candidate strip into scrolling. Each scroll event flags the view
 * as moved, reports overflow, and moves the scroll offset by the drag distance, clamped between 0
 * and the last position that still fills the view.
 */
package com.seldelin.softkeyboard.view.candidate;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

    private CandidateBaseView candidateView;

    ScrollGestureListener(CandidateBaseView candidateView) {
        this.candidateView = candidateView;

    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        candidateView.moved = true;
        candidateView.onOverflowChanged(true);
        // GestureDetector gives distanceX as the previous x minus the current x, so dragging left
        // adds to the offset. For example, offset 100, width 300, contentWidth 350 and distance 60
        // give 160; then 460 > 350 clamps it to 50.
        int scrollX = (int) (candidateView.getScrollX() + distanceX);
        if (scrollX < 0) {
            scrollX = 0;
        }
        // A step past contentWidth stops at the end, or at 0 when the content is narrower than the
        // view.
        if (candidateView.getWidth() + scrollX > candidateView.contentWidth) {
            scrollX = Math.max(0, candidateView.contentWidth - candidateView.getWidth());
        }
        candidateView.scrollTarget = scrollX;
        candidateView.scrollTo(scrollX, candidateView.getScrollY());
        candidateView.invalidate();
        return true;
    }
}
