package com.seldelin.api.model;

/**
 * The server's answer to GetWordLibs (read with Gson): the three libraries.
 */
public class UpdateInfo {
	private LibraryInfo wrdlLibrary;
	private LibraryInfo twpLibrary;
	private LibraryInfo mwpLibrary;

	public LibraryInfo getWrdlLibrary() {
		return wrdlLibrary;
	}

	public LibraryInfo getTwpLibrary() {
		return twpLibrary;
	}

	public LibraryInfo getMwpLibrary() {
		return mwpLibrary;
	}
}
