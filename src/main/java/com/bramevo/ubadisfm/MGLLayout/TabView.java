/*
 * Declares an abstract FrameLayout tab that is also Checkable, with a chainable setBadge that
 * subclasses implement.
 */
package com.bramevo.ubadisfm.MGLLayout;

import android.content.Context;
import android.widget.Checkable;
import android.widget.FrameLayout;

public abstract class TabView extends FrameLayout implements Checkable {

    public TabView(Context context) {
        super(context);
    }

    public abstract TabView setBadge(int badge);
}
