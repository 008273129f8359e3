/*
 * Sends one asynchronous form POST with OkHttp and hands the outcome to the main thread. The
 * constructor starts the call itself and never reads the method argument. A network failure calls
 * FailCallback. Any response that arrives, including an error status, passes its body text to
 * SuccessCallback. A null callback is skipped.
 */
package com.bramevo.ubadisfm.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 异步请求: the constructor posts params as a form body (whatever method says) and calls back on
 * the main thread.
 */
public class NetConnection {
	public interface SuccessCallback {
		void onSuccess(String result);
	}

	public interface FailCallback {
		void onFail();
	}

	public NetConnection(String url, String method, final SuccessCallback successCallback,
			final FailCallback failCallback, Map<String, String> params) {
		final Handler main = new Handler(Looper.getMainLooper());
		Request.Builder request = new Request.Builder();
		FormBody.Builder body = new FormBody.Builder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			body.add(e.getKey(), e.getValue());
		}
		request.url(url).post(body.build());
		// A new OkHttpClient is made for each request, so calls share no connection pool.
		new OkHttpClient().newCall(request.build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				main.post(new Runnable() {
					public void run() {
						if (failCallback != null) failCallback.onFail();
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The body is read here on OkHttp's background thread, so reading it does not
				// block the main thread.
				final String result = response.body().string();
				main.post(new Runnable() {
					public void run() {
						if (successCallback != null) successCallback.onSuccess(result);
					}
				});
			}
		});
	}
}
