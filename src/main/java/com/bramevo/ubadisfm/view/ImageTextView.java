/*
 * ImageTextView is a LinearLayout inflated from R.layout.image that shows an image with a white
 * caption on a dark translucent strip, drawn by MGTextView. Both constructors run init with an
 * empty caption, and setTitle replaces it later. setImg and uploadImg both pass the URL to the
 * shared Constants.imageLoader. A tap opens MGLPlayerMainActivity with work_id as "post_id" when
 * it is nonzero and shows a toast otherwise, so callers set the public work_id first.
 */
package com.bramevo.ubadisfm.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.briterel.ubadisfm.R;
import com.bramevo.ubadisfm.Constants;
import com.bramevo.ubadisfm.MGLPlayerMainActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageTextView extends LinearLayout {
	private ImageView imageView;
	public MGTextView text;
	public String work_url;
	public int work_id=0;
	int IMAGEVIEW_ID = 1;

	private Context context;

	public ImageTextView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		init("");
	}

	public ImageTextView(Context context, boolean isBottom) {
		super(context);
		this.context = context;
		init("");
	}

	/**
	 * This int overload has an empty body, so the id passed in has no effect.
	 */
	public void setBackground(int id) {
	}

	public void setTitle(String text_title) {
		text.setText(text_title);
	}

	public void init(String text_title) {
		LayoutInflater.from(context).inflate(R.layout.image, this, true);

		imageView = (ImageView) findViewById(R.id.img_play);
		text = (MGTextView) findViewById(R.id.mGTextView1);
		// The dark color together with isBackAlpha makes MGTextView.onDraw swap in the yinying
		// drawable at alpha mBackAlpha, which is 160 by default.
		text.mBackColor = Color.parseColor("#44494d");
		text.setText(text_title);
		// This loads the same asset font that MGTextView.init already applies.
		text.setfont("fonts/MQG8F01.ttf");
		text.isBackAlpha=true;
		text.setTextColor(Color.WHITE);
		
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (work_id != 0) {
					Intent intent = new Intent(context,
							MGLPlayerMainActivity.class);
					Bundle bundle = new Bundle();
					// The id travels as a string: work_id 7 becomes "7".
					bundle.putString("post_id", work_id+"");
					intent.putExtras(bundle);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} else {
					Constants.ToastShow("\u1820\u182d\u1824\u182f\u182d\u180e\u1820 \u1826\u182d\u1821\u1822");
				}
			}
		});
	}
	
	public void uploadImg(String imgUri){
		Constants.imageLoader.displayImage(imgUri, imageView, Constants.options);
	}
	
	public void setImg(String imageUri){
		Constants.imageLoader.displayImage(imageUri, imageView, Constants.options);
	}

	/**
	 * Blocking download with a 60 second connect timeout and no cache. On any exception it logs
	 * the URL, prints the trace and returns null. It must run off the main thread.
	 */
	public Bitmap getURLimage(String url) {
		Bitmap bmp = null;
		try {
			URL myurl = new URL(url);
			// 获得连接
			HttpURLConnection conn = (HttpURLConnection) myurl.openConnection();
			conn.setConnectTimeout(60 * 1000);// 设置超时时间
			conn.setDoInput(true);
			conn.setUseCaches(false);// 不缓存
			conn.connect();
			InputStream is = conn.getInputStream();// 获得图片的数据流
			bmp = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			Log.e("imageText:", url);
			e.printStackTrace();
		}
		return bmp;
	}

	/**
	 * Code 0 must carry a Bitmap in msg.obj, which is set on the image; every other code is
	 * ignored.
	 */
	private Handler handle = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Bitmap bmp = (Bitmap) msg.obj;
				imageView.setImageBitmap(bmp);
				break;

			default:
				break;
			}
		};
	};
}
