/*
 * Checks for a newer package and installs it through three calls made in order. checkUpdate asks
 * the server and records the package url. downloadPackage fetches that url on its own thread into
 * the cache dir. update hands the saved file to the installer. apkUrl and apkFile carry state from
 * one step to the next, so each step needs the one before it to have succeeded.
 */
package com.bramevo.ubadisfm.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * App update: asks the server for the latest version, compares its versionCode with the installed
 * one, downloads the package with progress into the cache dir and starts the installer.
 * Every callback runs on the main thread.
 */
public class UpdateManager {
	public interface UpdateCallback {
		void downloadProgressChanged(int progress);

		void downloadCompleted(Boolean sucess, CharSequence errorMsg);

		void downloadCanceled();

		void checkUpdateCompleted(Boolean hasUpdate, CharSequence updateInfo);
	}

	private static final String URL = "http://www.fm-service.example/api/system/getNewVersion";

	private final Context context;
	private final UpdateCallback callback;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final OkHttpClient client = new OkHttpClient();
	/**
	 * checkUpdate sets this from data.url whenever the reply code is "1", even when the version is
	 * not newer.
	 */
	private String apkUrl;
	private File apkFile;

	public UpdateManager(Context context, UpdateCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	public void checkUpdate() {
		Request request = new Request.Builder().url(URL).post(new FormBody.Builder().build()).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// A network failure is only logged; checkUpdateCompleted is not called for it.
				DLLog.i("UpdateManager checkUpdate", e.toString());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				boolean has = false;
				String info = "";
				try {
					JSONObject json = JSON.parseObject(response.body().string());
					// Any other code, or a parse or package lookup error, leaves hasUpdate false
					// and updateInfo empty.
					if ("1".equals(json.getString("code"))) {
						JSONObject data = json.getJSONObject("data");
						int current = context.getPackageManager()
								.getPackageInfo(context.getPackageName(), 0).versionCode;
						// Example: server versionCode 12 against installed 11 gives true. 11 or
						// lower gives false, and so does a missing key, which getIntValue reads as
						// 0.
						has = data.getIntValue("versionCode") > current;
						apkUrl = data.getString("url");
						info = data.getString("versionName") + " " + data.getString("content");
					}
				} catch (Exception e) {
					DLLog.i("UpdateManager checkUpdate", e.toString());
				}
				final boolean hasUpdate = has;
				final String updateInfo = info;
				main.post(new Runnable() {
					public void run() {
						callback.checkUpdateCompleted(hasUpdate, updateInfo);
					}
				});
			}
		});
	}

	public void downloadPackage() {
		new Thread() {
			public void run() {
				try {
					Response response = client.newCall(new Request.Builder().url(apkUrl).build()).execute();
					if (!response.isSuccessful()) {
						throw new IOException("HTTP " + response.code());
					}
					// contentLength is -1 when the length is unknown. In that case no percentages
					// are sent, and 100 is reported once at the end.
					long total = response.body().contentLength();
					// The file is named after the last path segment, so a url ending in app.apk
					// saves as app.apk in the cache dir, overwriting any file of that name.
					File file = new File(context.getCacheDir(), Uri.parse(apkUrl).getLastPathSegment());
					InputStream in = response.body().byteStream();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					long done = 0;
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
						done += n;
						if (total > 0) {
							// Example: 2,500,000 of 10,000,000 bytes gives 25. Because done is a
							// long, done * 100 cannot overflow.
							progress((int) (done * 100 / total));
						}
					}
					out.close();
					in.close();
					// Assigned only after the write loop ends, so a failed download leaves the
					// earlier apkFile in place.
					apkFile = file;
					if (total <= 0) {
						progress(100);
					}
					completed(true, null);
				} catch (Exception e) {
					DLLog.i("UpdateManager downloadPackage", e.toString());
					completed(false, e.toString());
				}
			}
		}.start();
	}

	private void progress(final int percent) {
		main.post(new Runnable() {
			public void run() {
				callback.downloadProgressChanged(percent);
			}
		});
	}

	private void completed(final boolean success, final String errorMsg) {
		main.post(new Runnable() {
			public void run() {
				callback.downloadCompleted(success, errorMsg);
			}
		});
	}

	/** starts the installer on the downloaded package */
	public void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// Needed to start an activity from a Context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
