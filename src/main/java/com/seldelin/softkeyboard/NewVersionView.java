package com.seldelin.softkeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.seldelin.update.UpdateInfo;

/**
 * View that tells of a new version; NewVersionClickListener opens its download.
 */
public class NewVersionView extends View {

    /** The new version whose download a click opens. */
    UpdateInfo updateInfo;
    /** Told of a click after the download opens, when set. */
    View.OnClickListener onClickListener;

    public NewVersionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
