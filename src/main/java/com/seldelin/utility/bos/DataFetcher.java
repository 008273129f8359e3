package com.seldelin.utility.bos;

import android.content.Context;

import com.seldelin.utility.AbstractUpdateTask;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Fetches the copy of the user word store kept by the word-library server into
 * UsrData/backup/oov.dat. A failed request or an answer without a copy leaves the backup as it is.
 */
public final class DataFetcher implements Callback {

	private Context context;

	public DataFetcher(Context context) {
		this.context = context;
	}

	public final void fetch() {
		Request request = new Request.Builder().url(AbstractUpdateTask.baseUrl + "/UserData/Download").build();
		new OkHttpClient().newCall(request).enqueue(this);
	}

	@Override
	public final void onFailure(Request request, IOException ex) {
	}

	@Override
	public final void onResponse(Response response) throws IOException {
		if (!response.isSuccessful()) {
			response.body().close();
			return;
		}
		byte[] data = response.body().bytes();
		FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "UsrData/backup/oov.dat"));
		out.write(data);
		out.close();
	}
}
