/*
 * Boutique is a clickable card that inflates R.layout.boutique and shows a title, a lecturer line,
 * a count, a price and a rounded image. Each setter stores its string and pushes it straight into
 * the matching MGTextView found by id, so it relies on init having inflated the layout, which
 * every constructor does first. Callers set the public work_id before the card is tapped: a
 * nonzero id opens MGLPlayerMainActivity with that id as the "post_id" extra, and zero shows a
 * toast. Images are loaded through the shared Constants.imageLoader.
 */
package com.bramevo.ubadisfm.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

public class Boutique extends LinearLayout {
	private ImageView imageView;
	private MGTextView text;
	
	private String jingpin_biaoti;
	private String jingpin_jiangshi;
	private String jingpin_jishu;
	private String jingpin_jiage;
	
	
	public String work_url;
	/**
	 * Zero means no work is assigned; the click handler uses it to choose between opening the
	 * player and showing a toast.
	 */
	public int work_id=0;
	int IMAGEVIEW_ID = 1;
	

	private Context context;

	public Boutique(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public Boutique(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		init();
	}

	/**
	 * The isBottom argument is not read, so this constructor behaves like the one-argument
	 * constructor.
	 */
	public Boutique(Context context, boolean isBottom) {
		super(context);
		this.context = context;
		init();
	}

	public void init() {
		LayoutInflater.from(context).inflate(R.layout.boutique, this, true);

		MGTextView titleView=(MGTextView)findViewById(R.id.jingpin_biaoti);
		// The title wraps words into vertical columns; the 400 column height is only a start
		// value, because MGTextView.onDraw replaces h with the view's real height.
		titleView.mMultiline=true;
		titleView.h=400;


		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (work_id != 0) {
					Intent intent = new Intent(context,
							MGLPlayerMainActivity.class);
					Bundle bundle = new Bundle();
					Log.e("",""+work_id);
					// The id travels as a string: work_id 42 becomes "42".
					bundle.putString("post_id", work_id+"");
					intent.putExtras(bundle);
					// This flag lets startActivity succeed when context is not an Activity, such
					// as an application context.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} else {
					Constants.ToastShow("\u1820\u182d\u1824\u182f\u182d\u180e\u1820 \u1826\u182d\u1821\u1822");
				}
			}
		});
	}

	public String getJingpin_biaoti() {
		return jingpin_biaoti;
	}

	public void setJingpin_biaoti(String jingpin_biaoti) {
		this.jingpin_biaoti = jingpin_biaoti;
		MGTextView titleView=(MGTextView)findViewById(R.id.jingpin_biaoti);
		titleView.setText(jingpin_biaoti);
	}

	public String getJingpin_jiangshi() {
		return jingpin_jiangshi;
	}

	public void setJingpin_jiangshi(String jingpin_jiangshi) {
		this.jingpin_jiangshi = jingpin_jiangshi;
		MGTextView sourceView=(MGTextView)findViewById(R.id.jingpin_jiangshi);
		// Multiline is set before setText so that MGTextView.onTextChanged skips the single-line
		// branch that grows the view's height to fit the text.
		sourceView.mMultiline=true;
		sourceView.setText(jingpin_jiangshi);
	}

	public String getJingpin_jishu() {
		return jingpin_jishu;
	}

	public void setJingpin_jishu(String jingpin_jishu) {
		this.jingpin_jishu = jingpin_jishu;
		MGTextView countView=(MGTextView)findViewById(R.id.jingpin_jishu);
		countView.setText(jingpin_jishu);
	}

	public String getJingpin_jiage() {
		return jingpin_jiage;
	}

	public void setJingpin_jiage(String jingpin_jiage) {
		this.jingpin_jiage = jingpin_jiage;
		MGTextView priceView=(MGTextView)findViewById(R.id.jingpin_jiage);
		priceView.setText(jingpin_jiage);
	}

	public void setImg(String imgUri){
		XCRoundRectImageView img=(XCRoundRectImageView)findViewById(R.id.xCRoundRectImageView1);
		// The loader fills the rounded image later, using the display options shared through
		// Constants.
		Constants.imageLoader.displayImage(imgUri, img, Constants.options);
	}
	
	
	/**
	 * Blocking download: it opens an HTTP connection with a 60 second connect timeout, reads no
	 * cache and decodes the body into a Bitmap. Any exception is printed and the method returns
	 * null, as it does when the body is not a decodable image. Android does not allow network
	 * calls on the main thread, so callers must run it on another thread.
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
			e.printStackTrace();
		}
		return bmp;
	}

	/**
	 * Message code 0 must carry a Bitmap in msg.obj, which is shown in the rounded image; every
	 * other code is ignored.
	 */
	private Handler handle = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Bitmap bmp = (Bitmap) msg.obj;
				 XCRoundRectImageView img=(XCRoundRectImageView)findViewById(R.id.xCRoundRectImageView1);
				 img.setImageBitmap(bmp);
				break;

			default:
				break;
			}
		};
	};
}
