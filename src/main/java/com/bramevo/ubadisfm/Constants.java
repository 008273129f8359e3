package com.bramevo.ubadisfm;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.Toast;
import android.widget.VideoView;

import com.bramevo.ubadisfm.model.PayModel;
import com.bramevo.ubadisfm.model.Post;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * App-wide state and helpers. Preferences live in the file "user" (MeVipActivity1/2 read it
 * directly); a missing key reads as "".
 */
public class Constants {
	/** the main screen: MAIN starts activities and services for the adapters, MAIN1 is the context of the prefs */
	public static Activity MAIN, MAIN1;
	public static android.support.v4.app.Fragment ME;
	public static Activity PLAYER;
	public static Post POST;
	public static PayModel PAY;
	public static TupianActivity TUPIAN;
	public static String neirongid = "";
	public static int fenlei_id;
	public static Fragment playfragment;
	public static String name = "", url = "";
	public static VideoView videoView;

	public static final ImageLoader imageLoader = ImageLoader.getInstance();
	public static final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	/** the application context, kept from the last context handed in (or the main screen) */
	private static Context context;

	private static Context context(Context c) {
		if (c != null) {
			context = c.getApplicationContext();
		}
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		return context;
	}

	public static String getShared(String key, Context ctx) {
		context(ctx);
		return ctx.getSharedPreferences("user", Context.MODE_PRIVATE).getString(key, "").intern(); // interned: callers compare with == ""
	}

	public static void setShared(String key, String value, Context ctx) {
		context(ctx);
		ctx.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public static void ToastShow(String text) {
		Toast.makeText(context(MAIN1), text, Toast.LENGTH_SHORT).show();
	}

	public static String DEVICEID(Context ctx) {
		return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context(MAIN1).getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** milliseconds as m:ss */
	public static String formatTime(int ms) {
		int s = ms / 1000;
		return String.format("%d:%02d", s / 60, s % 60);
	}
}
