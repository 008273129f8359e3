package com.seldelin.utility;

/**
 * Base of the tasks that talk to the word-library server at baseUrl.
 */
public abstract class AbstractUpdateTask {

	public static final String baseUrl = "http://wordlib.keyboard-vendor.example";

	public abstract void checkForUpdates();

	/**
	 * Called after a download; runs the follow-up on the main thread.
	 */
	protected abstract void postToMainThread();
}
