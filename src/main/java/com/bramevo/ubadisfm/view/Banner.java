/*
 * ViewPager that shows a fixed set of views and moves to the next page every DELAY ms, wrapping
 * from the last page to the first. The timer starts when the view is attached to a window and is
 * removed on detach, so no page changes are posted while it is detached.
 */
package com.bramevo.ubadisfm.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: pages through the views given to setViewPagerViews and moves on to the next one
 * every few seconds while it is on screen.
 */
public class Banner extends ViewPager {
	private static final int DELAY = 3000;
	private final Handler handler = new Handler();
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			// With 3 pages, page 2 moves to (2 + 1) % 3 = 0; with 0 or 1 pages nothing moves.
			if (adapter != null && adapter.getCount() > 1)
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
			// Rescheduled in every case, so views set later start turning without a new attach.
			handler.postDelayed(this, DELAY);
		}
	};

	public Banner(Context context) {
		super(context);
	}

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows exactly these views, first one first. */
	public void setViewPagerViews(List<View> list) {
		final List<View> views = new ArrayList<View>(list);
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = views.get(position);
				// addView throws for a view that already has a parent, so the view is removed from
				// its old parent first.
				if (view.getParent() != null)
					((ViewGroup) view.getParent()).removeView(view);
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		handler.postDelayed(next, DELAY);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
