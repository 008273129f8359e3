/*
 * OkHttp callback for one library file. A failed call or a non-success status ends in the
 * callback's onError; otherwise the body is written to dir under libInfo.fileName, replacing any
 * earlier file, and the absolute path goes to onDownloaded. Both streams are closed in finally,
 * and close errors are ignored.
 */
package com.seldelin.utility;

import com.seldelin.api.model.LibraryInfo;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Streams a response body into a file under dir and passes its absolute path to DownloadCallback.
 * An error status goes to its onError.
 */
final class FileDownloader implements Callback {

	private final WordLibUpdater.DownloadCallback callback;
	private final String dir;
	private final LibraryInfo libInfo;
	private WordLibUpdater owner;
	private final Request request;
	
	FileDownloader(WordLibUpdater owner, WordLibUpdater.DownloadCallback callback, String dir, LibraryInfo libInfo,
			Request request) {
		
		this.owner = owner;
		this.callback = callback;
		this.dir = dir;
		this.libInfo = libInfo;
		this.request = request;
	}

	@Override
	public final void onFailure(Request request, IOException ex) {
		callback.onError(ex);
	}

	@Override
	public final void onResponse(Response response) {
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			int size = 2048;
			byte[] buffer = new byte[size];
			// The body stream is taken before the status check so that finally closes it on an
			// error status too.
			inputStream = response.body().byteStream();
			if (!response.isSuccessful()) {
				// Thrown into the catch below, so a bad status reaches onError the same way as a
				// write failure.
				throw new IOException("Unexpected code " + response.code());
			}

			File dirFile = new File(dir);
			if (!dirFile.exists()) {
				// mkdir makes only the last directory and its result is unchecked; if dir is still
				// missing, createNewFile throws and onError runs.
				dirFile.mkdir();
			}

			String downloadFileName = libInfo.fileName;
			File downloadFile = new File(dir, downloadFileName);
			if (downloadFile.exists()) {
				downloadFile.delete();
			}
			downloadFile.createNewFile();
			fileOutputStream = new FileOutputStream(downloadFile);
			int bytesRead = -1;
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				fileOutputStream.write(buffer, 0, bytesRead);
			}
			fileOutputStream.flush();
			// onDownloaded reads the file while this stream is still open; finally closes it only
			// after the callback returns.
			callback.onDownloaded(downloadFile.getAbsolutePath());
		} catch (IOException ex) {
			callback.onError(ex);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ex) {

				}
			}
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException ex) {

				}
			}
		}
	}

}
