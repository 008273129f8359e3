package com.bramevo.ubadisfm.MGLLayout;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class AndroidUtils {

    /**
     * The screen size in pixels: x is the width, y the height.
     */
    public static Point getWindow(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size;
    }
}
