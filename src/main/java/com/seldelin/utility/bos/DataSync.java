/*
 * sync builds an asynchronous OkHttp POST of the store file as application/octet-stream, and the
 * object is its own callback. onFailure drops the error and onResponse only closes the body, so
 * callers learn neither success nor failure.
 */
package com.seldelin.utility.bos;

import android.content.Context;

import com.seldelin.utility.AbstractUpdateTask;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;

/**
 * Uploads the user word store UsrData/oov.dat to the word-library server. Without a store nothing
 * is sent; the answer is not read.
 */
public final class DataSync implements Callback {

	private Context context;

	public DataSync(Context context) {
		this.context = context;
	}

	public final void sync() {
		File oovFile = new File(context.getFilesDir(), "UsrData/oov.dat");
		if (!oovFile.exists()) {
			return;
		}
		Request request = new Request.Builder().url(AbstractUpdateTask.baseUrl + "/UserData/Upload")
				.post(RequestBody.create(MediaType.parse("application/octet-stream"), oovFile)).build();
		// A new client per call; enqueue returns at once, and the callbacks run on OkHttp's
		// threads, not the main thread.
		new OkHttpClient().newCall(request).enqueue(this);
	}

	@Override
	public final void onFailure(Request request, IOException ex) {
	}

	@Override
	public final void onResponse(Response response) throws IOException {
		// Closing the unread body releases the connection.
		response.body().close();
	}
}
