/*
 * MGCheckBox is a checkbox built from an image and an MGLButton inflated from
 * R.layout.mgl_chekbox. Its state is the mIsCheck flag, which is shown only by swapping the image
 * between the xuangou and weixuangou drawables. Nothing in this class toggles the state on a tap,
 * so callers change it through setmIsCheck.
 */
package com.bramevo.ubadisfm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.briterel.ubadisfm.R;
import com.bramevo.ubadisfm.MGLLayout.MGLButton;

public class MGCheckBox extends LinearLayout {
	public ImageView mCheckBox;
	public MGLButton mButton;
	private boolean mIsCheck = false;
	int IMAGEVIEW_ID = 1;
	private Context context;

	public boolean ismIsCheck() {
		return mIsCheck;
	}

	/**
	 * mCheckBox is never null here, because every constructor runs init first. Until the first
	 * call, the image shows whatever the layout defines, even though mIsCheck starts false.
	 */
	public void setmIsCheck(boolean mIsCheck) {
		this.mIsCheck = mIsCheck;
		if (mIsCheck) {
			mCheckBox.setImageResource(R.drawable.xuangou);
		} else {
			mCheckBox.setImageResource(R.drawable.weixuangou);
		}
	}

	public MGCheckBox(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		init();
	}

	public MGCheckBox(Context context, boolean isBottom) {
		super(context);
		this.context = context;
		init();
	}

	public MGCheckBox(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public void init() {
		LayoutInflater.from(context).inflate(R.layout.mgl_chekbox, this, true);

		mCheckBox = (ImageView) findViewById(R.id.img_play);

		mButton = (MGLButton) findViewById(R.id.mGLButton1);
	}
}
