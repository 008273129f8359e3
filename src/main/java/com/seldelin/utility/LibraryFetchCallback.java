/*
 * Takes the library-list response, parses its JSON body with Gson into UpdateInfo, and runs
 * LibraryUpdateTask with the three local versions captured when the request was made.
 */
package com.seldelin.utility;

import com.google.gson.Gson;
import com.seldelin.api.model.UpdateInfo;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

final class LibraryFetchCallback implements Callback {

	private final int versionWrdl;
	private final int versionTwp;
	private final int versionMwp;
	WordLibUpdater owner;
	
	LibraryFetchCallback(WordLibUpdater owner, int versionWrdl, int versionTwp ,int versionMwp) {
		
		this.owner = owner;
		this.versionWrdl = versionWrdl;
		this.versionTwp = versionTwp;
		this.versionMwp = versionMwp;
	}

	/**
	 * A failed list request does nothing, so no download starts from this check.
	 */
	@Override
	public final void onFailure(Request request, IOException ex) {

	}

	@Override
	public final void onResponse(Response response) throws IOException {
		
		final String json = response.body().string();
		Gson gson = new Gson();
		UpdateInfo updateInfo = gson.fromJson(json, UpdateInfo.class);
		// run() is called directly, so the task executes on this OkHttp callback thread.
		new LibraryUpdateTask(this, updateInfo, versionWrdl, versionTwp, versionMwp).run();
	}
}
