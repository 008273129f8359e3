/*
 * Supplies the tab count and per-position icon, title, background and badge values.
 */
package com.bramevo.ubadisfm.MGLLayout;

public interface MGLTabAdapter {
    int getCount();
    MGLTabView.TabIcon getIcon(int position);
    MGLTabView.TabTitle getTitle(int position);
    int getBackground(int position);
    int getBadge(int position);
}
