package com.seldelin.utility;

/**
 * After a library download: marks the keyboard's engine for a rebuild at the next input start, so
 * it reads the new library.
 */
final class MainThreadRunnable implements Runnable {

	private WordLibUpdater updater;

	MainThreadRunnable(WordLibUpdater updater) {
		this.updater = updater;
	}

	@Override
	public final void run() {
		updater.keyboard.markImeRebuildNeeded();
	}
}
