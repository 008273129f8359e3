package com.bramevo.ubadisfm.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步 POST: sends form-encoded params and returns the response body ("" on failure).
 * Runs on the calling thread.
 */
public class HttpRequestUtil {
	public static String sendPost(String url, String params) {
		return sendPost(url, params, false);
	}

	/** flag: false at every call site; nothing depends on it */
	public static String sendPost(String url, String params, boolean flag) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(params.getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} catch (Exception e) {
			DLLog.i("HttpRequestUtil sendPost", e.toString());
			return "";
		}
	}
}
