package com.seldelin.softkeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * View that tells of a new version; NewVersionClickListener opens its download.
 */
public class NewVersionView extends View {

    public NewVersionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
