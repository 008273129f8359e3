/*
 * Downloads three word-library files into files/SysData/. checkForUpdates reads each file's
 * version, requests the library list from baseUrl and hands the versions to LibraryFetchCallback.
 * The downloads that follow end in DownloadCallback.onDownloaded, which copies the temp file over
 * the library and calls postToMainThread to run a MainThreadRunnable on the UI thread. The index
 * order of wordLibFileNames ties each name to readVersion's header rule and to the version order
 * passed on.
 */
package com.seldelin.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.seldelin.api.model.LibraryInfo;
import com.seldelin.softkeyboard.SoftKeyboard;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class WordLibUpdater extends AbstractUpdateTask {

	/**
	 * readVersion skips two extra header bytes only for index 2, and checkForUpdates passes
	 * versions in index order 0, 1, 2.
	 */
	final String[] wordLibFileNames;
	Context context;
	SoftKeyboard keyboard;
	OkHttpClient httpClient;
	
	public WordLibUpdater(SoftKeyboard keyboard, Context context) {
		wordLibFileNames = new String[] { "menkime10.wrdl", "menkime10.twp","menkime10.mwp"};
		// One client carries both the list request and every download.
		this.httpClient = new OkHttpClient();
		this.context = context;
		this.keyboard = keyboard;
	}

	public static class DownloadCallback {

		private final LibraryInfo libInfo;
		final WordLibUpdater updater;

		DownloadCallback(WordLibUpdater updater, LibraryInfo libInfo) {
			this.updater = updater;
			this.libInfo = libInfo;
		}

		/**
		 * Only logs; no copy happens and postToMainThread is not called.
		 */
		public void onError(IOException ex) {
			Log.e("#h", ex.getMessage());
		}

		/**
		 * Copies the downloaded temp file into the library directory. The main-thread post runs in
		 * finally, so it happens even when the copy fails; a part copy is removed first, so the engine
		 * copies its own library again. The temp file is deleted afterwards.
		 */
		public void onDownloaded(String filePath) {
			FileInputStream in = null;
			FileOutputStream out = null;
			Log.d("#h", filePath);
			final File tempFile = new File(filePath);
			String outFileName = new StringBuilder(updater.getLibDirectory()).append(
					libInfo.fileName).toString();
			final File outFile = new File(outFileName);

			if (tempFile.exists()) {
				outFile.deleteOnExit();
				// A failed open throws FileNotFoundException, which is caught before the
				// IOException handler, so it skips the delete of outFile.
				try {
					in = new FileInputStream(tempFile);
					out = new FileOutputStream(outFile);
					int size = 1024;
					byte[] buffer = new byte[size];
					while ((size = in.read(buffer)) != -1) {
						out.write(buffer, 0, size);
					}
				} catch (FileNotFoundException e) {

				} catch (IOException ex) {
					outFile.delete();
				} finally {
					try {
						if (out != null) {
							out.close();
						}
						if (in != null) {
							in.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					updater.postToMainThread();
				}
				// This runs after a failed copy too, so the temp file is gone either way.
				tempFile.delete();
			}
		}
	}

	/**
	 * @return the current version of wordlib file
	 */
	private int readVersion(int fileId) {
		int version = 0;
		String libDirectory = getLibDirectory();
		String filePath = new StringBuilder(libDirectory).append(
				wordLibFileNames[fileId]).toString();
		try {
			File file = new File(filePath);
			InputStream inputStream = new FileInputStream(file);
			byte[] versionBytes = new byte[4];
			// the little-endian version follows a 4-byte header (6 bytes for the mwp file)
			inputStream.skip(4);
				if(fileId==2)
					inputStream.skip(2);
			// A short read leaves the remaining bytes at 0.
			inputStream.read(versionBytes, 0, 4);
			inputStream.close();
			for (int i = 0; i < versionBytes.length; i++) {
				// Byte i lands at bits 8*i, so bytes 02 01 00 00 give 2 + 256 = 258; a last byte
				// of 0x80 or more makes the result negative.
				version += ((versionBytes[i] & 0xff) << 8 * i);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A -1 leads LibraryUpdateTask to download this file.
			return -1;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		return version;
	}

	private String getLibDirectory() {
		// The trailing slash lets file names be appended directly.
		return new StringBuilder(context.getFilesDir().getAbsolutePath()).append("/SysData/")
				.toString();
	}

	@Override
	public final void checkForUpdates() {
		int wrdlVersion = readVersion(0);
		int twpVersion = readVersion(1);
		int mwpVersion = readVersion(2);
		LibraryFetchCallback callback = new LibraryFetchCallback(this, wrdlVersion,
				twpVersion,mwpVersion);
		Request request = new Request.Builder().url(
				new StringBuilder(String.valueOf(baseUrl)).append("/WordLib/GetWordLibs")
						.toString()).build();
		httpClient.newCall(request).enqueue(callback);
	}

	@Override
	protected final void postToMainThread() {
		// onDownloaded runs on an OkHttp background thread, so a Handler on the main Looper moves
		// MainThreadRunnable onto the UI thread.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new MainThreadRunnable(this));
	}

}
