/*
 * Hashes bytes with MD5 into 32 lower-case hex chars, or returns null if the digest fails.
 */
package com.bramevo.ubadisfm.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要，小写十六进制 (lower-case hex)
 */
public class MD5 {
	public static String getMessageDigest(byte[] buffer) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(buffer)) {
				// Masking turns the signed byte into 0..255, so -1 prints as ff and 10 pads to 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
