/*
 * ImageTextView2 builds a bordered frame in code: a RelativeLayout holding one MGTextView with
 * white text on the dark color, inset 2 px inside the imgbiankuang background. Both constructors
 * run the same init.
 */
package com.bramevo.ubadisfm.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.briterel.ubadisfm.R;

public class ImageTextView2 extends LinearLayout {
	private ImageView imageView;
	private MGTextView text;
	int IMAGEVIEW_ID = 1;

	private Context context;

	public ImageTextView2(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		init();
	}

	public ImageTextView2(Context context, boolean isBottom) {
		super(context);
		this.context = context;
		init();
	}

	public void init() {
		
		RelativeLayout relativeLayout=new RelativeLayout(context);
		addView(relativeLayout);

		imageView=new ImageView(context);
		
		setBackgroundResource(R.drawable.imgbiankuang);
		this.setPadding(2, 2, 2, 2);
		text = new MGTextView(context);
		text.mBackColor = Color.parseColor("#44494d");
		text.setText("");
		// This 300 is only a start value: MGTextView recomputes h when its text changes and again
		// when it draws.
		text.h=300;
		text.mTextColor=Color.WHITE;
		this.setGravity(Gravity.LEFT);
		relativeLayout.addView(text);
	}

}
