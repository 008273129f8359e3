/*
 * Public mutable holder pairing a ProgressBar and a TextView, both initially null.
 */
package com.bramevo.ubadisfm.model;

import android.widget.ProgressBar;
import android.widget.TextView;

public class CCC {
    public ProgressBar pb2 = null;
    public TextView tv2 = null;
}
