package com.seldelin.api.model;

/**
 * One word library as the server lists it (read with Gson).
 */
public class LibraryInfo {
	public String fileName;
	public int version;
	public String downloadUrl;
}
