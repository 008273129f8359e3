package com.seldelin.update;

/**
 * A new version of the keyboard and where to download it.
 */
public class UpdateInfo {
	public String downloadUrl;
}
