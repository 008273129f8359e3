/*
 * Lays out a vertical column of tabs built from an adapter and keeps one of them selected.
 * setTabAdapter rebuilds the column from the adapter's icon, title, badge and background for each
 * position, then selects the first tab. A tap on the current tab reports onTabReselected; a tap on
 * any other tab calls setTabSelected, which checks only that tab and notifies every listener.
 * mSelected is the index that the click handlers and setTabSelected share.
 */
package com.bramevo.ubadisfm.MGLLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of MGLTabViews made from an MGLTabAdapter. One tab is selected at a time; a tap on a tab
 * selects it and tells the listeners.
 */
public class MGLVerticalTabLayout extends LinearLayout {
    private int mTabHeight = LayoutParams.WRAP_CONTENT;
    /**
     * -1 means no tab is selected, so the first setTabSelected(0) after a rebuild is never skipped
     * as a repeat.
     */
    private int mSelected = -1;
    private final List<OnTabSelectedListener> mListeners = new ArrayList<OnTabSelectedListener>();

    public interface OnTabSelectedListener {
        void onTabSelected(MGLTabView tab, int position);

        void onTabReselected(MGLTabView tab, int position);
    }

    public MGLVerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setTabAdapter(MGLTabAdapter adapter) {
        removeAllViews();
        // Reset along with the views so an old index cannot match a new tab and swallow the
        // initial selection.
        mSelected = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final MGLTabView tab = new MGLTabView(getContext()).setIcon(adapter.getIcon(i))
                    .setTitle(adapter.getTitle(i)).setBadge(adapter.getBadge(i));
            // 0 means the adapter gives no background for that position.
            if (adapter.getBackground(i) != 0)
                tab.setBackgroundResource(adapter.getBackground(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == mSelected) {
                        for (OnTabSelectedListener l : mListeners)
                            l.onTabReselected(tab, position);
                    } else
                        setTabSelected(position);
                }
            });
            // Uses the height from an earlier setTabHeight call, or WRAP_CONTENT if there was
            // none.
            addView(tab, new LayoutParams(LayoutParams.MATCH_PARENT, mTabHeight));
        }
        if (getChildCount() > 0)
            setTabSelected(0);
    }

    /**
     * Also resizes tabs already added, so it works before or after setTabAdapter.
     */
    public void setTabHeight(int height) {
        mTabHeight = height;
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        mListeners.add(listener);
    }

    /** Checks the tab at position and tells the listeners, unless it is already the selected one. */
    public void setTabSelected(int position) {
        // A repeat selection of the same position does nothing; taps on the selected tab report
        // onTabReselected instead.
        if (position == mSelected)
            return;
        mSelected = position;
        for (int i = 0; i < getChildCount(); i++)
            ((MGLTabView) getChildAt(i)).setChecked(i == position);
        // Listeners are told only after every tab's check has been updated.
        for (OnTabSelectedListener l : mListeners)
            l.onTabSelected((MGLTabView) getChildAt(position), position);
    }
}
