/*
 * Starts a download for each of the three libraries whose local version is negative; only that
 * sign decides, and the fetched UpdateInfo supplies the URL and file name. Each download gets its
 * own DownloadCallback and FileDownloader, writes into the shared temp directory under filesDir,
 * and is enqueued on the owner's OkHttp client.
 */
package com.seldelin.utility;

import com.seldelin.api.model.LibraryInfo;
import com.seldelin.api.model.UpdateInfo;
import com.squareup.okhttp.Request;

final class LibraryUpdateTask implements Runnable {

	private LibraryFetchCallback callback;
	private final UpdateInfo info;
	private final int wrdlVersion;
	private final int twpVersion;
	private final int mwpVersion;

	LibraryUpdateTask(LibraryFetchCallback callback, UpdateInfo info, int wrdlVersion, int twpVersion, int mwpVersion) {
		this.callback = callback;
		this.info = info;
		this.wrdlVersion = wrdlVersion;
		this.twpVersion = twpVersion;
		this.mwpVersion = mwpVersion;

	}

	@Override
	public final void run() {

		LibraryInfo wrdlLibraryInfo = this.info.getWrdlLibrary();
		LibraryInfo twpLibraryInfo = this.info.getTwpLibrary();
		LibraryInfo mwpLibraryInfo = this.info.getMwpLibrary();
		
		WordLibUpdater owner = callback.owner;
		// readVersion gives -1 when the file cannot be read, so a missing wrdl file yields -1 and
		// is fetched, while a version of 3 is skipped.
		if (wrdlVersion < 0) {
			// String.valueOf on the File gives its path, so dir is that path plus "/temp/"; all
			// three files share it and differ only by fileName.
			String dir = new StringBuilder(String.valueOf(callback.owner.context.getFilesDir())).append("/temp/")
					.toString();
			WordLibUpdater.DownloadCallback downloadCallback = new WordLibUpdater.DownloadCallback(owner, wrdlLibraryInfo);
			final Request request = new Request.Builder().url(wrdlLibraryInfo.downloadUrl).build();
			// enqueue returns at once; the downloads may run at the same time on OkHttp's threads,
			// each finishing in its own callback.
			owner.httpClient.newCall(request).enqueue(
					new FileDownloader(owner, downloadCallback, dir, wrdlLibraryInfo, request));
		}
		if (twpVersion < 0) {
			String dir = new StringBuilder(String.valueOf(callback.owner.context.getFilesDir())).append("/temp/")
					.toString();
			WordLibUpdater.DownloadCallback downloadCallback = new WordLibUpdater.DownloadCallback(owner, twpLibraryInfo);
			final Request request = new Request.Builder().url(twpLibraryInfo.downloadUrl).build();
			owner.httpClient.newCall(request).enqueue(
					new FileDownloader(owner, downloadCallback, dir, twpLibraryInfo, request));
		}
		if(mwpVersion < 0) {
			String dir = new StringBuilder(String.valueOf(callback.owner.context.getFilesDir())).append("/temp/")
					.toString();
			WordLibUpdater.DownloadCallback downloadCallback = new WordLibUpdater.DownloadCallback(owner, mwpLibraryInfo);
			final Request request = new Request.Builder().url(mwpLibraryInfo.downloadUrl).build();
			owner.httpClient.newCall(request).enqueue(
					new FileDownloader(owner, downloadCallback, dir, mwpLibraryInfo, request));
		}
	}

}
