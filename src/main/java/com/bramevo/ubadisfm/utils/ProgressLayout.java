/*
 * Frame layout that adds, as its first child, a full-size white overlay holding a centered
 * ProgressBar. showProgress makes the overlay visible and raises it above any content added later.
 * showContent hides it again.
 */
package com.bramevo.ubadisfm.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Holds a screen's content; showProgress covers it with a spinning progress indicator until
 * showContent uncovers it again.
 */
public class ProgressLayout extends FrameLayout {
	private final FrameLayout progress;

	public ProgressLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		progress = new FrameLayout(context);
		progress.setBackgroundColor(Color.WHITE);
		// A clickable overlay takes the touches, so the content under it cannot be tapped while
		// progress shows.
		progress.setClickable(true);
		progress.addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		progress.setVisibility(GONE);
		addView(progress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void showProgress() {
		progress.setVisibility(VISIBLE);
		progress.bringToFront();
	}

	public void showContent() {
		progress.setVisibility(GONE);
	}
}
